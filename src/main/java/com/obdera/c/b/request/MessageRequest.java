/*
 * Builds a message request whose data comes from MessageTaskFactory, combining the given request
 * type and listener with the base builder's flow.
 */
package com.obdera.c.b.request;

import com.obdera.c.b.task.MessageTaskFactory;
import com.obdera.framework.data.builder.BaseBuilder;
import com.obdera.framework.data.builder.BuilderListener;
import com.obdera.framework.data.builder.BuilderOrder;
import com.obdera.framework.data.config.Request;
import com.obdera.framework.data.provider.BaseProvider;

/**
 * 接收消息
 */
public class MessageRequest<S> extends BaseBuilder<S> {

	public MessageRequest(Request reqType, BuilderListener<S> listener) {
		super(reqType, listener);
	}

	@Override
	public BaseProvider<S> createProvider() {
		// config is handed over as the provider's request, and the builder acts as its listener.
		return new MessageTaskFactory<S>(config, this);
	}

	@Override
	public BuilderOrder<S> createOrder() {
		return new BuilderOrder<S>(0);
	}
}
