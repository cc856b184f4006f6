/*
 * Writes the package and version details from AppUtil.getAppInfo at INFO level through Logger.
 */
package com.obdera.framework.stat;

import android.content.Context;

import com.obdera.framework.log.Logger;
import com.obdera.framework.util.AppUtil;

/**
 * 统计：启动时记录应用信息到日志
 */
public class StatisticsAgent {

	public static void init(Context context) {
		Logger.info("StatisticsAgent", AppUtil.getAppInfo(context));
	}
}
