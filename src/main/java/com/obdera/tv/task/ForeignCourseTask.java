/*
 * Loads all foreign courses through ForeignCourseDao.findAll and calls onSuccess only for a
 * non-empty list. An empty result and any exception both go to onFailure, each with its own
 * message.
 */
package com.obdera.tv.task;

import com.obdera.framework.data.provider.db.DbQuery;
import com.obdera.framework.data.config.Request;
import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.tv.dao.ForeignCourseDao;

import java.util.List;

public class ForeignCourseTask<S> extends DbQuery<S> {

    public ForeignCourseTask(Request request) {
        super(request);

    }

    @Override
    public void load(BuilderResult<S> result) {
        try{
            List<S> list = (List<S>) ForeignCourseDao.findAll();

            // findAll gives an empty list for an empty table, so the size test decides failure.
            if(list != null && list.size() > 0) {
                callback.onSuccess(list);
            } else {
                callback.onFailure("未查到数据");
            }
        } catch(Exception e) {
            callback.onFailure("查询异常");
        }
    }
}
