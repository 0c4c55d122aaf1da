/*
 * Hosts both pages of the main pager, picking its layout and behaviour from the page number in its
 * arguments: page 1 lists the saved schedules, page 2 shows the app version and the campus choice.
 * The campus is read from the "Settings" shared preferences in onActivityCreated before either
 * page uses it; page 1 shows a toast when none is stored, and page 2 sets its two toggles from it
 * and saves each new choice. Page 1 rebuilds its list from DBAdapter at start and whenever
 * FetchActivity or ViewingActivity returns RESULT_OK. The list view, adapter and data are static,
 * so each populate call overwrites them for all instances.
 */
package com.raltabex.kuschedule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.List;

public class PageFragment extends Fragment implements View.OnClickListener {

    public static final String ARG_PAGE = "ARG_PAGE";
    public static ListView mainFirstListView;
    private static MainFirstListViewAdapter mainFirstListAdapter = null;
    private static List<String[]> scheduleTitlesAndSubtitles = null;
    private static final String CAMPUS_PREF_KEY = "campus";
    private ToggleButton toggle_anam, toggle_sejong;
    private String campus;
    /**
     * Request codes for startActivityForResult; onActivityResult tells the two returning
     * activities apart by them.
     */
    public static final int FETCH_REQUESTCODE = 100;
    public static final int VIEWING_REQUESTCODE = 200;

    View view = null;
    private Context context;
    /**
     * Returns a new instance of this fragment for the given page number.
     */
    public static PageFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        PageFragment fragment = new PageFragment();
        // The page number travels in the arguments bundle, which the fragment keeps across
        // re-creation; onCreateView and onActivityCreated both read it back.
        fragment.setArguments(args);
        return fragment;
    }

    public PageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The application context is used for preferences, the database, the package manager,
        // intents and the toast.
        context = this.getActivity().getApplicationContext();

        Bundle bundle = getArguments();

        if(bundle != null) {
            if(bundle.getInt(ARG_PAGE) == 1) {
                view = inflater.inflate(R.layout.fragment_first, container, false);
            }

            else if(bundle.getInt(ARG_PAGE) == 2) {
                view = inflater.inflate(R.layout.fragment_second, container, false);
            }
        }

        // With no arguments or a page number other than 1 or 2 nothing is inflated and null is
        // returned, so the fragment has no view.
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // Must run first: both the page 1 toast check and the page 2 toggle setup read the campus
        // field this fills.
        fetchCampusPref();
        Bundle bundle = getArguments();

        if(bundle != null) {

            if(bundle.getInt(ARG_PAGE) == 1) {
                ImageButton btn = (ImageButton) view.findViewById(R.id.new_button);
                btn.setOnClickListener(this);

                populateMainFirstListView();
                if(campus == null) {
                    showCampusSettingToast();
                }
            }
            if(bundle.getInt(ARG_PAGE) == 2) {
                try {
                    // The version comes from the installed package info; the toggles below are
                    // wired only when this lookup does not throw.
                    String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                    TextView tv = (TextView) view.findViewById(R.id.version_textview);
                    tv.setText(versionName);

                    toggle_anam = (ToggleButton) view.findViewById(R.id.toggle_anam);
                    toggle_sejong = (ToggleButton) view.findViewById(R.id.toggle_sejong);

                    addCampusToggleListeners();

                } catch (PackageManager.NameNotFoundException e) {
                }


            }

        }

        super.onActivityCreated(savedInstanceState);
    }

    private void addCampusToggleListeners() {
        //if there are preferences, setup the toggles on or off
        if(campus != null) {
            // Any stored value other than "anam" checks the sejong toggle. Initial states are set
            // before the listeners are attached, so this setup does not write the preference
            // again.
            if(campus.equals("anam")) {
                toggle_anam.setChecked(true);
                toggle_sejong.setChecked(false);
            }
            else {
                toggle_anam.setChecked(false);
                toggle_sejong.setChecked(true);
            }
        }

        toggle_anam.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Only switching on acts: it turns the other toggle off, whose listener then sees
                // false and does nothing, and stores this campus. Switching a toggle off saves
                // nothing, so the stored value stays the last one switched on.
                if (isChecked) {
                    toggle_sejong.setChecked(false);
                    saveCampusToPref("anam");
                }
            }
        });

        toggle_sejong.setOnCheckedChangeListener(new ToggleButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    toggle_anam.setChecked(false);
                    saveCampusToPref("sejong");
                }
            }
        });
    }

    //saves campus value to shared prefs. default = anam
    private void saveCampusToPref(String value) {
        String campus;
        // TextUtils.isEmpty treats null and "" alike, so both store the "anam" default.
        if(TextUtils.isEmpty(value)) {
            campus = "anam";
        }
        else {
            campus = value;
        }

        SharedPreferences pref = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(CAMPUS_PREF_KEY, campus);
        // commit writes synchronously, so a later fetchCampusPref already sees the new value.
        editor.commit();
    }

    //fetch campus pref. if first time opening app, return null
    private void fetchCampusPref() {
        SharedPreferences pref = context.getSharedPreferences("Settings", Context.MODE_PRIVATE);
        // Null when the key was never saved, which onActivityCreated takes as the case needing the
        // campus toast.
        campus = pref.getString(CAMPUS_PREF_KEY, null);
    }

    private void populateMainFirstListView() {

        DBAdapter dbAdapter = new DBAdapter(context);
        // Each call queries the database afresh and replaces the adapter, which is how changes
        // made in the returning activities become visible.
        scheduleTitlesAndSubtitles = dbAdapter.getAllScheduleTitles();
        mainFirstListView = (ListView) view.findViewById(R.id.main_first_listView);
        mainFirstListAdapter = new MainFirstListViewAdapter(this.getActivity(), scheduleTitlesAndSubtitles);
        mainFirstListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the clicked row's schedule id and title from its text views and passes
                // both as extras to ViewingActivity, whose result comes back under
                // VIEWING_REQUESTCODE.
                TextView tv = (TextView)view.findViewById(R.id.main_first_item_scheduleid);
                TextView tvTitle = (TextView)view.findViewById(R.id.main_first_item_title);
                String selectedScheduleid = tv.getText().toString();
                String selectedScheduletitle = tvTitle.getText().toString();
                Intent intent = new Intent(context, ViewingActivity.class);
                intent.putExtra("scheduleid", selectedScheduleid);
                intent.putExtra("scheduletitle", selectedScheduletitle);
                startActivityForResult(intent, VIEWING_REQUESTCODE);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

            }
        });
        mainFirstListView.setAdapter(mainFirstListAdapter);
    }

    private void showCampusSettingToast() {
        String toastMsg = getResources().getString(R.string.CAMPUS_TOAST_MSG);
        //showing a toast at app start if the campus data is not saved.
        Toast toast = Toast.makeText(context, toastMsg,
                Toast.LENGTH_SHORT);
        // The message TextView is looked up by the platform id and centred only if it is found.
        TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
        if( v != null) v.setGravity(Gravity.CENTER);
        toast.show();
    }

    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.new_button:
                Intent intent = new Intent(getActivity(), FetchActivity.class);
                // Opens FetchActivity for a result under FETCH_REQUESTCODE, with
                // FLAG_ACTIVITY_CLEAR_TOP set on the intent.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivityForResult(intent, FETCH_REQUESTCODE);
                getActivity().overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
                break;
        }
    }

    //getting intent back from FetchActivity or ViewingActivity
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case FETCH_REQUESTCODE:
                // Only RESULT_OK reloads the list; any other result leaves the list as it is.
                if(resultCode == Activity.RESULT_OK) {
                    populateMainFirstListView();
                }
                break;

            case VIEWING_REQUESTCODE:
                if(resultCode == Activity.RESULT_OK) {
                    populateMainFirstListView();
                }
        }
    }

}
