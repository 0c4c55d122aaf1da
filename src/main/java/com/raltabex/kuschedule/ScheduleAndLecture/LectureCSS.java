/*
 * Holds one drawn timetable cell. The constructor fixes its ids and texts; the grid size, corners,
 * colours and label fields are then set through setters, in any order. getSublabelStr builds the
 * lines under the label from the tags in whichLabels. Changing the tags therefore changes what is
 * shown, while the stored professor, room and code stay the same.
 */
package com.raltabex.kuschedule.ScheduleAndLecture;

/**
 * The drawn style of one meeting of a lecture (one timetable cell): where the cell lies on the
 * grid, its colour, and its label. whichLabels holds the tags "<professor>", "<room>" and
 * "<code>" of the lines shown under the label.
 */
public class LectureCSS {
    private String classid, classroomid, scheduleid, coursename, coursecode, professor, room;
    private int rows, cols;
    /**
     * These are corners in drawing coordinates, so the cell height is bottomrightY minus topleftY;
     * MainActivityTest compares cells by that height.
     */
    private float topleftX, topleftY, bottomrightX, bottomrightY;
    private int cellColor, textColor, textSize;
    /**
     * Both start as empty strings, not null, so getSublabelStr can call contains on whichLabels
     * before setLabels or setWhichLabels has run.
     */
    private String labelStr = "", whichLabels = "";

    public LectureCSS(String classid, String classroomid, String scheduleid, String coursename, String coursecode, String professor, String room) {
        this.classid = classid;
        this.classroomid = classroomid;
        this.scheduleid = scheduleid;
        this.coursename = coursename;
        this.coursecode = coursecode;
        this.professor = professor;
        this.room = room;
    }

    public void setRowsCols(int rows, int cols) {
        this.rows = rows;
        this.cols = cols;
    }

    public void setXY(float topleftX, float topleftY, float bottomrightX, float bottomrightY) {
        this.topleftX = topleftX;
        this.topleftY = topleftY;
        this.bottomrightX = bottomrightX;
        this.bottomrightY = bottomrightY;
    }

    /**
     * Also sets the text size and colour, which overwrites any earlier setTextSize or
     * setTextColor. To change one of them afterwards, call its single setter after this.
     */
    public void setLabels(String labelStr, String whichLabels, int textSize, int textColor) {
        this.labelStr = labelStr;
        this.whichLabels = whichLabels;
        this.textSize = textSize;
        this.textColor = textColor;
    }

    /** One line for each tag in whichLabels: the professor, the room, the course code. */
    public String getSublabelStr() {
        StringBuilder sublabel = new StringBuilder();
        // The line order is always professor, room, code, whatever order the tags have in
        // whichLabels. With "<room><professor>" the professor line still comes first.
        if (whichLabels.contains("<professor>")) {
            sublabel.append(professor).append("\n");
        }
        if (whichLabels.contains("<room>")) {
            sublabel.append(room).append("\n");
        }
        if (whichLabels.contains("<code>")) {
            sublabel.append(coursecode).append("\n");
        }
        // trim drops the last newline, so one tag gives a single line with no trailing break, and
        // no tag at all gives an empty string.
        return sublabel.toString().trim();
    }

    public void setCellColor(int cellColor) { this.cellColor = cellColor; }
    public void setTextColor(int textColor) { this.textColor = textColor; }
    public void setTextSize(int textSize) { this.textSize = textSize; }
    public void setWhichLabels(String whichLabels) { this.whichLabels = whichLabels; }

    public String getClassid() { return classid; }
    public String getClassroomid() { return classroomid; }
    public String getScheduleid() { return scheduleid; }
    public String getCoursename() { return coursename; }
    public String getCoursecode() { return coursecode; }
    public String getProfessor() { return professor; }
    public String getRoom() { return room; }
    public int getRows() { return rows; }
    public int getCols() { return cols; }
    public float getTopleftX() { return topleftX; }
    public float getTopleftY() { return topleftY; }
    public float getBottomrightX() { return bottomrightX; }
    public float getBottomrightY() { return bottomrightY; }
    public int getCellColor() { return cellColor; }
    public int getTextColor() { return textColor; }
    public int getTextSize() { return textSize; }
    public String getLabelStr() { return labelStr; }
    public String getWhichLabels() { return whichLabels; }
}
