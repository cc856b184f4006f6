package com.obdera.framework.config;

/**
 * 应用路径
 */
public class AppPaths {
	/** 项目根目录，由应用启动时设置 */
	public static String rootPath;
}
