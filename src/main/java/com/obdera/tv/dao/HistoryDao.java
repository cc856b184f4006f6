/*
 * Records playback progress in the history table, one row per eduSubjectID. The three save methods
 * build the row from a Course and its first courseware, from a Course plus a VideoItem, or from a
 * ForeignCourse. Each updates the row for that ID, inserting only when no row changed, and sets
 * updateTime to the formatted current time. findAll and findByTypeAndSubject turn rows into
 * CourseItem objects ordered by updateTime descending. The two position getters return the stored
 * position, or 0 when nothing matches.
 */
package com.obdera.tv.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.framework.log.Logger;
import com.obdera.framework.util.DateUtil;
import com.obdera.tv.entity.Course;
import com.obdera.tv.entity.CourseItem;
import com.obdera.tv.entity.CourseWare;
import com.obdera.tv.entity.ForeignCourse;
import com.obdera.tv.entity.VideoItem;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class HistoryDao {


    /**
     * Returns the stored position of the first matching row. A result of 0 means either no history
     * for this ID or a saved position of 0, and callers can't tell these apart.
     */
    public static int getPosition(String eduSubjectID) {
        String sql = "select position from history where eduSubjectID = ?";
        String[] selectionArgs = new String[] { eduSubjectID };
        Cursor cursor = DbManager.getInstance().rawQuery(sql, selectionArgs);
        int position = 0;
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            position = cursor.getInt(0);
        }
        cursor.close();
        return position;
    }

    /**
     * Each save overwrites the single row of its subject, so this finds a position only for the
     * video saved last for a subject; an earlier video returns 0 unless another subject's row
     * holds the same cwID and videoID.
     */
    public static int getPositionByVideo(String cwID, String videoID) {
        String sql = "select position from history where cwID = ? and videoID = ?";
        String[] selectionArgs = new String[] { cwID, videoID };
        Cursor cursor = DbManager.getInstance().rawQuery(sql, selectionArgs);
        int position = 0;
        if (cursor.getCount() > 0 && cursor.moveToFirst()) {
            position = cursor.getInt(0);
        }
        cursor.close();
        return position;
    }

    public static List<CourseItem> findAll() {
        String sql = "select * from history order by updateTime desc";
        Cursor cursor = DbManager.getInstance().rawQuery(sql, null);
        // An empty table gives an empty list, not null.
        List<CourseItem> list = new ArrayList<CourseItem>();
        while (cursor.moveToNext()) {
            CourseItem item = new CourseItem();
            item.setUpdateTime(cursor.getString(cursor.getColumnIndex("updateTime")));
            item.setEduSubjectId(cursor.getString(cursor.getColumnIndex("eduSubjectID")));
            item.setCourseId(cursor.getString(cursor.getColumnIndex("courseID")));
            item.setEduSubjectName(cursor.getString(cursor.getColumnIndex("eduSubjectName")));
            item.setCwId(cursor.getString(cursor.getColumnIndex("cwID")));
            item.setPageSiteId(cursor.getString(cursor.getColumnIndex("pageSiteID")));
            item.setVideoId(cursor.getString(cursor.getColumnIndex("videoID")));
            item.setVideoName(cursor.getString(cursor.getColumnIndex("videoName")));
            // position is saved as an int but read as text, which SQLite converts, so 1500 comes
            // back as "1500".
            item.setPosition(cursor.getString(cursor.getColumnIndex("position")));
            item.setBgUrl(cursor.getString(cursor.getColumnIndex("bgUrl")));
            item.setIconUrl(cursor.getString(cursor.getColumnIndex("icon")));
            item.setType(cursor.getString(cursor.getColumnIndex("type")));
            item.setCwareId(cursor.getString(cursor.getColumnIndex("cwareID")));
            item.setCwareUrl(cursor.getString(cursor.getColumnIndex("cwareUrl")));
            item.setCourseInfo(cursor.getString(cursor.getColumnIndex("courseInfo")));
            item.setPlayUrl(cursor.getString(cursor.getColumnIndex("playUrl")));
            item.setTeacher(cursor.getString(cursor.getColumnIndex("teacher")));
            item.setVideoSource(cursor.getString(cursor.getColumnIndex("videoSource")));
            list.add(item);
        }
        cursor.close();
        return list;
    }

    /**
     * The whole save is inside a try. Any exception, for example from get(0) when the course has
     * no coursewares, is only logged, and the caller is not told that nothing was written.
     */
    public static void saveHistory(Course course, int position, String type) {
        try {
            String where = "eduSubjectID = ?";
            String[] selectionArgs = new String[] { course.getEduSubjectId() };

            ContentValues values = new ContentValues();
            values.put("updateTime", DateUtil.format(new Date()));
            values.put("eduSubjectID", course.getEduSubjectId());
            values.put("courseID", course.getCourseId());
            values.put("eduSubjectName", course.getEduSubjectName());
            // All four courseware fields (cwID, videoID, videoName, cwareID) come from the first
            // element of getCourseWares(), which is cast to CourseWare.
            values.put("cwID", ((CourseWare) course.getCourseWares().get(0)).getCwId());
            values.put("pageSiteID", course.getPageSiteId());
            values.put("videoID", ((CourseWare) course.getCourseWares().get(0)).getVideoId());
            values.put("videoName", ((CourseWare) course.getCourseWares().get(0)).getVideoName());
            values.put("position", position);
            values.put("bgUrl", course.getBgUrl());
            values.put("icon", course.getIconUrl());
            values.put("type", type);
            values.put("cwareID", ((CourseWare) course.getCourseWares().get(0)).getCwareId());
            values.put("cwareUrl", course.getCwareUrl());

            // update returns how many rows changed; 0 means this subject has no history yet, so a
            // new row is inserted.
            int count = DbManager.getInstance().update("history", values, where, selectionArgs);

            if (count <= 0)
                DbManager.getInstance().insert("history", null, values);
        } catch (Exception e) {
            Logger.error("HistoryService", e.getMessage().toString());
        }
    }

    /**
     * Like saveHistory, but cwID and the video fields come from the given VideoItem, which carries
     * no cware id, so cwareID is not written. There is no try/catch here, so errors reach the
     * caller.
     */
    public static void saveVideoHistory(Course course, VideoItem videoItem, int position, String type) {
        String where = "eduSubjectID = ?";
        String[] selectionArgs = new String[] { course.getEduSubjectId() };

        // Since cwareID is not in these values, an update keeps the cwareID already in the row,
        // and an insert leaves that column at its default.
        ContentValues values = new ContentValues();
        values.put("updateTime", DateUtil.format(new Date()));
        values.put("eduSubjectID", course.getEduSubjectId());
        values.put("courseID", course.getCourseId());
        values.put("eduSubjectName", course.getEduSubjectName());
        values.put("cwID", videoItem.getCwID());
        values.put("pageSiteID", course.getPageSiteId());
        values.put("videoID", videoItem.getVideoId());
        values.put("videoName", videoItem.getName());
        values.put("position", position);
        values.put("bgUrl", course.getBgUrl());
        values.put("icon", course.getIconUrl());
        values.put("type", type);
        values.put("cwareUrl", course.getCwareUrl());

        int count = DbManager.getInstance().update("history", values, where, selectionArgs);

        if (count <= 0)
            DbManager.getInstance().insert("history", null, values);
    }

    /**
     * Stores the foreign course's ID in eduSubjectID, so it shares the one-row-per-ID rule with
     * regular history. courseID, cwID, pageSiteID, videoID and videoName are not written, so an
     * update keeps their earlier values. There is no null check or try/catch, so errors reach the
     * caller.
     */
    public static void saveForeignHistory(ForeignCourse course, int position, String type) {
        String where = "eduSubjectID = ?";
        String[] selectionArgs = new String[] { course.getCourseId() };

        ContentValues values = new ContentValues();
        values.put("updateTime", DateUtil.format(new Date()));
        values.put("eduSubjectID", course.getCourseId());
        values.put("eduSubjectName", course.getCourseName());
        // These four foreign-course columns are read back by findAll but not by
        // findByTypeAndSubject.
        values.put("courseInfo", course.getCourseInfo());
        values.put("playUrl", course.getPlayUrl());
        values.put("teacher", course.getTeacher());
        values.put("videoSource", course.getVideoSource());
        values.put("position", position);
        values.put("bgUrl", course.getBgUrl());
        values.put("icon", course.getIcon());
        values.put("type", type);
        values.put("cwareID", course.getCwareId());
        values.put("cwareUrl", course.getCwareUrl());

        int count = DbManager.getInstance().update("history", values, where, selectionArgs);

        if (count <= 0)
            DbManager.getInstance().insert("history", null, values);
    }

    /**
     * Filters on both subject and type. Because the saves keep one row per eduSubjectID, the list
     * normally has at most one item, and it is empty when the stored type differs.
     */
    public static List<CourseItem> findByTypeAndSubject(String eduSubjectID,String type) {
        String sql = "select * from history where eduSubjectID = ?and type=? order by updateTime desc";
        String[] selectionArgs = new String[] { eduSubjectID ,type};
        Cursor cursor = DbManager.getInstance().rawQuery(sql, selectionArgs);
        List<CourseItem> list = new ArrayList<CourseItem>();
        while (cursor.moveToNext()) {
            CourseItem item = new CourseItem();
            item.setUpdateTime(cursor.getString(cursor.getColumnIndex("updateTime")));
            item.setEduSubjectId(cursor.getString(cursor.getColumnIndex("eduSubjectID")));
            item.setCourseId(cursor.getString(cursor.getColumnIndex("courseID")));
            item.setEduSubjectName(cursor.getString(cursor.getColumnIndex("eduSubjectName")));
            item.setCwId(cursor.getString(cursor.getColumnIndex("cwID")));
            item.setPageSiteId(cursor.getString(cursor.getColumnIndex("pageSiteID")));
            item.setVideoId(cursor.getString(cursor.getColumnIndex("videoID")));
            item.setVideoName(cursor.getString(cursor.getColumnIndex("videoName")));
            item.setPosition(cursor.getString(cursor.getColumnIndex("position")));
            item.setBgUrl(cursor.getString(cursor.getColumnIndex("bgUrl")));
            item.setIconUrl(cursor.getString(cursor.getColumnIndex("icon")));
            item.setType(cursor.getString(cursor.getColumnIndex("type")));
            item.setCwareId(cursor.getString(cursor.getColumnIndex("cwareID")));
            // Unlike findAll, this does not copy courseInfo, playUrl, teacher and videoSource, so
            // those fields stay unset on these items.
            item.setCwareUrl(cursor.getString(cursor.getColumnIndex("cwareUrl")));

            list.add(item);
        }
        cursor.close();
        return list;
    }
}
