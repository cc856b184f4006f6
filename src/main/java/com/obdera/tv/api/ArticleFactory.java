/*
 * Builds the data sources BaseProvider works with for one request: an AdvListTask as local query,
 * a CacheRequestImpl aimed at the URL that RequestBuilder derives from the request, and an
 * AdvertParser for the response. No separate cache request is supplied.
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
import com.obdera.tv.task.AdvListTask;
import com.obdera.tv.parser.AdvertParser;
import com.obdera.tv.request.RequestBuilder;

public class ArticleFactory<S> extends BaseProvider<S> {

    public ArticleFactory(Request request, ProviderListener<S> listener) {
        super(request, listener);
    }

    @Override
    public DbQuery<S> createDbQuery() {
        return new AdvListTask<S>(request);
    }

    @Override
    public NetRequest createNetRequest() {
        // A fresh RequestBuilder turns the inherited request field into the URL on each call.
        return new CacheRequestImpl(new RequestBuilder().getUrl(request));
    }

    @Override
    public CacheRequest createCacheRequest() {
        return null;
    }

    @Override
    public ResultParser<S> createParser() {
        return new AdvertParser<S>();
    }

}
