/*
 * Holds one process-wide display time value behind a lazily created singleton. Reads and writes
 * are synchronized on that instance.
 */
package com.obdera.startup.usage;

/**
 * 界面显示时长累计（秒），各基类界面在 onPause 时累加
 */
public class UsageTimeManager {
	private static UsageTimeManager instance;

	/** 累计显示时长，单位秒 */
	private long showTime;

	private UsageTimeManager() {
	}

	public static synchronized UsageTimeManager getInstance() {
		if (instance == null) {
			instance = new UsageTimeManager();
		}
		return instance;
	}

	public synchronized long getShowTime() {
		return showTime;
	}

	public synchronized void setShowTime(long showTime) {
		this.showTime = showTime;
	}
}
