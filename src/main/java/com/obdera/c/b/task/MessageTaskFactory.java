/*
 * Supplies the request-specific parts to the base provider for messages: no database query, no
 * cache request, a MessageParser, and a network request whose URL comes from MessageUrlBuilder.
 */
package com.obdera.c.b.task;

import com.obdera.c.b.params.MessageUrlBuilder;
import com.obdera.c.b.parser.MessageParser;
import com.obdera.framework.data.config.Request;
import com.obdera.framework.data.provider.BaseProvider;
import com.obdera.framework.data.provider.ProviderListener;
import com.obdera.framework.data.provider.cache.CacheRequest;
import com.obdera.framework.data.provider.db.DbQuery;
import com.obdera.framework.data.provider.net.CacheRequestImpl;
import com.obdera.framework.data.provider.net.NetRequest;
import com.obdera.framework.data.provider.net.ResultParser;

/**
 * 消息请求的数据提供者，只从网络获取
 */
public class MessageTaskFactory<S> extends BaseProvider<S> {

	public MessageTaskFactory(Request reqType, ProviderListener<S> listener) {
		super(reqType, listener);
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
		return new MessageParser<S>();
	}

	@Override
	public NetRequest createNetRequest() {
		// The URL, and therefore its timestamp and signature, is fixed when the net request is
		// created rather than when it is sent.
		return new CacheRequestImpl(new MessageUrlBuilder().getUrl(request));
	}
}
