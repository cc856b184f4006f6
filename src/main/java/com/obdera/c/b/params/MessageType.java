/*
 * Describes the two push-message request kinds and carries each kind's request parameters, which
 * the URL builder reads back when it assembles a request.
 */
package com.obdera.c.b.params;

import com.obdera.framework.data.config.Request;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息请求类型
 */
public enum MessageType implements Request {
	/** 消息列表 */
	MESSAGE_LIST("消息列表"),
	/** 消息详情 */
	MESSAGE_DETAIL("消息详情");
	private String title = "";
	private String extra = "";
	/**
	 * The map lives on the enum constant itself, so values added once remain for every later
	 * request of the same kind until they are overwritten.
	 */
	private HashMap<String, String> params;

	private MessageType(String title) {
		this.title = title;
	}

	@Override
	public String getName() {
		return this.title;
	}

	@Override
	public void addParam(String key, String value) {
		try {
			if (params == null) {
				params = new HashMap<String, String>();
			}
			// Removing first gives the same result as a plain put: the new value replaces the old
			// one.
			if (params.containsKey(key)) {
				params.remove(key);
			}
			params.put(key, value);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public Map<String, String> getParams() {
		// Returns an empty map rather than null before any parameter is added.
		return params == null ? new HashMap<String, String>() : params;
	}

	public String getExtra() {
		return this.extra;
	}

}
