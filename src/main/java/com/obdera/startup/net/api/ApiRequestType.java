/*
 * Names the two startup API calls. Each constant has a display name and its own parameter map,
 * which RequestFactory copies before signing.
 */
package com.obdera.startup.net.api;

import com.obdera.framework.data.config.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动模块的接口类型，地址由 RequestFactory 生成
 */
public enum ApiRequestType implements Request {
	REQUEST_PHONE("提交手机信息"), REQUEST_MEMBERLEVEL("会员等级");

	private final String name;
	/**
	 * Enum constants are shared single instances, so added parameters stay for later requests of
	 * that type.
	 */
	private final Map<String, String> params = new HashMap<String, String>();

	ApiRequestType(String name) {
		this.name = name;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void addParam(String key, String value) {
		params.put(key, value);
	}

	@Override
	public Map<String, String> getParams() {
		return params;
	}
}
