/*
 * Builds DrawSchedule straight from a stored term and checks its measured size, its first painted
 * colour and its grid. The lecture times reach up to period 9 and include a 토 slot, and one
 * lecture has empty time text. From these times drawDefaultSchedule sets 9 rows and 6 columns.
 */
package com.raltabex.kuschedule;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.raltabex.kuschedule.DrawingTools.DrawSchedule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DrawScheduleTest {

    @Test
    public void measuresSquarePaintsWhiteAndGrowsFromTheScheduleTimes() {
        TestScreens.saveTerm("a", "2016년 1학기", new String[]{"c1", "컴퓨터그래픽스", "목(8-9) 정보관 202"},
                new String[]{"c2", "독서와토론", "토(2-3) 국제관 310"}, new String[]{"c3", "논문지도", ""});
        DrawSchedule view = new DrawSchedule(RuntimeEnvironment.getApplication(),
                new DBAdapter(RuntimeEnvironment.getApplication()).getSelectedLectures("a"));
        // measure(0, 0) passes UNSPECIFIED specs, so the 1080 square is the size the view picks
        // for itself.
        view.measure(0, 0);
        assertEquals(1080, view.getMeasuredWidth());
        assertEquals(1080, view.getMeasuredHeight());

        Canvas canvas = new Canvas(Bitmap.createBitmap(1080, 1080, Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        // Only the first rect drawn is checked, and it is painted white.
        assertEquals(Color.WHITE, shadowOf(canvas).getDrawnRect(0).paint.getColor());

        view.drawDefaultSchedule();
        assertEquals(9, view.rows);
        assertEquals(6, view.cols);
    }
}
