/*
 * Supplies the current local time as text, using DateUtil's pattern.
 */
package com.obdera.framework.util;

import java.util.Date;

/**
 * 时间工具
 */
public class TimeUtil {

	/**
	 * 当前时间，格式同 DateUtil.format
	 */
	public static String getCurrentTime() {
		return DateUtil.format(new Date());
	}
}
