/*
 * Database query task that passes CollectCourseDao.findAll's result straight to onSuccess, so with
 * no saved courses the callback receives null rather than an empty list.
 */
package com.obdera.tv.task;

import com.obdera.framework.data.provider.db.DbQuery;
import com.obdera.framework.data.config.Request;
import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.tv.dao.CollectCourseDao;

import java.util.List;

public class CollectCourseTask<S> extends DbQuery<S> {

    public CollectCourseTask(Request request) {
        super(request);

    }

    @Override
    public void load(BuilderResult<S> result) {
        List<S> list = (List<S>) CollectCourseDao.findAll();
        callback.onSuccess(list);
    }
}
