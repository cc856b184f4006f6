/*
 * Collects device, OS, app, network and usage values as strings once, at construction, so the
 * getters return a snapshot that never refreshes.
 */
package com.obdera.startup.bean;

import android.content.Context;

import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.startup.device.DeviceIdManager;
import com.obdera.startup.device.DeviceInfo;
import com.obdera.startup.usage.UsageTimeManager;

/**
 * 启动时上报的设备与运行信息，构造时一次取齐
 */
public class DeviceInfoBean {
	private String brand;
	private String deviceId;
	private String platform;
	private String resolution;
	private String version;
	private String appVersion;
	private String network;
	private String operator;
	private String runtime;

	/**
	 * type must not be null, because its platform is read here.
	 */
	public DeviceInfoBean(Context context, DeviceType type) {
		brand = DeviceInfo.getDeviceModel();
		deviceId = DeviceIdManager.resolveDeviceId(context);
		platform = type.getPlatform();
		resolution = DeviceInfo.getScreenResolution(context);
		version = DeviceInfo.getOsVersion();
		appVersion = DeviceInfo.getVersionName(context);
		network = StringUtil.nullToEmpty(NetworkUtil.getNetworkType(context));
		operator = DeviceInfo.getOperatorCode(context);
		// 已累计的界面显示时长（秒）
		runtime = String.valueOf(UsageTimeManager.getInstance().getShowTime());
	}

	public String getBrand() {
		return brand;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getPlatform() {
		return platform;
	}

	public String getResolution() {
		return resolution;
	}

	public String getVersion() {
		return version;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public String getNetwork() {
		return network;
	}

	public String getOperator() {
		return operator;
	}

	public String getRuntime() {
		return runtime;
	}
}
