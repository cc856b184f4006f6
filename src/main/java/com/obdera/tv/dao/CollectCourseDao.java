/*
 * Stores saved course entries in the collectCourse table, one entry per eduSubjectID. saveCollect
 * and saveForeignCollect both upsert: they update the rows with that ID, insert a new row only
 * when no row changed, and stamp the current uid from GlobalState. Regular and foreign courses
 * share the eduSubjectID column, with the foreign course ID written there. findAll maps every row
 * back to Course, while isCollected and removeCollect test for or delete rows by the same ID.
 */
package com.obdera.tv.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.tv.entity.Course;
import com.obdera.tv.entity.ForeignCourse;
import com.obdera.tv.common.GlobalState;

import java.util.ArrayList;
import java.util.List;

public class CollectCourseDao {


    public static List<Course> findAll() {

        String sql = "select * from collectCourse";

        Cursor cursor = DbManager.getInstance().rawQuery(sql, null);

        // Stays null when there are no rows, so callers must handle null rather than an empty
        // list.
        List<Course> list = null;
        if (cursor.getCount() > 0) {
            list = new ArrayList<>();
            while (cursor.moveToNext()) {
                Course item = new Course();
                item.setEduSubjectId(cursor.getString(cursor.getColumnIndex("eduSubjectID")));
                item.setEduSubjectName(cursor.getString(cursor.getColumnIndex("eduSubjectName")));
                item.setPageSiteId(cursor.getString(cursor.getColumnIndex("pageSiteID")));
                item.setBgUrl(cursor.getString(cursor.getColumnIndex("bgUrl")));
                item.setIconUrl(cursor.getString(cursor.getColumnIndex("iconUrl")));
                // The foreign* columns are only written by saveForeignCollect; saveCollect never
                // sets them.
                item.setForeignCourseInfo(cursor.getString(cursor.getColumnIndex("foreignCourseInfo")));
                item.setForeignPlayUrl(cursor.getString(cursor.getColumnIndex("foreignPlayUrl")));
                item.setForeignTeacher(cursor.getString(cursor.getColumnIndex("foreignTeacher")));
                item.setForeignVideoSource(cursor.getString(cursor.getColumnIndex("foreignVideoSource")));
                item.setType(cursor.getString(cursor.getColumnIndex("type")));

                list.add(item);
            }
        }
        cursor.close();
        return list;
    }

    /**
     * courseDetail is used without a null check, so a null argument throws at the first getter
     * call.
     */
    public static void saveCollect(Course courseDetail, String type) {
        String where = "eduSubjectID  = ?";
        String[] selectionArgs = new String[] { courseDetail.getEduSubjectId() };
        ContentValues values = new ContentValues();
        values.put("uid", GlobalState.getSavedUid());
        values.put("pageSiteID", courseDetail.getPageSiteId());
        values.put("eduSubjectName ", courseDetail.getEduSubjectName());
        values.put("eduSubjectID", courseDetail.getEduSubjectId());
        values.put("bgUrl", courseDetail.getBgUrl());
        values.put("iconUrl", courseDetail.getIconUrl());
        values.put("type", type);

        // update returns the number of rows it changed, and 0 means no row has this ID yet. So the
        // first save inserts and later saves for the same ID overwrite: saving ID "12" twice
        // leaves one row.
        int count = DbManager.getInstance().update("collectCourse", values, where, selectionArgs);
        if (count <= 0)
            DbManager.getInstance().insert("collectCourse", null, values);
    }

    public static void saveForeignCollect(ForeignCourse courseDetail, String type) {
        String where = "eduSubjectID  = ?";
        // The foreign course's ID fills eduSubjectID, so isCollected and removeCollect work on it
        // the same way as on regular courses.
        String[] selectionArgs = new String[] { courseDetail.getCourseId() };
        ContentValues values = new ContentValues();
        values.put("uid", GlobalState.getSavedUid());
        values.put("eduSubjectName ", courseDetail.getCourseName());
        values.put("eduSubjectID", courseDetail.getCourseId());
        values.put("bgUrl", courseDetail.getBgUrl());
        values.put("iconUrl", courseDetail.getIcon());
        values.put("foreignCourseInfo ", courseDetail.getCourseInfo());
        values.put("foreignPlayUrl", courseDetail.getPlayUrl());
        values.put("foreignTeacher", courseDetail.getTeacher());
        values.put("foreignVideoSource", courseDetail.getVideoSource());
        values.put("type", type);

        int count = DbManager.getInstance().update("collectCourse", values, where, selectionArgs);
        if (count <= 0)
            DbManager.getInstance().insert("collectCourse", null, values);
    }

    public static boolean isCollected(String eduSubjectID) {
        String sql = "select * from collectCourse where eduSubjectID = ?";
        String[] selectionArgs = new String[] { eduSubjectID };
        Cursor cursor = DbManager.getInstance().rawQuery(sql, selectionArgs);
        // Any matching row, for any uid, makes the result true; the cursor is closed on both
        // branches.
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    public static void removeCollect(String eduSubjectID) {
        String sql = "delete from collectCourse where eduSubjectID = ?";
        String[] selectionArgs = new String[] { eduSubjectID };
        // Deletes every row with the ID; an unknown ID changes nothing.
        DbManager.getInstance().execSQL(sql, selectionArgs);
    }


}
