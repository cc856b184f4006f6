/*
 * Tracks the last call time in one static field shared by all callers.
 */
package com.obdera.framework.util;

/**
 * 连按两次退出：距上次调用不超过 2 秒时返回 true
 */
public class ExitCheck {
	private static final long INTERVAL = 2000;
	private static long lastTime = 0;

	public static synchronized boolean shouldExit() {
		long now = System.currentTimeMillis();
		boolean exit = now - lastTime <= INTERVAL;
		// Resetting to 0 means a third quick call starts a new pair instead of exiting.
		lastTime = exit ? 0 : now;
		return exit;
	}
}
