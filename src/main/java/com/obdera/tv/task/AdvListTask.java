/*
 * Database query task that hands AdvDao.findAll's result straight to the callback as success, so
 * an empty adv_table reaches onSuccess as null.
 */
package com.obdera.tv.task;

import com.obdera.framework.data.provider.db.DbQuery;
import com.obdera.framework.data.config.Request;
import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.tv.dao.AdvDao;

import java.util.List;

public class AdvListTask<S> extends DbQuery<S> {

    public AdvListTask(Request request) {
        super(request);

    }

    @Override
    public void load(BuilderResult<S> result) {
        List<S> list = (List<S>) AdvDao.findAll();
        callback.onSuccess(list);
    }
}
