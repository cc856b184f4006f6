/*
 * Holds one push message as plain strings, filled either from a message list row or by
 * PushMessageParser from a JPush broadcast. The read state is a string too, so callers compare
 * text rather than booleans. Besides the bean getters, a second group of getters returns the same
 * fields under other names. None of them has a field or setter of its own, so writing through the
 * bean setters is the only way to change what they return.
 */
package com.obdera.jpush.model;

import java.io.Serializable;

/**
 * 推送消息（表 jpush_message 的一行），列表接口和极光推送的消息都用它
 */
public class Message2 implements Serializable {
	private static final long serialVersionUID = 1L;

	private String uid;
	private String action;
	private String msg;
	private String url;
	private String pushId;
	private String pushTitle;
	private String pushContent;
	private String pushDate;
	private String pushCategory;
	private String categoryName;
	private String pushStyle;
	private String publisher;
	private String pushAction;
	/**
	 * Raw text of the data object from the push extras. PushMessageParser stores it before
	 * splitting out url, pushId and the rest, so it still holds keys that have no field here.
	 */
	private String pushData;
	private String rowNum;
	private String styleName;
	/**
	 * The JPush message id read from EXTRA_MSG_ID by PushMessageParser. It is separate from
	 * pushId, which comes from the pushID key inside the data JSON.
	 */
	private String msgId;
	/** "0" 未读，"1" 已读 */
	private String read;

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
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

	public String getPushTitle() {
		return pushTitle;
	}

	public void setPushTitle(String pushTitle) {
		this.pushTitle = pushTitle;
	}

	public String getPushContent() {
		return pushContent;
	}

	public void setPushContent(String pushContent) {
		this.pushContent = pushContent;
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

	public String getPushAction() {
		return pushAction;
	}

	public void setPushAction(String pushAction) {
		this.pushAction = pushAction;
	}

	public String getPushData() {
		return pushData;
	}

	public void setPushData(String pushData) {
		this.pushData = pushData;
	}

	public String getRowNum() {
		return rowNum;
	}

	public void setRowNum(String rowNum) {
		this.rowNum = rowNum;
	}

	public String getStyleName() {
		return styleName;
	}

	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	public void setRead(String read) {
		this.read = read;
	}

	/** 读取状态："0" 未读 */
	public String getStatus() {
		// There is no getRead, so this is the only reader of the field. It stays null until
		// setRead is called.
		return read;
	}

	/** 推送命令，即 action */
	public String getCommand() {
		// Null when the push extras had no action key, because PushMessageParser passes null as
		// the fallback.
		return action;
	}

	public String getTitle() {
		// Same value as getPushTitle. For a parsed push this is the notification title, or the
		// custom message title when that was empty.
		return pushTitle;
	}

	/** 消息正文（下载提示等用的 msg） */
	public String getMessage() {
		return msg;
	}

	public String getContent() {
		// Same value as getPushContent. getMessage returns msg, which is a different field.
		return pushContent;
	}

	/** 发布者，弹幕中显示在内容前 */
	public String getName() {
		return publisher;
	}

	public String getMessageId() {
		// Returns pushId, not msgId. Use getMsgId to get the JPush message id.
		return pushId;
	}
}
