/*
 * Converts between second counts and colon-separated clock text.
 */
package com.obdera.framework.util;

import java.util.Locale;

/**
 * 播放时长格式化
 */
public class TimeFormatter {

	/**
	 * 秒数格式化为 mm:ss，满一小时为 HH:mm:ss；负数按 0
	 */
	public static String format(long seconds) {
		if (seconds < 0) {
			seconds = 0;
		}
		// For example, 3725 seconds gives 1 hour, 2 minutes and 5 seconds, formatted as
		// "01:02:05".
		long hours = seconds / 3600;
		long minutes = seconds % 3600 / 60;
		long secs = seconds % 60;
		if (hours > 0) {
			return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, secs);
		}
		return String.format(Locale.US, "%02d:%02d", minutes, secs);
	}

	/**
	 * 解析时长为秒数："HH:mm:ss"、"mm:ss" 或纯秒数；无法解析时为 0
	 */
	public static int parse(String text) {
		if (text == null || text.trim().length() == 0) {
			return 0;
		}
		try {
			int seconds = 0;
			for (String part : text.trim().split(":")) {
				// Each colon multiplies the running total by 60, so "1:02:05" gives 3725.
				// Fractions are cut, so "1.9" gives 1.
				seconds = seconds * 60 + (int) Double.parseDouble(part.trim());
			}
			return seconds;
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
