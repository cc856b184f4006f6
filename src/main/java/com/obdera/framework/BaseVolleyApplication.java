/*
 * Base Application that, in onCreate, publishes itself and its context through static fields,
 * registers the file-writer and collector log sinks, and logs app and device info. It also owns
 * one lazily created Volley request queue that all callers share, and gives access to the
 * ActivityManager singleton. Other classes read appContext and getInstance, so they work only
 * after onCreate has run.
 */
package com.obdera.framework;

import android.app.Application;
import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.obdera.framework.log.LogCollector;
import com.obdera.framework.log.LogFileWriter;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.AppUtil;
import com.obdera.framework.util.DeviceUtils;

/**
 * 基础Application，管理ActivityManager，请求队列，初始化库
 */
public abstract class BaseVolleyApplication extends Application {
	private static BaseVolleyApplication instance;
	private static RequestQueue requestQueue;// volley请求队列
	private static ActivityManager activityManager = null;// activity管理
	public final String tag = "BaseApplication";
	/** 全局context */
	public static Context appContext;
	public static String appName;
	public static String appKey = "your_app_key";

	private void initLibraries() {
		Logger.register(new LogFileWriter(appContext));
		Logger.register(new LogCollector());
		Logger.info(tag, AppUtil.getAppInfo(appContext));
		Logger.info(tag, DeviceUtils.getDeviceInfo(appContext));
	}

	public static synchronized BaseVolleyApplication getInstance() {
		return instance;
	}

	public <T> void addRequest(Request<T> req) {
		// Every request added here gets the same tag value, so cancelAll with that value cancels
		// all of them at once.
		req.setTag(tag);
		Logger.info(tag, "添加请求队列: %s", req.getUrl());
		getRequestQueue().add(req);
	}

	public <T> void addRequestWithTag(Request<T> req, String tag) {
		req.setTag(tag);
		Logger.info(this.tag, "添加请求队列: %s", req.getUrl());
		getRequestQueue().add(req);
	}

	public void cancelAll(Object tag) {
		if (requestQueue != null) {
			requestQueue.cancelAll(tag);
			Logger.info(this.tag, "取消请求队列: %s", String.valueOf(tag));
		}
	}

	public RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			// Needs appContext, so the first call must come after onCreate.
			requestQueue = Volley.newRequestQueue(appContext);
		}

		return requestQueue;
	}

	/**
	 * 初始化activity管理类
	 */
	protected void initActivityManager() {
		if (activityManager == null) {
			activityManager = ActivityManager.getInstance();
		}
	}

	/**
	 * activity管理器
	 */
	public ActivityManager getActivityManager() {
		initActivityManager();
		return activityManager;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Set before initLibraries because the log writer and the info calls read appContext.
		appContext = this;
		initLibraries();
		Logger.info(tag, "创建");
	}
}
