/*
 * Gives the app key and version code by delegating to the framework's DeviceUtils and AppUtil.
 */
package com.obdera.app.info;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.obdera.framework.util.AppUtil;
import com.obdera.framework.util.DeviceUtils;

/**
 * 应用信息：appkey 与版本号
 */
public class AppInfoUtil {

	public static String getAppKey(Context context) {
		return DeviceUtils.getAppKey(context);
	}

	/**
	 * 清单中的 versionCode，取不到时为空字符串
	 */
	public static String getVersionCode(Context context) {
		PackageInfo info = AppUtil.getPackageInfo(context);
		// When no package info comes back the result is "", so callers must accept an empty string
		// as well as a number.
		return info == null ? "" : String.valueOf(info.versionCode);
	}
}
