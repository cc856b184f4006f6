/*
 * Connects the message API to BaseBuilder, forwarding request and listener unchanged and supplying
 * a MessageFactory provider plus an order of 0.
 */
package com.obdera.tv.net.builder;

import com.obdera.framework.data.builder.BaseBuilder;
import com.obdera.framework.data.builder.BuilderListener;
import com.obdera.framework.data.builder.BuilderOrder;
import com.obdera.framework.data.provider.BaseProvider;
import com.obdera.framework.data.config.Request;
import com.obdera.tv.api.MessageFactory;

/*
    Func:构建器
 */

public class MessageBuilder<S> extends BaseBuilder<S> {

    public MessageBuilder(Request request, BuilderListener<S> listener) {
        super(request, listener);
    }

    /**
     * Each call makes a new factory from the inherited config, handing it this builder as well.
     */
    @Override
    public BaseProvider<S> createProvider() {
        return  new MessageFactory<S>(config, this) ;
    }

    @Override
    public BuilderOrder<S> createOrder() {
        return new BuilderOrder<S>(0);
    }
}
