/*
 * A plain holder for one lecture. setLectureInfo fills the twelve portal fields in a single call.
 * The student name, major and schedule title are set one by one, so each stays null until its own
 * setter runs. Callers read everything back through the getters.
 */
package com.raltabex.kuschedule.ScheduleAndLecture;

/**
 * One class of a term as the portal lists it. lecturetimeroom holds the portal's raw text until
 * DBAdapter stores it as "day/time#room" slots joined by "<br>".
 */
public class Lecture {
    /**
     * Every field is kept as text, numbers included; credittime, for example, is passed as "3(3)".
     */
    private String scheduleid, classid, completiondivision, coursecode, coursename, courseno, credittime,
            lecturetimeroom, professorname, sectionno, studentid, yt;
    /**
     * These three are not part of setLectureInfo. DBAdapterTest sets the title with
     * setScheduletitle before updateLectureInfo, and afterwards the title is still listed.
     */
    private String studentname, studentmajor, scheduletitle;

    /**
     * All twelve parameters are Strings and follow the field order, so two swapped arguments still
     * compile. Every caller must match this order exactly.
     */
    public void setLectureInfo(String scheduleid, String classid, String completiondivision, String coursecode, String coursename,
                               String courseno, String credittime, String lecturetimeroom, String professorname, String sectionno,
                               String studentid, String yt) {
        this.scheduleid = scheduleid;
        this.classid = classid;
        this.completiondivision = completiondivision;
        this.coursecode = coursecode;
        this.coursename = coursename;
        this.courseno = courseno;
        this.credittime = credittime;
        this.lecturetimeroom = lecturetimeroom;
        this.professorname = professorname;
        this.sectionno = sectionno;
        this.studentid = studentid;
        this.yt = yt;
    }

    public void setStudentname(String studentname) { this.studentname = studentname; }
    public void setStudentmajor(String studentmajor) { this.studentmajor = studentmajor; }
    public void setScheduletitle(String scheduletitle) { this.scheduletitle = scheduletitle; }

    public String getScheduleid() { return scheduleid; }
    public String getClassid() { return classid; }
    public String getCompletiondivision() { return completiondivision; }
    public String getCoursecode() { return coursecode; }
    public String getCoursename() { return coursename; }
    public String getCourseno() { return courseno; }
    public String getCredittime() { return credittime; }
    /**
     * Holds whatever text was set last: the portal's raw text, or the stored form when the lecture
     * was loaded back through getSelectedLectures.
     */
    public String getLecturetimeroom() { return lecturetimeroom; }
    public String getProfessorname() { return professorname; }
    public String getSectionno() { return sectionno; }
    public String getStudentid() { return studentid; }
    public String getYt() { return yt; }
    public String getStudentname() { return studentname; }
    public String getStudentmajor() { return studentmajor; }
    public String getScheduletitle() { return scheduletitle; }
}
