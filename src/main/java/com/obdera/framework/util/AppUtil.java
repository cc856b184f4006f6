/*
 * Reads this app's PackageInfo and formats it as a log line.
 */
package com.obdera.framework.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class AppUtil {

	/**
	 * 本应用的 PackageInfo；取不到时为 null
	 */
	public static PackageInfo getPackageInfo(Context context) {
		try {
			// Flags 0 requests only the basic fields, which include the name and version.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * 日志用的应用信息：包名、版本名、版本号
	 */
	public static String getAppInfo(Context context) {
		PackageInfo info = getPackageInfo(context);
		if (info == null) {
			// Without PackageInfo, only the package name from the Context is reported, as
			// "package=<name>".
			return "package=" + context.getPackageName();
		}
		return "package=" + info.packageName + ", versionName=" + info.versionName
				+ ", versionCode=" + info.versionCode;
	}
}
