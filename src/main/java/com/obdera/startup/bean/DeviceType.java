/*
 * Gives the platform string sent with device info; only one kind exists.
 */
package com.obdera.startup.bean;

/**
 * 上报设备信息时的平台类型
 */
public enum DeviceType {
	ANDROID_MOBILE("android");

	private final String platform;

	DeviceType(String platform) {
		this.platform = platform;
	}

	public String getPlatform() {
		return platform;
	}
}
