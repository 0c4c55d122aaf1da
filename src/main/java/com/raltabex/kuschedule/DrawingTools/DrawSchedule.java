package com.raltabex.kuschedule.DrawingTools;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.raltabex.kuschedule.ScheduleAndLecture.Lecture;
import com.raltabex.kuschedule.ScheduleAndLecture.Schedule;

public class DrawSchedule extends View {
    Canvas canvas;
    Paint canvasPaint;
    Rect squareRect;
    public Point size = new Point();
    public int screenWidth;
    private Schedule scheduleToDraw = null;
    public int rows = 7; // default rows size
    public int cols = 5; // default columns size
    private static int TITLE_WIDTH = 15;
    private static int TITLE_HEIGHT = 15;

    private Context context;

    public DrawSchedule(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public DrawSchedule(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public DrawSchedule(Context context, Schedule schedule) {
        super(context);
        this.context = context;
        scheduleToDraw = schedule;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // The measure specs are ignored; the view is sized from the default display, whatever its
        // parent allows.
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        display.getSize(size);

        //save dimensions;for square schedule, use width only
        screenWidth = size.x;
        // Height equals width, so the timetable is a square as wide as the screen.
        setMeasuredDimension(screenWidth, screenWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(canvasPaint == null) {
            canvasPaint = new Paint();
        }

        if(squareRect == null) {
            squareRect = new Rect();
        }

        this.canvas = canvas;
        squareRect.set(0, 0, screenWidth, screenWidth);



        //set white bg
        canvasPaint.setColor(Color.WHITE);
        canvasPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(squareRect, canvasPaint);


        //test
        canvasPaint.setColor(Color.RED);
        canvasPaint.setStyle(Paint.Style.STROKE);
        canvas.drawLine(0, 0, 200, 200, canvasPaint);

        System.out.println("canvas:" + canvas + "    SCHEDULE:" + scheduleToDraw);
    }


    public void drawDefaultSchedule() {


        determineRowsCols();
    }

    private void determineRowsCols() {

        // Needs scheduleToDraw non-null. rows and cols only ever grow from their current values,
        // starting at 7 and 5.
        for(Lecture lecture:scheduleToDraw.getLectures()) {
            // Each "<br>" part is expected as "day/time#room", where time is "start-end" or a
            // single number.
            String[] brSplitArr = lecture.getLecturetimeroom().split("<br>");
            for(String brSplitStr : brSplitArr) {
                String[] daytimeArr = brSplitStr.split("/");
                // A part without "/" (such as an empty time text) is skipped here, as in
                // ViewingActivity.determineRowsCols.
                if(daytimeArr.length > 1) {
                    //get the time val between / and # (or the end). the room after # is unnecessary.
                    brSplitStr = daytimeArr[1].split("#", -1)[0];
                }
                if(brSplitStr.length() > 0) {
                    //parse the time range to check whether it goes beyond the default row count
                    String[] timeSplitArr = brSplitStr.split("-");
                    //get the highest single time val. used to setup total number of rows to fit in
                    int latestTime;
                    // For "3-9" the end time 9 is used; for "5" the single value 5 is used.
                    // Non-numeric text throws NumberFormatException.
                    if(timeSplitArr.length > 1) {
                        latestTime = Integer.parseInt(timeSplitArr[1].trim());
                    } else {
                        latestTime = Integer.parseInt(timeSplitArr[0].trim());
                    }
                    // Rows grow only past the default: a latest time of 9 with rows at 7 makes
                    // rows 9.
                    if(latestTime > 7 && latestTime > rows) {
                        rows = latestTime;
                    }
                }


                //splitting to check if saturday exists to determine number of columns
                if ("토".equals(daytimeArr[0])) {
                    cols = 6;
                }
            }
        }

        //by this point...rows and cols are set
        System.out.println("Rows:" + rows + " Cols:" + cols + "       schedule:" + scheduleToDraw + "        canvas:" + canvas);

    }


}
