/*
 * Adds a duration in seconds, a media URL and an angle derived from the duration to the shared
 * message fields.
 */
package com.elrotra.vo;

import java.text.NumberFormat;

public class GaugeData extends BaseData {
	private int seconds;
	private String mediaUrl;
	private int angle;

	public String getMediaUrl() {
		return mediaUrl;
	}

	/**
	 * Scales seconds at 180 degrees per 20, rounds to a whole number and floors the result at 120.
	 * For example, 5 seconds gives 45, which is raised to 120, and 30 seconds gives 270.
	 */
	public void setSeconds(int seconds) {
		this.seconds = seconds;
		NumberFormat fmt = NumberFormat.getInstance();
		fmt.setMaximumFractionDigits(0);
		fmt.setGroupingUsed(false);
		int angle = Integer.parseInt(fmt.format((float) (seconds) / 20.0f * 180));
		setAngle(angle >= 120 ? angle : 120);
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public int getSeconds() {
		return seconds;
	}

	public void setAngle(int angle) {
		this.angle = angle;
	}

	public int getAngle() {
		return angle;
	}
}
