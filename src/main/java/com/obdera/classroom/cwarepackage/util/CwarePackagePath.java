/*
 * Resolves the courseware directory from CwarePackageManager's settings.
 */
package com.obdera.classroom.cwarepackage.util;

import android.content.Context;

import com.obdera.classroom.cwarepackage.CwarePackageManager;
import com.obdera.framework.util.StringUtil;

import java.io.File;

/**
 * 课件存储目录：默认目录，未设置或使用私有目录时为应用 files 下的 cware
 */
public class CwarePackagePath {

	public static String getPath(Context context) {
		CwarePackageManager manager = CwarePackageManager.getInstance();
		// The private files/cware directory wins whenever the flag is set, and also when the
		// default path is null or empty.
		if (manager.isRelativePath() || StringUtil.isEmpty(manager.getDefaultPath())) {
			return new File(context.getFilesDir(), "cware").getAbsolutePath();
		}
		return manager.getDefaultPath();
	}
}
