/*
 * Immutable pair of a section id and the video second where that section starts.
 */
package com.obdera.classroom.cdelplayer.paper;

/**
 * 时间点：讲义的一段（divId）从视频第 seconds 秒开始
 */
public class TimeListItem {
	private final String divId;
	private final int seconds;

	public TimeListItem(String divId, int seconds) {
		this.divId = divId;
		this.seconds = seconds;
	}

	public String getDivId() {
		return divId;
	}

	public int getSeconds() {
		return seconds;
	}
}
