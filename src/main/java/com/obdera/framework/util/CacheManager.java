/*
 * Singleton that records the Context's cache directory on init and creates it if missing. Until
 * init runs, cacheDir stays null.
 */
package com.obdera.framework.util;

import android.content.Context;

import java.io.File;

/**
 * 缓存目录管理：init 时确定并创建应用的缓存目录
 */
public class CacheManager {
	private static CacheManager instance;
	private File cacheDir;

	public static synchronized CacheManager getInstance() {
		if (instance == null) {
			instance = new CacheManager();
		}
		return instance;
	}

	public void init(Context context) {
		cacheDir = context.getCacheDir();
		if (cacheDir != null && !cacheDir.exists()) {
			cacheDir.mkdirs();
		}
	}
}
