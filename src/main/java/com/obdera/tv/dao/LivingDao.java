/*
 * Caches live-course data in two tables named by the static fields below. saveSubject and
 * saveLiving each update the row for their key and insert only when no row changed. clearSubjects
 * empties the subject table. clearLivingBySelcourse deletes live courses for one selcourseId, or
 * all of them when given null.
 */
package com.obdera.tv.dao;

import android.content.ContentValues;

import com.obdera.tv.entity.CourseItem2;
import com.obdera.tv.entity.EduSubject;

public class LivingDao {
    /**
     * These names are concatenated directly into the SQL strings below rather than bound as
     * arguments.
     */
    private static String livingSubjectTable = "living_subject";
    private static String livingCourseTable = "living_course";

    public static void clearSubjects() {
        String sql = "delete from " + livingSubjectTable;
        DbManager.getInstance().execSQL(sql);
    }

    /**
     * subject is used without a null check; courseEduID, set from getId(), is the key matched on
     * update.
     */
    public static void saveSubject(EduSubject subject) {
        ContentValues values = new ContentValues();

        values.put("courseEduID", subject.getId());
        values.put("courseEduName", subject.getName());

        String where = "courseEduID = ?";
        String[] selectionArgs = new String[] { subject.getId() };

        int count = DbManager.getInstance().update(livingSubjectTable, values,
                where, selectionArgs);
        if (count <= 0)
            DbManager.getInstance().insert(livingSubjectTable, null, values);
    }

    public static void saveLiving(CourseItem2 item) {
        String where = "livingID = ?";
        // Appending "" turns the id into the string form the selection argument needs; for
        // example, id 42 becomes "42".
        String[] selectionArgs = new String[] { item.getId() + "" };

        ContentValues values = new ContentValues();
        values.put("livingID", item.getId());
        values.put("pageSiteID", item.getSiteId());
        values.put("isFree", item.getFreeType());
        values.put("name", item.getName());
        values.put("isOpen", item.getIsOpen());
        values.put("price", item.getPrice());
        values.put("mobileVideoUrl", item.getMobileVideoUrl());
        values.put("endtime", item.getEndTime());
        values.put("title", item.getTitle());
        values.put("imageurl", item.getImageUrl());
        values.put("starttime", item.getTime());
        values.put("roomNum", item.getRoomNum());
        values.put("playFlag", item.getLiveState());
        values.put("selcourseId", item.getSelcourseId());
        values.put("zbCode", item.getZbCode());
        values.put("tutorshipId", item.getTutorshipId());


        int count = DbManager.getInstance().update(livingCourseTable, values,
                where, selectionArgs);
        if (count <= 0)
            DbManager.getInstance().insert(livingCourseTable, null, values);
    }

    public static void clearLivingBySelcourse(String selcourseId) {
        String sql = "delete from " + livingCourseTable;
        // null means every live course is deleted; otherwise the ID is bound as an argument and
        // only its rows are removed.
        if (selcourseId == null) {
            DbManager.getInstance().execSQL(sql);
        } else {
            sql += " where selcourseId = ?";
            String[] args = new String[]{selcourseId};
            DbManager.getInstance().execSQL(sql, args);
        }
    }
}
