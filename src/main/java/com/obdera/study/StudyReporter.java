/*
 * Writes one info log line with every argument as key=value; null arguments appear as the text
 * null.
 */
package com.obdera.study;

import com.obdera.framework.log.Logger;

/**
 * 讲义学习记录上报（服务端接口未知，目前只写日志）
 */
public class StudyReporter {

	/**
	 * @param minutes 本段累计学习分钟数
	 */
	public static void report(String itemId, String cwareId, String videoId, String seekStatus,
			String minutes, String savedInfo) {
		Logger.info("StudyReporter", "学习记录: item=" + itemId + " cware=" + cwareId + " video=" + videoId
				+ " seek=" + seekStatus + " minutes=" + minutes + " info=" + savedInfo);
	}
}
