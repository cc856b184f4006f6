/*
 * Tracks which subjects a user owns in the userCourse table. saveUserCourse inserts one row per
 * call with no update step. isUserCourse checks for a subject across all users' rows, and
 * deleteUserCourses removes every row of one uid.
 */
package com.obdera.tv.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.tv.entity.MyCourse;

public class UserCourseDao {

    public static void saveUserCourse(MyCourse courseDetail, String uid) {
        // A null course is ignored; otherwise a new row is added even if the same subject was
        // saved before.
        if (courseDetail == null)
            return;
        String[] whereValue = { uid };
        ContentValues values = new ContentValues();
        values.put("uid", uid);
        values.put("pageSiteID", courseDetail.getPageSiteId());
        values.put("eduSubjectName", courseDetail.getEduSubjectName());
        values.put("eduSubjectID", courseDetail.getEduSubjectId());
        values.put("courseEduID", courseDetail.getCourseEduId());
        values.put("courseID", courseDetail.getCourseID());
        DbManager.getInstance().insert("userCourse", null, values);
    }

    public static boolean isUserCourse(String eduSubjectID) {
        String sql = "select * from userCourse where eduSubjectID = ?";
        String[] selectionArgs = new String[] { eduSubjectID };
        Cursor cursor = DbManager.getInstance().rawQuery(sql, selectionArgs);
        // Any row with this eduSubjectID, whatever its uid, gives true.
        if (cursor.getCount() > 0) {
            cursor.close();
            return true;
        } else {
            cursor.close();
            return false;
        }
    }

    public static void deleteUserCourses(String uid) {
        String sql = "delete from userCourse where uid = ?";
        String[] selectionArgs = new String[] { uid };
        DbManager.getInstance().execSQL(sql, selectionArgs);
    }
}
