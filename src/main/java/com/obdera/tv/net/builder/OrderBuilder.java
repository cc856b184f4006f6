/*
 * Connects the order API to BaseBuilder, forwarding request and listener unchanged and supplying
 * an OrderFactory provider plus an order of 0.
 */
package com.obdera.tv.net.builder;

import com.obdera.framework.data.builder.BaseBuilder;
import com.obdera.framework.data.builder.BuilderListener;
import com.obdera.framework.data.builder.BuilderOrder;
import com.obdera.framework.data.provider.BaseProvider;
import com.obdera.framework.data.config.Request;
import com.obdera.tv.api.OrderFactory;

/*
    Func:构建器
 */

public class OrderBuilder<S> extends BaseBuilder<S> {

    public OrderBuilder(Request request, BuilderListener<S> listener) {
        super(request, listener);
    }

    /**
     * Each call makes a new factory from the inherited config, handing it this builder as well.
     */
    @Override
    public BaseProvider createProvider() {
        return  new OrderFactory<S>(config, this) ;
    }

    @Override
    public BuilderOrder createOrder() {
        return new BuilderOrder<S>(0);
    }
}
