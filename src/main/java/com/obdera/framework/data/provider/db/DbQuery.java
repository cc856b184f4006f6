/*
 * Base for database queries that keeps the Request. Call setCallback before query, because query
 * only runs the subclass's load, and load reports through callback.
 */
package com.obdera.framework.data.provider.db;

import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.framework.data.config.Request;

/**
 * 数据库查询，子类在 load 中读取数据并回调 callback
 */
public abstract class DbQuery<S> {
	protected Request request;
	protected DbCallback<S> callback;

	public DbQuery(Request request) {
		this.request = request;
	}

	public void setCallback(DbCallback<S> callback) {
		this.callback = callback;
	}

	public void query(BuilderResult<S> result) {
		load(result);
	}

	public abstract void load(BuilderResult<S> result);
}
