/*
 * Defines the application's startup sequence. onCreate stores the instance in the static
 * appContext, then runs config, library, cache, HTTP, extras, Volley queue, module and display
 * initialization in that order, and logs when finished. Subclasses must supply config, library and
 * module setup. The other steps have defaults that subclasses may override.
 */
package com.obdera.baseui.activity;

import android.content.Context;

import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.CacheManager;
import com.obdera.framework.util.DisplayUtil;
import com.obdera.framework.util.HttpUtil;

/**
 * 应用程序基类
 * 
 */
public abstract class BaseApplication extends BaseVolleyApplication {

	/**
	 * Assigned at the start of onCreate, before any init hook runs. It is null until then, and
	 * initCache and initHttp depend on it.
	 */
	public static Context appContext;

	public final String tag = "BaseApplication";

	/**
	 * 初始化cdel基础功能库
	 */
	protected abstract void initLibraries();

	/**
	 * 应用程序第三方特殊库初始化
	 */
	protected void initExtras() {
	}

	/**
	 * 应用统计信息
	 */
	protected void initStatistics() {
		DisplayUtil.init(this);
	}

	/**
	 * 初始化网络请求
	 */
	protected void initHttp() {
		HttpUtil.init(appContext);
	}

	/**
	 * 初始化配置信息
	 */
	protected abstract void initConfig();

	/**
	 * 初始化其他模块
	 */
	protected abstract void initModules();

	/**
	 * 初始化缓存
	 */
	protected void initCache() {
		CacheManager.getInstance().init(appContext);
	}

	/**
	 * 初始化Volley请求队列
	 */
	protected void initVolley() {
		// The returned queue is discarded; only the effect of the call matters here.
		getRequestQueue();
	}

	/**
	 * 初始化，请注意初始化过程的先后次序
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		appContext = this;

		// 首先初始化配置信息
		initConfig();

		// 其次初始化库文件
		initLibraries();

		// 然后初始化其他
		initCache();
		// Cache and HTTP setup run after initConfig and initLibraries, so they see a configured
		// application.
		initHttp();
		initExtras();
		initVolley();

		// 最后再初始化其他模块
		initModules();

		this.initStatistics();

		Logger.info(tag, "创建");
	}

}
