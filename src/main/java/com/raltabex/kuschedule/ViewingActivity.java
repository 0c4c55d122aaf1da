/*
 * Shows one stored schedule as a square timetable and lets the user restyle it, save it, make it
 * the default or delete it. onCreate loads the schedule by the id in the launching intent and
 * sizes every layer to the display width. It then either redraws the saved per-slot styles as
 * stored, or derives rows and columns from the lecture time strings, draws the grid and creates
 * one style per time slot. drawGrid records the y position of every row edge in timeToStartY and
 * timeToEndY, which drawCells and showTimeGuide read back, so the grid must be drawn first. Cells,
 * labels and the time guide sit on separate transparent bitmaps, so each option handler wipes one
 * layer and redraws every style onto it without touching the others.
 */
package com.raltabex.kuschedule;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Layout;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.RelativeSizeSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.raltabex.kuschedule.ScheduleAndLecture.Lecture;
import com.raltabex.kuschedule.ScheduleAndLecture.LectureCSS;
import com.raltabex.kuschedule.ScheduleAndLecture.Schedule;
import com.oguzdev.circularfloatingactionmenu.library.FloatingActionMenu;
import com.oguzdev.circularfloatingactionmenu.library.SubActionButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * Shows one schedule as a square timetable built from stacked layers: grid on imageView, lecture
 * cells on cellView, labels on labelView and a time guide on timeGuideView. Each layer is
 * screenWidth by screenWidth pixels.
 */
public class ViewingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Request code passed along with the DetailActivity intent that the info button opens.
     */
    private int DETAIL_REQUESTCODE = 123;
    private static final String CAMPUS_PREF_KEY = "campus";
    /**
     * Campus layout in use. fetchCampus replaces it from preferences, and any value other than
     * "anam" selects the evenly spaced rows in cellHeight, drawGrid and the time guide.
     */
    private String campus = "anam";
    public String scheduleid, scheduleTitle;
    private ImageView imageView, cellView, labelView, timeGuideView;
    private Bitmap bitmap, cellBitmap, labelBitmap, timeBitmap;
    private Canvas canvas, cellCanvas, labelCanvas, timeCanvas;
    private Paint paint, timePaint;
    private Point size;
    /**
     * Tags set on the four floating sub-buttons. onClick compares tag.toString() against these
     * same String objects with ==, which matches because String.toString returns the object
     * itself.
     */
    private static String BUTTON1_TAG = "delete", BUTTON2_TAG="favorite", BUTTON3_TAG = "setting", BUTTON4_TAG="info";
    /**
     * MINUTES_IN_ONE_CLASS is how many minutes one cellHeight spans in the time indicator. MIN_ROW
     * is the starting row count, and determineRowsCols must exceed it before it grows rows.
     */
    private static int MINUTES_IN_ONE_CLASS = 60, MIN_ROW = 7;
    /**
     * Width of the left header column and height of the top header band in pixels, and the corner
     * radius of every lecture cell.
     */
    private static float TITLE_WIDTH = 40, TITLE_HEIGHT = 40, CELL_RADIUS = 25;
    /**
     * Indexes into colorsArr not yet handed out by drawRandomColor. When the list runs empty it is
     * refilled, so every color of a theme is used once before any color repeats.
     */
    private List<Integer> colorIndexList;
    private HashMap<String, int[]> colorThemesHashMap;
    /**
     * Colors of the current theme. The array stays empty until drawRandomColor loads theme 0 or
     * changeCellColor loads the chosen theme.
     */
    int[] colorsArr = {};
    private static String[] colorThemeNamesArr;
    /**
     * Display width in pixels, set by drawWhiteCanvas. Every layer bitmap is screenWidth square,
     * so one set of coordinates fits all layers.
     */
    public float screenWidth;
    private int DEFAULT_TEXTSIZE = 20;
    private int DEFAULT_TEXTCOLOR = Color.WHITE;
    private int PADDING=5;
    /**
     * Bounds kept by the minus and plus buttons. Starting from 20, the size steps by 5 through 25,
     * 30, 35, 40 and 45.
     */
    private int MIN_TEXTSIZE = 20, MAX_TEXTSIZE=45;
    FloatingActionMenu actionMenu;
    /**
     * Maps a row key as a string, e.g. "3", to that row's bottom y, also as a string. drawGrid
     * fills it; drawCells and the time guide read it, and the guide uses its size as the row
     * count.
     */
    HashMap<String, String> timeToEndY;
    /**
     * Maps a row key to that row's top y. The value is stored under key n+1 together with the
     * bottom of row n, so "0" is never a key and drawCells handles start "0" itself.
     */
    HashMap<String, String> timeToStartY;
    /**
     * Grid size. determineRowsCols only raises these from 7 and 5, while drawCssSchedule takes
     * them from the first saved style.
     */
    int rows = MIN_ROW, cols = 5, colorThemeIndex;
    float cellWidth, cellHeight=0;
    ExpandableListView expandableListView;
    ExpandableListViewAdapter adapter;
    Schedule selectedSchedule;
    Toolbar toolbar;
    View optionsView;
    ToggleButton professorLabelToggle, roomLabelToggle, codeLabelToggle;
    /**
     * A concatenation of label tags such as "<room><professor>". A tag being present turns that
     * label on for every cell.
     */
    String whichLabels = "<room>";
    private int labelTextSize, labelTextColor;
    ImageButton minusBtn, plusBtn;
    TextView bgTextview;
    public Typeface defaultFont;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_viewing);

        // Must run first: it sets scheduleid, scheduleTitle and selectedSchedule, which the
        // toolbar, the database lookup below and every drawing method rely on.
        processIntent();

        toolbar = (Toolbar) findViewById(R.id.app_bar);
        if (toolbar != null) {
            TextView mTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
            // The custom title TextView shows the schedule title, and the built-in toolbar title
            // is blanked so only one title is shown.
            mTitle.setText(scheduleTitle);
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        // Shared font for the grid text, cell labels and time guide.
        defaultFont = Typeface.createFromAsset(getAssets(), "korum.ttf");

        ImageButton glassBtn = (ImageButton) findViewById(R.id.glassBtn);
        glassBtn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                boolean handled = false;
                // The time guide is visible only while the button is held: a press draws it and a
                // release erases it. Other actions, including ACTION_CANCEL, are not handled here
                // and return false.
                switch(event.getAction()){
                    case MotionEvent.ACTION_DOWN:
                        showTimeGuide();
                        handled = true;
                        break;

                    case MotionEvent.ACTION_UP:
                        hideTimeGuide();
                        handled = true;
                        break;
                }
                return handled;
            }
        });

        colorThemesHashMap = new HashMap<>();
        // This array sets the order that bgLeft and bgRight cycle through. Colors are looked up by
        // name in colorThemesHashMap, so the listing below need not share this order. Index 0
        // is the theme drawRandomColor falls back to.
        colorThemeNamesArr = new String[]{getResources().getString(R.string.DEFAULT), getResources().getString(R.string.RAINBOW), getResources().getString(R.string.STONE), getResources().getString(R.string.PINKISH), getResources().getString(R.string.IVORY), getResources().getString(R.string.AUTUMN), getResources().getString(R.string.COSMOS), getResources().getString(R.string.SIMPLE), getResources().getString(R.string.YONSEI)};

        colorThemesHashMap.put(getResources().getString(R.string.DEFAULT), getResources().getIntArray(R.array.DEFAULT));
        colorThemesHashMap.put(getResources().getString(R.string.RAINBOW), getResources().getIntArray(R.array.RAINBOW));
        colorThemesHashMap.put(getResources().getString(R.string.STONE), getResources().getIntArray(R.array.STONE));
        colorThemesHashMap.put(getResources().getString(R.string.PINKISH), getResources().getIntArray(R.array.PINKISH));
        colorThemesHashMap.put(getResources().getString(R.string.IVORY), getResources().getIntArray(R.array.IVORY));
        colorThemesHashMap.put(getResources().getString(R.string.AUTUMN), getResources().getIntArray(R.array.AUTUMN));
        colorThemesHashMap.put(getResources().getString(R.string.YONSEI), getResources().getIntArray(R.array.YONSEI));
        colorThemesHashMap.put(getResources().getString(R.string.COSMOS), getResources().getIntArray(R.array.COSMOS));
        colorThemesHashMap.put(getResources().getString(R.string.SIMPLE), getResources().getIntArray(R.array.SIMPLE));

        paint = new Paint();
        size = new Point();

        optionsView = findViewById(R.id.optionsView);
        professorLabelToggle = (ToggleButton) findViewById(R.id.toggle_professor);
        roomLabelToggle = (ToggleButton) findViewById(R.id.toggle_room);
        codeLabelToggle = (ToggleButton) findViewById(R.id.toggle_code);
        bgTextview = (TextView) findViewById(R.id.bgTextview);
        minusBtn = (ImageButton) findViewById(R.id.minusBtn);
        plusBtn = (ImageButton) findViewById(R.id.plusBtn);
        // Starts at the default size; drawCssSchedule later overwrites it with the saved size.
        labelTextSize = DEFAULT_TEXTSIZE;

        minusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Lowers the size by 5 only while it is above the minimum. Starting from a saved
                // size such as 22, one press gives 17, below MIN_TEXTSIZE, after which the check
                // below disables the button.
                if (labelTextSize > MIN_TEXTSIZE) {
                    labelTextSize -= 5;
                    // Labels are drawn onto labelBitmap additively, so the layer is wiped first
                    // and every style is redrawn at the new size; the cell layer is left alone.
                    if (labelBitmap != null) { labelBitmap.eraseColor(Color.TRANSPARENT); }
                    for (LectureCSS lectureCSS : selectedSchedule.getLectureCsses()) {
                        lectureCSS.setTextSize(labelTextSize);
                        addLabels(lectureCSS);
                    }
                    plusBtn.setEnabled(true);
                }
                // Checked after the step, so the button greys out as soon as the minimum is
                // reached; for example, from 25 one press gives 20 and disables minus.
                if (labelTextSize <= MIN_TEXTSIZE) {
                    v.setEnabled(false);
                }
            }
        });
        plusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the minus button: for example, 40 becomes 45, which then disables
                // plus, and any change re-enables minus.
                if (labelTextSize < MAX_TEXTSIZE) {
                    labelTextSize += 5;
                    if (labelBitmap != null) { labelBitmap.eraseColor(Color.TRANSPARENT); }
                    for (LectureCSS lectureCSS : selectedSchedule.getLectureCsses()) {
                        lectureCSS.setTextSize(labelTextSize);
                        addLabels(lectureCSS);
                    }
                    minusBtn.setEnabled(true);
                }
                if (labelTextSize >= MAX_TEXTSIZE) {
                    v.setEnabled(false);
                }
            }
        });

        // Campus must be known before any drawing, because cellHeight and the row spacing depend
        // on it. drawWhiteCanvas must also set screenWidth and canvas before any layer is drawn.
        fetchCampus();
        drawWhiteCanvas();

        DBAdapter dbAdapter = new DBAdapter(getApplicationContext());
        ArrayList<LectureCSS> lectureCssFromSql = dbAdapter.loadCssFromSql(scheduleid);
        // Saved styles carry their own grid size, coordinates, colors and label settings, and are
        // drawn exactly as stored. With no saved styles, the layout is derived from the lectures
        // and fresh styles are created.
        if (lectureCssFromSql.size() > 0) {
            selectedSchedule.setLectureCsses(lectureCssFromSql);
            drawCssSchedule();
        } else {
            drawDefaultSchedule();
        }
        // Builds actionMenu, which the timetable click listener and the list expand listener call
        // close on.
        drawFloatingRoundButton();
        setupExpandableListView();
    }

    private void fetchCampus() {
        // Reads campus from the private "Settings" preferences. With no stored value it keeps
        // "anam" and shows a toast, centering the text only when the toast view has the standard
        // message TextView.
        SharedPreferences settings = getSharedPreferences("Settings", MODE_PRIVATE);
        String fetchedCampus = settings.getString(CAMPUS_PREF_KEY, null);
        if (fetchedCampus == null) { //if there's no campus entry yet
            campus = "anam";
            String toastMsg = getResources().getString(R.string.CAMPUS_TOAST_MSG);
            Toast toast = Toast.makeText(ViewingActivity.this, toastMsg, Toast.LENGTH_SHORT);
            TextView v = (TextView) toast.getView().findViewById(android.R.id.message);
            if( v != null) v.setGravity(Gravity.CENTER);
            toast.show();
        } else { // read from storage
            campus = fetchedCampus;
        }
    }

    private void showTimeGuide() {
        // Paint, view, bitmap and canvas are created on first use and reused after that. The
        // bitmap is not cleared here, because hideTimeGuide erases it on release.
        if (timePaint == null) {
            timePaint = new Paint();
        }
        if (timeGuideView == null) {
            timeGuideView = (ImageView) findViewById(R.id.timeGuideView);
        }
        if (timeBitmap == null) {
            timeBitmap = Bitmap.createBitmap((int) screenWidth, (int) screenWidth, Bitmap.Config.ARGB_8888);
        }
        if (timeCanvas == null) {
            timeCanvas = new Canvas(timeBitmap);
        }
        timeGuideView.setImageBitmap(timeBitmap);
        Calendar calendar = GregorianCalendar.getInstance();
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday. After the step below, today's grid
        // column is day-1: Monday maps to column 0, and Sunday, at 0, has no column.
        int day = calendar.get(Calendar.DAY_OF_WEEK);
        if (day != 0) {
            day -= 1; //CHANGE SUNDAY FROM 1 TO 0, MONDAY 2 -> 1, TUESDAY 3 -> 2...
        }
        //white shadow
        timePaint.setColor(Color.WHITE);
        timePaint.setStyle(Paint.Style.FILL);
        timePaint.setStrokeWidth(1);
        timePaint.setAlpha(210);
        // Today's column spans leftScreenPosX to rightScreenPosX. Everything to its left and right
        // is washed with translucent white (alpha 210) so the current day stands out. A day with no
        // column (Sunday, or Saturday in a five-column grid) washes the whole canvas.
        float leftScreenPosX = TITLE_WIDTH + (day-1) * cellWidth;
        float rightScreenPosX= TITLE_WIDTH + day * cellWidth;
        // day-1 < cols keeps Saturday out of a five-column grid, and day > 0 excludes Sunday.
        if (day > 0 && day - 1 < cols) {
            timeCanvas.drawRect(TITLE_WIDTH, 0, leftScreenPosX, screenWidth, timePaint);
            timeCanvas.drawRect(rightScreenPosX, 0, screenWidth, screenWidth, timePaint);
        } else {
            timeCanvas.drawPaint(timePaint);
        }
        //time labels on timeline
        String[] times;
        // Anam labels follow the grid's uneven rows: rows 1, 2, 5 and 6 are 1.5 cells tall, so row
        // 1 starts at 09:00 and row 2 at 10:30, 90 minutes later. Songsim rows are all one hour.
        if (campus.equals("anam")) {
            times = new String[]{"08:00", "09:00", "10:30", "12:00","13:00", "14:00", "15:30", "17:00", "18:00", "19:00", "20:00", "21:00","22:00", "23:00", "24:00"};
        } else { //songsim
            times = new String[]{"08:00", "09:00", "10:00", "11:00", "12:00","13:00", "14:00", "15:00", "16:00", "17:00", "18:00", "19:00","20:00", "21:00", "22:00", "23:00", "24:00"};
        }
        String lineY = "", timeLabel="";
        timePaint.setTextSize(DEFAULT_TEXTSIZE+3);
        timePaint.setTextAlign(Paint.Align.LEFT);
        timePaint.setTypeface(defaultFont);
        // One pass per row edge, from the header line (i = 0) to the bottom of the last row (i =
        // rows), drawing the line and the time that starts there. If the grid has more rows than
        // there are times, timeLabel keeps the last label reached.
        for (int i=0; i<timeToEndY.size()+1; i++) {
            timePaint.setColor(getResources().getColor(R.color.TIME_GRID_LINE_COLOR));
            lineY = String.valueOf(TITLE_HEIGHT);
            if (i > 0) { lineY = timeToEndY.get(String.valueOf(i-1));}
            timeCanvas.drawLine(0, Float.parseFloat(lineY), screenWidth, Float.parseFloat(lineY), timePaint);
            if (times.length > i) {
                timeLabel = times[i];
            }
            timePaint.setColor(Color.BLACK);
            if (i == timeToEndY.size()) { //last time label needs to be drawn upwards
                // The final edge is the grid bottom, so its label goes above the line; all other
                // labels hang just below their line.
                timeCanvas.drawText(timeLabel, TITLE_WIDTH + PADDING - 3, Float.parseFloat(lineY) - PADDING, timePaint);
            } else {
                timeCanvas.drawText(timeLabel, TITLE_WIDTH + PADDING -3, Float.parseFloat(lineY) + DEFAULT_TEXTSIZE + 7, timePaint);
            }
        }
        // The current-time marker is drawn only when day is not Sunday and day-1 is at most cols.
        if (day > 0 && day-1 <= cols) {
            //current time indicator
            int hr = calendar.get(Calendar.HOUR_OF_DAY), min = calendar.get(Calendar.MINUTE);
            String hour, minute, currentTimeLabel;
            // Zero-padded to HH:mm; for example, 9:05 gives "09:05".
            if (hr < 10) {
                hour = "0" + hr;
            } else {hour = String.valueOf(hr);}
            if (min < 10) {
                minute = "0" + min;
            } else {minute = String.valueOf(min);}

            // Minutes since 08:00, the top of the grid. The value is negative before eight; for
            // example, 07:30 gives -30.
            int totalMinSince0 = (hr - 8) * 60 + min;
            float timeIndicatorYpos;

            if (campus.equals("anam")) {
                // Anam cellHeight is (screenWidth-40)/(rows+2), so each 60 minutes moves down one
                // cellHeight. At 1080 pixels and 7 rows that is 1040/9 ≈ 115.6, and 10:30 (150
                // minutes) lands at 40 + 150 × 115.6/60 ≈ 329, the bottom of row 1 as drawGrid
                // places it.
                timeIndicatorYpos = TITLE_HEIGHT + ((totalMinSince0 * ((screenWidth - TITLE_HEIGHT) / (rows + 2))) / MINUTES_IN_ONE_CLASS);
            } else { //songsim
                // Songsim rows are one hour each and (screenWidth-40)/rows tall, the same height
                // determineRowsCols gives.
                timeIndicatorYpos = TITLE_HEIGHT + ((totalMinSince0 * ((screenWidth - TITLE_HEIGHT) / rows)) / MINUTES_IN_ONE_CLASS);
            }
            currentTimeLabel = hour + ":" + minute;
            timePaint.setTextAlign(Paint.Align.CENTER);
            timePaint.setStyle(Paint.Style.STROKE);
            timePaint.setStrokeWidth(3);
            // Height of the filled time box: 1.6 × 20 = 32 pixels.
            double boxheight = 1.6 * DEFAULT_TEXTSIZE;

            // Inside the grid after 08:00, this draws a line at the current minute and a filled
            // box below it in today's column. The time is centered in that column, because the
            // paint now aligns text to the center.
            if (timeIndicatorYpos <= screenWidth && hr >= 8) { //during class hours
                timePaint.setColor(getResources().getColor(R.color.CURRENT_TIME_TEXTCOLOR));
                timeCanvas.drawLine(0, timeIndicatorYpos, screenWidth, timeIndicatorYpos, timePaint);
                timePaint.setStyle(Paint.Style.FILL);
                timeCanvas.drawRect(leftScreenPosX, timeIndicatorYpos, rightScreenPosX, timeIndicatorYpos + (float) boxheight, timePaint);
                timePaint.setColor(Color.WHITE);
                timeCanvas.drawText(currentTimeLabel, cellWidth / 2 + leftScreenPosX, DEFAULT_TEXTSIZE + timeIndicatorYpos + 5, timePaint);
            } else if (timeIndicatorYpos <= screenWidth && hr < 8) { //class hasn't started
                timePaint.setColor(getResources().getColor(R.color.ORANGE));
                timeCanvas.drawLine(0, TITLE_HEIGHT, screenWidth, TITLE_HEIGHT, timePaint);
                timePaint.setStyle(Paint.Style.FILL);
                timeCanvas.drawRect(leftScreenPosX, TITLE_HEIGHT, rightScreenPosX, TITLE_HEIGHT + (float) boxheight, timePaint);
                timePaint.setColor(Color.WHITE);
                timeCanvas.drawText("수업전 : (", cellWidth / 2 + leftScreenPosX, TITLE_HEIGHT + DEFAULT_TEXTSIZE + 5, timePaint);
            } else { //class is long gone
                timePaint.setColor(getResources().getColor(R.color.ORANGE));
                timePaint.setStrokeWidth(5);
                timeCanvas.drawLine(0, screenWidth, screenWidth, screenWidth, timePaint);
                timePaint.setStyle(Paint.Style.FILL);
                timeCanvas.drawRect(leftScreenPosX, screenWidth - (float) boxheight, rightScreenPosX, screenWidth, timePaint);
                timePaint.setColor(Color.WHITE);
                timeCanvas.drawText("수업끝 : )", cellWidth / 2 + leftScreenPosX, screenWidth - PADDING - 5, timePaint);
            }
        }
    } //end showtimeGuide

    private void hideTimeGuide() {
        // Relies on showTimeGuide having already created timeBitmap and timeGuideView, since a
        // press comes before its release. Erasing to transparent lets the grid and cells show
        // through again.
        timeBitmap.eraseColor(Color.TRANSPARENT);
        timeGuideView.setImageBitmap(timeBitmap);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_viewingactivity, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home finishes the activity with the slide-back animation and consumes the event. The
        // other two items run their action and then still fall through to the superclass.
        switch(id) {
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                return true;
            case R.id.menu_setdefault:
                setAsDefaultSchedule();
                break;
            case R.id.menu_delete:
                showDeleteAlert();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setAsDefaultSchedule() {
        DBAdapter dbAdapter = new DBAdapter(ViewingActivity.this);
        // A negative result is treated as failure: the failure dialog's confirm ends the activity
        // with RESULT_OK. On success only a toast is shown and the activity stays open.
        long result = dbAdapter.setDefaultSchedule(scheduleid, scheduleTitle);
        if (result < 0) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(ViewingActivity.this);
            alertBuilder.setTitle(getResources().getString(R.string.CSS_SQL_FAIL_ALERT_TITLE));
            alertBuilder.setMessage(getResources().getString(R.string.CSS_SQL_FAIL_ALERT_MSG));
            alertBuilder.setPositiveButton(getResources().getString(R.string.CONFIRM),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent resultIntent = new Intent();
                            setResult(RESULT_OK, resultIntent);
                            finish();
                            overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                        }
                    }).show();
        } else {
            Toast.makeText(ViewingActivity.this, getResources().getString(R.string.DEFAULT_SAVE_SUCCESS_TOAST), Toast.LENGTH_SHORT).show();
        }
    }

    private void showDeleteAlert() {
        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(ViewingActivity.this);
        alertBuilder.setTitle(getResources().getString(R.string.SURE_TO_DELETE_TITLE));
        // Deletion happens only from the positive button; cancel just dismisses the dialog.
        alertBuilder.setPositiveButton(getResources().getString(R.string.DELETE),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteSchedule();
                    }
                }).setNegativeButton(getResources().getString(R.string.CANCEL),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
    }

    private void deleteSchedule() {
        DBAdapter dbAdapter = new DBAdapter(ViewingActivity.this);
        // Either outcome shows a dialog whose confirm sets RESULT_OK and finishes with the
        // slide-back animation, so the caller receives RESULT_OK whether or not the delete
        // succeeded.
        long result = dbAdapter.deleteSchedule(scheduleid);

        if (result < 0) {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(ViewingActivity.this);
            alertBuilder.setTitle(getResources().getString(R.string.DELETE_FAIL_TITLE));
            alertBuilder.setMessage(getResources().getString(R.string.DELETE_FAIL_MSG));
            alertBuilder.setPositiveButton(getResources().getString(R.string.CONFIRM),
                    new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    Intent resultIntent = new Intent();
                    setResult(RESULT_OK, resultIntent);
                    finish();
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                }
            }).show();
        } else {
            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(ViewingActivity.this);
            alertBuilder.setTitle(getResources().getString(R.string.DELETE_SUCCESS_TITLE));
            alertBuilder.setMessage(getResources().getString(R.string.DELETE_SUCCESS_MSG))
                    .setPositiveButton(getResources().getString(R.string.CONFIRM),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent resultIntent = new Intent();
                                    setResult(RESULT_OK, resultIntent);
                                    finish();
                                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                                }
                            }).show();
        }
    }

    public void saveCss(View v) {
        // Acts only for the save button. It stores every LectureCSS together with the current rows
        // and cols, which drawCssSchedule reads back from the first saved style the next time the
        // schedule opens.
        if (v.getId() == R.id.view_save_btn) {
            DBAdapter dbAdapter = new DBAdapter(getApplicationContext());
            long result = dbAdapter.saveLectureCssToSql(selectedSchedule, rows, cols);
            if (result < 0) {
                AlertDialog.Builder alertBuilder = new AlertDialog.Builder(ViewingActivity.this);
                Log.e("CSS_SQL: ", "Failed to save css to SQL ***");
                alertBuilder.setTitle(getResources().getString(R.string.CSS_SQL_FAIL_ALERT_TITLE));
                alertBuilder.setMessage(getResources().getString(R.string.CSS_SQL_FAIL_ALERT_MSG));
                alertBuilder.setPositiveButton(getResources().getString(R.string.CONFIRM),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Intent resultIntent = new Intent();
                                setResult(RESULT_OK, resultIntent);
                                finish();
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                            }
                        }).show();
            } else {
                Log.e("CSS_SQL: ", "Success to save css to SQL ***");
                Toast.makeText(ViewingActivity.this, getResources().getString(R.string.CSS_SAVE_SUCCESS_TOAST), Toast.LENGTH_SHORT).show();
            }
        }
    }
    private void processIntent() {
        // Expects the launching intent to carry the extras "scheduleid" and "scheduletitle".
        Bundle bundle = getIntent().getExtras();
        scheduleid = bundle.getString("scheduleid");
        scheduleTitle = bundle.getString("scheduletitle");

        DBAdapter dbAdapter = new DBAdapter(ViewingActivity.this);
        // The loaded schedule supplies the lectures. onCreate may then replace its styles with
        // saved ones.
        selectedSchedule = dbAdapter.getSelectedLectures(scheduleid);
    } // end processIntent

    private void drawDefaultSchedule() {
        // Order matters: determineRowsCols sets rows, cols, cellWidth and cellHeight; drawGrid
        // uses those and fills the row maps; drawCells looks up cell edges in the maps.
        determineRowsCols();
        drawGrid();
        drawCells();
    }

    private void drawCssSchedule() {
        int index = 0;
        // colorThemeIndex returns to the first theme, the one drawRandomColor falls back to. While
        // colorsArr is still empty, range(0, -1) gives an empty list, and drawRandomColor fills
        // both later.
        colorThemeIndex = 0;
        if (colorIndexList == null || colorIndexList.size() < 1) {
            colorIndexList = range(0, colorsArr.length - 1);
        }
        for (LectureCSS lectureCss : selectedSchedule.getLectureCsses()) {
            // Grid size and the shared label settings come only from the first style, and the grid
            // is drawn once from them before any cell.
            if (index == 0) {
                rows = lectureCss.getRows();
                cols = lectureCss.getCols();
                // Same width and height formulas as determineRowsCols, so the saved grid keeps the
                // campus-dependent row spacing.
                cellWidth = (screenWidth - TITLE_WIDTH) / cols;
                if (campus.equals("anam")) {
                    cellHeight = (screenWidth - TITLE_HEIGHT) / (rows + 2);
                } else {
                    cellHeight = (screenWidth - TITLE_HEIGHT) / rows;
                }
                drawGrid();
                whichLabels = lectureCss.getWhichLabels();
                // The professor and code toggles are only switched on here, while the room toggle
                // is set on or off to match.
                if (whichLabels.contains("<professor>")) {
                    professorLabelToggle.setChecked(true);
                }
                if (whichLabels.contains("<room>")) {
                    roomLabelToggle.setChecked(true);
                } else {
                    roomLabelToggle.setChecked(false);
                }
                if (whichLabels.contains("<code>")) {
                    codeLabelToggle.setChecked(true);
                }
                labelTextColor = lectureCss.getTextColor();
                labelTextSize = lectureCss.getTextSize();
                index++;
            } //end if index
            // Cells and labels are drawn at their stored pixel coordinates, without any lookup in
            // the row maps.
            addCell(lectureCss);
            addLabels(lectureCss);
        }
    }

    private void setupExpandableListView() {
        expandableListView = (ExpandableListView) findViewById(R.id.expandableListView);
        List<String> coursenames = new ArrayList<>();
        HashMap<String, HashMap<String, String>> coursenameToDetail = new HashMap<>();

        // One group per lecture, in schedule order. Details are keyed by course name, so two
        // lectures with the same name both appear in the list but both show the later lecture's
        // details.
        for (Lecture lecture : selectedSchedule.getLectures()) {
            HashMap<String, String> titleToSub = new HashMap<>();
            String coursename = lecture.getCoursename();
            String coursecode = lecture.getCoursecode();
            String completiondivision = lecture.getCompletiondivision();
            String professor = lecture.getProfessorname();
            String credittime = lecture.getCredittime();
            String timeroom = lecture.getLecturetimeroom();
            String sectionno = lecture.getSectionno();

            titleToSub.put("Coursecode", coursecode);
            titleToSub.put("Completiondivision", completiondivision);
            titleToSub.put("Professor", professor);
            titleToSub.put("Credittime", credittime);
            titleToSub.put("Timeroom", timeroom);
            titleToSub.put("Sectionno", sectionno);
            coursenames.add(coursename);
            coursenameToDetail.put(coursename, titleToSub);
        }
        adapter = new ExpandableListViewAdapter(this, coursenameToDetail, coursenames);
        expandableListView.setAdapter(adapter);

        expandableListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            // Remembers the open group, so expanding another one collapses it and leaves one group
            // open at a time. Each expand also closes the floating menu and scrolls the new group
            // into view.
            int previousGroup = -1;

            @Override
            public void onGroupExpand(int groupPosition) {
                if (groupPosition != previousGroup) {
                    expandableListView.collapseGroup(previousGroup);
                }
                actionMenu.close(true);
                expandableListView.setSelection(groupPosition);
                previousGroup = groupPosition;
            }
        });
    } // end setupExpandableListView


    private void drawFloatingRoundButton() {
        ImageView icon = new ImageView(this);
        icon.setImageResource(R.drawable.kuicon_200);

        com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton actionButton = new com.oguzdev.circularfloatingactionmenu.library.FloatingActionButton.Builder(this)
                .setContentView(icon).build();

        // One builder is reused: each build() makes a new 140-pixel button around the icon set
        // just before it.
        SubActionButton.Builder itemBuilder = new SubActionButton.Builder(this);
        int subActionButtonSize = 140;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(subActionButtonSize, subActionButtonSize);
        itemBuilder.setLayoutParams(params);

        ImageView itemIcon1 = new ImageView(this);
        itemIcon1.setImageResource(R.drawable.trash_100);

        ImageView itemIcon2 = new ImageView(this);
        itemIcon2.setImageResource(R.drawable.star_100);

        ImageView itemIcon3 = new ImageView(this);
        itemIcon3.setImageResource(R.drawable.settings_100);

        ImageView itemIcon4 = new ImageView(this);
        itemIcon4.setImageResource(R.drawable.info_100);

        SubActionButton button1 = itemBuilder.setContentView(itemIcon1).build();
        SubActionButton button2 = itemBuilder.setContentView(itemIcon2).build();
        SubActionButton button3 = itemBuilder.setContentView(itemIcon3).build();
        SubActionButton button4 = itemBuilder.setContentView(itemIcon4).build();

        // All four buttons route to this activity's onClick, which tells them apart by tag.
        button1.setOnClickListener(this);
        button2.setOnClickListener(this);
        button3.setOnClickListener(this);
        button4.setOnClickListener(this);

        button1.setTag(BUTTON1_TAG);
        button2.setTag(BUTTON2_TAG);
        button3.setTag(BUTTON3_TAG);
        button4.setTag(BUTTON4_TAG);

        // Sub-buttons appear in the order they are added: delete, favorite, setting, info.
        actionMenu = new FloatingActionMenu.Builder(this)
                .addSubActionView(button1)
                .addSubActionView(button2)
                .addSubActionView(button3)
                .addSubActionView(button4)
                .attachTo(actionButton)
                .build();
    }

    private void drawWhiteCanvas() {
        imageView = (ImageView) findViewById(R.id.drawScheduleView);
        // Tapping the timetable closes the floating menu and switches from the options panel back
        // to the lecture list.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionMenu.close(true);
                optionsView.setVisibility(View.GONE);
                expandableListView.setVisibility(View.VISIBLE);
            }
        });

        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getSize(size);
        // The display width becomes the side of every square layer, so the timetable is as tall as
        // the screen is wide.
        screenWidth = size.x;

        bitmap = Bitmap.createBitmap((int) screenWidth, (int) screenWidth, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        imageView.setImageBitmap(bitmap);
        // The base layer is opaque white; the cell, label and time layers are transparent bitmaps
        // stacked over it.
        canvas.drawColor(Color.WHITE);
    } // end drawWhiteCanvas

    private void drawCells() {
        // Position in this array is the column index. A day name not found here falls back to the
        // first column.
        String[] daysToInt = {"월", "화", "수", "목", "금", "토"};

        for (Lecture lecture : selectedSchedule.getLectures()) {
            String timeroom, classid, coursename, coursecode, professor;
            classid = lecture.getClassid();
            timeroom = lecture.getLecturetimeroom();
            coursename = lecture.getCoursename();
            coursecode = lecture.getCoursecode();
            professor = lecture.getProfessorname();
            String[] brSplitArr; //for one week class, splits info into monday info and tuesday info, etc
            // One color per lecture, picked before its slots are drawn, so every slot of a lecture
            // shares it.
            int randomColor = drawRandomColor();
            // Each <br>-separated slot reads as day/start-end#room, e.g. D/3-4#R. The room and end
            // may be absent; a lone start such as D/5 makes a one-row cell.
            brSplitArr = timeroom.split("<br>");
            int brSplitCntr = 0;
            for (String brSplitStr : brSplitArr) {
                // classid_0, classid_1 and so on tell apart the slots of one lecture.
                String className = classid + "_" + brSplitCntr;
                String[] timeroomArr, daytimeArr, startEndArr;
                String day, time, startingTime, endingTime, room;
                timeroomArr = brSplitStr.split("#"); //day/time#room
                room = ""; if (timeroomArr.length > 1) {room = timeroomArr[1].trim();}
                daytimeArr = timeroomArr[0].split("/"); //day/time
                day = daytimeArr[0].trim();

                time = ""; if (daytimeArr.length > 1) { time = daytimeArr[1].trim(); }
                startEndArr = time.split("-");
                startingTime = startEndArr[0];
                if (startEndArr.length > 1) {
                    endingTime = startEndArr[1];
                } else {
                    endingTime = startingTime;
                }
                // DRAWING CELL FROM HERE
                float topleftY = 10000f;
                float topleftX, bottomrightY = 10000f, bottomrightX;
                String yStr;
                int dayIndex = Arrays.asList(daysToInt).indexOf(day);
                if (dayIndex > -1) {
                    topleftX = TITLE_WIDTH + dayIndex * cellWidth;
                    bottomrightX = topleftX + cellWidth;
                } else {
                    topleftX = TITLE_WIDTH;
                    bottomrightX = topleftX + cellWidth;
                }
                // Start "0" means the first row, and since timeToStartY has no "0" key, the
                // header's bottom edge is used directly. For example, D/3-4 takes its top from
                // timeToStartY["3"], the bottom of row 2, and its bottom from timeToEndY["4"].
                if (startingTime.equals("0")) {
                    topleftY = TITLE_HEIGHT;
                } else {
                    yStr = timeToStartY.get(startingTime);
                    if (yStr != "" && yStr != null) {
                        topleftY = Float.parseFloat(yStr);
                    }
                }
                yStr = timeToEndY.get(endingTime);
                if (yStr != "" && yStr != null) {
                    bottomrightY = Float.parseFloat(yStr);
                }
                // Fresh styles show only the room sublabel, in white text at the default size. The
                // shared fields are reset to those same values.
                whichLabels = "<room>";
                labelTextColor = DEFAULT_TEXTCOLOR;
                LectureCSS newCss = new LectureCSS(classid, className, scheduleid, coursename.trim(), coursecode.trim(), professor.trim(), room.trim());
                newCss.setXY(topleftX, topleftY, bottomrightX, bottomrightY);
                newCss.setLabels(coursename, whichLabels, DEFAULT_TEXTSIZE, labelTextColor);
                newCss.setCellColor(randomColor);
                // Added to the schedule so that the option handlers and saveCss see it, then drawn
                // at once.
                selectedSchedule.addNewLectureCSS(newCss);
                addCell(newCss);
                addLabels(newCss);
                brSplitCntr++;
            }
        }

    }

    private int drawRandomColor() {
        // With no theme loaded yet, the colors of colorThemeNamesArr[0] are used.
        if (colorsArr.length < 1 || colorsArr == null) {
            colorThemeIndex = 0;
            String theme = colorThemeNamesArr[colorThemeIndex];
            colorsArr = colorThemesHashMap.get(theme);
        }
        if (colorIndexList == null || colorIndexList.size() < 1) { //fill the index list so every index is used before repeats
            colorIndexList = range(0, colorsArr.length - 1);
        }

        // A random position is chosen only when at least three indexes remain; with one or two
        // left, position 0 is taken. For example, [0, 4, 7] can give any of the three, while [4,
        // 7] always gives 4 and leaves [7].
        int max = colorIndexList.size() - 1, rdm = 0;
        if (max >1) {
            rdm = ViewingActivity.randInt(0, max);
        }
        int randomColorIndex = colorIndexList.get(rdm);
        // rdm is an int, so List.remove(int) removes by position, not by Integer value.
        colorIndexList.remove(rdm);
        return colorsArr[randomColorIndex];
    }

    private void addLabels(LectureCSS lectureCss) {
        // The label layer is created on first use. Drawing onto it is additive, so each caller
        // that changes a setting erases labelBitmap before redrawing every style.
        if (labelView == null) {
            labelView = (ImageView) findViewById(R.id.labelView);
        }
        if (labelBitmap == null) {
            labelBitmap = Bitmap.createBitmap((int) screenWidth, (int) screenWidth, Bitmap.Config.ARGB_8888);
        }
        if (labelCanvas == null) {
            labelCanvas = new Canvas(labelBitmap);
        }
        labelView.setImageBitmap(labelBitmap);

        float topleftX = lectureCss.getTopleftX(), topleftY = lectureCss.getTopleftY(), bottomrightX = lectureCss.getBottomrightX(), bottomrightY = lectureCss.getBottomrightY();

        String labelStr = lectureCss.getLabelStr(), sublabelStr = lectureCss.getSublabelStr();
        int textSize = lectureCss.getTextSize(), textColor = lectureCss.getTextColor();
        // TEXT
        String titleStr = labelStr.replaceAll("\\(.*?\\)", ""); //dynamic title removes everything inside paranthesis
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);
        textPaint.setTypeface(defaultFont);
        String finalTitleStr = titleStr + "\n" + sublabelStr;
        SpannableString finalTitle = new SpannableString(finalTitleStr);
        // Only the title is enlarged 1.5 times; the sublabel after the newline keeps the base
        // size. For example, "Algebra (1)" becomes the title "Algebra ".
        finalTitle.setSpan(new RelativeSizeSpan(1.50f), 0,titleStr.length(), 0);

        // Text box inset by PADDING (5 pixels) on every side of the cell.
        RectF titleRect = new RectF((int) topleftX + PADDING, (int) topleftY + PADDING, (int) bottomrightX - PADDING, (int) bottomrightY - PADDING);
        StaticLayout title = new StaticLayout(finalTitle, textPaint, (int) titleRect.width(), Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, false);
        int heightAdjustment = 2;
        // This cellHeight is the height of this one cell and shadows the grid field of the same
        // name.
        float labelHeight = title.getHeight(), cellHeight = bottomrightY - topleftY;
        //adjust based on the height instead of width
        while (cellHeight > 0 && labelHeight > (cellHeight + PADDING)) {
            textPaint.setTextSize(textSize - heightAdjustment);
            title = new StaticLayout(finalTitle, textPaint, (int) titleRect.width(), Layout.Alignment.ALIGN_CENTER, 1.0f, 1.0f, false);
            labelHeight = title.getHeight();
            heightAdjustment++;
        }
        // StaticLayout draws from the origin, so the canvas is moved to the box corner and
        // restored afterwards for the next label.
        labelCanvas.save();
        labelCanvas.translate(titleRect.left, titleRect.top);
        title.draw(labelCanvas);
        labelCanvas.restore();
    }

    private void addCell(LectureCSS lectureCss) {
        // The cell layer is created on first use. Drawing onto it is additive, so callers that
        // recolor erase cellBitmap first.
        if (cellView == null) { cellView = (ImageView) findViewById(R.id.cellView); }
        if (cellBitmap == null) { cellBitmap = Bitmap.createBitmap((int) screenWidth, (int) screenWidth, Bitmap.Config.ARGB_8888); }
        if (cellCanvas == null) { cellCanvas = new Canvas(cellBitmap); }
        cellView.setImageBitmap(cellBitmap);

        float topleftX = lectureCss.getTopleftX(), topleftY = lectureCss.getTopleftY(), bottomrightX = lectureCss.getBottomrightX(), bottomrightY = lectureCss.getBottomrightY();
        int randomColor = lectureCss.getCellColor();

        ShapeDrawable cell = new ShapeDrawable();
        cell.getPaint().setColor(randomColor);
        // Eight radii give an x and a y radius for each of the four corners, all set to
        // CELL_RADIUS (25).
        float[] radii = new float[8]; //for rounded corner, 8 floats to round each corner
        for (int i = 0; i < radii.length; i++) {
            radii[i] = CELL_RADIUS;
        }
        cell.setShape(new RoundRectShape(radii, null, null));
        // Float coordinates are truncated to whole pixels.
        cell.setBounds((int) topleftX, (int) topleftY, (int) bottomrightX, (int) bottomrightY);
        cell.draw(cellCanvas);
    }

    private void determineRowsCols() {
        // Scans every slot's time string. rows becomes the largest end period plus one, and cols
        // becomes six if any slot falls on the sixth day name; both values only grow, from 7 and
        // 5.
        for (Lecture lecture : selectedSchedule.getLectures()) {
            String [] brSplitArr = lecture.getLecturetimeroom().split("<br>");
            for (String brSplitStr : brSplitArr) {
                String[] splitBySlash = brSplitStr.split("/");
                if (splitBySlash.length > 1) {
                    // Keeps only the time part of "day/time#room", so "day/3-4#room" gives "3-4";
                    // "day/3-4" without a room, as drawCells allows, gives "3-4" too.
                    brSplitStr = splitBySlash[1].split("#", -1)[0];
                }
                // determine rows
                if (brSplitStr.length() > 0) {
                    String[] timeSplitArr = brSplitStr.split("-");
                    // Defaults to MIN_ROW - 1, so a time that cannot be parsed leaves rows
                    // unchanged.
                    int latestTime = MIN_ROW - 1;

                    if (timeSplitArr[0] != null) {
                        // When there is an end period it sets the row count; otherwise the lone
                        // start does. For example, "7-9" gives latestTime 10, so rows becomes 10
                        // and periods 0 to 9 are drawn, while "5-6" gives 7, which does not exceed
                        // MIN_ROW and changes nothing.
                        if (timeSplitArr.length > 1) {
                            if (timeSplitArr[1] != null) {
                                try {
                                    if (isNumeric(timeSplitArr[1].trim())) {
                                        latestTime = Integer.parseInt(timeSplitArr[1].trim()) + 1;
                                    }
                                } catch (NumberFormatException nfe) {
                                    continue;
                                }
                            }
                        } else {
                            try {
                                if (isNumeric(timeSplitArr[0].trim())) {
                                    latestTime = Integer.parseInt(timeSplitArr[0].trim()) + 1;
                                }
                            } catch (NumberFormatException nfe) {
                                continue;
                            }
                        }
                    }

                    if (latestTime > MIN_ROW && latestTime > rows) {
                        rows = latestTime;
                    }
                } // end if brSplitStr.length > 0
                // This day name is the last entry of daysToInt in drawCells; a slot on that day
                // widens the grid to six columns.
                if (splitBySlash[0].equals("토")) {
                    cols = 6;
                }
            } // end for brSplitStr
        }
        // Anam divides by rows + 2 because drawGrid makes rows 1, 2, 5 and 6 1.5 cells tall, which
        // adds two cells. With 7 rows and 1080 pixels, cellHeight is 1040/9 ≈ 115.6, and the rows
        // add up to exactly the 1040 pixels below the header.
        cellWidth = (screenWidth - TITLE_WIDTH) / cols;
        if (campus.equals("anam")) {
            cellHeight = (screenWidth - TITLE_HEIGHT) / (rows + 2);
        } else {
            cellHeight = (screenWidth - TITLE_HEIGHT) / rows;
        }
    } //end determineRowsCols

    // DRAW GRID
    private void drawGrid() {
        // The maps are created once; redrawing overwrites the entries for the same keys.
        if (timeToEndY == null) {timeToEndY = new HashMap<>();}
        if (timeToStartY == null) {timeToStartY = new HashMap<>();}

        paint.setStrokeWidth(2);
        paint.setTextSize(24);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(defaultFont);

        //Draw titles and grids
        paint.setColor(getResources().getColor(R.color.GIRD_LABEL_BGCOLOR));
        paint.setStyle(Paint.Style.FILL);
        // Fills the top header band and the left header column, then scales the icon into the
        // 40×40 corner where they meet.
        canvas.drawRect(0, 0, screenWidth, TITLE_HEIGHT, paint);
        canvas.drawRect(0, TITLE_HEIGHT, TITLE_WIDTH, screenWidth, paint);

        Bitmap iconBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.kuicon_30);
        Bitmap iconResized = Bitmap.createScaledBitmap(iconBitmap, (int) TITLE_WIDTH, (int) TITLE_HEIGHT, false);
        canvas.drawBitmap(iconResized, 0, 0, paint);

        float endY = TITLE_HEIGHT;
        // Walks the rows, adding each row's height to endY and storing the result as row n's end
        // and row n+1's start, then draws the line and the period number n. For example, for anam
        // with cellHeight 115.6, row 0 ends at 155.6 and row 1, 1.5 cells tall, ends at 328.9.
        for (int n = 0; n <= rows - 1; n++) {
            if (n == 0) {endY += cellHeight;}
            else {
                if (campus.equals("anam") && (n == 1 || n == 2 || n == 5 || n == 6)) {
                    endY += 1.5 * cellHeight;
                } else {endY += cellHeight;}
            }
            paint.setColor(getResources().getColor(R.color.GRID_LINE_COLOR));
            timeToEndY.put(String.valueOf(n), String.valueOf(endY));
            timeToStartY.put(String.valueOf(n+1), String.valueOf(endY));
            canvas.drawLine(TITLE_WIDTH, endY, screenWidth, endY, paint);
            paint.setColor(getResources().getColor(R.color.GRID_LABEL_TXTCOLOR));
            // Labels for these rows sit 0.75 cells above the row bottom, the middle of a 1.5-cell
            // row, plus 5 pixels. The four rows use this placement on every campus.
            if (n == 1 || n == 2 || n ==5 || n == 6) {
                canvas.drawText(String.valueOf(n), TITLE_WIDTH / 2, (float) (5+endY-cellHeight*0.75), paint);
            } else {
                canvas.drawText(String.valueOf(n), TITLE_WIDTH / 2, endY - (cellHeight / 2), paint);
            }
        } //end for n

        // add vertical lines
        float startingX, endingX = TITLE_WIDTH;
        for (int c = 1; c <= cols; c++) {
            endingX += cellWidth;
            paint.setColor(getResources().getColor(R.color.GRID_LINE_COLOR));
            canvas.drawLine(endingX, TITLE_HEIGHT, endingX, screenWidth, paint);
        }
        float endingY = TITLE_HEIGHT;
        // Holds six day names, which caps cols at 6. Each name is centered in its column with its
        // baseline a quarter of the header height above the header's bottom.
        String[] intToDay = {getResources().getString(R.string.MONDAY), getResources().getString(R.string.TUESDAY), getResources().getString(R.string.WEDNESDAY), getResources().getString(R.string.THURSDAY), getResources().getString(R.string.FRIDAY), getResources().getString(R.string.SATURDAY)};
        for (int c=1; c<=cols; c++) {
            startingX = TITLE_WIDTH + (c-1) * cellWidth;
            paint.setColor(getResources().getColor(R.color.GRID_LABEL_TXTCOLOR));
            canvas.drawText(intToDay[c-1], startingX + (cellWidth / 2), endingY - (TITLE_HEIGHT/4), paint);
        }
    } // end drawGrid

    ////////////////////////
    ////// ON CLICK ////////
    ////////////////////////
    @Override
    public void onClick(View v) {
        // Delete leaves the floating menu open; only the other three buttons close it.
        Object tag = v.getTag();
        if (tag.toString() == BUTTON1_TAG) {
            showDeleteAlert();
        }
        if (tag.toString() == BUTTON2_TAG) {
            actionMenu.close(true);
            setAsDefaultSchedule();
        }
        // Settings swaps between the lecture list and the options panel; tapping the timetable
        // also returns to the list.
        if (tag.toString() == BUTTON3_TAG) {
            actionMenu.close(true);
            if (expandableListView.getVisibility() == View.VISIBLE) {
                expandableListView.setVisibility(View.GONE);
                optionsView.setVisibility(View.VISIBLE);
            } else {
                expandableListView.setVisibility(View.VISIBLE);
                optionsView.setVisibility(View.GONE);
            }
        }
        // Opens the detail screen for the same schedule with DETAIL_REQUESTCODE and a
        // slide-forward animation.
        if (tag.toString() == BUTTON4_TAG) {
            Intent intent = new Intent(getBaseContext(), DetailActivity.class);
            intent.putExtra("scheduleid", scheduleid);
            intent.putExtra("scheduletitle", scheduleTitle);
            startActivityForResult(intent, DETAIL_REQUESTCODE);
            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }
    }

    @Override
    public void onBackPressed() {
        // Plays the same slide-back animation as the home button.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
    }

    //random function - (min, max)
    public static int randInt(int min, int max) {
        // Both bounds are inclusive, since the result is nextInt(max - min + 1) + min; for
        // example, (0, 2) yields 0, 1 or 2. A new Random is created on every call.
        Random rand = new Random();
        return rand.nextInt((max - min) + 1) + min;
    }

    private static List<Integer> range(int start, int end) {
        // Inclusive list from start to end; range(0, 4) is [0, 1, 2, 3, 4]. An end below start, as
        // with an empty colorsArr, gives an empty list.
        List<Integer> result = new ArrayList<>();
        for (int i = start; i <= end; i++) {
            result.add(i);
        }
        return result;
    }

    public void onToggleClicked(View v) {
        // The toggle's checked state after the click decides whether its tag is added or removed.
        boolean isOn = ((ToggleButton) v).isChecked();
        String whichLabelEdit = "";
        switch(v.getId()) {
            case R.id.toggle_professor:
                whichLabelEdit = "<professor>";
                break;
            case R.id.toggle_room:
                whichLabelEdit = "<room>";
                break;
            case R.id.toggle_code:
                whichLabelEdit = "<code>";
                break;
        }
        // Adding skips a tag that is already present, and removing deletes every occurrence; for
        // example, "<room>" with professor switched on becomes "<room><professor>". For an unknown
        // view id the tag is "", which every string contains and whose replacement changes
        // nothing, so whichLabels stays as it was.
        if (isOn) {
            if (!whichLabels.contains(whichLabelEdit)) {
                whichLabels += whichLabelEdit;
            }
        } else {
            whichLabels = whichLabels.replace(whichLabelEdit, "");
        }

        // The new label set is written into every style, and all labels are redrawn on a wiped
        // label layer.
        if (labelBitmap != null) { labelBitmap.eraseColor(Color.TRANSPARENT); }
        for (LectureCSS lectureCSS: selectedSchedule.getLectureCsses()) {
            lectureCSS.setWhichLabels(whichLabels);
            addLabels(lectureCSS);
        }
    }

    public void changeCellColor(View v) {
        // bgLeft and bgRight step through the nine theme names with wraparound: left from index 0
        // goes to 8, and right from 8 goes to 0.
        switch (v.getId()) {
            case R.id.bgLeft:
                if (colorThemeIndex == 0) {
                    colorThemeIndex = colorThemeNamesArr.length-1;
                } else { colorThemeIndex--; }
                break;
            case R.id.bgRight:
                if (colorThemeIndex == colorThemeNamesArr.length-1) {
                    colorThemeIndex = 0;
                } else { colorThemeIndex++; }
                break;
        }
        // Used only if colorThemeIndex falls outside the array.
        String theme = "DEFAULT";
        if (colorThemeIndex <= colorThemeNamesArr.length - 1 && colorThemeIndex >= 0) {
            theme = colorThemeNamesArr[colorThemeIndex];
        }
        bgTextview.setText(theme);
        colorsArr = colorThemesHashMap.get(theme);
        // Resets the index list to the whole new theme, so the reassignment below uses each color
        // once before repeating.
        if (colorIndexList != null) { colorIndexList.clear(); }
        colorIndexList = range(0, colorsArr.length - 1);

        HashMap<String, String> classidToColor = new HashMap<>();
        int randomColor;
        // Only the cell layer is wiped; labels sit on their own layer and stay in place.
        if (cellBitmap != null) { cellBitmap.eraseColor(Color.TRANSPARENT); }
        for (LectureCSS lectureCSS : selectedSchedule.getLectureCsses()) {
            String classId = lectureCSS.getClassid();
            // Slots with the same classid share the color picked for the first of them, stored as
            // a string and parsed back.
            if (classidToColor.containsKey(classId)) {
                randomColor = Integer.parseInt(classidToColor.get(classId));
            } else {
                randomColor = drawRandomColor();
                classidToColor.put(classId, String.valueOf(randomColor));
            }
            lectureCSS.setCellColor(randomColor);
            addCell(lectureCSS);
        }
    }

    public void changeLabelColor(View v) {
        // Flips between white and black; any color other than white, such as a saved one, becomes
        // white.
        if (labelTextColor == Color.WHITE) {
            labelTextColor = Color.BLACK;
        } else {
            labelTextColor = Color.WHITE;
        }
        if (labelBitmap != null) { labelBitmap.eraseColor(Color.TRANSPARENT); }
        for (LectureCSS lectureCss : selectedSchedule.getLectureCsses()) {
            lectureCss.setTextColor(labelTextColor);
            addLabels(lectureCss);
        }
    }

    public static boolean isNumeric(String str) {
        // True when Double.parseDouble accepts the string, so "3.5" and "1e2" count as numeric
        // even though Integer.parseInt rejects them. A null string throws NullPointerException,
        // which is not caught here.
        boolean result = false;
        try {
            Double.parseDouble(str);
            result = true;
        } catch (NumberFormatException nfe) {
            result = false;
        }
        return result;
    }
}
