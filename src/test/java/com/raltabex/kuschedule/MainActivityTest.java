/*
 * Checks MainActivity from its start. With no schedules it shows two tab titles, a hint row and a
 * toast asking for a campus. A saved default schedule opens at start, and tab 1 reloads after that
 * schedule is deleted. The campus toggles on tab 2 keep a single choice in the Settings
 * preferences. The campus choice changes how tall the viewer draws the period 1 cell compared with
 * the period 3 cell.
 */
package com.raltabex.kuschedule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.raltabex.kuschedule.ScheduleAndLecture.LectureCSS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsTabsHintRowAndCampusToast() {
        MainActivity main = TestScreens.startApp();
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals("시간표", pager.getAdapter().getPageTitle(0));
        assertEquals("설정", pager.getAdapter().getPageTitle(1));
        // With no saved schedules, tab 1 shows only the hint row.
        assertEquals("[우측하단 (+)아이콘을 눌러\n시간표를 추가하세요  ]", TestScreens.rows(main));
        assertEquals("설정 탭에서 캠퍼스를 선택해 주세요", ShadowToast.getTextOfLatestToast());
        // No default is saved, so nothing is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void savedDefaultScheduleOpensAtStart() {
        TestScreens.saveTerm("2015123456/20161R", "2016년 1학기", new String[]{"c1", "자료구조", "월(1-2) B101"});
        new DBAdapter(RuntimeEnvironment.getApplication()).setDefaultSchedule("2015123456/20161R", "2016년 1학기");
        MainActivity main = TestScreens.startApp();
        // With a default saved, starting the app opens ViewingActivity at once. The id and title
        // are split out of the stored value.
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewingActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("2015123456/20161R", opened.getStringExtra("scheduleid"));
        assertEquals("2016년 1학기", opened.getStringExtra("scheduletitle"));

        // The schedule is deleted and a result is returned, which reaches tab 1 through
        // MainActivity.onActivityResult; tab 1 then shows the hint row again.
        new DBAdapter(main).deleteSchedule("2015123456/20161R");
        shadowOf(main).receiveResult(opened, Activity.RESULT_OK, new Intent());
        TestScreens.idle();
        assertEquals("[우측하단 (+)아이콘을 눌러\n시간표를 추가하세요  ]", TestScreens.rows(main));
    }

    @Test
    public void campusTabShowsVersionKeepsOneCampusAndTheViewerDrawsAnamTaller() {
        TestScreens.saveTerm("id", "2016년 1학기", new String[]{"c1", "자료구조", "월(1) B101<br>월(3) B102"});
        MainActivity main = TestScreens.startApp();
        View page2 = campusPage(main);
        assertEquals("1.0", ((TextView) page2.findViewById(R.id.version_textview)).getText().toString());
        ToggleButton anam = page2.findViewById(R.id.toggle_anam);
        ToggleButton sejong = page2.findViewById(R.id.toggle_sejong);
        // Neither campus is on at first. Turning sejong on turns anam off, and "sejong" is what
        // gets stored.
        assertFalse(anam.isChecked() || sejong.isChecked());
        anam.performClick();
        sejong.performClick();
        assertFalse(anam.isChecked());
        assertEquals("sejong", main.getSharedPreferences("Settings", Context.MODE_PRIVATE).getString("campus", null));

        List<LectureCSS> cells = TestScreens.openFirstSchedule(main).selectedSchedule.getLectureCsses();
        // With sejong, the period 1 and period 3 cells are equally tall.
        assertEquals(height(cells.get(0)), height(cells.get(1)), 0.01);

        main = TestScreens.startApp();
        page2 = campusPage(main);
        ((ToggleButton) page2.findViewById(R.id.toggle_anam)).performClick();
        // Choosing anam on a new start likewise turns sejong off, and the next start shows anam
        // checked again.
        assertFalse(((ToggleButton) page2.findViewById(R.id.toggle_sejong)).isChecked());
        main = TestScreens.startApp();
        page2 = campusPage(main);
        assertTrue(((ToggleButton) page2.findViewById(R.id.toggle_anam)).isChecked());
        cells = TestScreens.openFirstSchedule(main).selectedSchedule.getLectureCsses();
        // With anam, the period 1 cell is 1.5 times as tall as the period 3 cell.
        assertEquals(1.5 * height(cells.get(1)), height(cells.get(0)), 0.01);
    }

    private static View campusPage(MainActivity main) {
        // This is the pager's fragment tag for position 1, the campus tab; the same form with 0
        // reaches tab 1.
        return main.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewpager + ":1").getView();
    }

    private static float height(LectureCSS cell) {
        return cell.getBottomrightY() - cell.getTopleftY();
    }
}
