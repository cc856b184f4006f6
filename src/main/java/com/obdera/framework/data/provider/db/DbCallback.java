/*
 * Receives a database query's result rows or its error text.
 */
package com.obdera.framework.data.provider.db;

import java.util.List;

/**
 * 数据库查询回调
 */
public interface DbCallback<S> {
	void onSuccess(List<S> list);

	void onFailure(String error);
}
