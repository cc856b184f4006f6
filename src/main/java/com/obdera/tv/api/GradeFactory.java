/*
 * Backs one request with both a local query, ForeignCourseTask, and a network request to the URL
 * that RequestBuilder derives, with network replies read by ForeignCourseParser. No cache request
 * is supplied. Both sources are built from the same inherited request field.
 */
package com.obdera.tv.api;

import com.obdera.framework.data.provider.BaseProvider;
import com.obdera.framework.data.provider.ProviderListener;
import com.obdera.framework.data.provider.cache.CacheRequest;
import com.obdera.framework.data.provider.db.DbQuery;
import com.obdera.framework.data.provider.net.CacheRequestImpl;
import com.obdera.framework.data.provider.net.NetRequest;
import com.obdera.framework.data.provider.net.ResultParser;
import com.obdera.framework.data.config.Request;
import com.obdera.tv.task.ForeignCourseTask;
import com.obdera.tv.parser.ForeignCourseParser;
import com.obdera.tv.request.RequestBuilder;

public class GradeFactory<S> extends BaseProvider<S> {

    public GradeFactory(Request request, ProviderListener<S> listener) {
        super(request, listener);
    }

    @Override
    public DbQuery<S> createDbQuery() {
        return new ForeignCourseTask<S>(request);
    }

    @Override
    public NetRequest createNetRequest() {

        // A new RequestBuilder is created for every call, so no builder instance is shared between
        // calls.
        return new CacheRequestImpl(new RequestBuilder().getUrl(request));
    }

    @Override
    public CacheRequest createCacheRequest() {
        return null;
    }

    @Override
    public ResultParser<S> createParser() {
        return new ForeignCourseParser<S>();
    }

}
