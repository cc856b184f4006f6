/*
 * Static helpers that read device and app facts from system services, build properties, package
 * metadata and display metrics, and log some of them under the analysis tag. getDeviceId chains
 * three sources: the telephony IMEI, checked by isValidImei against a length rule and the
 * invalidImeis list, then the Android ID, then the Wi-Fi MAC address. Any exception in that chain
 * collapses the result to 1. Screen sizes are read from the application context's display metrics.
 */
package com.obdera.startup.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.obdera.framework.log.Logger;
import com.obdera.framework.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备信息工具类
 * 
 */
public class DeviceInfo {

	/**
	 * Values rejected as IMEIs even when long enough. The all-zero entries are 14 and 15
	 * characters, so they pass the length test and are caught only by this list.
	 */
	private static List<String> invalidImeis = new ArrayList<String>();
	static {
		invalidImeis.add("");
		invalidImeis.add("");
		invalidImeis.add("00000000000000");
		invalidImeis.add("000000000000000");
	}

	public DeviceInfo() {
		super();
	}
	public static String getDeviceModel() {
		// When the model name already contains the board name, the model alone is returned;
		// otherwise the brand is prefixed, e.g. brand B and model X1 give B X1.
		if (android.os.Build.MODEL.contains(android.os.Build.BOARD)) {
			return android.os.Build.MODEL;
		} else {
			return android.os.Build.BRAND + " " + android.os.Build.MODEL;
		}
	}
	/**
	 * 获取APP Key
	 */
	public static String getAppKey(Context context) {
		String appKey = "";
		try {
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// Concatenating onto the empty string turns a missing APPKEY entry into the text null
			// rather than a null reference.
			appKey += appInfo.metaData.getString("APPKEY");

		} catch (NameNotFoundException e) {

			e.printStackTrace();
		}
		Logger.info("analysis", "appkey:" + appKey);
		return appKey;
	}

	/**
	 * 判断是不是合法的imei号
	 */
	private static boolean isValidImei(String imei) {
		// A value is valid only if it is non-empty, at least 10 characters long and not listed;
		// e.g. a 9-character string is rejected before the list is checked.
		return !(StringUtil.isEmpty(imei) || imei.length() < 10 || invalidImeis
				.contains(imei));
	}

	/**
	 * 获取系统版本号
	 */
	public static String getOsVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 获取apk版本名
	 */
	public static String getVersionName(Context context) {
		// 获取packagemanager的实例
		String versionName = "";
		// A null context skips the lookup and yields an empty version name.
		if (context != null) {
			try {
				PackageInfo packInfo = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0);
				versionName = packInfo.versionName;
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		Logger.info("analysis", "versionName:" + versionName);
		return versionName;
	}

	/**
	 * 获取设备号
	 */
	public static String getDeviceId(Context context) {
		String deviceId;
		try {
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);

			deviceId = tm.getDeviceId();

			// Each fallback is used only when the previous source is unusable: an invalid IMEI
			// leads to the Android ID, and an empty Android ID leads to the MAC address.
			if (!DeviceInfo.isValidImei(deviceId)) {
				deviceId = DeviceInfo.getAndroidId(context);

				if (!StringUtil.isNotEmpty(deviceId)) {
					deviceId = DeviceInfo.getMacAddress(context);
				}
			}
		} catch (Exception e) {
			// Any failure along the chain, such as a missing service, returns the fixed value 1.
			deviceId = "1";
		}

		return deviceId;
	}

	/**
	 * 获取运营商的编号
	 */
	public static String getOperatorCode(Context context) {
		// 取得opretor info
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String operatorCode = "";
		String operator = telephonyManager.getSimOperator();
		// A null SIM operator skips the comparisons and leaves the result empty.
		if (operator != null) {
			// 中国移动
			if (operator.equals("46000") || operator.equals("46002")
					|| operator.equals("46007")) {
				operatorCode += "";
			} else if (operator.equals("46001")) {// 中国联通
				operatorCode += "";
			} else if (operator.equals("46003")) {// 中国电信
				operatorCode += "";
			}
		}
		return operatorCode;
	}

	/**
	 * 获取指定手机的屏幕分辩率
	 */
	public static String getScreenResolution(Context context) {
		// Joined as width*height in pixels, e.g. 1080*1920.
		String str = getScreenWidth(context) + "*" + getScreenHeight(context);
		return str;
	}

	/**
	 * 获取指定手机的屏幕宽
	 */
	public static int getScreenWidth(Context context) {
		Context application = context.getApplicationContext();
		Resources resources = application.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		return dm.widthPixels;
	}

	/**
	 * 获取指定手机的屏幕高
	 */
	public static int getScreenHeight(Context context) {
		Context application = context.getApplicationContext();
		Resources resources = application.getResources();
		DisplayMetrics dm = resources.getDisplayMetrics();
		return dm.heightPixels;
	}

	/**
	 * 获取设备号
	 */
	private static String getAndroidId(Context context) {
		return Settings.System.getString(context.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * 获取mac地址
	 */
	private static String getMacAddress(Context context) {
		String macAddress = "";
		// A null context returns the empty string without touching the Wi-Fi service.
		if (context != null) {
			WifiManager wifiManager = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			macAddress = wifiInfo.getMacAddress();
		}
		return macAddress;
	}
}
