/*
 * Builds device and app identification strings. getLoginId resolves the device id once and stores
 * it in preferences, so later calls return the same value. The other methods read package
 * metadata, build properties and configuration, using empty-string defaults.
 */
package com.obdera.framework.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.util.UUID;

/**
 * 设备和版本信息。设备 id 保存在首选项 "FramePreference" 的 "device_id"（与 PrefStore 相同）。
 */
public class DeviceUtils {
	private static final String PREF_NAME = "FramePreference";
	private static final String KEY_DEVICE_ID = "device_id";

	/**
	 * 设备 id：已保存的 id，否则 ANDROID_ID，否则新生成；取得后保存
	 */
	public static synchronized String getLoginId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		String deviceId = prefs.getString(KEY_DEVICE_ID, "");
		if (StringUtil.isEmpty(deviceId)) {
			deviceId = getFallbackDeviceId(context);
			// An ANDROID_ID that is shorter than 10 characters or one repeated character is
			// replaced by a random UUID.
			if (!isValidDeviceId(deviceId)) {
				deviceId = createDeviceId(context);
			}
			// commit writes synchronously, so the id is stored before it is returned.
			prefs.edit().putString(KEY_DEVICE_ID, deviceId).commit();
		}
		return deviceId;
	}

	/**
	 * 会员接口使用的设备标识，同 getLoginId
	 */
	public static String getUnionId(Context context) {
		return getLoginId(context);
	}

	public static String getVersionName(Context context) {
		PackageInfo info = AppUtil.getPackageInfo(context);
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	/**
	 * 清单 meta-data "APPKEY"，没有时取 config.properties 的 appkey
	 */
	public static String getAppKey(Context context) {
		try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (appInfo.metaData != null && appInfo.metaData.get("APPKEY") != null) {
				// Uses String.valueOf because a meta-data value may be parsed as a number rather
				// than a String.
				return String.valueOf(appInfo.metaData.get("APPKEY"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String appKey = ConfigLoader.getInstance().getProperty("appkey");
		return appKey == null ? "" : appKey;
	}

	/**
	 * 设备信息：品牌 型号;Android 版本;应用版本名
	 */
	public static String getDeviceInfo(Context context) {
		return Build.BRAND + " " + Build.MODEL + ";Android " + Build.VERSION.RELEASE + ";"
				+ getVersionName(context);
	}

	/**
	 * 非空、至少 10 位且不全是同一个字符
	 */
	public static boolean isValidDeviceId(String deviceId) {
		if (deviceId == null || deviceId.trim().length() < 10) {
			return false;
		}
		String id = deviceId.trim();
		// Returns true at the first character that differs from the first one. For example,
		// "aaaaaaaaaa" is rejected and "aaaaaaaaab" is accepted.
		for (int i = 1; i < id.length(); i++) {
			if (id.charAt(i) != id.charAt(0)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * ANDROID_ID，取不到时为空字符串
	 */
	public static String getFallbackDeviceId(Context context) {
		String androidId = Settings.Secure.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
		return androidId == null ? "" : androidId;
	}

	/**
	 * 新生成的随机 id（32 位十六进制）
	 */
	public static String createDeviceId(Context context) {
		// UUID text without its four hyphens, so 36 characters become 32.
		return UUID.randomUUID().toString().replace("-", "");
	}
}
