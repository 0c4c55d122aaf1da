/*
 * Checks DBAdapter on the Robolectric database: how portal time and room text is stored, what
 * saving a term again does, how delete and the default schedule behave, and what updating one
 * lecture clears. Terms are written through TestScreens.saveTerm, with each lecture given as class
 * id, course name and portal time text. They are read back through getSelectedLectures and
 * getAllScheduleTitles.
 */
package com.raltabex.kuschedule;

import android.database.sqlite.SQLiteDatabase;

import com.raltabex.kuschedule.ScheduleAndLecture.Lecture;
import com.raltabex.kuschedule.ScheduleAndLecture.LectureCSS;
import com.raltabex.kuschedule.ScheduleAndLecture.Schedule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {
    private final DBAdapter db = new DBAdapter(RuntimeEnvironment.getApplication());

    /**
     * Collects the stored lecturetimeroom of each lecture of the schedule, in the order
     * getSelectedLectures returns them.
     */
    private List<String> times(String scheduleid) {
        List<String> times = new ArrayList<>();
        for (Lecture lecture : db.getSelectedLectures(scheduleid).getLectures()) {
            times.add(lecture.getLecturetimeroom());
        }
        return times;
    }

    @Test
    public void portalTimeRoomTextIsStoredAsDaySlots() {
        TestScreens.saveTerm("a", "2016년 1학기", new String[]{"c1", "자료구조", "월(1-2) R101<br>수(3) R102"},
                new String[]{"c2", "마케팅", "ȭ(3-4) 경영본관 301"},
                new String[]{"c3", "운영체제", "화(5-6) 하나스퀘어(B101)"});
        // Each portal slot becomes day/time#room, and several slots stay joined by <br>.
        // Parentheses around a room become a space before it, as in 하나스퀘어 B101.
        assertEquals("[월/1-2#R101<br>수/3#R102, 화/3-4#경영본관 301, 화/5-6#하나스퀘어 B101]", times("a").toString());
    }

    @Test
    public void savingATermAgainReplacesItsLecturesAndTitlesComeOncePerSchedule() {
        TestScreens.saveTerm("a", "2016년 1학기", new String[]{"c1", "자료구조", "월(1) R1"}, new String[]{"c2", "운영체제", "화(2) R2"});
        TestScreens.saveTerm("b", "2015년 2학기", new String[]{"c3", "알고리즘", "수(3) R3"}, new String[]{"c4", "글쓰기", "목(4) R4"});
        TestScreens.saveTerm("a", "2016년 1학기", new String[]{"c5", "영어", "금(5) R5"});
        // Saving "a" a second time keeps only the new lecture list; the earlier lectures are not
        // added to it.
        assertEquals("[금/5#R5]", times("a").toString());
        List<String[]> titles = db.getAllScheduleTitles();
        assertEquals(2, titles.size());
        // Each title row holds the title at index 0, the student name at 1 and the schedule id at
        // 2. Here "b" is listed before "a".
        assertEquals("b 2015년 2학기 김고대", titles.get(0)[2] + " " + titles.get(0)[0] + " " + titles.get(0)[1]);
        assertEquals("a", titles.get(1)[2]);
    }

    @Test
    public void deleteAndDefaultKeepTheirRows() {
        // With no default saved, only the separator "AND" comes back, which MainActivity splits
        // into an empty id.
        assertEquals("AND", db.fetchDefaultSchedule());
        TestScreens.saveTerm("a", "2016년 1학기", new String[]{"c1", "자료구조", "월(1) R1"});
        db.setDefaultSchedule("b", "2015년 2학기");
        db.setDefaultSchedule("a", "2016년 1학기");
        // A second setDefaultSchedule replaces the first one. Only the last default is returned.
        assertEquals("aAND2016년 1학기", db.fetchDefaultSchedule());
        // deleteSchedule gives -1 for an id it does not know and 1 after removing "a". Removing
        // "a" also clears the default that pointed at it.
        assertEquals(-1, db.deleteSchedule("none"));
        assertEquals(1, db.deleteSchedule("a"));
        assertEquals(0, db.getAllScheduleTitles().size());
        assertEquals("AND", db.fetchDefaultSchedule());
    }

    @Test
    public void updatingALectureReplacesItAndDropsTheSavedStyle() {
        TestScreens.saveTerm("a", "2016년 1학기", new String[]{"c1", "자료구조", "월(1) R1"}, new String[]{"c2", "운영체제", "화(2) R2"});
        Schedule styled = new Schedule();
        LectureCSS css = new LectureCSS("c1", "c1_0", "a", "자료구조", "COSEc1", "박교수", "R1");
        css.setLabels("자료구조", "<room>", 20, -1);
        styled.addNewLectureCSS(css);
        db.saveLectureCssToSql(styled, 7, 5);
        assertEquals(1, db.loadCssFromSql("a").size());

        // Takes c1, the first lecture, and rewrites all its fields, which moves its time to
        // 금/5#R9.
        Lecture edited = db.getSelectedLectures("a").getLectures().get(0);
        edited.setLectureInfo("a", "c1", "전공필수", "COSEc1", "자료구조", "101", "3(3)", "금/5#R9", "박교수", "01", "2015123456", "20161R");
        edited.setScheduletitle("2016년 1학기");
        db.updateLectureInfo(edited);
        // c1 keeps its place in the list and only its stored time changes; c2 is untouched.
        assertEquals("[금/5#R9, 화/2#R2]", times("a").toString());
        SQLiteDatabase open = db.helper.getWritableDatabase();
        // After the update the saved styles of the schedule are gone. The handle taken from helper
        // just before is found closed afterwards.
        assertEquals(0, db.loadCssFromSql("a").size());
        assertFalse(open.isOpen());
        // The schedule's title is still listed after the lecture update.
        assertEquals("2016년 1학기", db.getAllScheduleTitles().get(0)[0]);
    }
}
