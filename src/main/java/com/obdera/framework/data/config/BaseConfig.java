package com.obdera.framework.data.config;

import com.obdera.framework.util.ConfigLoader;

import java.util.Properties;

/**
 * 请求配置
 */
public abstract class BaseConfig {
	protected Properties properties;

	/**
	 * Every construction fetches the Properties from the ConfigLoader singleton.
	 */
	public BaseConfig() {
		properties = ConfigLoader.getInstance().getProperties();
	}
	
}
