package com.c.a;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics agent the app calls under the shortened name com.c.a.c (an agent of
 * the Umeng MobclickAgent kind), which no package registry serves. Activity and page visits are
 * counted in memory; nothing is sent.
 */
public class c {
	private static final Map<String, Integer> pageStarts = new HashMap<String, Integer>();
	private static final Map<String, Integer> pageEnds = new HashMap<String, Integer>();
	private static int resumes;
	private static int pauses;
	private static boolean debugMode;
	private static boolean activityDurationTrack = true;
	private static boolean catchUncaughtExceptions = true;

	/** onPause(Context) */
	public static synchronized void a(Context context) {
		pauses++;
	}

	/** onResume(Context) */
	public static synchronized void b(Context context) {
		resumes++;
	}

	/** onPageStart(String) */
	public static synchronized void a(String page) {
		count(pageStarts, page);
	}

	/** onPageEnd(String) */
	public static synchronized void b(String page) {
		count(pageEnds, page);
	}

	/** setDebugMode(boolean) */
	public static synchronized void c(boolean debug) {
		debugMode = debug;
	}

	/** updateOnlineConfig(Context): there is no online configuration to fetch. */
	public static void c(Context context) {
	}

	/** openActivityDurationTrack(boolean) */
	public static synchronized void b(boolean track) {
		activityDurationTrack = track;
	}

	/** setCatchUncaughtExceptions(boolean) */
	public static synchronized void a(boolean catchExceptions) {
		catchUncaughtExceptions = catchExceptions;
	}

	private static void count(Map<String, Integer> counts, String page) {
		Integer n = counts.get(page);
		counts.put(page, n == null ? 1 : n + 1);
	}
}
