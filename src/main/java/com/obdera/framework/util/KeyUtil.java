/*
 * Stable only while the saved device_id preference survives; clearing app data yields a different
 * key.
 */
package com.obdera.framework.util;

import android.content.Context;

import com.obdera.framework.crypto.EncryptUtil;

/**
 * 本机的本地存储密钥
 */
public class KeyUtil {

	/**
	 * 包名加设备 id 的摘要，同一安装不变
	 */
	public static String getKey(Context context) {
		return EncryptUtil.encrypt(context.getPackageName() + DeviceUtils.getLoginId(context));
	}
}
