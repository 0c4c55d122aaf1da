package com.raltabex.kuschedule;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.raltabex.kuschedule.ScheduleAndLecture.Lecture;
import com.raltabex.kuschedule.ScheduleAndLecture.Schedule;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Waits for the app's background work and reads its dialogs, as a user sees them. */
class TestScreens {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (background threads post to it). */
    static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
            idle();
        }
    }

    /** The next dialog that shows. */
    static AlertDialog awaitDialog() throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        await(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    static String dialogTitle(AlertDialog dialog) {
        TextView title = dialog.findViewById(android.support.v7.appcompat.R.id.alertTitle);
        return title.getText().toString();
    }

    static String dialogMessage(AlertDialog dialog) {
        TextView message = dialog.findViewById(android.R.id.message);
        return message.getText().toString();
    }

    /** Tab 1's rows: title, student name and the hidden schedule id of each. */
    static String rows(MainActivity main) {
        ListView list = main.findViewById(R.id.main_first_listView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.add(((TextView) row.findViewById(R.id.main_first_item_title)).getText() + " "
                    + ((TextView) row.findViewById(R.id.main_first_item_subtitle)).getText() + " "
                    + ((TextView) row.findViewById(R.id.main_first_item_scheduleid)).getText());
        }
        return rows.toString();
    }

    /** Saves one term as FetchActivity does; each lecture is {classid, coursename, the portal's time-room text}. */
    static void saveTerm(String scheduleid, String title, String[]... lectures) {
        Schedule schedule = new Schedule();
        schedule.setScheduleInfo(scheduleid, title, "2015123456", "김고대", "컴퓨터학과");
        for (String[] fields : lectures) {
            Lecture lecture = new Lecture();
            lecture.setLectureInfo(scheduleid, fields[0], "전공필수", "COSE" + fields[0], fields[1], "101", "3(3)", fields[2],
                    "박교수", "01", "2015123456", "20161R");
            schedule.addNewLecture(lecture);
        }
        HashMap<String, Schedule> schedules = new HashMap<>();
        schedules.put(scheduleid, schedule);
        new DBAdapter(RuntimeEnvironment.getApplication()).saveFetchedSchedulesToSql(schedules);
    }

    /** Starts the app and taps the first row of tab 1, as the user opens a saved timetable. */
    static ViewingActivity openFirstSchedule(MainActivity main) {
        ListView list = main.findViewById(R.id.main_first_listView);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(ViewingActivity.class, intent).setup().get();
    }

    static MainActivity startApp() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Opens the viewer's floating menu and taps one of its buttons: delete, favorite, setting, info. */
    static void tapMenuButton(ViewingActivity viewer, String tag) {
        viewer.actionMenu.open(true);
        shadowOf(viewer.getMainLooper()).idleFor(Duration.ofSeconds(2));
        viewer.getWindow().getDecorView().findViewWithTag(tag).performClick();
        shadowOf(viewer.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }
}
