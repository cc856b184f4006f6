/*
 * Turns a response string into a list of items for a BuilderResult. The Request set earlier
 * through setRequest is available inside parse.
 */
package com.obdera.framework.data.provider.net;

import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.framework.data.config.Request;

import java.util.List;

/**
 * 解析响应内容；解析失败时可设置 result.setSuccess(false) 和 setMessage
 */
public abstract class ResultParser<S> {
	protected Request request;

	public void setRequest(Request request) {
		this.request = request;
	}

	public Request getRequest() {
		return request;
	}

	public abstract List<S> parse(BuilderResult<S> result, String json);
}
