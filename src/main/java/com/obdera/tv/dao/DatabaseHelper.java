/*
 * Defines the on-device SQLite schema that the DAO classes read and write, through one shared
 * helper. getInstance creates the helper on its first call and returns that same object
 * afterwards. The platform then calls onCreate when the database file is first created, and
 * onUpgrade when DATABASE_VERSION is higher than the version stored in the file. Both paths run
 * the same CREATE TABLE IF NOT EXISTS statements, so the whole schema lives in onCreate.
 */
package com.obdera.tv.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "cdeltv.db";
    /**
     * Raising this number makes the platform call onUpgrade on the next open. Because onUpgrade
     * only reruns the create statements, it adds tables that are missing but leaves the columns of
     * existing ones as they were.
     */
    private static final int DATABASE_VERSION = 1;
    /**
     * Kept for the life of the process. The context given on the first getInstance call is the one
     * the helper holds; contexts passed on later calls are ignored.
     */
    private static DatabaseHelper instance;


    private DatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }


    public static DatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Columns declared NUMERIC, such as sortID here, take SQLite numeric affinity. Text that
        // looks like a number, such as "10", is stored as the number 10, so an ORDER BY on the
        // column compares 9 and 10 as numbers and not as the strings "9" and "10".
        db.execSQL("CREATE TABLE IF NOT EXISTS " +
                "adv_table(_id integer primary key autoincrement,"
                + "advtag TEXT, " + "advurl TEXT,"
                + "filePath TEXT," + "sortID NUMERIC"+")");

        // VideoDao writes each video's ID into NodeID and keys rows by NodeID and cwID together.
        // videoOrder is the only integer column in this table, and its values are read back as
        // strings.
        db.execSQL("CREATE TABLE IF NOT EXISTS " +
                "video(" + "_id integer primary key autoincrement,"
                + "cwID TEXT," + "videoname TEXT,"
                + "pointname TEXT," + "demotype TEXT,"
                + "pointid TEXT," + "videoOrder integer,"
                + "videozipurl TEXT,"
                + "videoHDzipurl TEXT," + "chapterid TEXT,"
                + "audiourl TEXT," + "videourl TEXT," + "modTime TEXT,"
                + "title TEXT," + "audiozipurl TEXT,"
                + "NodeID TEXT," + "videoHDurl TEXT," + "length TEXT,"
                + "videotype TEXT" + ")");

        // When saved, rows are matched on chapterid alone; when read, they are listed by cwID.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + "chapter" + "(" + "_id integer primary key autoincrement,"
                + "cwID TEXT," + "chapterorder NUMERIC,"
                + "chapterid TEXT," + "chaptertname TEXT,"
                + "outchapterID TEXT" + ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + "userCourse" + "("
                + "_id integer primary key autoincrement,"
                + "uid TEXT," + "pageSiteID TEXT,"
                + "eduSubjectName TEXT," + "eduSubjectID TEXT,"
                + "courseID TEXT," + "courseEduID TEXT" + ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + "collectCourse" + "("
                + "_id integer primary key autoincrement,"
                + "uid TEXT," + "pageSiteID TEXT,"
                + "eduSubjectName TEXT," + "eduSubjectID TEXT,"
                + "bgUrl TEXT," + "iconUrl TEXT,"
                + "foreignCourseInfo TEXT," + "foreignPlayUrl TEXT,"
                + "foreignTeacher TEXT,"
                + "foreignVideoSource TEXT," + "type TEXT" + ")");


        // Holds one row per menu tab, keyed by tvMenuID in MainTabDao. Each tab's modules sit in
        // main_tab_content under the same tvMenuID.
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + "main_tab" + "(" + "_id integer primary key autoincrement,"
                + "tvMenuIcon TEXT," + "tvMenuID TEXT,"
                + "tvMenuName TEXT," + "orderID NUMERIC,"
                + "iconSelect TEXT," + "templetID TEXT" + ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + "main_tab_content" + "(" + "_id integer primary key autoincrement,"
                + "tvMenuID TEXT,"
                + "bgUrl TEXT," + "icon TEXT"
                + "," + "moduleID TEXT"
                + "," + "moduleName TEXT" + ","
                + "sortID NUMERIC," + "type TEXT," + "pageSiteID TEXT" + ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + "subject" + "(" + "_id integer primary key autoincrement,"
                + "courseEduID TEXT,"
                + "courseEduName TEXT,"
                + "pageSiteID TEXT,"
                + "sortID NUMERIC" + ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + "Course" + "(" + "_id integer primary key autoincrement,"
                + "courseEduID TEXT,"
                + "bgUrl TEXT,"
                + "courseID TEXT,"
                + "eduSubjectID TEXT,"
                + "eduSubjectName TEXT,"
                + "icon TEXT," + "sortID NUMERIC,"
                + "pageSiteID TEXT," + "courseInfo TEXT,"
                + "cwareUrl TEXT," + "demoCwareUrl TEXT,"
                + "priceSection TEXT," + "teachers TEXT,"
                + "videoUrl TEXT"
                + ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + "history" + "(" + "_id integer primary key autoincrement,"
                + "updateTime DATETIME," + "eduSubjectID TEXT,"
                + "courseID TEXT," + "eduSubjectName TEXT,"
                + "cwID TEXT," + "pageSiteID TEXT,"
                + "videoID TEXT," + "videoName TEXT,"
                + "position TEXT,"
                + "bgUrl TEXT," + "icon TEXT,"
                + "type TEXT," + "courseInfo TEXT,"
                + "playUrl TEXT," + "teacher TEXT,"
                + "videoSource TEXT," + "cwareID TEXT,"
                + "cwareUrl TEXT" + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + "foreignCourse" + "("
                + "_id integer primary key autoincrement,"
                + "bgUrl TEXT," + "icon TEXT,"
                + "courseID TEXT," + "courseName TEXT,"
                + "courseInfo TEXT," + "sortID NUMERIC,"
                + "playUrl TEXT," + "teacher TEXT,"
                + "videoSource TEXT" + ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + "living_subject" + "(" + "_id integer primary key autoincrement,"
                + "courseEduName TEXT,"
                + "courseEduID TEXT" + ")");

        db.execSQL("CREATE TABLE IF NOT EXISTS "
                + "living_course" + "(" + "_id integer primary key autoincrement,"
                + "pageSiteID TEXT," + "isFree integer,"
                + "name TEXT," + "isOpen integer,"
                + "price integer," + "livingID TEXT,"
                + "mobileVideoUrl TEXT," + "endtime TEXT,"
                + "title TEXT," + "imageurl TEXT,"
                + "starttime TEXT," + "roomNum TEXT,"
                + "playFlag TEXT," + "selcourseId TEXT,"
                + "zbCode TEXT," + "tutorshipId TEXT" + ")");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
    }

}
