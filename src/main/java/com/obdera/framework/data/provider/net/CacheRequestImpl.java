/*
 * NetRequest sent with GET, leaving Volley's response caching at its default.
 */
package com.obdera.framework.data.provider.net;

/**
 * GET 请求
 */
public class CacheRequestImpl extends NetRequest {

	public CacheRequestImpl(String url) {
		super(Method.GET, url);
	}
}
