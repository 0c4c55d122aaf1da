package com.raltabex.kuschedule;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.raltabex.kuschedule.ScheduleAndLecture.Lecture;
import com.raltabex.kuschedule.ScheduleAndLecture.LectureCSS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ViewingActivityTest {
    private static final String ID = "2015123456/20161R";
    private MainActivity main;
    private ViewingActivity viewer;

    @Before
    public void openTimetable() {
        TestScreens.saveTerm(ID, "2016년 1학기",
                new String[]{"c1", "자료구조", "월(1-2) 과도관 B101<br>수(3-4) 과도관 B101"},
                new String[]{"c2", "운영체제", "화(5-6) 하나스퀘어(B101)"},
                new String[]{"c3", "컴퓨터그래픽스", "목(8-9) 정보관 202"},
                new String[]{"c4", "독서와토론", "토(2-3) 국제관 310"});
        main = TestScreens.startApp();
        viewer = TestScreens.openFirstSchedule(main);
    }

    private List<String> cells(ViewingActivity activity) {
        List<String> cells = new ArrayList<>();
        for (LectureCSS cell : activity.selectedSchedule.getLectureCsses()) {
            cells.add(cell.getSublabelStr().replace("\n", "/") + " " + cell.getTextSize() + " " + Integer.toHexString(cell.getTextColor()));
        }
        return cells;
    }

    @Test
    public void timetableGrowsForLateAndSaturdayClassesAndListsCourses() {
        assertEquals("2016년 1학기", ((TextView) viewer.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(10, viewer.rows);
        assertEquals(6, viewer.cols);
        assertEquals(Arrays.asList("과도관 B101 20 ffffffff", "과도관 B101 20 ffffffff", "하나스퀘어 B101 20 ffffffff",
                "정보관 202 20 ffffffff", "국제관 310 20 ffffffff"), cells(viewer));
        List<LectureCSS> css = viewer.selectedSchedule.getLectureCsses();
        assertEquals(css.get(0).getCellColor(), css.get(1).getCellColor());
        assertEquals(viewer.cellWidth * 5 + 40, css.get(4).getTopleftX(), 0.01);

        assertEquals(4, viewer.expandableListView.getExpandableListAdapter().getGroupCount());
        View child = viewer.expandableListView.getExpandableListAdapter().getChildView(0, 0, true, null, viewer.expandableListView);
        assertEquals("월(1-2) 과도관 B101\n수(3-4) 과도관 B101", ((TextView) child.findViewById(R.id.timeroom_tv)).getText().toString());
        assertEquals("COSEc1", ((TextView) child.findViewById(R.id.coursecode_tv)).getText().toString());

        TestScreens.saveTerm("other", "2015년 2학기", new String[]{"c9", "알고리즘", "금(3-4) 과도관 301"});
        Intent intent = new Intent(main, ViewingActivity.class).putExtra("scheduleid", "other").putExtra("scheduletitle", "2015년 2학기");
        ViewingActivity small = Robolectric.buildActivity(ViewingActivity.class, intent).setup().get();
        assertEquals(7, small.rows);
        assertEquals(5, small.cols);
    }

    @Test
    public void aMeetingWithoutARoomAndATimetableWithoutLecturesAreDrawnAndRestyled() {
        Lecture noRoom = new Lecture();
        noRoom.setLectureInfo("other", "c9", "전공필수", "COSEc9", "알고리즘", "101", "3(3)", "금/3-9", "박교수", "01", "2015123456", "20152R");
        new DBAdapter(main).updateLectureInfo(noRoom);
        Intent intent = new Intent(main, ViewingActivity.class).putExtra("scheduleid", "other").putExtra("scheduletitle", "2015년 2학기");
        assertEquals(10, Robolectric.buildActivity(ViewingActivity.class, intent).setup().get().rows);

        ViewingActivity empty = Robolectric.buildActivity(ViewingActivity.class, intent.putExtra("scheduleid", "none")).setup().get();
        empty.findViewById(R.id.bgRight).performClick();
        assertEquals("무지개", ((TextView) empty.findViewById(R.id.bgTextview)).getText().toString());
        empty.findViewById(R.id.plusBtn).performClick();
        empty.findViewById(R.id.toggle_code).performClick();
        empty.changeLabelColor(null);
    }

    @Test
    public void holdingTheGlassButtonShowsTheTimeGuideAndLettingGoClearsIt() {
        View glass = viewer.findViewById(R.id.glassBtn);
        ImageView guide = viewer.findViewById(R.id.timeGuideView);
        long now = SystemClock.uptimeMillis();
        assertTrue(glass.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        Bitmap bitmap = ((BitmapDrawable) guide.getDrawable()).getBitmap();
        assertEquals(1080, bitmap.getWidth());
        bitmap.setPixel(500, 500, Color.RED); // legacy graphics draw no pixels; mark one to see it cleared
        assertTrue(glass.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0)));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(500, 500));
    }

    @Test
    public void restyledTimetableIsSavedAndDrawnFromTheSavedStyleWhenReopened() {
        TestScreens.tapMenuButton(viewer, "setting");
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.optionsView).getVisibility());
        assertEquals(View.GONE, viewer.expandableListView.getVisibility());
        viewer.findViewById(R.id.toggle_professor).performClick();
        viewer.findViewById(R.id.plusBtn).performClick();
        viewer.findViewById(R.id.bgRight).performClick();
        viewer.findViewById(R.id.bgRight).performClick();
        assertEquals("돌", ((TextView) viewer.findViewById(R.id.bgTextview)).getText().toString());
        int[] stone = viewer.getResources().getIntArray(R.array.STONE);
        int[] colours = new int[5];
        for (int i = 0; i < 5; i++) {
            colours[i] = viewer.selectedSchedule.getLectureCsses().get(i).getCellColor();
            assertTrue(Arrays.toString(stone).contains(String.valueOf(colours[i])));
        }
        viewer.changeLabelColor(null);
        viewer.findViewById(R.id.view_save_btn).performClick();
        assertEquals("시간표 스타일을 저장했습니다", ShadowToast.getTextOfLatestToast());

        ViewingActivity reopened = TestScreens.openFirstSchedule(main);
        assertEquals(Arrays.asList("박교수/과도관 B101 25 ff000000", "박교수/과도관 B101 25 ff000000", "박교수/하나스퀘어 B101 25 ff000000",
                "박교수/정보관 202 25 ff000000", "박교수/국제관 310 25 ff000000"), cells(reopened));
        for (int i = 0; i < 5; i++) {
            assertEquals(colours[i], reopened.selectedSchedule.getLectureCsses().get(i).getCellColor());
        }
        assertTrue(((ToggleButton) reopened.findViewById(R.id.toggle_professor)).isChecked());
        assertEquals(10, reopened.rows);
        assertEquals(6, reopened.cols);
    }

    @Test
    public void styleControlsStopAtTheirLimitsWrapAndToggle() {
        View minus = viewer.findViewById(R.id.minusBtn);
        View plus = viewer.findViewById(R.id.plusBtn);
        for (int i = 0; i < 6; i++) {
            plus.performClick();
        }
        assertFalse(plus.isEnabled());
        assertEquals(45, viewer.selectedSchedule.getLectureCsses().get(0).getTextSize());
        for (int i = 0; i < 6; i++) {
            minus.performClick();
        }
        assertFalse(minus.isEnabled());
        assertTrue(plus.isEnabled());
        assertEquals(20, viewer.selectedSchedule.getLectureCsses().get(0).getTextSize());

        TextView theme = viewer.findViewById(R.id.bgTextview);
        viewer.findViewById(R.id.bgLeft).performClick();
        assertEquals("남색", theme.getText().toString());
        viewer.findViewById(R.id.bgRight).performClick();
        assertEquals("기본", theme.getText().toString());

        viewer.changeLabelColor(null);
        assertEquals(Color.BLACK, viewer.selectedSchedule.getLectureCsses().get(0).getTextColor());
        viewer.changeLabelColor(null);
        assertEquals(Color.WHITE, viewer.selectedSchedule.getLectureCsses().get(0).getTextColor());

        viewer.findViewById(R.id.toggle_code).performClick();
        viewer.findViewById(R.id.toggle_room).performClick();
        LectureCSS first = viewer.selectedSchedule.getLectureCsses().get(0);
        assertEquals("<code>", first.getWhichLabels());
        assertEquals("COSEc1", first.getSublabelStr());
    }

    @Test
    public void starButtonAndMenuItemSetTheDefault() {
        TestScreens.tapMenuButton(viewer, "favorite");
        assertEquals("기본 시간표로 설정했습니다", ShadowToast.getTextOfLatestToast());
        assertEquals(ID + "AND2016년 1학기", new DBAdapter(viewer).fetchDefaultSchedule());

        ShadowToast.reset();
        shadowOf(viewer).clickMenuItem(R.id.menu_setdefault);
        assertEquals("기본 시간표로 설정했습니다", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deletingAfterConfirmingEmptiesTabOne() {
        new DBAdapter(viewer).setDefaultSchedule(ID, "2016년 1학기");
        shadowOf(viewer).clickMenuItem(R.id.menu_delete);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("이 시간표를 삭제할까요?", TestScreens.dialogTitle(confirm));
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestScreens.idle();
        assertEquals(1, new DBAdapter(viewer).getAllScheduleTitles().size());

        TestScreens.tapMenuButton(viewer, "delete");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestScreens.idle();
        AlertDialog done = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("삭제 완료", TestScreens.dialogTitle(done));
        done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestScreens.idle();
        assertTrue(viewer.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(viewer).getResultCode());
        assertEquals("AND", new DBAdapter(viewer).fetchDefaultSchedule());

        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
        TestScreens.idle();
        assertEquals("[우측하단 (+)아이콘을 눌러\n시간표를 추가하세요  ]", TestScreens.rows(main));
    }
}
