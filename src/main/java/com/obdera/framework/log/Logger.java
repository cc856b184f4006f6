/*
 * Static logging front end that sends each message to every registered LogSink at INFO, DEBUG,
 * WARN or ERROR priority. Several methods are aliases for the same level. The copy-on-write list
 * lets writes walk a snapshot without locking while register swaps sinks.
 */
package com.obdera.framework.log;

import android.util.Log;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 日志：写到所有已注册的 LogSink
 */
public class Logger {
	private static final List<LogSink> sinks = new CopyOnWriteArrayList<LogSink>();

	/**
	 * 同一类型的输出目标只保留最后注册的一个（应用重复创建时不重复输出）
	 */
	public static synchronized void register(LogSink sink) {
		if (sink != null) {
			// Removing inside the loop is allowed because a CopyOnWriteArrayList iterator walks a
			// snapshot. Registering a second LogFileWriter therefore replaces the first.
			for (LogSink old : sinks) {
				if (old.getClass() == sink.getClass()) {
					sinks.remove(old);
				}
			}
			sinks.add(sink);
		}
	}

	private static void write(int priority, String tag, String message) {
		for (LogSink sink : sinks) {
			try {
				sink.write(priority, tag, message);
			} catch (Exception e) {
				// 日志失败不影响调用方
			}
		}
	}

	public static void info(String tag, String message) {
		write(Log.INFO, tag, message);
	}

	/**
	 * 按 String.format 格式化后输出
	 */
	public static void info(String tag, String format, Object... args) {
		String message;
		try {
			// A format that does not match its arguments is logged as the raw format string.
			message = String.format(format, args);
		} catch (Exception e) {
			message = format;
		}
		write(Log.INFO, tag, message);
	}

	public static void i(String tag, String message) {
		write(Log.INFO, tag, message);
	}

	public static void log(String tag, String message) {
		write(Log.INFO, tag, message);
	}

	public static void debug(String tag, String message) {
		write(Log.DEBUG, tag, message);
	}

	public static void d(String tag, String message) {
		write(Log.DEBUG, tag, message);
	}

	public static void warn(String tag, String message) {
		write(Log.WARN, tag, message);
	}

	public static void error(String tag, String message) {
		write(Log.ERROR, tag, message);
	}
}
