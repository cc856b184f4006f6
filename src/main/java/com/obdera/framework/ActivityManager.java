/*
 * Tracks open activities in a process-wide stack so the app can find the most recently added one
 * or finish them all. Activities are pushed by addActivity and dropped by removeActivity or
 * finishActivity, and finishAllActivities keeps finishing the top entry until none remain.
 */
package com.obdera.framework;

import android.app.Activity;

import com.obdera.framework.log.Logger;

import java.util.Stack;

/**
 * 管理Activity，便于退出和查询Activity
 */
public class ActivityManager {
	/**
	 * Created lazily on the first getInstance call and kept for the life of the process.
	 */
	private static ActivityManager instance;
	protected final String tag = "ActivityManager";
	/** activity集合 */
	private Stack<Activity> activities;

	private ActivityManager() {
	}

	public static ActivityManager getInstance() {
		if (instance == null) {
			instance = new ActivityManager();
		}
		return instance;
	}

	/**
	 * 销毁activity
	 * 
	 * @param activity
	 *            需要销毁的activity
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			Logger.info(tag, "销毁Activity:%s", activity.getClass().getName());
			// Removed before finish so that finishAllActivities, which loops on getTopActivity,
			// sees the stack shrink on each pass.
			activities.remove(activity);
			activity.finish();
		}
	}

	/**
	 * 获取当前栈顶的activity
	 */
	public Activity getTopActivity() {
		if (activities == null || activities.empty()) {
			return null;
		}

		return activities.lastElement();
	}

	/**
	 * 添加activity到集合中
	 * 
	 * @param activity
	 *            需要添加的activity
	 */
	public void addActivity(Activity activity) {
		if (activities == null) {
			activities = new Stack<Activity>();
		}
		activities.add(activity);
		Logger.info(tag, "添加Activity:%s", activity.getClass().getName());
	}

	/**
	 * 从集合中移除activity（不销毁）
	 */
	public void removeActivity(Activity activity) {
		if (activities != null && activity != null) {
			activities.remove(activity);
		}
	}

	/**
	 * 销毁所有activities
	 */
	public void finishAllActivities() {
		Activity activity = null;
		while ((activity = getTopActivity()) != null) {
			finishActivity(activity);
		}
		// The next addActivity call creates a new stack.
		activities = null;
	}
}
