/*
 * Reports connectivity from the active NetworkInfo. A null Context, a missing ConnectivityManager
 * or no active network counts as disconnected.
 */
package com.obdera.framework.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class NetworkUtil {

	private static NetworkInfo getActiveInfo(Context context) {
		if (context == null) {
			return null;
		}
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager == null ? null : manager.getActiveNetworkInfo();
	}

	public static boolean isConnected(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected();
	}

	/**
	 * "wifi"、"mobile"、其他网络的类型名（小写）；无网络时为 null
	 */
	public static String getNetworkType(Context context) {
		NetworkInfo info = getActiveInfo(context);
		// A network that exists but is still connecting counts as none.
		if (info == null || !info.isConnected()) {
			return null;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return "mobile";
		}
		// String.valueOf turns a null type name into "null". For example, an Ethernet network
		// gives "ethernet".
		return String.valueOf(info.getTypeName()).toLowerCase();
	}
}
