package com.obdera.framework.data.config;

import java.util.Map;

/**
 * 请求类型：每个接口一个常量（枚举实现），带名称和请求参数
 */
public interface Request {
	/**
	 * 请求名称，用于日志
	 */
	String getName();

	/**
	 * 设置参数，同名参数会被覆盖
	 */
	void addParam(String key, String value);

	/**
	 * 当前参数
	 */
	Map<String, String> getParams();
}
