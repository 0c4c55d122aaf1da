/*
 * Shows the lectures of one saved schedule in a list and lets the user edit the selected lecture's
 * fields, then writes the edited lecture back to the local database. onCreate reads the schedule
 * id and title from the launching intent, loads that schedule's lectures through DBAdapter, and
 * binds five rows of day, start, end and room fields. Tapping a lecture stores its identifiers in
 * fields and splits its stored time-and-room string into those rows. Day and period fields open
 * list pickers instead of the keyboard, and a picked value goes into whichever field
 * chosenEditText names. The save menu item rebuilds the time-and-room string from the rows, shows
 * a readable summary for confirmation, and only then updates the database.
 */
package com.raltabex.kuschedule;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.raltabex.kuschedule.ScheduleAndLecture.Lecture;
import com.raltabex.kuschedule.ScheduleAndLecture.Schedule;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Acts as its own focus, click and text listener, so all picker fields go through the same
 * onFocusChange and onClick handlers, which tell the fields apart by view id.
 */
public class DetailActivity extends AppCompatActivity implements View.OnFocusChangeListener, View.OnClickListener, TextWatcher {

    /**
     * These student and course identifiers are copied from the tapped lecture in onItemClick. The
     * form has no fields for them, so they are held here and passed unchanged into the lecture
     * built on save.
     */
    private String studentname;
    private String studentid;
    private String studentmajor;
    private String scheduleTitle;
    private String scheduleid;
    /**
     * Stays empty until a lecture is tapped. onOptionsItemSelected saves only when it is
     * non-empty, so the save item does nothing before a lecture is selected.
     */
    private String classid;
    private String courseno;
    private String yt;
    /**
     * Picker labels by dialog position. Index 0 is the NONE entry, which clears the field, and
     * indexes 1 to 6 are the full day names Monday to Saturday, loaded from string resources in
     * onCreate.
     */
    private String[] indexToDay;
    /**
     * Built by saveCurrentLectureInfo, then read by the confirmation dialog's listener once the
     * user presses save.
     */
    private Lecture modifiedLecture;


    // XML elements
    private Toolbar toolbar;

    /**
     * The day or period field that a picker dialog writes into. onFocusChange or onClick sets it
     * just before showing the dialog, so each picker result lands in the field that opened it.
     */
    private EditText chosenEditText;
    private EditText coursenameEditText, coursecodeEditText, sectionEditText, completionEditText, professorEditText, credittimeEditText;
    private EditText dayEditText1, dayEditText2, dayEditText3, dayEditText4, dayEditText5;
    private EditText startEditText1, endEditText1, roomEditText1;
    private EditText startEditText2, endEditText2, roomEditText2;
    private EditText startEditText3, endEditText3, roomEditText3;
    private EditText startEditText4, endEditText4, roomEditText4;
    private EditText startEditText5, endEditText5, roomEditText5;

    /**
     * Filled and given its adapter and click listener in populateDetailListView.
     */
    public ListView detailListView;
    private ArrayAdapter<String> detailListViewAdapter = null;

    // preparing to use database (locally saved)
    private Schedule schedule;
    /**
     * Maps 1-based list positions, stored as strings, to lectures, so list position 0 is key "1".
     */
    private HashMap<String, Lecture> indexToLecture;
    /**
     * Row labels for the list, in the same order as indexToLecture's keys, for example "1. "
     * followed by the first lecture's course name.
     */
    private ArrayList<String> lectureTitles;

    // preparing for listviewdialog
    AlertDialog.Builder alertDialogBuilder;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);

        // Starts empty so the save action stays inactive until a lecture is chosen from the list.
        classid = "";

        // Update with course information
        processIntent();

        // setting up toolbar
        toolbar = (Toolbar)findViewById(R.id.app_bar_detail);
        // processIntent must run first because scheduleTitle comes from the intent. The toolbar's
        // own title is blanked so that only the custom title view shows the schedule title.
        if (toolbar!=null) {
            TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
            mTitle.setText(scheduleTitle);
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            // Shows the up arrow. Pressing it falls into the default branch of
            // onOptionsItemSelected, which finishes the activity.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // setting up admob
        TelephonyManager tm = (TelephonyManager) this.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        // The device id is registered as a test device on the ad request before the banner loads.
        String deviceid = tm.getDeviceId();
        AdView adview = (AdView)findViewById(R.id.adview_detail);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(deviceid).build();
        adview.loadAd(adRequest);


        // Built after setContentView so resources are available. The order of this array fixes the
        // positions that showDaysListView maps back through which.
        indexToDay = new String[]{getResources().getString(R.string.NONE),
                getResources().getString(R.string.MONDAY_FULL),
                getResources().getString(R.string.TUESDAY_FULL),
                getResources().getString(R.string.WEDNESDAY_FULL),
                getResources().getString(R.string.THURSDAY_FULL),
                getResources().getString(R.string.FRIDAY_FULL),
                getResources().getString(R.string.SATURDAY_FULL)};

        // change keyboard to list view
        dayEditText1 = (EditText) findViewById(R.id.dayEditText1);
        dayEditText2 = (EditText) findViewById(R.id.dayEditText2);
        dayEditText3 = (EditText) findViewById(R.id.dayEditText3);
        dayEditText4 = (EditText) findViewById(R.id.dayEditText4);
        dayEditText5 = (EditText) findViewById(R.id.dayEditText5);
        // Day fields open the day picker both when they gain focus and when clicked, so a field
        // that already has focus can reopen the picker with another tap.
        dayEditText1.setOnFocusChangeListener(this);
        dayEditText2.setOnFocusChangeListener(this);
        dayEditText3.setOnFocusChangeListener(this);
        dayEditText4.setOnFocusChangeListener(this);
        dayEditText5.setOnFocusChangeListener(this);
        dayEditText1.setOnClickListener(this);
        dayEditText2.setOnClickListener(this);
        dayEditText3.setOnClickListener(this);
        dayEditText4.setOnClickListener(this);
        dayEditText5.setOnClickListener(this);
        startEditText1 = (EditText)findViewById(R.id.start1);
        startEditText2 = (EditText)findViewById(R.id.start2);
        startEditText3 = (EditText)findViewById(R.id.start3);
        startEditText4 = (EditText)findViewById(R.id.start4);
        startEditText5 = (EditText)findViewById(R.id.start5);
        // Start and end fields use the period picker in the same way. The value in the other end
        // of the same row limits the range offered.
        startEditText1.setOnFocusChangeListener(this);
        startEditText2.setOnFocusChangeListener(this);
        startEditText3.setOnFocusChangeListener(this);
        startEditText4.setOnFocusChangeListener(this);
        startEditText5.setOnFocusChangeListener(this);
        startEditText1.setOnClickListener(this);
        startEditText2.setOnClickListener(this);
        startEditText3.setOnClickListener(this);
        startEditText4.setOnClickListener(this);
        startEditText5.setOnClickListener(this);
        endEditText1 = (EditText)findViewById(R.id.end1);
        endEditText2 = (EditText)findViewById(R.id.end2);
        endEditText3 = (EditText)findViewById(R.id.end3);
        endEditText4 = (EditText)findViewById(R.id.end4);
        endEditText5 = (EditText)findViewById(R.id.end5);
        endEditText1.setOnFocusChangeListener(this);
        endEditText2.setOnFocusChangeListener(this);
        endEditText3.setOnFocusChangeListener(this);
        endEditText4.setOnFocusChangeListener(this);
        endEditText5.setOnFocusChangeListener(this);
        endEditText1.setOnClickListener(this);
        endEditText2.setOnClickListener(this);
        endEditText3.setOnClickListener(this);
        endEditText4.setOnClickListener(this);
        endEditText5.setOnClickListener(this);

        roomEditText1 = (EditText)findViewById(R.id.room1);
        roomEditText2 = (EditText)findViewById(R.id.room2);
        roomEditText3 = (EditText)findViewById(R.id.room3);
        roomEditText4 = (EditText)findViewById(R.id.room4);
        roomEditText5 = (EditText)findViewById(R.id.room5);
        // Room fields are typed freely rather than picked, so they get no focus or click listener.
        roomEditText1.addTextChangedListener(this);
        roomEditText2.addTextChangedListener(this);
        roomEditText3.addTextChangedListener(this);
        roomEditText4.addTextChangedListener(this);
        roomEditText5.addTextChangedListener(this);

        // The course detail fields are also typed freely with the keyboard.
        coursenameEditText = (EditText)findViewById(R.id.coursenameET);
        completionEditText = (EditText)findViewById(R.id.completionET);
        sectionEditText = (EditText)findViewById(R.id.sectionET);
        coursecodeEditText = (EditText)findViewById(R.id.coursecodeET);
        professorEditText = (EditText)findViewById(R.id.professorET);
        credittimeEditText = (EditText)findViewById(R.id.credittimeET);
        credittimeEditText.addTextChangedListener(this);
        completionEditText.addTextChangedListener(this);
        sectionEditText.addTextChangedListener(this);
        coursecodeEditText.addTextChangedListener(this);
        professorEditText.addTextChangedListener(this);
        credittimeEditText.addTextChangedListener(this);
    }

    /**
     * Builds and shows the day picker on the shared alertDialogBuilder. The icon, title, cancel
     * button and adapter are all set again on each call, because showPeriodListView uses the same
     * builder with a different list.
     */
    public void showDaysListView() {
        // The builder is created once and reused by both pickers for the life of the activity.
        if (alertDialogBuilder == null) {
            alertDialogBuilder = new AlertDialog.Builder(this);
        }

        // setting up alertdialog builder for listview
        alertDialogBuilder.setIcon(R.drawable.kuicon_100);
        alertDialogBuilder.setTitle(getResources().getString(R.string.CHOOSE_DAY));
        // A new adapter on each call, holding NONE followed by the six day names from indexToDay.
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);

        // add items to arrayadapter
        for (int i=0; i<indexToDay.length; i++) {
            arrayAdapter.add(indexToDay[i]);
        }

        // create negative button
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // create clickeventlisteners
        alertDialogBuilder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if(which<=indexToDay.length) {
                    // which is the tapped position. Position 0 is NONE and empties the field,
                    // while position 3, for example, writes indexToDay[3], the full Wednesday
                    // name, into chosenEditText.
                    if (which==0) {
                        chosenEditText.setText("");
                    }
                    else {
                        chosenEditText.setText(indexToDay[which]);
                    }
                }
            }
        });

        // show alertdialog
        alertDialogBuilder.show();
    }

    /**
     * Shows a period picker whose range depends on the other end of the same row. A start field is
     * capped by its row's end value, and an end field starts from its row's start value.
     */
    private void showPeriodListView() {
        if (alertDialogBuilder == null) {
            alertDialogBuilder = new AlertDialog.Builder(this);
        }
        // setting up alertdialog builder for listview
        alertDialogBuilder.setIcon(R.drawable.kuicon_100);
        alertDialogBuilder.setTitle(getResources().getString(R.string.CHOOSE_PERIOD));
        ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);

        // figure out range to use
        int maxPeriod = 13;
        int minPeriod = 0;
        String endStr = "";
        String startStr = "";
        // Only the paired field is read. For start fields endStr is set and for end fields
        // startStr is set; the other string stays empty, so its bound keeps its default.
        int id = chosenEditText.getId();
        switch(id) {
            case R.id.start1: endStr = endEditText1.getText().toString(); break;
            case R.id.start2: endStr = endEditText2.getText().toString(); break;
            case R.id.start3: endStr = endEditText3.getText().toString(); break;
            case R.id.start4: endStr = endEditText4.getText().toString(); break;
            case R.id.start5: endStr = endEditText5.getText().toString(); break;
            case R.id.end1: startStr = startEditText1.getText().toString(); break;
            case R.id.end2: startStr = startEditText2.getText().toString(); break;
            case R.id.end3: startStr = startEditText3.getText().toString(); break;
            case R.id.end4: startStr = startEditText4.getText().toString(); break;
            case R.id.end5: startStr = startEditText5.getText().toString(); break;
        }

        // An end value lowers the cap only when it is between 1 and 12. For example, choosing
        // start1 while end1 holds "6" gives the range 0 to 6.
        if (!endStr.equals("")) {
            int endInt= Integer.parseInt(endStr);
            if (endInt>0 && endInt<maxPeriod) {
                maxPeriod = endInt;
            }
        }
        // A start value raises the floor only when it is at least 1 and below the cap. The cap is
        // still 13 here, because endStr stays empty for end fields. Choosing end2 while start2
        // holds "3" gives the range 3 to 13.
        if (!startStr.equals("")) {
            int startInt= Integer.parseInt(startStr);
            if (startInt>0 && startInt<maxPeriod) {
                minPeriod = startInt;
            }
        }

        // add items to arrayadapter, create mapping between indexes and values
        final HashMap<String, String> whichToPeriod = new HashMap<String, String>();
        arrayAdapter.add(getResources().getString(R.string.NONE));

        // With minPeriod 3 and maxPeriod 13: i=3 gives key "1" and value "3", i=4 gives key "2"
        // and value "4", up to key "11" and value "13".
        for (int i=minPeriod;i<=maxPeriod;i++) {
            String key = String.valueOf(i-minPeriod+1);
            String value =  String.valueOf(i);
            whichToPeriod.put(key, value);
            arrayAdapter.add(value);
        }

        // create negative button
        alertDialogBuilder.setNegativeButton(getResources().getString(R.string.CANCEL), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        // create clickeventlisteners
        alertDialogBuilder.setAdapter(arrayAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Position 0 is NONE and clears the field. Any other position is looked up in
                // whichToPeriod, so with the range 3 to 13, tapping position 2 writes "4".
                if( which==0 ) {
                    chosenEditText.setText("");
                }
                else {
                    chosenEditText.setText( whichToPeriod.get(String.valueOf(which)) );
                }
            }
        });

        // show alertdialog
        alertDialogBuilder.show();
    }

    /**
     * Reads the schedule id and title from the launching intent's extras, which must be present.
     * Loads the schedule's lectures from DBAdapter only if none are held yet, then fills the
     * lecture list.
     */
    private void processIntent() {
        Bundle bundle = getIntent().getExtras();
        // scheduleid keys the database lookup below and is also passed back into the lecture built
        // on save.
        scheduleid = bundle.getString("scheduleid");
        scheduleTitle = bundle.getString("scheduletitle");

        // preparing to use database (locally saved)
        DBAdapter dbAdapter = new DBAdapter(this);

        // Prepare to update lectures from listview
        // get current selected lectures
        if (schedule==null) {
            schedule = dbAdapter.getSelectedLectures(scheduleid);
        }

        populateDetailListView();

    }

    /**
     * Rebuilds the list labels and the position map from the schedule's lectures, numbering from
     * 1. It binds them to the list view with a click listener that loads the tapped lecture into
     * the form.
     */
    private void populateDetailListView() {

        lectureTitles = new ArrayList<String>();
        indexToLecture = new HashMap<String, Lecture>();

        // prepare list view
        int index = 1;
        // Lectures are numbered in the order the schedule returns them, which is also the order
        // the list shows them.
        for (Lecture lecture : schedule.getLectures()) {
            String lectureTitle = index + ". " + lecture.getCoursename();
            lectureTitles.add(lectureTitle);
            indexToLecture.put( String.valueOf(index), lecture);
            index++;
        }

        // prepare listview
        detailListView = (ListView) findViewById(R.id.detailListView);
        // Each row's text comes from lectureTitles, shown in the lectureTitle text view of the row
        // layout.
        detailListViewAdapter = new ArrayAdapter<String>(this, R.layout.detail_listview_item, R.id.lectureTitle, lectureTitles);

        // setting onitemclicklisteners for listview
        AdapterView.OnItemClickListener detailListViewListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is 0-based while the keys start at 1, hence the +1. Tapping the first
                // row, for example, reads key "1".
                Lecture lecture = indexToLecture.get( String.valueOf(position+1) );
                // These identifiers are kept in fields because the form doesn't show them, and
                // saveCurrentLectureInfo needs them to rebuild the lecture. Setting classid also
                // enables the save action.
                classid = lecture.getClassid();
                courseno = lecture.getCourseno();
                studentid = lecture.getStudentid();
                studentname = lecture.getStudentname();
                studentmajor = lecture.getStudentmajor();
                yt = lecture.getYt();

                populateEditTexts(lecture);
            }
        };

        detailListView.setOnItemClickListener( detailListViewListener );
        detailListView.setAdapter(detailListViewAdapter);
    }

    /**
     * Clears every field, then fills the course details and up to five time rows from the
     * lecture's time-and-room string, whose segments are separated by "<br>".
     */
    private void populateEditTexts(Lecture lecture) {
        // clear current focus and clear all fields
        View currentFocus = this.getCurrentFocus();
        // Dropping focus means the next tap on a day or period field counts as gaining focus
        // again, which is what opens its picker through onFocusChange.
        if (currentFocus!=null) {
            currentFocus.clearFocus();
        }

        // Every field is emptied first so that rows from a previously shown lecture with more
        // segments don't remain on screen.
        coursenameEditText.setText("");
        coursecodeEditText.setText("");
        sectionEditText.setText("");
        completionEditText.setText("");
        professorEditText.setText("");
        credittimeEditText.setText("");

        dayEditText1.setText("");
        dayEditText2.setText("");
        dayEditText3.setText("");
        dayEditText4.setText("");
        dayEditText5.setText("");

        startEditText1.setText("");
        startEditText2.setText("");
        startEditText3.setText("");
        startEditText4.setText("");
        startEditText5.setText("");

        endEditText1.setText("");
        endEditText2.setText("");
        endEditText3.setText("");
        endEditText4.setText("");
        endEditText5.setText("");

        roomEditText1.setText("");
        roomEditText2.setText("");
        roomEditText3.setText("");
        roomEditText4.setText("");
        roomEditText5.setText("");


        String coursename = lecture.getCoursename();
        String coursecode = lecture.getCoursecode();
        String sectionno = lecture.getSectionno();
        String completion = lecture.getCompletiondivision();
        String professor = lecture.getProfessorname();
        String credittime = lecture.getCredittime();
        String lecturetimeroom = lecture.getLecturetimeroom();

        coursenameEditText.setText(coursename);
        coursecodeEditText.setText(coursecode);
        sectionEditText.setText( sectionno );
        completionEditText.setText(completion);
        professorEditText.setText(professor);
        credittimeEditText.setText(credittime);

        // Each segment has the form day/start-end#room. For example, "월/3-4#B101" gives the day
        // "월" plus the 요일 suffix, start "3", end "4" and room "B101".
        String[] daytimeroomArr = lecturetimeroom.split("<br>");

        for (int i=0;i<daytimeroomArr.length;i++) {
            // getting components of daytimeroom
            String daytimeroom = daytimeroomArr[i];
            String day = "";
            String start = "";
            String end = "";
            String room = "";

            // A segment missing either "/" or "#" leaves all four parts empty, so its row is shown
            // blank.
            if ( daytimeroom.contains("/") && daytimeroom.contains("#")) {
                day = daytimeroom.substring(0, daytimeroom.indexOf("/"));
                // The suffix turns a one-character stored day back into a full day name. On save,
                // only its first character is kept again.
                if( !day.equals("") ) {
                    day += "요일";
                }

                String startEnd = daytimeroom.substring(daytimeroom.indexOf("/") + 1, daytimeroom.indexOf("#"));
                // A single period such as "화/5#R2" has no dash, so start and end both become "5".
                if( startEnd.contains("-") ) {
                    start = startEnd.substring(0, startEnd.indexOf("-"));
                    end = startEnd.substring(startEnd.indexOf("-") + 1, startEnd.length());
                }
                else {
                    start = startEnd;
                    end = startEnd;
                }

                room = daytimeroom.substring(daytimeroom.indexOf("#") + 1, daytimeroom.length());
            }


            // Only the first five segments have rows. Any further segment matches no case and is
            // not shown.
            switch (i) {
                case 0:
                    dayEditText1.setText(day);
                    startEditText1.setText(start);
                    endEditText1.setText(end);
                    roomEditText1.setText(room);
                    break;
                case 1:
                    dayEditText2.setText(day);
                    startEditText2.setText(start);
                    endEditText2.setText(end);
                    roomEditText2.setText(room);
                    break;
                case 2:
                    dayEditText3.setText(day);
                    startEditText3.setText(start);
                    endEditText3.setText(end);
                    roomEditText3.setText(room);
                    break;
                case 3:
                    dayEditText4.setText(day);
                    startEditText4.setText(start);
                    endEditText4.setText(end);
                    roomEditText4.setText(room);
                    break;
                case 4:
                    dayEditText5.setText(day);
                    startEditText5.setText(start);
                    endEditText5.setText(end);
                    roomEditText5.setText(room);
                    break;
            }
        }
    }


    /**
     * Empties the day, start, end and room fields of the row whose delete control was passed in,
     * chosen by that view's id; an unmatched id changes nothing. Focus is dropped first for the
     * same reason as in populateEditTexts.
     */
    public void deleteRoomRow(View view) {
        // clear current focus
        View currentFocus = this.getCurrentFocus();
        if (currentFocus!=null) {
            currentFocus.clearFocus();
        }

        switch( view.getId() ) {
            case R.id.deleteRow1:
                dayEditText1.setText("");
                startEditText1.setText("");
                endEditText1.setText("");
                roomEditText1.setText("");
                break;
            case R.id.deleteRow2:
                dayEditText2.setText("");
                startEditText2.setText("");
                endEditText2.setText("");
                roomEditText2.setText("");
                break;
            case R.id.deleteRow3:
                dayEditText3.setText("");
                startEditText3.setText("");
                endEditText3.setText("");
                roomEditText3.setText("");
                break;
            case R.id.deleteRow4:
                dayEditText4.setText("");
                startEditText4.setText("");
                endEditText4.setText("");
                roomEditText4.setText("");
                break;
            case R.id.deleteRow5:
                dayEditText5.setText("");
                startEditText5.setText("");
                endEditText5.setText("");
                roomEditText5.setText("");
                break;
        }
    }

    /**
     * Opens the matching picker when a day or period field gains focus, and ignores loss of focus.
     * chosenEditText is set before the dialog appears so the dialog's click handler writes into
     * this field.
     */
    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        int id = view.getId();

        if (id==R.id.dayEditText1 || id==R.id.dayEditText2 || id==R.id.dayEditText3 || id==R.id.dayEditText4 || id==R.id.dayEditText5) {
            if (hasFocus) {
                chosenEditText = (EditText)view;
                showDaysListView();
            }
        }

        // show custom listview
        if ( id==R.id.start1 || id==R.id.start2 || id==R.id.start3 || id==R.id.start4 || id==R.id.start5 ||
                id==R.id.end1 || id==R.id.end2 || id==R.id.end3 || id==R.id.end4 || id==R.id.end5) {
            if (hasFocus) {
                chosenEditText = (EditText)view;
                showPeriodListView();
            }
        }
    }

    /**
     * Clicks reopen the pickers for a field that already has focus, since a focus change fires
     * only when focus moves to the field.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id==R.id.dayEditText1 || id==R.id.dayEditText2 || id==R.id.dayEditText3 || id==R.id.dayEditText4 || id==R.id.dayEditText5) {
            chosenEditText = (EditText)view;
            showDaysListView();
        }

        // show custom listview
        if ( id==R.id.start1 || id==R.id.start2 || id==R.id.start3 || id==R.id.start4 || id==R.id.start5 ||
                id==R.id.end1 || id==R.id.end2 || id==R.id.end3 || id==R.id.end4 || id==R.id.end5) {
            chosenEditText = (EditText)view;
            showPeriodListView();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_detailactivity, menu);
        // Returning true makes the inflated menu show in the toolbar.
        return true;
    }

    /**
     * The save item acts only after a lecture has been selected, because classid is empty until
     * then. Every other item, including the up arrow, closes the activity with a slide animation.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.detail_save_btn:
                if (classid!=null && !classid.equals("")) {
                    saveCurrentLectureInfo();
                }
                break;
            default: finish();  overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right); break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads all fields and turns each time row into a summary line and a stored segment, then
     * joins the segments into the lecture's time-and-room string. It asks for confirmation before
     * updating the database with a Lecture built from the form plus the identifiers saved on
     * selection.
     */
    public void saveCurrentLectureInfo() {
        // Every value is trimmed so surrounding spaces reach neither the stored fields nor the
        // summary.
        final String coursename = coursenameEditText.getText().toString().trim();
        final String coursecode = coursecodeEditText.getText().toString().trim();
        String section = sectionEditText.getText().toString().trim();
        String completion = completionEditText.getText().toString().trim();
        String professor = professorEditText.getText().toString().trim();
        String credittime = credittimeEditText.getText().toString().trim();

        // Only the first character of the day is kept, so a full day name written by the picker or
        // by populateEditTexts is stored as one character. An empty field stays empty, and its row
        // is skipped below.
        String day1 = dayEditText1.getText().toString().trim();
        if (day1.length() > 0) {
            day1 = day1.substring(0, 1);
        }
        else {
            day1 = "";
        }
        String start1 = startEditText1.getText().toString().trim();
        String end1 = endEditText1.getText().toString().trim();
        String room1 = roomEditText1.getText().toString().trim();

        String day2 = dayEditText2.getText().toString().trim();
        if (day2.length() > 0) {
            day2 = day2.substring(0, 1);
        }
        else {
            day2 = "";
        }
        String start2 = startEditText2.getText().toString().trim();
        String end2 = endEditText2.getText().toString().trim();
        String room2 = roomEditText2.getText().toString().trim();

        String day3 = dayEditText3.getText().toString().trim();
        if (day3.length() > 0) {
            day3 = day3.substring(0, 1);
        }
        else {
            day3 = "";
        }
        String start3 = startEditText3.getText().toString().trim();
        String end3 = endEditText3.getText().toString().trim();
        String room3 = roomEditText3.getText().toString().trim();

        String day4 = dayEditText4.getText().toString().trim();
        if (day4.length() > 0) {
            day4 = day4.substring(0, 1);
        }
        else {
            day4 = "";
        }
        String start4 = startEditText4.getText().toString().trim();
        String end4 = endEditText4.getText().toString().trim();
        String room4 = roomEditText4.getText().toString().trim();

        String day5 = dayEditText5.getText().toString().trim();
        if (day5.length() > 0) {
            day5 = day5.substring(0, 1);
        }
        else {
            day5 = "";
        }
        String start5 = startEditText5.getText().toString().trim();
        String end5 = endEditText5.getText().toString().trim();
        String room5 = roomEditText5.getText().toString().trim();

        // Labels for the confirmation summary: one line for each course field, followed by one
        // line for each saved time row.
        String coursenameTitle = getResources().getString(R.string.COURSENAME_TITLE);
        String coursecodeTitle = getResources().getString(R.string.COURSECODE_TITLE);
        String sectionTitle = getResources().getString(R.string.SECTIONNO_TITLE);
        String completionTitle = getResources().getString(R.string.COMPLETIONDIVISION_TITLE);
        String professorTitle = getResources().getString(R.string.PROFESSOR_TITLE);
        String credittimeTitle = getResources().getString(R.string.CREDITTIME_TITLE);
        String timeroomTitle = getResources().getString(R.string.TIMEROOM_TITLE);


        // This text becomes the confirmation dialog's message, not the stored data.
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append( coursenameTitle + " " + coursename +
                "\n" + coursecodeTitle + " " + coursecode +
                "\n" + sectionTitle + " " + section +
                "\n" + completionTitle + " " + completion +
                "\n" + professorTitle + " " + professor +
                "\n" + credittimeTitle + " " + credittime +
                "\n" + timeroomTitle + "\n" );

        // getting total daytimeroom string
        String daytimeroom1 = "";
        String daytimeroom2 = "";
        String daytimeroom3 = "";
        String daytimeroom4 = "";
        String daytimeroom5 = "";

        // The seven single-character weekday names. A row is saved only when its day character is
        // one of them.
        String days = "월화수목금토일";

        int startInt1, endInt1, startInt2, endInt2, startInt3, endInt3, startInt4, endInt4, startInt5, endInt5;

        // Row 1 is saved only with a recognized day and both start and end filled.
        // Integer.parseInt then needs digit-only text in both fields.
        if (!day1.equals("") && days.contains(day1)) {
            if (!start1.equals("") && !end1.equals("")) {
                StringBuilder str = new StringBuilder();
                str.append(day1);
                String time = "";
                startInt1 = Integer.parseInt(start1);
                endInt1 = Integer.parseInt(end1);
                // Periods must satisfy 0 <= start <= end <= 15. For example, start 3, end 4 and
                // room B101 give "(3-4) B101" after the day in the summary and the segment day +
                // "/3-4#B101". Start and end both 5 give "(5)" and day + "/5#" + room.
                if ( (startInt1<=endInt1) && (startInt1>=0 && startInt1<=15) && (endInt1>=0 && endInt1<=15) ) {
                    if (startInt1 == endInt1) {
                        str.append( "(" + startInt1 + ")");
                        time = start1;
                    }
                    else {
                        str.append("(" + startInt1 + "-" + endInt1 + ")");
                        time = start1 + "-" + end1;
                    }
                    str.append(" " + room1);
                }
                // When the range check fails, the summary line holds only the day and time stays
                // empty, so the segment becomes day + "/#" + room.
                stringBuilder.append(str + "\n");

                daytimeroom1 = day1 + "/" + time + "#" + room1;
            }
        }

        // Rows 2 to 5 repeat the same checks and formatting on their own fields.
        if (!day2.equals("") && days.contains(day2)) {
            if (!start2.equals("") && !end2.equals("")) {
                StringBuilder str = new StringBuilder();
                str.append(day2);
                String time = "";
                startInt2 = Integer.parseInt(start2);
                endInt2 = Integer.parseInt(end2);
                if ( (startInt2<=endInt2) && (startInt2>=0 && startInt2<=15) && (endInt2>=0 && endInt2<=15) ) {
                    if (startInt2 == endInt2) {
                        str.append( "(" + startInt2 + ")");
                        time = start2;
                    }
                    else {
                        str.append("(" + startInt2 + "-" + endInt2 + ")");
                        time = start2 + "-" + end2;
                    }
                    str.append(" " + room2);
                }
                stringBuilder.append(str + "\n");

                daytimeroom2 = day2 + "/" + time + "#" + room2;
            }
        }

        if (!day3.equals("") && days.contains(day3)) {
            if (!start3.equals("") && !end3.equals("")) {
                StringBuilder str = new StringBuilder();
                str.append(day3);
                String time = "";
                startInt3 = Integer.parseInt(start3);
                endInt3 = Integer.parseInt(end3);
                if ( (startInt3<=endInt3) && (startInt3>=0 && startInt3<=15) && (endInt3>=0 && endInt3<=15) ) {
                    if (startInt3 == endInt3) {
                        str.append( "(" + startInt3 + ")");
                        time = start3;
                    }
                    else {
                        str.append("(" + startInt3 + "-" + endInt3 + ")");
                        time = start3 + "-" + end3;
                    }
                    str.append(" " + room3);
                }
                stringBuilder.append(str + "\n");

                daytimeroom3 = day3 + "/" + time + "#" + room3;
            }
        }

        if (!day4.equals("") && days.contains(day4)) {
            if (!start4.equals("") && !end4.equals("")) {
                StringBuilder str = new StringBuilder();
                str.append(day4);
                String time = "";
                startInt4 = Integer.parseInt(start4);
                endInt4 = Integer.parseInt(end4);
                if ( (startInt4<=endInt4) && (startInt4>=0 && startInt4<=15) && (endInt4>=0 && endInt4<=15) ) {
                    if (startInt4 == endInt4) {
                        str.append( "(" + startInt4 + ")");
                        time = start4;
                    }
                    else {
                        str.append("(" + startInt4 + "-" + endInt4 + ")");
                        time = start4 + "-" + end4;
                    }
                    str.append(" " + room4);
                }
                stringBuilder.append(str + "\n");

                daytimeroom4 = day4 + "/" + time + "#" + room4;
            }
        }

        if (!day5.equals("") && days.contains(day5)) {
            if (!start5.equals("") && !end5.equals("")) {
                StringBuilder str = new StringBuilder();
                str.append(day5);
                String time = "";
                startInt5 = Integer.parseInt(start5);
                endInt5 = Integer.parseInt(end5);
                if ( (startInt5<=endInt5) && (startInt5>=0 && startInt5<=15) && (endInt5>=0 && endInt5<=15) ) {
                    if (startInt5 == endInt5) {
                        str.append( "(" + startInt5 + ")");
                        time = start5;
                    }
                    else {
                        str.append("(" + startInt5 + "-" + endInt5 + ")");
                        time = start5 + "-" + end5;
                    }
                    str.append(" " + room5);
                }
                stringBuilder.append(str + "\n");

                daytimeroom5 = day5 + "/" + time + "#" + room5;
            }
        }

        StringBuilder ltr = new StringBuilder();
        // Segments after the first are prefixed with "<br>", the same separator populateEditTexts
        // splits on. When row one is skipped, the leading "<br>" is dropped below.
        if (!daytimeroom1.equals("") && !daytimeroom1.equals("/#")) {
            ltr.append( daytimeroom1 );
        }

        if (!daytimeroom2.equals("") && !daytimeroom2.equals("/#")) {
            ltr.append( "<br>" + daytimeroom2 );
        }

        if (!daytimeroom3.equals("") && !daytimeroom3.equals("/#")) {
            ltr.append( "<br>" + daytimeroom3 );
        }

        if (!daytimeroom4.equals("") && !daytimeroom4.equals("/#")) {
            ltr.append( "<br>" + daytimeroom4 );
        }

        if (!daytimeroom5.equals("") && !daytimeroom5.equals("/#")) {
            ltr.append( "<br>" + daytimeroom5 );
        }

        // Suppose row 1 was skipped and row 2 is the first saved row. ltr then starts with "<br>"
        // followed by segment 2, and deleting those four characters leaves segment 2 first.
        if (ltr.indexOf("<br>") == 0) {
            ltr.delete(0, "<br>".length());
        }

        // modify current lecture
        modifiedLecture = new Lecture();

        // Combines the identifiers captured when the lecture was tapped with the edited fields and
        // the joined segments. The student name, major and schedule title are set separately
        // below.
        modifiedLecture.setLectureInfo(scheduleid, classid, completion, coursecode, coursename, courseno, credittime, ltr.toString(), professor, section, studentid, yt);
        modifiedLecture.setStudentname(studentname);
        modifiedLecture.setStudentmajor(studentmajor);
        modifiedLecture.setScheduletitle(scheduleTitle);

        // asking if user is sure to update
        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AlertDialog.Builder builder;
                switch (which){
                    // Save updates the stored lecture and reports the outcome. A negative result
                    // from updateLectureInfo counts as failure, and anything else counts as
                    // success.
                    case DialogInterface.BUTTON_POSITIVE:
                        DBAdapter dbAdapter = new DBAdapter(getApplicationContext());
                        long rowsAffected = dbAdapter.updateLectureInfo(modifiedLecture);
                        if (rowsAffected < 0) {
                            builder = new AlertDialog.Builder(DetailActivity.this);
                            builder.setTitle( getResources().getString(R.string.FAIL_UPDATE_TITLE) );
                            builder.setMessage( getResources().getString(R.string.FAIL_UPDATE_MSG) )
                                    .setPositiveButton(getResources().getString(R.string.CONFIRM), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .show();
                        } else {
                            builder = new AlertDialog.Builder(DetailActivity.this);
                            builder.setTitle( getResources().getString(R.string.SUCCESS_UPDATE_TITLE) );
                            builder.setMessage( getResources().getString(R.string.SUCCESS_UPDATE_MSG) )
                                    .setPositiveButton(getResources().getString(R.string.CONFIRM), new DialogInterface.OnClickListener() {
                                        // Confirming the success dialog opens MainActivity with
                                        // the same slide animation used when leaving this screen.
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // move to mainactivity
                                            startActivity(new Intent(DetailActivity.this, MainActivity.class));
                                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                                        }
                                    })
                                    .show();
                        }
                        break;

                    // Cancel closes the dialog without touching the database.
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    default:
                        dialog.dismiss();
                }
            }
        };
        // The confirmation dialog shows the summary built above. Both buttons share
        // dialogClickListener, which tells them apart by which.
        AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.SURE_TITLE));
        builder.setMessage(stringBuilder)
                .setPositiveButton(getResources().getString(R.string.SAVE), dialogClickListener)
                .setNegativeButton(getResources().getString(R.string.CANCEL), dialogClickListener)
                .show();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Leaving with the back button uses the same slide transition as closing from the toolbar.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

}
