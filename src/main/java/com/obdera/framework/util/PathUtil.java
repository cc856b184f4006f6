/*
 * Returns an absolute path string, choosing the root through StorageUtil's mounted check.
 */
package com.obdera.framework.util;

import android.content.Context;
import android.os.Environment;

/**
 * 路径工具
 */
public class PathUtil {

	/**
	 * 根目录：有 SD 卡时为外部存储根目录，否则为应用的 files 目录
	 */
	public static String getRootPath(Context context) {
		if (StorageUtil.isSdCardAvailable()) {
			return Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		return context.getFilesDir().getAbsolutePath();
	}
}
