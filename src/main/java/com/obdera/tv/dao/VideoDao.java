/*
 * Caches course videos and chapters in the video and chapter tables. saveVideo and saveChapter
 * update a matching row and insert only when none matched, so saving again replaces values instead
 * of adding a row. The readers map each row's columns back onto VideoItem or Chapter objects, and
 * the clear methods delete every row of one table.
 */
package com.obdera.tv.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.tv.entity.Chapter;
import com.obdera.tv.entity.VideoItem;

import java.util.ArrayList;
import java.util.List;

public class VideoDao {

    /**
     * Lists the videos of one chapter within one course. No ORDER BY is given, so rows come in
     * SQLite's own order rather than by videoOrder.
     */
    public static ArrayList<VideoItem> getVideosByCourseAndChapter(String courseId, String chapterID) {
        String sql = "select * from video where cwID=? and chapterid = ?";
        String[] args = new String[]{courseId, chapterID};
        Cursor cursor = DbManager.getInstance().rawQuery(sql, args);
        ArrayList<VideoItem> videos = new ArrayList<VideoItem>();
        while (cursor.moveToNext()) {
            VideoItem video = new VideoItem();
            video.setCwID(cursor.getString(cursor.getColumnIndex("cwID")));
            video.setName(cursor.getString(cursor.getColumnIndex("videoname")));
            video.setPointName(cursor.getString(cursor.getColumnIndex("pointname")));
            video.setDemoType(cursor.getString(cursor.getColumnIndex("demotype")));
            video.setVideoOrder(cursor.getString(cursor.getColumnIndex("videoOrder")));
            video.setVideoZipUrl(cursor.getString(cursor.getColumnIndex("videozipurl")));
            video.setVideoHDZipUrl(cursor.getString(cursor.getColumnIndex("videoHDzipurl")));
            video.setChapterID(cursor.getString(cursor.getColumnIndex("chapterid")));
            video.setAudioUrl(cursor.getString(cursor.getColumnIndex("audiourl")));
            video.setVideoUrl(cursor.getString(cursor.getColumnIndex("videourl")));
            video.setModTime(cursor.getString(cursor.getColumnIndex("modTime")));
            video.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            video.setAudioZipUrl(cursor.getString(cursor.getColumnIndex("audiozipurl")));
            // The NodeID column holds the video ID. saveVideo writes getVideoId there and uses it,
            // together with cwID, as the row key.
            video.setVideoId(cursor.getString(cursor.getColumnIndex("NodeID")));
            video.setVideoHDUrl(cursor.getString(cursor.getColumnIndex("videoHDurl")));
            // length is a TEXT column read with getInt, so SQLite converts the text: "125" gives
            // 125, and text without a leading number gives 0.
            video.setLength(cursor.getInt(cursor.getColumnIndex("length")));
            video.setVideoType(cursor.getString(cursor.getColumnIndex("videotype")));
            videos.add(video);
        }
        cursor.close();
        return videos;
    }

    /**
     * Uses the same column mapping as getVideosByCourseAndChapter, but across every chapter of
     * course cwID. An unknown cwID yields an empty list, not null.
     */
    public static List<VideoItem> getVideosByCourse(String cwID) {
        String sql = "select * from video where cwID=?";
        String[] args = new String[]{cwID};
        Cursor cursor = DbManager.getInstance().rawQuery(sql, args);
        List<VideoItem> videos = new ArrayList<VideoItem>();
        while (cursor.moveToNext()) {
            VideoItem video = new VideoItem();
            video.setName(cursor.getString(cursor.getColumnIndex("videoname")));
            video.setPointName(cursor.getString(cursor.getColumnIndex("pointname")));
            video.setDemoType(cursor.getString(cursor.getColumnIndex("demotype")));
            video.setVideoOrder(cursor.getString(cursor.getColumnIndex("videoOrder")));
            video.setVideoZipUrl(cursor.getString(cursor.getColumnIndex("videozipurl")));
            video.setVideoHDZipUrl(cursor.getString(cursor.getColumnIndex("videoHDzipurl")));
            video.setChapterID(cursor.getString(cursor.getColumnIndex("chapterid")));
            video.setAudioUrl(cursor.getString(cursor.getColumnIndex("audiourl")));
            video.setVideoUrl(cursor.getString(cursor.getColumnIndex("videourl")));
            video.setModTime(cursor.getString(cursor.getColumnIndex("modTime")));
            video.setTitle(cursor.getString(cursor.getColumnIndex("title")));
            video.setAudioZipUrl(cursor.getString(cursor.getColumnIndex("audiozipurl")));
            video.setVideoId(cursor.getString(cursor.getColumnIndex("NodeID")));
            video.setCwID(cursor.getString(cursor.getColumnIndex("cwID")));
            video.setVideoHDUrl(cursor.getString(cursor.getColumnIndex("videoHDurl")));
            video.setLength(cursor.getInt(cursor.getColumnIndex("length")));
            video.setVideoType(cursor.getString(cursor.getColumnIndex("videotype")));
            videos.add(video);
        }
        cursor.close();
        return videos;
    }

    /**
     * Deletes the chapters of all courses at once and leaves the video table untouched.
     */
    public static void clearChapters() {
        DbManager.getInstance().execSQL("delete from chapter");
    }

    /**
     * A null video is ignored. Otherwise every one of the table's 18 data columns is written, so
     * an update overwrites the whole row except _id.
     */
    public static void saveVideo(VideoItem myvideo) {
        if (myvideo != null) {
            // The key is the video ID plus the course ID, so one video ID saved under two courses
            // gives two rows.
            String sql = "NodeID = ? and cwID = ?";
            String[] args = new String[]{myvideo.getVideoId(),
                    myvideo.getCwID()};
            ContentValues cv = new ContentValues();
            cv.put("cwID", myvideo.getCwID());
            cv.put("videoname", myvideo.getName());
            cv.put("pointname", myvideo.getPointName());
            cv.put("demotype", myvideo.getDemoType());
            cv.put("pointid", myvideo.getPointID());
            cv.put("videoOrder", myvideo.getVideoOrder());
            cv.put("videozipurl", myvideo.getVideoZipUrl());
            cv.put("videoHDzipurl", myvideo.getVideoHDZipUrl());
            cv.put("chapterid", myvideo.getChapterID());
            cv.put("audiourl", myvideo.getAudioUrl());
            cv.put("videourl", myvideo.getVideoUrl());
            cv.put("modTime", myvideo.getModTime());
            cv.put("title", myvideo.getTitle());
            cv.put("audiozipurl", myvideo.getAudioZipUrl());
            cv.put("NodeID", myvideo.getVideoId());
            cv.put("videoHDurl", myvideo.getVideoHDUrl());
            // Stored into a TEXT column; the readers parse it back with getInt.
            cv.put("length", myvideo.getLength());
            cv.put("videotype", myvideo.getVideoType());

            // Zero updated rows means no row had this key yet, so the same values are inserted as
            // a new row.
            int rows = DbManager.getInstance().update("video", cv, sql, args);
            if (rows <= 0) {
                DbManager.getInstance().insert("video", null, cv);
            }
        }
    }

    /**
     * Matched on chapterid alone, regardless of cwID, so a matching row from another course is
     * overwritten.
     */
    public static void saveChapter(Chapter cha) {
        if (cha != null) {
            String sql = "chapterid = ?";
            String[] args = new String[]{cha.getChapterId()};

            ContentValues cv = new ContentValues();
            cv.put("cwID", cha.getCwID());
            cv.put("chapterorder", cha.getChapterOrder());
            cv.put("chapterid", cha.getChapterId());
            cv.put("chaptertname", cha.getName());
            cv.put("outchapterID", cha.getOutChapterID());
            // Zero rows updated means this chapterid is not stored yet, and the values are
            // inserted as a new row.
            int rows = DbManager.getInstance().update("chapter", cv, sql, args);
            if (rows <= 0) {
                DbManager.getInstance().insert("chapter", null, cv);
            }
        }
    }

    /**
     * Rows come in SQLite's own order. chapterorder is stored NUMERIC but read back as a string
     * such as "3".
     */
    public static List<Chapter> getChapters(String cwID) {
        String sql = "select * from chapter where cwID  = ?";
        String args[] = {cwID};
        Cursor cursor = DbManager.getInstance().rawQuery(sql, args);
        List<Chapter> chapters = new ArrayList<Chapter>();
        while (cursor.moveToNext()) {
            Chapter chapter = new Chapter();
            chapter.setCwID(cursor.getString(cursor.getColumnIndex("cwID")));
            chapter.setChapterOrder(cursor.getString(cursor.getColumnIndex("chapterorder")));
            chapter.setOutChapterID(cursor.getString(cursor.getColumnIndex("outchapterID")));
            chapter.setChapterId(cursor.getString(cursor.getColumnIndex("chapterid")));
            chapter.setName(cursor.getString(cursor.getColumnIndex("chaptertname")));
            chapters.add(chapter);
        }
        cursor.close();
        return chapters;
    }

    /**
     * 清空数据库中的数据
     */
    public static void clearVideos() {
        // Deletes every cached video for all courses; chapters stay until clearChapters is called.
        DbManager.getInstance().execSQL("delete from video");

    }


}
