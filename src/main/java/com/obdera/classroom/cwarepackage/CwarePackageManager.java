/*
 * Process-wide singleton holding the courseware storage settings: a default directory and a flag
 * for using the app's private directory. CwarePackagePath reads both to choose the directory, and
 * the setters just store their values.
 */
package com.obdera.classroom.cwarepackage;

/**
 * 课件存储目录设置
 */
public class CwarePackageManager {
	private static CwarePackageManager instance;
	private String defaultPath;
	private boolean relativePath;

	private CwarePackageManager() {
	}

	public static synchronized CwarePackageManager getInstance() {
		if (instance == null) {
			instance = new CwarePackageManager();
		}
		return instance;
	}

	/**
	 * 设置课件默认存储目录，返回该目录
	 */
	public String setDefaultPath(String path) {
		this.defaultPath = path;
		// Returns its argument unchanged, so a caller can set and use the path in one expression.
		return path;
	}

	/**
	 * true 时课件存放在应用私有目录，不用默认目录
	 */
	public void setRelativePath(boolean relativePath) {
		this.relativePath = relativePath;
	}

	public String getDefaultPath() {
		return defaultPath;
	}

	public boolean isRelativePath() {
		return relativePath;
	}
}
