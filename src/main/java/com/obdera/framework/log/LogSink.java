package com.obdera.framework.log;

/**
 * 日志输出目标，priority 取 android.util.Log 的级别
 */
public interface LogSink {
	void write(int priority, String tag, String message);
}
