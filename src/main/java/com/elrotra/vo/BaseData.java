/*
 * Holds the fields shared by message records: send and message states, message type, send time as
 * text, user type and nickname, each with a plain getter and setter. Subclasses set the protected
 * fields directly.
 */
package com.elrotra.vo;

public class BaseData {

	protected int sendState;

	protected int messageState;

	protected String sendTime;

	protected int messageType;

	private String userType;

	protected String nickname;

	/**
	 * sendState is set to 0 explicitly; the other int fields default to 0 and the strings to null.
	 */
	public BaseData() {
		sendState = 0;
	}

	public void setSendState(int sendState) {
		this.sendState = sendState;
	}

	public void setMessageState(int messageState) {
		this.messageState = messageState;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public int getSendState() {
		return this.sendState;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getMessageState() {
		return this.messageState;
	}

	public void setUserType(String userType) {
		this.userType = userType;
	}

	public int getMessageType() {
		return this.messageType;
	}

	public String getSendTime() {
		return this.sendTime;
	}

	public String getNickname() {
		return this.nickname;
	}

	public String getUserType() {
		return this.userType;
	}

}
