/*
 * Connects the catalog API to BaseBuilder, forwarding request and listener unchanged and supplying
 * a CatalogFactory provider.
 */
package com.obdera.tv.net.builder;

import com.obdera.framework.data.builder.BaseBuilder;
import com.obdera.framework.data.builder.BuilderListener;
import com.obdera.framework.data.builder.BuilderOrder;
import com.obdera.framework.data.provider.BaseProvider;
import com.obdera.framework.data.config.Request;
import com.obdera.tv.api.CatalogFactory;

/*
    Func:构建器
 */

public class CatalogBuilder<S> extends BaseBuilder<S> {

    public CatalogBuilder(Request request, BuilderListener<S> listener) {
        super(request, listener);
    }

    /**
     * Each call builds a new factory from the inherited config and this builder.
     */
    @Override
    public BaseProvider<S> createProvider() {
        return  new CatalogFactory<S>(config, this) ;
    }

    /**
     * Uses order 1, where most builders in this package use 0.
     */
    @Override
    public BuilderOrder<S> createOrder() {
        return new BuilderOrder<S>(1);
    }
}
