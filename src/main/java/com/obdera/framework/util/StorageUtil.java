/*
 * True only in the MEDIA_MOUNTED state; a read-only mount reports false.
 */
package com.obdera.framework.util;

import android.os.Environment;

/**
 * 存储状态
 */
public class StorageUtil {

	/**
	 * 外部存储（SD 卡）是否可读写
	 */
	public static boolean isSdCardAvailable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
}
