/*
 * Base for request configurations: subclasses build the URL and the parameter map for a Request,
 * reading settings from the Properties that ConfigLoader supplies at construction.
 */
package com.obdera.framework.data.config;

import com.obdera.framework.util.ConfigLoader;

import java.util.Map;
import java.util.Properties;

/**
 * 请求配置
 */
public abstract class BaseConfig {
	protected Properties properties;

	public BaseConfig() {
		properties = ConfigLoader.getInstance().getProperties();
	}

	/**
	 * 请求地址（含参数）
	 */
	public abstract String getUrl(Request request);

	/**
	 * 其他地址，默认没有
	 */
	public String getExtraUrl(Request request) {
		return null;
	}

	/**
	 * 请求参数
	 */
	public abstract Map<String, String> getParams(Request request);
}
