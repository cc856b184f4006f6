/*
 * Backs one request with a local query only, a CollectCourseTask built from the request. The
 * network request, cache request and parser factories all return null, so no URL is built and
 * nothing is parsed here.
 */
package com.obdera.tv.api;

import com.obdera.framework.data.provider.BaseProvider;
import com.obdera.framework.data.provider.ProviderListener;
import com.obdera.framework.data.provider.cache.CacheRequest;
import com.obdera.framework.data.provider.db.DbQuery;
import com.obdera.framework.data.provider.net.NetRequest;
import com.obdera.framework.data.provider.net.ResultParser;
import com.obdera.framework.data.config.Request;
import com.obdera.tv.task.CollectCourseTask;

public class CatalogFactory<S> extends BaseProvider<S> {

    public CatalogFactory(Request request, ProviderListener<S> listener) {
        super(request, listener);
    }

    @Override
    public NetRequest createNetRequest() {
        return null;
    }

    @Override
    public DbQuery<S> createDbQuery() {
        // The task receives the inherited request field, the only input this provider passes on.
        return new CollectCourseTask<S>(request);
    }

    @Override
    public CacheRequest createCacheRequest() {
        return null;
    }

    @Override
    public ResultParser<S> createParser() {
        return null;
    }

}
