/*
 * Caches foreign courses in the foreignCourse table, keyed by courseID. saveForeignCourse updates
 * the row with the course's ID and inserts when none was changed. findAll reads the whole table
 * back as ForeignCourse objects, and clear empties it.
 */
package com.obdera.tv.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.tv.entity.ForeignCourse;

import java.util.ArrayList;

public class ForeignCourseDao {

    public static ArrayList<ForeignCourse> findAll() {
        // Rows are ordered by sortID ascending, and rows with equal sortID by courseID descending,
        // so two courses with sortID 1 and IDs 7 and 9 come back as 9, then 7.
        String sql = "select * from foreignCourse order by sortID asc,courseID desc";
        Cursor cursor = DbManager.getInstance().rawQuery(sql, null);
        // The list is created up front, so an empty table yields an empty list, never null.
        ArrayList<ForeignCourse> list = new ArrayList<ForeignCourse>();
        while (cursor.moveToNext()) {
            ForeignCourse course = new ForeignCourse();
            course.setCourseId(cursor.getString(cursor.getColumnIndex("courseID")));
            course.setBgUrl(cursor.getString(cursor.getColumnIndex("bgUrl")));
            course.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
            course.setCourseName(cursor.getString(cursor.getColumnIndex("courseName")));
            course.setCourseInfo(cursor.getString(cursor.getColumnIndex("courseInfo")));
            course.setSortID(cursor.getString(cursor.getColumnIndex("sortID")));
            course.setPlayUrl(cursor.getString(cursor.getColumnIndex("playUrl")));
            course.setTeacher(cursor.getString(cursor.getColumnIndex("teacher")));
            course.setVideoSource(cursor.getString(cursor.getColumnIndex("videoSource")));

            list.add(course);
        }
        cursor.close();
        return list;
    }

    public static void saveForeignCourse(ForeignCourse foreignCourse) {
        // A null course is ignored without error.
        if (foreignCourse == null)
            return;
        String where = "courseID = ?";
        String[] selectionArgs = new String[] { foreignCourse.getCourseId() };

        ContentValues values = new ContentValues();
        values.put("courseID", foreignCourse.getCourseId());
        values.put("bgUrl", foreignCourse.getBgUrl());
        values.put("icon", foreignCourse.getIcon());
        values.put("courseName", foreignCourse.getCourseName());
        values.put("courseInfo", foreignCourse.getCourseInfo());
        values.put("sortID", foreignCourse.getSortID());
        values.put("playUrl", foreignCourse.getPlayUrl());
        values.put("teacher", foreignCourse.getTeacher());
        values.put("videoSource", foreignCourse.getVideoSource());

        // A count of 0 means no row had this courseID, so the values are inserted as a new row
        // instead.
        int count = DbManager.getInstance().update("foreignCourse", values, where, selectionArgs);

        if (count <= 0)
            DbManager.getInstance().insert("foreignCourse", null, values);
    }

    public static void clear() {
        String sql = "delete from foreignCourse";
        DbManager.getInstance().execSQL(sql);
    }

}
