/*
 * Drives DetailActivity, the lecture editor, the way a user would. The setup saves a term, opens
 * it from the main screen and taps the viewer's info button. It then starts the editor with the
 * intent the viewer asked for and selects the first lecture. The tests read and fill the day,
 * start, end and room fields of numbered rows, use the pickers those fields open, save through the
 * menu and confirm. They then check the text DBAdapter stored and, in one test, what the viewer
 * draws.
 */
package com.raltabex.kuschedule;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.raltabex.kuschedule.ScheduleAndLecture.LectureCSS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {
    /**
     * Serves both as the saved schedule id and as the key savedTimes reads lectures back with.
     */
    private static final String ID = "2015123456/20161R";
    private DetailActivity detail;

    /** Opens the editor from the viewer's info button, and picks the first lecture. */
    @Before
    public void openEditor() {
        TestScreens.saveTerm(ID, "2016년 1학기", new String[]{"c1", "자료구조", "월(1-2) 과도관 B101<br>수(3-4) 과도관 B101"},
                new String[]{"c2", "운영체제", "화(5-6) 하나스퀘어(B101)"});
        ViewingActivity viewer = TestScreens.openFirstSchedule(TestScreens.startApp());
        TestScreens.tapMenuButton(viewer, "info");
        Intent intent = shadowOf(viewer).getNextStartedActivityForResult().intent;
        // Robolectric does not start the requested activity on its own. Building it from the
        // recorded intent gives the editor the same extras the viewer sent.
        detail = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        ListView lectures = detail.findViewById(R.id.detailListView);
        // Selecting row 0, c1 (자료구조), fills rows 1 and 2 with its two saved slots.
        lectures.performItemClick(lectures.getChildAt(0), 0, 0);
    }

    private String text(int id) {
        return ((EditText) detail.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) detail.findViewById(id)).setText(text);
    }

    /** Taps a field that opens a picker; returns the picker's items. */
    private List<String> openPicker(int id) {
        detail.findViewById(id).performClick();
        // The picker is the latest dialog, and its list adapter holds the plain strings it offers.
        ListAdapter items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter();
        List<String> list = new ArrayList<>();
        for (int i = 0; i < items.getCount(); i++) {
            list.add((String) items.getItem(i));
        }
        return list;
    }

    private void pick(int index) {
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicking through the list view runs the dialog's item listener as a real tap would.
        // Posted work is then let run.
        list.performItemClick(list.getAdapter().getView(index, null, list), index, index);
        TestScreens.idle();
    }

    /** Saves through the menu item; returns the preview shown before SAVE. */
    private String saveAndConfirm() {
        // The preview text is read before SAVE is pressed, because pressing it leaves another
        // dialog as the latest one.
        shadowOf(detail).clickMenuItem(R.id.detail_save_btn);
        AlertDialog preview = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = TestScreens.dialogMessage(preview);
        preview.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestScreens.idle();
        return message;
    }

    private String savedTimes(String classid) {
        // Opens a fresh DBAdapter and looks for the class id; returns null when no lecture has it.
        for (com.raltabex.kuschedule.ScheduleAndLecture.Lecture lecture : new DBAdapter(detail).getSelectedLectures(ID).getLectures()) {
            if (lecture.getClassid().equals(classid)) {
                return lecture.getLecturetimeroom();
            }
        }
        return null;
    }

    @Test
    public void editedLectureIsSavedAndDrawnWithItsNewTimes() {
        assertEquals("자료구조", text(R.id.coursenameET));
        assertEquals("수요일", text(R.id.dayEditText2));
        assertEquals("3", text(R.id.start2));
        assertEquals("4", text(R.id.end2));

        // Day index 5 is 금, counting 없음 at index 0, which clears the field.
        openPicker(R.id.dayEditText2);
        pick(5);
        // End is picked before start. With start 3, the end list runs 없음, 3, 4, 5, 6 and so on, so
        // index 4 is 6. The start list is then 없음, 0 to 6, and index 6 is 5, which gives 5-6.
        openPicker(R.id.end2);
        pick(4);
        openPicker(R.id.start2);
        pick(6);
        type(R.id.room2, "R202");
        // The preview writes each row in the portal's day(start-end) room form.
        assertTrue(saveAndConfirm().contains("금(5-6) R202"));

        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("수정 완료", TestScreens.dialogTitle(done));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestScreens.idle();
        // Confirming the done dialog starts MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // Row 1 keeps its slot and row 2 is replaced, and the slots keep row order.
        assertEquals("월/1-2#과도관 B101<br>금/5-6#R202", savedTimes("c1"));

        ViewingActivity viewer = TestScreens.openFirstSchedule(TestScreens.startApp());
        // The second cell is the edited slot, and it carries the new room.
        LectureCSS friday = viewer.selectedSchedule.getLectureCsses().get(1);
        assertEquals(40 + 4 * viewer.cellWidth, friday.getTopleftX(), 0.01);
        assertEquals("R202", friday.getRoom());
    }

    @Test
    public void periodPickersOfferOnlyPeriodsOnTheRightSideOfTheOtherEnd() {
        // Row 1 holds 1-2, so start may only go up to 2 and end only starts at 1. Index 0, 없음,
        // empties the field.
        assertEquals("[없음, 0, 1, 2]", openPicker(R.id.start1).toString());
        assertEquals("[없음, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13]", openPicker(R.id.end1).toString());
        pick(0);
        assertEquals("", text(R.id.end1));
        openPicker(R.id.dayEditText1);
        pick(0);
        assertEquals("", text(R.id.dayEditText1));
    }

    @Test
    public void savedTextJoinsFilledRowsAndDropsTheTimeOfABackwardRow() {
        // deleteRoomRow clears every field of row 2.
        detail.deleteRoomRow(detail.findViewById(R.id.deleteRow2));
        assertEquals("", text(R.id.start2) + text(R.id.room2));
        type(R.id.dayEditText1, "월요일");
        type(R.id.start1, "3");
        type(R.id.end1, "4");
        type(R.id.room1, "B101");
        type(R.id.dayEditText2, "화요일");
        type(R.id.start2, "3");
        type(R.id.end2, "3");
        type(R.id.room2, "B102");
        type(R.id.dayEditText3, "수요일");
        type(R.id.start3, "5");
        type(R.id.end3, "3");
        type(R.id.room3, "B103");
        String preview = saveAndConfirm();
        // A row whose end comes before its start, 5 to 3, keeps only its day in the preview and is
        // saved with an empty time. Equal start and end shrink to one period, 화(3).
        assertTrue(preview.endsWith("월(3-4) B101\n화(3) B102\n수\n"));
        assertEquals("월/3-4#B101<br>화/3#B102<br>수/#B103", savedTimes("c1"));

        // After row 1 is deleted and the lecture saved again, the remaining rows keep their order
        // with no empty slot in front.
        detail.deleteRoomRow(detail.findViewById(R.id.deleteRow1));
        saveAndConfirm();
        assertEquals("화/3#B102<br>수/#B103", savedTimes("c1"));
    }
}
