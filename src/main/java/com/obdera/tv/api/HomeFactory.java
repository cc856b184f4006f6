/*
 * Configures one request to come from the network only: a CacheRequestImpl for the URL that
 * RequestBuilder makes from the request, and an EduSubjectParser for the reply. The local query
 * and cache request factories return null.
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
import com.obdera.tv.parser.EduSubjectParser;
import com.obdera.tv.request.RequestBuilder;

public class HomeFactory<S> extends BaseProvider<S> {

    public HomeFactory(Request request, ProviderListener<S> listener) {
        super(request, listener);
    }

    @Override
    public NetRequest createNetRequest() {
        // The URL depends only on the inherited request field.
        return new CacheRequestImpl(new RequestBuilder().getUrl(request));
    }

    @Override
    public DbQuery<S> createDbQuery() {
        return null;
    }

    @Override
    public CacheRequest createCacheRequest() {
        return null;
    }

    @Override
    public ResultParser<S> createParser() {
        // A fresh parser on each call, not a shared instance.
        return new EduSubjectParser<S>();
    }

}
