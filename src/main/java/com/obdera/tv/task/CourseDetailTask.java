/*
 * Reads cwID from the request parameters and loads the videos and chapters for it from VideoDao.
 * It wraps both in a single ChapterData and passes it to onSuccess as a one-element list.
 */
package com.obdera.tv.task;

import com.obdera.framework.data.provider.db.DbQuery;
import com.obdera.framework.data.config.Request;
import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.tv.entity.Chapter;
import com.obdera.tv.entity.ChapterData;
import com.obdera.tv.entity.VideoItem;
import com.obdera.tv.dao.VideoDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 课程详情任务，根据cwID，从数据库中寻找所有的课件
 *
 */
public class CourseDetailTask<S> extends DbQuery<S> {
    public CourseDetailTask(Request request) {
        super(request);
    }

    @Override
    public void load(BuilderResult<S> result) {


        Map params = request.getParams();
        // A missing cwID key gives null, which is passed on to both VideoDao calls.
        String cwID = (String) params.get("cwID");

        List<VideoItem> videoList = VideoDao.getVideosByCourse(cwID);
        List<Chapter> chapterList = VideoDao.getChapters(cwID);

        ChapterData data = new ChapterData();
        // The cast requires getVideosByCourse to return an ArrayList; otherwise a
        // ClassCastException is thrown.
        data.setVideos((ArrayList<VideoItem>) videoList);
        data.setParts(chapterList);

        List<S> list = new ArrayList<>();
        list.add((S) data);

        callback.onSuccess(list);

    }

}
