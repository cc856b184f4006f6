/*
 * Carries one push message for the history and detail pages, with its text, ids, category, style
 * and publisher as strings and the read flag as a boolean. Its alias getters expose no separate
 * state: getContent returns message and getMessageId returns pushId.
 */
package com.obdera.jpush.model;

import java.io.Serializable;

/**
 * 极光推送消息（推送历史和详情页用）
 */
public class PushMessage implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String message;
	private String msgId;
	private String action;
	private String url;
	private String pushId;
	private String pushDate;
	private String pushCategory;
	private String categoryName;
	private String pushStyle;
	private String publisher;
	private String msg;
	private String uid;
	/**
	 * Unlike Message2, which stores read state as text, this is a boolean that starts false,
	 * meaning unread.
	 */
	private boolean read;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getContent() {
		// Alias of getMessage; there is no separate content field.
		return message;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPushId() {
		return pushId;
	}

	public void setPushId(String pushId) {
		this.pushId = pushId;
	}

	public String getMessageId() {
		// Returns pushId, not msgId.
		return pushId;
	}

	public String getPushDate() {
		return pushDate;
	}

	public void setPushDate(String pushDate) {
		this.pushDate = pushDate;
	}

	public String getPushCategory() {
		return pushCategory;
	}

	public void setPushCategory(String pushCategory) {
		this.pushCategory = pushCategory;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getPushStyle() {
		return pushStyle;
	}

	public void setPushStyle(String pushStyle) {
		this.pushStyle = pushStyle;
	}

	public String getPublisher() {
		return publisher;
	}

	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getUid() {
		return uid;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}
}
