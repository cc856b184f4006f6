/*
 * Loads the list from MainTabDao.getTabs, not from the living tables, and reports it through
 * onSuccess only when it is non-null and non-empty. Otherwise, or if the call throws, onFailure is
 * called with a message.
 */
package com.obdera.tv.task;

import com.obdera.framework.data.provider.db.DbQuery;
import com.obdera.framework.data.config.Request;
import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.tv.dao.MainTabDao;

import java.util.List;

public class LivingCourseTask<S> extends DbQuery<S> {

    public LivingCourseTask(Request request) {
        super(request);
    }

    @Override
    public void load(BuilderResult<S> result) {
        try{
            List<S> list = (List<S>) MainTabDao.getTabs();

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
