/*
 * LogSink that prints entries to logcat, with a default tag and text for missing values.
 */
package com.obdera.framework.log;

import android.util.Log;

/**
 * 把日志交给系统日志（logcat）
 */
public class LogCollector implements LogSink {

	@Override
	public void write(int priority, String tag, String message) {
		Log.println(priority, tag == null || tag.length() == 0 ? "Logger" : tag,
				message == null ? "null" : message);
	}
}
