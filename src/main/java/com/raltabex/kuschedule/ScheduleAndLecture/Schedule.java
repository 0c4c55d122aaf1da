/*
 * Groups one saved term. setScheduleInfo sets the schedule and student details together. Two
 * lists, of lectures and of cell styles, start empty and grow through the add methods.
 */
package com.raltabex.kuschedule.ScheduleAndLecture;

import java.util.ArrayList;

/**
 * One saved term: the student it belongs to, its lectures and the cell styles drawn for them.
 */
public class Schedule {
    private String scheduleId, scheduleTitle, studentId, studentName, studentMajor;
    /**
     * The getters return these very lists, so a caller that adds to a returned list changes the
     * schedule itself.
     */
    private ArrayList<Lecture> lectures = new ArrayList<>();
    private ArrayList<LectureCSS> lectureCsses = new ArrayList<>();

    public void setScheduleInfo(String scheduleId, String scheduleTitle, String studentId, String studentName, String studentMajor) {
        this.scheduleId = scheduleId;
        this.scheduleTitle = scheduleTitle;
        this.studentId = studentId;
        this.studentName = studentName;
        this.studentMajor = studentMajor;
    }

    public void addNewLecture(Lecture lecture) {
        lectures.add(lecture);
    }

    public void addNewLectureCSS(LectureCSS lectureCSS) {
        lectureCsses.add(lectureCSS);
    }

    /**
     * Replaces the list object outright, so a list that getLectureCsses returned earlier no longer
     * belongs to this schedule.
     */
    public void setLectureCsses(ArrayList<LectureCSS> lectureCsses) {
        this.lectureCsses = lectureCsses;
    }

    public ArrayList<Lecture> getLectures() { return lectures; }
    public ArrayList<LectureCSS> getLectureCsses() { return lectureCsses; }
    public String getScheduleId() { return scheduleId; }
    public String getScheduleTitle() { return scheduleTitle; }
    public String getStudentId() { return studentId; }
    public String getStudentName() { return studentName; }
    public String getStudentMajor() { return studentMajor; }
}
