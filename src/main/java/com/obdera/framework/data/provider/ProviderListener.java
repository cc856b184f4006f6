/*
 * Callback through which a provider hands each source's result back to its builder.
 */
package com.obdera.framework.data.provider;

import com.obdera.framework.data.builder.BuilderResult;

/**
 * 生产者回调
 */
public interface ProviderListener<S> {
	public void onResult(BuilderResult<S> result);
}
