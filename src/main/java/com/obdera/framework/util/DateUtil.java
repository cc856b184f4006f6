/*
 * Date formatting and whole-day differences using one fixed pattern.
 */
package com.obdera.framework.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具，格式 yyyy-MM-dd HH:mm:ss（文本顺序即时间顺序）
 */
public class DateUtil {
	private static final String PATTERN = "yyyy-MM-dd HH:mm:ss";

	public static String format(Date date) {
		// Creates a new SimpleDateFormat per call because instances are not thread-safe.
		return new SimpleDateFormat(PATTERN, Locale.US).format(date);
	}

	/**
	 * 距今天数（按日期，不计时分）；只读取前 10 个字符 yyyy-MM-dd。空值或无法解析时为 0。
	 */
	public static Integer daysSince(String date) {
		if (date == null || date.trim().length() < 10) {
			return 0;
		}
		try {
			SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
			day.setLenient(false);
			Date then = day.parse(date.trim().substring(0, 10));
			// Formatting and reparsing now drops the time of day, so both values are local
			// midnights.
			Date today = day.parse(day.format(new Date()));
			// Rounding absorbs daylight-saving days of 23 or 25 hours, so a 23-hour span counts as
			// 1 day. Future dates give negative counts.
			return (int) Math.round((today.getTime() - then.getTime()) / (double) (24L * 60 * 60 * 1000));
		} catch (ParseException e) {
			return 0;
		}
	}
}
