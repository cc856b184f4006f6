/*
 * MessageRequest sets content from the JSON content field, which is empty when the key is absent.
 */
package com.obdera.jpush.model;

/**
 * 推送消息详情接口的返回
 */
public class PushMessageResponse {
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
