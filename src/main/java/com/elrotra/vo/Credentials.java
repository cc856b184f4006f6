package com.elrotra.vo;

public class Credentials {
	private String userName;
	private String token;
	private int retryCount;

	public String getToken() {
		return token;
	}

	public void setRetryCount(int retryCount) {
		this.retryCount = retryCount;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getRetryCount() {
		return retryCount;
	}

}
