/*
 * Signs the user in with portal credentials, downloads the schedule terms available on a server,
 * lets the user tick some of them and stores them in the local database. loginToPortal encrypts
 * the credentials into postDataHm and starts FetchingAsyncTask, which posts them, keeps the parsed
 * reply in JSONResponse and passes it to parseJSONResponse to fill scheduleTitleToYt and the
 * multi-choice list. saveSelectedSchedules maps the ticked rows back to term codes through
 * scheduleTitles and scheduleTitleToYt. saveNewSchedulesWithYt then builds schedules and lectures
 * from the same JSONResponse and writes them with DBAdapter, so saving depends on an earlier
 * successful fetch. The caller gets RESULT_OK only after a confirmed save.
 */
package com.raltabex.kuschedule;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.raltabex.kuschedule.AES.AES256Cipher;
import com.raltabex.kuschedule.ScheduleAndLecture.Lecture;
import com.raltabex.kuschedule.ScheduleAndLecture.Schedule;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchActivity extends Activity implements CompoundButton.OnCheckedChangeListener, TextWatcher {

    //connection init
    private static String URL = "http://schedule-server.example/kuschedule/kuschedule_server.php";
    /**
     * Key passed to AES256Cipher.AES_Encode for both the user id and the password before they are
     * posted.
     */
    private static String theKey = "AES256_KEY_PLACEHOLDER_32_CHARS_";

    //UI participants
    Button loginBtn;
    Button saveBtn;
    EditText useridEditText;
    EditText passwordEditText;
    private ListView listView;

    /**
     * Parsed server reply. It is set on the background thread, reset to null before each login and
     * read again when schedules are saved.
     */
    JSONObject JSONResponse = null;
    /**
     * Static POST body fields, rebuilt on every login and read by FetchingAsyncTask on its worker
     * thread.
     */
    private static HashMap<String, String> postDataHm;
    /**
     * Maps a display title to its term code. The TreeMap keeps titles sorted, and the synchronized
     * wrapper is there because it is filled on the worker thread and read on the UI thread.
     */
    private Map<String,String> scheduleTitleToYt = null;
    private ArrayList<Schedule> schedules = null;
    ArrayAdapter<String> fetchListAdapter = null;
    /**
     * Holds the titles in the same order as the list rows, so a checked row position indexes
     * straight into it. populateListView swaps in a new list but also copies it into the adapter,
     * which keeps the two aligned.
     */
    private ArrayList<String> scheduleTitles = new ArrayList<>();
    /**
     * Written on the worker thread and read later by the notice dialog's UI runnable.
     */
    private String noticeMsg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A window feature must be requested before setContentView, so this order is required.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView(R.layout.activity_fetch);
        TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        // The device id registers this device as a test device for the ad request.
        String deviceid = tm.getDeviceId();

        AdView adview = (AdView) findViewById(R.id.adview_fetch);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(deviceid)
                .build();
        adview.loadAd(adRequest);

        loginBtn = (Button)findViewById(R.id.fetch_login_btn);
        saveBtn = (Button)findViewById(R.id.fetch_save_btn);
        useridEditText = (EditText)findViewById(R.id.fetch_userid_et);
        passwordEditText = (EditText)findViewById(R.id.fetch_password_et);
        // Both fields share one watcher, so the login button's state follows both of them.
        useridEditText.addTextChangedListener(this);
        passwordEditText.addTextChangedListener(this);
        prepareListView();
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Login is enabled only when both fields are non-empty. Spaces count here, but
        // loginToPortal trims them and then ignores input that is blank.
        if(useridEditText.getText().length() > 0 && passwordEditText.getText().length() > 0)
            loginBtn.setEnabled(true);
        else
            loginBtn.setEnabled(false);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    private void prepareListView(){
        listView = (ListView)findViewById(R.id.fetch_listview);
        fetchListAdapter = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_list_item_multiple_choice, scheduleTitles);
        // Multiple choice mode makes the ListView track checked positions, which
        // saveSelectedSchedules reads.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(fetchListAdapter);
    }

    public void closeFetchActivity(View v) {
        Intent resultIntent = new Intent();
        // RESULT_CANCELED tells the caller that nothing was saved.
        setResult(RESULT_CANCELED, resultIntent);
        finish();
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
    }

    public void loginToPortal(View v) {
        final String userid = useridEditText.getText().toString().trim();
        final String password = passwordEditText.getText().toString().trim();

        // Input that is empty after trimming does nothing. The inner check repeats the outer
        // condition, so it always passes.
        if (userid.length() <= 0 || password.length() <= 0) {
            //if user left one of the forms empty
        } else {
            //if user entered data is valid
            if (userid.length() > 0 && password.length() > 0) {
                Toast toast = Toast.makeText(this, getResources().getString(R.string.FETCH_LOADING_MSG), Toast.LENGTH_LONG);
                // Treats the toast's view as a LinearLayout whose first child is the message text,
                // so it can centre and enlarge the text.
                LinearLayout linearLayout = (LinearLayout)toast.getView();
                TextView messageTextView = (TextView)linearLayout.getChildAt(0);
                messageTextView.setGravity(Gravity.CENTER_HORIZONTAL);
                toast.setGravity(Gravity.CENTER, 0, 0);
                messageTextView.setTextSize(18);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                try {
                    // getCurrentFocus can return null when no view has focus, which is why this
                    // call is wrapped in a try block.
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                } catch (NullPointerException nullPointerException) {
                  /* sometimes above code throws null pointer exception
                  so we put it in try catch block so app doesn't crash */
                }

                // Controls are locked while the request runs. The task's final UI runnable turns
                // them back on.
                loginBtn.setEnabled(false);
                saveBtn.setEnabled(false);
                useridEditText.setFocusable(false);
                passwordEditText.setFocusable(false);
                toast.show();
                TextView status_textview = (TextView) findViewById(R.id.status_textview);
                status_textview.setText(getResources().getString(R.string.LOADING_PLEASE_WAIT));
                // Old titles and check marks are cleared so stale checked positions cannot point
                // at titles from a new reply.
                fetchListAdapter.clear();
                fetchListAdapter.notifyDataSetChanged();
                listView.clearChoices();
                listView.invalidateViews();

                postDataHm = new HashMap<>();
                //encryption part
                String encoded_userid = "";
                String encoded_password = "";
                try {
                    // If encryption throws, the empty strings set above are what gets posted.
                    encoded_userid = AES256Cipher.AES_Encode(userid, theKey);
                    encoded_password = AES256Cipher.AES_Encode(password, theKey);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                postDataHm.put("userid", encoded_userid);
                postDataHm.put("password", encoded_password);
                postDataHm.put("device", "Android");

                // The map is created on first use and cleared on every login, so titles from a
                // previous login do not mix with the new ones.
                if(scheduleTitleToYt == null) {
                    scheduleTitleToYt = Collections.synchronizedMap(new TreeMap<String, String>());
                }
                scheduleTitleToYt.clear();
                // Reset so a reply from an earlier login cannot be parsed or saved if this request
                // fails.
                JSONResponse = null;
                new FetchingAsyncTask().execute();
            }
        }
    }

    /**
     * Expects a term code of at least six characters: a four-digit year, one semester character
     * and a kind letter. "R" adds no suffix, "S" and "W" add the same suffix, and any other letter
     * also adds none. For example, "20231R" becomes "2023년 1학기". substring needs index 5 to exist.
     */
    private String ytIntoFullTitle(String yt){
        String year = yt.substring(0, 4);
        String semester = yt.substring(4, 5);
        String lastChar = yt.substring(5, 6);
        String semester_kind = "";

        if (lastChar.equals("R")) {
            semester_kind = "";
        } else if(lastChar.equals("S")){
            semester_kind = " 계절";
        }
        else if(lastChar.equals("W")){
            semester_kind = " 계절";
        }

        String scheduleTitle = "";
        if (yt.length() > 4) {
            scheduleTitle = year + "년 " + semester + "학기" + semester_kind;
        }

        return scheduleTitle;
    }

    /**
     * Runs on the worker thread. A null or empty reply returns without touching the list. Each
     * code in the "yt" array is stored under its display title, and a code whose title is already
     * present replaces the earlier one.
     */
    private void parseJSONResponse(JSONObject response){
        if(response == null || response.length() == 0){
            return;
        } else{
            if(scheduleTitles == null) {
                scheduleTitles = new ArrayList<>();
            }
            if(schedules == null){
                schedules = new ArrayList<>();
            }
            try {
                if (response.has("yt")) {
                    JSONArray array_yt = response.getJSONArray("yt");
                    for (int i = 0; i < array_yt.length(); i++) {
                        String yt = array_yt.getString(i);
                        String scheduleTitle = ytIntoFullTitle(yt);
                        scheduleTitleToYt.put(scheduleTitle, yt);
                    }
                }
                // Called even when the reply has no "yt" key. populateListView then does nothing
                // because the map is empty.
                populateListView();

            }
            catch (JSONException e) {
                //error parsing JSONData
                //ignore this exception
                System.out.println("error1");
            }
        }

    }

    /**
     * Adapter updates have to run on the UI thread, so the work is posted with runOnUiThread.
     * Nothing happens when no titles were parsed.
     */
    private void populateListView() {
        if (scheduleTitleToYt.size() > 0) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Replacing scheduleTitles here keeps it in row order with the
                            // adapter, which saveSelectedSchedules relies on.
                            scheduleTitles = new ArrayList<>(scheduleTitleToYt.keySet());
                            // TreeMap keys come out in ascending order. Titles start with the
                            // year, so reversing them puts later years first.
                            Collections.reverse(scheduleTitles);    //sort from recent to old
                            fetchListAdapter.clear();
                            fetchListAdapter.addAll(scheduleTitles);
                            fetchListAdapter.notifyDataSetChanged();
                            listView.invalidateViews();
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Builds an application/x-www-form-urlencoded body: each key and value is UTF-8 encoded and
     * the pairs are joined by "&". For example, {device=Android} gives "device=Android". The pairs
     * follow the HashMap's own order.
     */
    private String getPostDataString(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder result = new StringBuilder();
        boolean first = true;
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return result.toString();
    }

    public void saveSelectedSchedules(View v){
        ArrayList<String> selectedYt = new ArrayList<>();
        // The array can also hold entries whose value is false for rows that were unchecked, so
        // each entry's value is tested. Its keys are row positions, which index scheduleTitles.
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for(int i = 0; i < checked.size(); i++){
            if(checked.valueAt(i)) {
                //if current item is checked
                int numKey = checked.keyAt(i);
                // A missing title becomes an empty key. The lookup then yields an empty term code,
                // which is still added.
                String titleKey = (scheduleTitles.get(numKey) == null) ? "" : scheduleTitles.get(numKey);
                String yt = (scheduleTitleToYt.get(titleKey) == null) ? "" : scheduleTitleToYt.get(titleKey);
                selectedYt.add(yt);
            }
        }
        // With nothing ticked, no save happens and the button stays enabled. After a save,
        // saveNewSchedulesWithYt turns saveBtn and loginBtn back on.
        if(selectedYt.size() > 0){
            v.setEnabled(false);
            saveNewSchedulesWithYt(selectedYt);
        }
    }

    /**
     * Student fields default to empty strings when the reply lacks them. A JSONException there is
     * ignored.
     */
    private void saveNewSchedulesWithYt(ArrayList<String> selectedYt) {
        HashMap<String, Schedule> allSchedules = new HashMap<>();
        String studentName = "";
        String studentId = "";
        String studentMajor = "";
        //first make all schedules
        try{
            if(JSONResponse.has("studentName")){
                studentName = JSONResponse.getString("studentName");
            }
            if(JSONResponse.has("studentId")){
                studentId = JSONResponse.getString("studentId");
            }
            if(JSONResponse.has("studentMajor")){
                studentMajor = JSONResponse.getString("studentMajor");
            }
        } catch(JSONException e){
            //JSONException occured
        }
        for(int i = 0; i < selectedYt.size(); i++){
            Schedule newSchedule = new Schedule();
            String yt = selectedYt.get(i);
            // The schedule id joins the student id and term code, so "123" and "20231R" give
            // "123/20231R". Lectures below rebuild the same id.
            String scheduleId = studentId + "/" + yt;
            String scheduleTitle = ytIntoFullTitle(yt);
            newSchedule.setScheduleInfo(scheduleId, scheduleTitle, studentId, studentName, studentMajor);
            // Keyed by term code so each class in allClasses can find its schedule.
            allSchedules.put(yt, newSchedule);
        }
        //now add lectures to the newly made schedules
        if(JSONResponse.has("allClasses")) {
            try {
                JSONArray array_allClasses = JSONResponse.getJSONArray("allClasses");
                for (int n = 0; n < array_allClasses.length(); n++) {
                    JSONObject currentClass = array_allClasses.getJSONObject(n);
                    String yt = currentClass.getString("yt");
                    // Classes from terms the user did not tick have no schedule and are skipped.
                    Schedule parentSchedule = allSchedules.get(yt);
                    if(parentSchedule != null) {
                        Lecture newLecture = new Lecture();
                        String scheduleId = studentId + "/" + yt;
                        String classid = currentClass.getString("classid");
                        String courseno = currentClass.getString("courseno");
                        String coursecode = currentClass.getString("coursecode");
                        String sectionno = currentClass.getString("sectionno");
                        String completiondivision = currentClass.getString("completiondivision");
                        String coursename = currentClass.getString("coursename");
                        String professorname = currentClass.getString("professorname");
                        String credittime = currentClass.getString("credittime");
                        String lecturetimeroom = currentClass.getString("lecturetimeroom");
                        newLecture.setLectureInfo(scheduleId, classid, completiondivision, coursecode, coursename, courseno, credittime,
                                lecturetimeroom, professorname, sectionno, studentId, yt);
                        parentSchedule.addNewLecture(newLecture);
                    }
                }
            } catch(JSONException e){
                //JSONException occured
            }
        }
        //save all to SQL db with new db instance
        DBAdapter dbAdapter = new DBAdapter(getApplicationContext());
        // A negative result means the database write failed.
        long resultCode = dbAdapter.saveFetchedSchedulesToSql(allSchedules);
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(this);
        // On failure the dialog only closes. On success, confirming it also returns RESULT_OK and
        // closes the activity.
        if(resultCode < 0){
            //SQL write error has occured
            alertBuilder.setTitle(getResources().getString(R.string.SQL_FAIL_ALERT_TITLE));
            alertBuilder.setMessage(getResources().getString(R.string.SQL_FAIL_ALERT_MSG));
            alertBuilder.setPositiveButton(getResources().getString(R.string.CONFIRM), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        } else{
            //successfully written to db
            alertBuilder.setTitle(getResources().getString(R.string.SQL_SUCCESS_ALERT_TITLE));
            alertBuilder.setMessage(getResources().getString(R.string.SQL_SUCCESS_ALERT_MSG));
            alertBuilder.setPositiveButton(getResources().getString(R.string.CONFIRM), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent resultIntent = new Intent();
                    setResult(RESULT_OK, resultIntent);
                    finish();
                    overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
                }
            });
        }
        alertBuilder.create().show();
        // The buttons are turned back on whether the save failed or succeeded.
        saveBtn.setEnabled(true);
        loginBtn.setEnabled(true);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int clickedPosition = listView.getPositionForView(buttonView);
        if(clickedPosition != ListView.INVALID_POSITION){
        }

    }

    /**
     * doInBackground does the network call, sorts the reply into login failure, notice or JSON,
     * and posts every UI change itself through runOnUiThread.
     */
    class FetchingAsyncTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            setProgressBarIndeterminate(true);
            setProgressBarVisibility(true);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            setProgress(100);
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            Boolean successful = false;
            String response = "";

            try {
                URL url = new URL(URL);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Both the connect and read timeouts are 30 seconds. A timeout lands in the catch
                // below with successful still false.
                conn.setReadTimeout(30000);
                conn.setConnectTimeout(30000);
                conn.setRequestMethod("POST");
                conn.setDoInput(true);
                conn.setDoOutput(true);
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(getPostDataString(postDataHm));
                writer.flush();
                writer.close();
                os.close();
                int responseCode = conn.getResponseCode();
                // Any status other than 200 leaves successful false and the response empty, which
                // leads to the server failure dialog.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String line;
                    while ((line = br.readLine()) != null) {
                        //response is read line by line here
                        response += line;
                    }
                    //if code reaches here everything went fine from server side
                    response = response.trim();
                    successful = true;
                } else {
                    response = "";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // When the HTTP status was 200, successful stays true after this reply.
                // JSONResponse is still null from loginToPortal, so parseJSONResponse returns
                // without changing anything.
                if(response.equals("LOGIN_FAILED")){ //came back as portal login failed
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(FetchActivity.this);
                                    alertBuilder.setTitle(getResources().getString(R.string.LOGIN_FAIL_TITLE));
                                    alertBuilder.setMessage(getResources().getString(R.string.LONG_FAIL_MSG));
                                    alertBuilder.setPositiveButton(getResources().getString(R.string.CONFIRM), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                                }
                            });
                        }
                    }).start();
                } else if(response.contains("NOTICE")){
                    // A limit of 2 keeps any later colons inside the message, so "NOTICE:a:b"
                    // gives "a:b". The match is contains(), so "NOTICE" anywhere in the reply
                    // takes this branch.
                    String[] noticeArr = response.split(":", 2);
                    //string is in format "NOTICE:<noticemsg>"
                    noticeMsg = "";
                    if(noticeArr.length > 1){
                        noticeMsg = noticeArr[1];
                    }
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    AlertDialog.Builder alertBuilder = new AlertDialog.Builder(FetchActivity.this);
                                    alertBuilder.setTitle(getResources().getString(R.string.NOTICE_TITLE));
                                    alertBuilder.setMessage(noticeMsg);
                                    alertBuilder.setPositiveButton(getResources().getString(R.string.CONFIRM), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                                }
                            });
                        }
                    }).start();
                }else{
                    // A reply that is not JSON, including the empty one left by a failed request,
                    // throws here. The catch then marks the fetch as failed.
                    JSONResponse = new JSONObject(response);
                }
            } catch (JSONException e) {
                successful = false;
            }

            // Controls are restored whatever the outcome. setFocusableInTouchMode(true) undoes the
            // setFocusable(false) calls made in loginToPortal.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loginBtn.setEnabled(true);
                            saveBtn.setEnabled(true);
                            useridEditText.setFocusableInTouchMode(true);
                            passwordEditText.setFocusableInTouchMode(true);
                            TextView status_textview = (TextView) findViewById(R.id.status_textview);
                            status_textview.setText(getResources().getString(R.string.login_with_portal_id));
                        }
                    });
                }
            }).start();
            // Parsing runs here on the worker thread. Only the list update inside it is posted to
            // the UI thread.
            if(successful){
                parseJSONResponse(JSONResponse);
            } else{
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(FetchActivity.this);
                                alertBuilder.setTitle(getResources().getString(R.string.SERVER_FAIL_TITLE));
                                alertBuilder.setMessage(getResources().getString(R.string.SERVER_FAIL_MSG));
                                alertBuilder.setPositiveButton(getResources().getString(R.string.CONFIRM), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                            }
                        });
                    }
                }).start();
            }
            // onPostExecute does nothing with this value, so all outcomes have already been
            // handled above.
            return successful;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {

        }
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        // Applies the same slide-down transition that the other exits use.
        overridePendingTransition(R.anim.push_down_in, R.anim.push_down_out);
    }
}
