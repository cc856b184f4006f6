package com.obdera.tv.util;

import com.obdera.framework.util.DateUtil;

/**
 * Day labels for the history page: a time written by DateUtil.format ("yyyy-MM-dd HH:mm:ss")
 * is "今天" on today's date, "昨天" on yesterday's, and "更早" otherwise.
 */
public class TextKeyUtils {

	public static String getDayLabel(String time) {
		if (time == null || time.trim().length() < 10) {
			return "更早";
		}
		int days = DateUtil.daysSince(time);
		if (days == 0) {
			return "今天";
		} else if (days == 1) {
			return "昨天";
		}
		return "更早";
	}
}
