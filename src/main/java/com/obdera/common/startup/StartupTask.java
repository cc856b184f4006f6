/*
 * Reports the device at startup. It builds a device-info bean of the Android mobile type, turns it
 * into JSON with DeviceJsonBuilder, and hands that JSON with the application context to a new
 * PhoneMessageProvider. It runs on the caller's thread and keeps no reference to the provider.
 */
package com.obdera.common.startup;

import android.app.Activity;

import com.obdera.startup.bean.DeviceInfoBean;
import com.obdera.startup.bean.DeviceType;
import com.obdera.startup.device.DeviceJsonBuilder;
import com.obdera.startup.request.PhoneMessageProvider;

/**
 * 应用启动时的上报：把设备信息报给服务器（与 SplashActivity.reportStartup 相同）
 */
public class StartupTask {
	private final Activity activity;

	public StartupTask(Activity activity) {
		this.activity = activity;
	}

	public void execute() {
		try {
			DeviceInfoBean deviceBean = new DeviceInfoBean(activity, DeviceType.ANDROID_MOBILE);
			new PhoneMessageProvider(DeviceJsonBuilder.toJson(deviceBean), activity.getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
