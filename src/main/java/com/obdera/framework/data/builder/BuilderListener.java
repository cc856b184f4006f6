/*
 * Callback through which a builder hands each finished fetch result to its user.
 */
package com.obdera.framework.data.builder;

/**
 * 数据获取完成回调
 */
public interface BuilderListener<S> {
	void onBuildComplete(BuilderResult<S> result);
}
