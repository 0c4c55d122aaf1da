/*
 * Stores and reads the app's timetables in a local SQLite database through the nested DBHelper,
 * which creates three tables: one row per lecture of a schedule, one row per styled timetable
 * cell, and a table naming the chosen default schedule. Each method that touches the database
 * opens a writable handle from the shared helper, runs its deletes, inserts or queries, then
 * closes the handle and any cursor at its end. Saving fetched schedules first rewrites each
 * lecture's raw time-and-room text into "day/time#room" entries joined by "<br>", and
 * getSelectedLectures hands that stored form back unchanged.
 */
package com.raltabex.kuschedule;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.raltabex.kuschedule.ScheduleAndLecture.Lecture;
import com.raltabex.kuschedule.ScheduleAndLecture.LectureCSS;
import com.raltabex.kuschedule.ScheduleAndLecture.Schedule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DBAdapter {
	
	/**
	 * Shared by every method here; each call opens its own database handle from it and closes that
	 * handle again.
	 */
	DBHelper helper;
	/**
	 * Only passed on to DBHelper in the code shown.
	 */
	Context context;

	/**
	 * Building the helper does not open or create the database file; SQLiteOpenHelper does that on
	 * the first getWritableDatabase call.
	 */
	public DBAdapter(Context context){
		this.context = context;
		helper = new DBHelper(context);
	}
	
	/* ========================================== SAVE DATA TO DB ========================================== */
	/* save fetched schedules */
	public long saveFetchedSchedulesToSql(HashMap<String, Schedule> allSchedules) {
		
		// Saves each schedule in turn: its old lecture rows are deleted, then one row per lecture
		// is inserted with the schedule's title and student fields copied onto it.
		SQLiteDatabase db = helper.getWritableDatabase();
		// Stays -1 when nothing is inserted (empty map or no lectures), becomes the last inserted
		// row id on success, and is set to 0 when an insert fails.
		long result = -1;
		
		for ( Schedule scheduleToSave : allSchedules.values() ) {
			String scheduletitle = scheduleToSave.getScheduleTitle();
			String studentid = scheduleToSave.getStudentId();
			String studentname = scheduleToSave.getStudentName();
			String studentmajor = scheduleToSave.getStudentMajor();
			
			/* delete all the lectures on the schedule that exist on DB and would be saved */
			String[] args = {scheduleToSave.getScheduleId()};
			// Clearing the schedule's existing rows first makes a re-save replace the schedule
			// instead of adding duplicate lectures.
			if (args.length > 0) {
				db.delete(DBHelper.TABLE_NAME, "scheduleid=?", args);
			}
			
			/* now, save the schedule */
			if ( scheduleToSave.getLectures() != null ) {
				for (Lecture lectureToSave : scheduleToSave.getLectures() ) {
					ContentValues cv = new ContentValues();
										
					String lecturetimeroom = lectureToSave.getLecturetimeroom();
					// Must run before the split below, so that parentheses that hold room text
					// rather than a time are turned into plain text and do not start a new slot.
					lecturetimeroom = escapeSpecialRoomCases(lecturetimeroom);
					// Each piece after the first begins with a time, then ")", the room and the
					// next slot's weekday. Example: "월(1-2) B101 수(3)B101" splits into "월", "1-2)
					// B101 수" and "3)B101".
					String[] arraySeperatedByBracket = lecturetimeroom.split("\\(");
					
					// Kept across iterations; each slot is written only while day is non-empty.
					String day = "";
					StringBuilder fulldaytimeroomStr = new StringBuilder(); 
					
					for ( int i = 0; i < arraySeperatedByBracket.length; i++ ) {
						if ( i == 0 ) {
							if (arraySeperatedByBracket[0] != null) {
								// For the first piece the weekday is the last character before the
								// first "(", e.g. "월" from "월".
								day = arraySeperatedByBracket[0].trim();
								if ( day.length() > 0 ) {
									day = day.substring( day.length()-1, day.length() );
									// Normalises this character to "화" so every stored day uses
									// the same weekday spelling.
									if ( day.equals("ȭ") ) {
										day = "화";
									}
								}
							}
						}
						else if ( i < arraySeperatedByBracket.length-1 ) {
							// For a middle piece the next slot's weekday is its last character,
							// e.g. "수" from "1-2) B101 수". The last piece is never read here,
							// since it has no following "(".
							String elem = arraySeperatedByBracket[i].trim();
							day = elem.substring(elem.length()-1);
							if ( day.equals("ȭ") ) {
								day = "화";
							}
						}
						
						/* now we have day. next we deal with time and room */
						if ( i < arraySeperatedByBracket.length - 1 && !day.equals("") && arraySeperatedByBracket.length > 0 ) {
							// Splitting piece i+1 on ")" yields the time before it and the room
							// after it; for "1-2) B101 수" the time is "1-2" and the raw room is "
							// B101 수".
							String[] tmpArray = arraySeperatedByBracket[i+1].split("\\)");
							String time = tmpArray[0];
							String roomRaw = "";
							
							if ( tmpArray.length > 1 ) {
								// Removes any "<br>" inside the room text, since "<br>" is also
								// used below to join slots.
								roomRaw = tmpArray[1].replace("<br>", "").trim();
							}
							
							if ( roomRaw.length() > 0 ) {
								// When the room text ends with a weekday, that character belongs
								// to the next slot, so it is cut off: "B101 수" becomes "B101",
								// while "B101" from the last piece keeps its final "1".
								String lastChar = roomRaw.substring(roomRaw.length()-1);
								String[] daysOfWeekArray = {"월", "화", "수", "목", "금", "토", "ȭ"};
								if ( Arrays.asList(daysOfWeekArray).contains(lastChar) && roomRaw.length() > 0 ) {
									roomRaw = roomRaw.substring(0, roomRaw.length()-1).trim();
								}
							}
							
							// Builds one slot entry, e.g. "월/1-2#B101".
							String daytimeroom = day + "/" + time + "#" + roomRaw;
							// Slots are joined by "<br>", so the example yields
							// "월/1-2#B101<br>수/3#B101".
							if ( fulldaytimeroomStr.length() > 0 ) {
								fulldaytimeroomStr.append("<br>").append(daytimeroom);
							}
							else{
								fulldaytimeroomStr.append(daytimeroom);
							}
						}
					}
					
					// The schedule id is taken from the lecture, while the title and student
					// fields come from its Schedule.
					cv.put(DBHelper.SCHEDULEID, lectureToSave.getScheduleid());
					cv.put(DBHelper.SCHEDULETITLE, scheduletitle);
					cv.put(DBHelper.STUDENTID, studentid);
					cv.put(DBHelper.STUDENTNAME, studentname);
					cv.put(DBHelper.STUDENTMAJOR, studentmajor);
					
					cv.put(DBHelper.CLASSID, lectureToSave.getClassid());
					cv.put(DBHelper.YT, lectureToSave.getYt());
					cv.put(DBHelper.COURSENAME, lectureToSave.getCoursename());
					cv.put(DBHelper.COMPLETIONDIVISION, lectureToSave.getCompletiondivision());
					cv.put(DBHelper.COURSECODE, lectureToSave.getCoursecode());
					cv.put(DBHelper.COURSENO, lectureToSave.getCourseno());
					cv.put(DBHelper.CREDITTIME, lectureToSave.getCredittime());
					// Stores the converted slot string, not the raw text from the lecture.
					cv.put(DBHelper.LECTURETIMEROOM, fulldaytimeroomStr.toString());
					cv.put(DBHelper.PROFESSORNAME, lectureToSave.getProfessorname());
					cv.put(DBHelper.SECTIONNO, lectureToSave.getSectionno());
					
					// The break leaves only this schedule's lecture loop; later schedules are
					// still processed and their inserts set result again.
					result = db.insert(DBHelper.TABLE_NAME, null, cv);
					if ( result < 0 ) {
						Log.e("ERROR", "saveFetchedSchedulesToSql error occured");
						result = 0;
						break;
					}
				}
			}
		}
		
		// Closed once after all schedules, so the same handle serves every delete and insert.
		db.close();
		return result;
	}
	
	/* save user's selected classroom css */
	public long saveLectureCssToSql( Schedule schedule, int rows, int cols ) {
		// Writes one cell-style row per LectureCSS of the schedule, stamping the grid size on each
		// before it is saved.
		SQLiteDatabase db = helper.getWritableDatabase();
		// Stays -1 when the schedule has no styles, holds the last new row id on success, and is 0
		// after a failed insert.
		long result = -1;
		
		for (LectureCSS lectureCSS : schedule.getLectureCsses() ) {
			// Changes the caller's LectureCSS objects as well as the saved rows.
			lectureCSS.setRowsCols(rows, cols);
		
			/* delete css associated with the classroom if exists */
			String[] args = {lectureCSS.getClassroomid()};
			// At most one style row per classroomid is kept, provided each save goes through this
			// delete.
			if (args.length > 0) {
				db.delete(DBHelper.CSSTABLE_NAME, "classroomid=?", args);
			}
			
			ContentValues cv = new ContentValues();
			cv.put(DBHelper.SCHEDULEID, lectureCSS.getScheduleid());
			cv.put(DBHelper.CLASSID, lectureCSS.getClassid());
			cv.put(DBHelper.CLASSROOMID, lectureCSS.getClassroomid());
			cv.put(DBHelper.COURSENAME, lectureCSS.getCoursename());
			cv.put(DBHelper.PROFESSORNAME, lectureCSS.getProfessor());
			cv.put(DBHelper.COURSECODE, lectureCSS.getCoursecode());
			cv.put(DBHelper.ROOM, lectureCSS.getRoom());
			cv.put(DBHelper.ROWS, lectureCSS.getRows());
			cv.put(DBHelper.COLS, lectureCSS.getCols());
			// Coordinates, colours and text size go into VARCHAR columns as decimal strings;
			// loadCssFromSql parses them back with Float.parseFloat and Integer.parseInt.
			cv.put(DBHelper.TOPLEFTX, String.valueOf(lectureCSS.getTopleftX()));
			cv.put(DBHelper.TOPLEFTY, String.valueOf(lectureCSS.getTopleftY()));
			cv.put(DBHelper.BOTTOMRIGHTX, String.valueOf(lectureCSS.getBottomrightX()));
			cv.put(DBHelper.BOTTOMRIGHTY, String.valueOf(lectureCSS.getBottomrightY()));
			cv.put(DBHelper.CELLCOLOR, String.valueOf(lectureCSS.getCellColor()));
			cv.put(DBHelper.TEXTCOLOR, String.valueOf(lectureCSS.getTextColor()));
			cv.put(DBHelper.TEXTSIZE, String.valueOf(lectureCSS.getTextSize()));
			cv.put(DBHelper.WHICHLABELS, lectureCSS.getWhichLabels());
			
			result = db.insert(DBHelper.CSSTABLE_NAME, null, cv);
			if ( result < 0 ) {
				Log.e("ERROR", "css save to sql error occured");
				// Dumps every field of the style that failed to insert to standard output.
				System.out.println("\nSAVED\nscheduleid:" + lectureCSS.getScheduleid() + "\nclassid:" + lectureCSS.getClassid()
						 + "\nclassroomid:" +lectureCSS.getClassroomid() + "\ncoursename:" + lectureCSS.getCoursename()
						 + "\nprofessorname:" +lectureCSS.getProfessor() + "\ncoursecode:" + lectureCSS.getCoursecode()
						 + "\nroom:" +lectureCSS.getRoom() + "\nrows:" + lectureCSS.getRows()
						 + "\ncols:" +lectureCSS.getCols() + "\ntopleftx:" + lectureCSS.getTopleftX()
						 + "\ntoplefty:" +lectureCSS.getTopleftY() + "\nbottomrightx:" + lectureCSS.getBottomrightX()
						 + "\nbottomrighty:" +lectureCSS.getBottomrightY() + "\ncellcolor:" + lectureCSS.getCellColor()
						 + "\ntextcolor:" +lectureCSS.getTextColor() + "\ntextsize:" + lectureCSS.getTextSize()
						 + "\nwhichlabels:" +lectureCSS.getWhichLabels());
				// Here the break ends the whole save, so styles after the failed one are not
				// written.
				result = 0;
				break;
			}
		}
		db.close();
		
		return result;
	}
	/* ========================================== SAVE DATA TO DB. END ========================================== */
	
	
	/* ========================================== FETCH DATA FROM DB ========================================== */
	/* fetch schedule titles from database saved already before */
	public List<String[]> getAllScheduleTitles() {
		List<String[]> fetchedTitlesAndSubtitles = new ArrayList<String[]>();
		
		// A writable handle is opened even though this method only reads.
		SQLiteDatabase db = helper.getWritableDatabase();
		String[] columnsToFetch = {DBHelper.SCHEDULETITLE, DBHelper.STUDENTNAME, DBHelper.SCHEDULEID};
		// Grouping by scheduleid returns one row per schedule, with title and student name taken
		// from one of its lecture rows. The ids are VARCHAR columns, so the descending order
		// compares them as text.
		Cursor cursor = db.query(DBHelper.TABLE_NAME, columnsToFetch, null, null, DBHelper.SCHEDULEID, null, DBHelper.SCHEDULEID + " DESC" );
		
		while (cursor.moveToNext()) {
			int scheduletitle = cursor.getColumnIndex(DBHelper.SCHEDULETITLE);
			int studentname = cursor.getColumnIndex(DBHelper.STUDENTNAME);
			int scheduleid = cursor.getColumnIndex(DBHelper.SCHEDULEID);
			
			String scheduletitleValue = cursor.getString(scheduletitle);
			String studentnameValue = cursor.getString(studentname);
			String scheduleidValue = cursor.getString(scheduleid);
			
			// Each entry is ordered {title, student name, schedule id}; callers read it by
			// position.
			String[] titleSubtitleScheduleid = {scheduletitleValue, studentnameValue, scheduleidValue};
			
			fetchedTitlesAndSubtitles.add(titleSubtitleScheduleid);
		}
		
		cursor.close();
		db.close();
		
		return fetchedTitlesAndSubtitles;
	}
	
	
	/* fetch saved lectures */
	public Schedule getSelectedLectures( String scheduleid ) {
		// Rebuilds a Schedule from the lecture rows stored under scheduleid, sorted by classid; an
		// unknown id gives a Schedule with no lectures.
		SQLiteDatabase db = helper.getWritableDatabase();
		Schedule fetchedSchedule = new Schedule();
		
		/* fetch lectures from db */
		String[] columnsToFetch = {DBHelper.CLASSID, DBHelper.YT, DBHelper.COURSENAME, DBHelper.COMPLETIONDIVISION, DBHelper.COURSECODE,
							DBHelper.COURSENO, DBHelper.STUDENTID, DBHelper.CREDITTIME,	DBHelper.LECTURETIMEROOM, DBHelper.PROFESSORNAME,
							DBHelper.SECTIONNO, DBHelper.STUDENTNAME, DBHelper.STUDENTMAJOR };
		// Only lecture columns are fetched; the schedule id passed in is reused for each Lecture
		// instead of being read back.
		Cursor cursor = db.query(DBHelper.TABLE_NAME, columnsToFetch, "scheduleid = ?", new String[]{scheduleid}, null, null, DBHelper.CLASSID + " ASC" );
		
		while (cursor.moveToNext()) {
			/* create lecture instance that will be added to schedule instance */
			Lecture fetchedLecture = new Lecture();
			
			int classid = cursor.getColumnIndex(DBHelper.CLASSID);
			int completiondivison = cursor.getColumnIndex(DBHelper.COMPLETIONDIVISION);
			int coursecode = cursor.getColumnIndex(DBHelper.COURSECODE);
			int coursename = cursor.getColumnIndex(DBHelper.COURSENAME);
			int courseno = cursor.getColumnIndex(DBHelper.COURSENO);
			int credittime = cursor.getColumnIndex(DBHelper.CREDITTIME);
			int lecturetimeroom = cursor.getColumnIndex(DBHelper.LECTURETIMEROOM);
			int professorname = cursor.getColumnIndex(DBHelper.PROFESSORNAME);
			int sectionno = cursor.getColumnIndex(DBHelper.SECTIONNO);
			int studentid = cursor.getColumnIndex(DBHelper.STUDENTID);
			int yt = cursor.getColumnIndex(DBHelper.YT);
			int studentname = cursor.getColumnIndex(DBHelper.STUDENTNAME);
			int studentmajor = cursor.getColumnIndex(DBHelper.STUDENTMAJOR);
			
			String classidStr = cursor.getString(classid);
			String completiondivisonStr = cursor.getString(completiondivison);
			String coursecodeStr = cursor.getString(coursecode);
			String coursenameStr = cursor.getString(coursename);
			String coursenoStr = cursor.getString(courseno);
			String credittimeStr =  cursor.getString(credittime);
			// Holds the "day/time#room" form written by saveFetchedSchedulesToSql, or text stored
			// as given by updateLectureInfo.
			String lectureTimeRoomStr = cursor.getString(lecturetimeroom);
			String professornameStr = cursor.getString(professorname);
			String sectionnoStr = cursor.getString(sectionno);
			String studentidStr = cursor.getString(studentid);
			String ytStr = cursor.getString(yt);
			String studentnameStr = cursor.getString(studentname);
			String studentmajorStr = cursor.getString(studentmajor);
			
			/* set each field on lecture instance */
			fetchedLecture.setLectureInfo(scheduleid, classidStr, completiondivisonStr, coursecodeStr, coursenameStr, coursenoStr, credittimeStr,
											lectureTimeRoomStr, professornameStr, sectionnoStr, studentidStr, ytStr);
			// Student name and major are set apart from setLectureInfo, after it.
			fetchedLecture.setStudentname(studentnameStr);
			fetchedLecture.setStudentmajor(studentmajorStr);
			
			/* add lecture to the schedule instance */
			fetchedSchedule.addNewLecture(fetchedLecture);
		}
		
		cursor.close();
		db.close();
		return fetchedSchedule;
	}
	
	
	/* load saved lecture cells css from DB */
	public ArrayList<LectureCSS> loadCssFromSql(String scheduleidToFetch){
		// Rebuilds the saved cell styles of one schedule, ordered by classroomid; an unknown id
		// yields an empty list.
		ArrayList<LectureCSS> lectureCSSArrayList = new ArrayList<LectureCSS>();
		
		SQLiteDatabase db = helper.getWritableDatabase();
		String[] columnsToFetch = {DBHelper.SCHEDULEID, DBHelper.CLASSID, DBHelper.CLASSROOMID, DBHelper.COURSENAME,
						DBHelper.PROFESSORNAME, DBHelper.COURSECODE, DBHelper.ROOM, DBHelper.ROWS, DBHelper.COLS, DBHelper.TOPLEFTX,
						DBHelper.TOPLEFTY, DBHelper.BOTTOMRIGHTX, DBHelper.BOTTOMRIGHTY, DBHelper.CELLCOLOR, DBHelper.TEXTCOLOR, DBHelper.TEXTSIZE, DBHelper.WHICHLABELS };
		Cursor cursor = db.query(DBHelper.CSSTABLE_NAME, columnsToFetch, "scheduleid = ?", new String[]{scheduleidToFetch}, null, null, DBHelper.CLASSROOMID + " ASC" );
		
		while (cursor.moveToNext()) {
			int scheduleid = cursor.getColumnIndex(DBHelper.SCHEDULEID);
			int classid = cursor.getColumnIndex(DBHelper.CLASSID);
			int classroomid = cursor.getColumnIndex(DBHelper.CLASSROOMID);
			int coursename = cursor.getColumnIndex(DBHelper.COURSENAME);
			int professorname = cursor.getColumnIndex(DBHelper.PROFESSORNAME);
			int coursecode = cursor.getColumnIndex(DBHelper.COURSECODE);
			int room = cursor.getColumnIndex(DBHelper.ROOM);
			int rows = cursor.getColumnIndex(DBHelper.ROWS);
			int cols = cursor.getColumnIndex(DBHelper.COLS);
			int topleftx = cursor.getColumnIndex(DBHelper.TOPLEFTX);
			int toplefty = cursor.getColumnIndex(DBHelper.TOPLEFTY);
			int bottomrightx = cursor.getColumnIndex(DBHelper.BOTTOMRIGHTX);
			int bottomrighty = cursor.getColumnIndex(DBHelper.BOTTOMRIGHTY);
			int cellcolor = cursor.getColumnIndex(DBHelper.CELLCOLOR);
			int textcolor = cursor.getColumnIndex(DBHelper.TEXTCOLOR);
			int textsize = cursor.getColumnIndex(DBHelper.TEXTSIZE);
			int whichlabels = cursor.getColumnIndex(DBHelper.WHICHLABELS);
			
			String scheduleidValue = cursor.getString(scheduleid);
			String classidValue = cursor.getString(classid);
			String classroomidValue = cursor.getString(classroomid);
			String coursenameValue = cursor.getString(coursename);
			String professornameValue = cursor.getString(professorname);
			String coursecodeValue = cursor.getString(coursecode);
			String roomValue = cursor.getString(room);
			int rowsValue = cursor.getInt(rows);
			int colsValue = cursor.getInt(cols);
			// These parses expect the decimal strings written by saveLectureCssToSql; any other
			// text in these columns makes them throw.
			float topleftxValue = Float.parseFloat(cursor.getString(topleftx));
			float topleftyValue = Float.parseFloat(cursor.getString(toplefty));
			float bottomrightxValue = Float.parseFloat(cursor.getString(bottomrightx));
			float bottomrightyValue = Float.parseFloat(cursor.getString(bottomrighty));
			int cellcolorValue  = Integer.parseInt(cursor.getString(cellcolor));
			int textcolorValue = Integer.parseInt(cursor.getString(textcolor));
			int textsizeValue = Integer.parseInt(cursor.getString(textsize));
			String whichlabelsValue = cursor.getString(whichlabels);
			
			/* save the appropriate css to each lecture of the arrayList instance */
			LectureCSS fetchedLectureCss = new LectureCSS(classidValue, classroomidValue, scheduleidValue, coursenameValue, coursecodeValue, professornameValue, roomValue);
			// Positions, grid size, label settings and colour are restored through the setters,
			// after the constructor has set the identifying fields.
			fetchedLectureCss.setXY( topleftxValue, topleftyValue, bottomrightxValue, bottomrightyValue);
			fetchedLectureCss.setRowsCols( rowsValue, colsValue );
			// The course name is passed again as the first label argument, beside the stored label
			// choice, text size and text colour.
			fetchedLectureCss.setLabels( coursenameValue, whichlabelsValue, textsizeValue, textcolorValue );
			fetchedLectureCss.setCellColor( cellcolorValue );
			
			lectureCSSArrayList.add( fetchedLectureCss );
		}
		
		cursor.close();
		db.close();
		return lectureCSSArrayList;
	}
	/* ========================================== FETCH DATA FROM DB. END ========================================== */
	
	
	
	/* ========================================== DELETE / UPDATE ========================================== */
	/* delete the selected schedule and return 1 on success or -1 if nothing was deleted */
	public long deleteSchedule( String scheduleid ) {
		
		// Removes a schedule from all three tables under the same id.
		SQLiteDatabase db = helper.getWritableDatabase();
		long result = -1;
		
		int lecturesDeleted = 0;
		int cssDeleted = 0;
		
		String[] args = {scheduleid};
		// The lecture and style counts decide the result; a removed default-table row is not
		// counted.
		if ( args.length > 0 ) {
			/* delete schedules */
			lecturesDeleted = db.delete( DBHelper.TABLE_NAME, "scheduleid=?", args );
			/* delete css */
			cssDeleted = db.delete( DBHelper.CSSTABLE_NAME, "scheduleid=?", args );
			/* delete default schedule if matches */
			db.delete( DBHelper.DEFAULTTABLE_NAME, "scheduleid=?", args );
		}
		
		// Returns 1 when any lecture or style row went away, otherwise -1.
		if ( lecturesDeleted > 0 || cssDeleted > 0 )  {
			result = 1;
		}
		db.close();
		return result;
	}
	
	/* updateLectureInfo */
	public long updateLectureInfo(Lecture lecture) {
		
		// Replaces one lecture row and drops the schedule's styles, so its cells must be styled
		// again.
		SQLiteDatabase db = helper.getWritableDatabase();		
		
		String classid = lecture.getClassid();
		String scheduleid = lecture.getScheduleid();
		
		String[] classidArgs = {classid};
		if ( classidArgs.length > 0 ) {
			// Matches on classid alone, so rows with this classid are removed from every schedule,
			// not only this lecture's.
			db.delete(DBHelper.TABLE_NAME, "classid=?", classidArgs);
		}
		
		/* delete css from the table */
		String[] scheduleidArgs = {scheduleid};
		if ( scheduleidArgs.length > 0 ) {
			// Deletes every style row of the schedule, not just the ones for this lecture.
			db.delete(DBHelper.CSSTABLE_NAME, "scheduleid=?", scheduleidArgs);
		}
		
		ContentValues cv = new ContentValues();
		cv.put(DBHelper.SCHEDULEID, scheduleid);
		cv.put(DBHelper.STUDENTID, lecture.getStudentid());
		cv.put(DBHelper.STUDENTNAME, lecture.getStudentname());
		cv.put(DBHelper.STUDENTMAJOR, lecture.getStudentmajor());
		cv.put(DBHelper.SCHEDULETITLE, lecture.getScheduletitle());
		cv.put(DBHelper.CLASSID, classid);
		cv.put(DBHelper.YT, lecture.getYt());
		cv.put(DBHelper.COURSENAME, lecture.getCoursename());
		cv.put(DBHelper.COMPLETIONDIVISION, lecture.getCompletiondivision());
		cv.put(DBHelper.COURSECODE, lecture.getCoursecode());
		cv.put(DBHelper.COURSENO, lecture.getCourseno());
		cv.put(DBHelper.CREDITTIME, lecture.getCredittime());
		// Stored as given; no "day/time#room" conversion happens on this path.
		cv.put(DBHelper.LECTURETIMEROOM, lecture.getLecturetimeroom());
		cv.put(DBHelper.PROFESSORNAME, lecture.getProfessorname());
		cv.put(DBHelper.SECTIONNO, lecture.getSectionno());
		
		// Returns the new row id, or -1 when the insert fails.
		long result = db.insert(DBHelper.TABLE_NAME, null, cv);
		if ( result < 0 ) {
			Log.e("ERROR", "css save to sql error occured");
		}
		
		db.close();
		return result;
	}
	
	/**
	 * Clearing the table before inserting keeps one default row at a time, as long as rows are
	 * only added here.
	 */
	public long setDefaultSchedule(String scheduleid, String scheduletitle) {
		SQLiteDatabase db = helper.getWritableDatabase();
		db.delete(DBHelper.DEFAULTTABLE_NAME, null, null);
		
		ContentValues cv = new ContentValues();
		cv.put(DBHelper.SCHEDULEID, scheduleid);
		cv.put(DBHelper.SCHEDULETITLE, scheduletitle);
		
		long result = db.insert(DBHelper.DEFAULTTABLE_NAME, null, cv);
		if ( result < 0 ) {
			Log.e("ERROR", "css save to sql error occured");
		}
		
		db.close();
		return result;
	}
	
	/**
	 * Returns the id and title joined by the literal "AND", e.g. "42ANDSpring"; callers split on
	 * that marker.
	 */
	public String fetchDefaultSchedule() {
		// With an empty table both stay empty, so the result is just "AND".
		String scheduleid = "";
		String scheduletitle ="";
		SQLiteDatabase db = helper.getWritableDatabase();
		String[] columnsToFetch = { DBHelper.SCHEDULEID, DBHelper.SCHEDULETITLE };
		Cursor cursor = db.query(DBHelper.DEFAULTTABLE_NAME, columnsToFetch, null, null, null, null, null );
		// Should several rows exist, the last one read wins.
		while (cursor.moveToNext()) {
			int scheduleidcol = cursor.getColumnIndex(DBHelper.SCHEDULEID);
			int scheduletitlecol = cursor.getColumnIndex(DBHelper.SCHEDULETITLE);
			
			scheduleid = cursor.getString(scheduleidcol);
			scheduletitle = cursor.getString(scheduletitlecol);
		}
		
		cursor.close();
		db.close();
		
		return scheduleid + "AND" + scheduletitle;
	}
	/* ========================================== DELETE / UPDATE. END ========================================== */
	
	
	/* ========================================== HELPER METHODS ========================================== */
	/* To properly separate time and room */
	private String escapeSpecialRoomCases( String lecturetimeroom ) {
		/* search inside bracket */
		Matcher matcher = Pattern.compile("\\((.*?)\\)").matcher(lecturetimeroom);
		// The matcher runs over the string as it was passed in, so the rewrites below do not
		// change which groups are found.
		while ( matcher.find() ) {
			String insideParenthesis = matcher.group(1);
			String withParenthesis = matcher.group(0);
			// Bracket text is kept as a time when it is all digits and either shorter than three
			// characters or a dash range: "(12)" and "(1-2)" stay, while "(123)" or "(A1)" are
			// unwrapped.
			if ( isNumeric( insideParenthesis ) && ( insideParenthesis.length() < 3 || insideParenthesis.contains("-") ) ) {
				System.out.println("Numeric:" + insideParenthesis);	
			}
			else{
				System.out.println("NOT Numeric:" + insideParenthesis);
				// Replaces every "_" in the whole string, not only inside this bracket.
				lecturetimeroom = lecturetimeroom.replace("_", "-");
				// Swaps the bracket for its text padded with spaces, e.g. "(A1)" becomes " A1 ",
				// so the later "(" split treats it as part of the room.
				lecturetimeroom = lecturetimeroom.replace(withParenthesis, " " + insideParenthesis + " ");
			}
		}
		
		// The input is returned unchanged when no bracket needs unwrapping.
		return lecturetimeroom;
	}
	
	/* To check if a string is number */
	public static boolean isNumeric(String str) 
	{
	    // Must match the whole string: "7", "123" and "1-2" pass, while "1-", "-2" and "" fail.
	    return str.matches("\\d+(-?\\d+)?");  //digits, optionally followed by an optional '-' and more digits
	}
	/* ========================================== HELPER METHODS. END ========================================== */
	
	static class DBHelper extends SQLiteOpenHelper{
		/**
		 * Stored but not read anywhere in the code shown.
		 */
		private Context context;
				
		/* metadata */
		private static final int DATABASE_VERSION = 1;
		
		/* db info */
		private static final String DATABASE_NAME = "kuschedule_db";
		/**
		 * Lecture rows, one per lecture of each saved schedule.
		 */
		private static final String TABLE_NAME = "kuschedule_table";
		/**
		 * Cell-style rows written by saveLectureCssToSql.
		 */
		private static final String CSSTABLE_NAME = "kuschedule_cssTable";
		/**
		 * Holds the default schedule's id and title.
		 */
		private static final String DEFAULTTABLE_NAME = "kuschedule_defaultTable";
		
		/* schedule informations */
		private static final String UID = "_id";
		/**
		 * Shared by all three tables; every delete and lookup by schedule goes through this
		 * column.
		 */
		private static final String SCHEDULEID = "scheduleid";
		private static final String STUDENTID = "studentid";
		private static final String STUDENTNAME = "studentname";
		private static final String STUDENTMAJOR = "studentmajor";
		private static final String SCHEDULETITLE = "scheduletitle";
		
		/* lecture informations */
		private static final String CLASSID = "classid";
		private static final String YT = "yt";
		private static final String COURSENAME = "coursename";
		private static final String COMPLETIONDIVISION = "completiondivison";
		private static final String COURSECODE = "coursecode";
		private static final String COURSENO = "courseno";
		private static final String CREDITTIME = "credittime";
		private static final String LECTURETIMEROOM = "lecturetimeroom";
		private static final String PROFESSORNAME = "professorname";
		private static final String SECTIONNO = "sectionno";
		
		/* classroom informations */
		private static final String CLASSROOMID = "classroomid";
		private static final String ROOM = "room";
		private static final String ROWS = "rows";
		private static final String COLS = "cols";
		private static final String TOPLEFTX = "topleftx";
		private static final String TOPLEFTY = "toplefty";
		private static final String BOTTOMRIGHTX = "bottomrightx";
		private static final String BOTTOMRIGHTY = "bottomrighty";
		
		/* cell lable informations */
		private static final String CELLCOLOR = "cellcolor";
		private static final String TEXTCOLOR = "textcolor";
		private static final String TEXTSIZE = "textsize";
		private static final String WHICHLABELS = "whichlabels";
		
		public DBHelper(Context context){
			// SQLiteOpenHelper compares this version with the one recorded in the file to decide
			// between onCreate and onUpgrade.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			this.context = context;
		}

		/**
		 * Called only when the database file is first created, and builds all three tables there.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			// Column types are VARCHAR apart from the id, so SQLite keeps the values as text.
			String createLectureTableQuery = "CREATE TABLE " + TABLE_NAME + " (" + UID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + SCHEDULEID + " VARCHAR(20), " + " " + STUDENTID + " VARCHAR(20), " + " " +  STUDENTNAME + " VARCHAR(20), " + " " + STUDENTMAJOR + " VARCHAR(20), " +
					" " + SCHEDULETITLE + " VARCHAR(20), " + " " +  CLASSID + " VARCHAR(50), " + " " + YT + " VARCHAR(20), " + " " + COURSENAME + " VARCHAR(200), " + COMPLETIONDIVISION + " VARCHAR(20), " + " " +
					COURSECODE + " VARCHAR(20), " + " " + COURSENO + " VARCHAR(20), " + " " + CREDITTIME + " VARCHAR(100), " + LECTURETIMEROOM + " VARCHAR(300), " + PROFESSORNAME + " VARCHAR(200), " +
					SECTIONNO + " VARCHAR(20));  ";
			
			// Each CREATE has its own try, so an SQLException on one table does not keep the later
			// tables from being created.
			try{
				db.execSQL(createLectureTableQuery);
			} catch(SQLException e) {
			}
			
			// Coordinates, colours and text size are VARCHAR(10) here, while rows and cols are INT
			// and read back with getInt.
			String createCssTableQuery = "CREATE TABLE " + CSSTABLE_NAME + " (" + UID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + SCHEDULEID + " VARCHAR(20), " + CLASSID + " VARCHAR(50), " + 
					CLASSROOMID + " VARCHAR(60), " + COURSENAME + " VARCHAR(200), " + PROFESSORNAME + " VARCHAR(200), " + COURSECODE + " VARCHAR(20), " + ROOM + " VARCHAR(100), " + 
					ROWS + " INT, " + COLS + " INT, " + TOPLEFTX + " VARCHAR(10), " + TOPLEFTY + " VARCHAR(10), " + BOTTOMRIGHTX + " VARCHAR(10), " + BOTTOMRIGHTY +
					" VARCHAR(10), " + CELLCOLOR + " VARCHAR(10), " + TEXTCOLOR + " VARCHAR(10), " + TEXTSIZE + " VARCHAR(10), " + WHICHLABELS + " VARCHAR(100)); " +
					"";
			try{
				db.execSQL(createCssTableQuery);
			} catch(SQLException e) {
			}
			
			// Only an id and a title per row; setDefaultSchedule keeps it to one row.
			String createDefaultTableQuery = "CREATE TABLE " + DEFAULTTABLE_NAME + " (" + UID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + SCHEDULEID + " VARCHAR(20), " + " " + SCHEDULETITLE + " VARCHAR(20)); ";
			
			try{
				db.execSQL(createDefaultTableQuery);
			} catch(SQLException e) {
			}
		}

		/**
		 * Called when DATABASE_VERSION is raised above the stored version; the body changes
		 * nothing.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
		}
		
		/* print a message to standard output */
		public void lg( String s ) {
			// Prints to standard output, not to Log.
			System.out.println( s );
		}
	}
}
