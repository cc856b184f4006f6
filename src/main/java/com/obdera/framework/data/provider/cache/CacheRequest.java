/*
 * Contract for a cache read whose result goes to the NetCallback passed to setCallback; load
 * starts the read.
 */
package com.obdera.framework.data.provider.cache;

import com.obdera.framework.data.provider.net.NetCallback;

/**
 * 缓存读取，结果通过 NetCallback 返回
 */
public interface CacheRequest {
	void setCallback(NetCallback callback);

	void load();
}
