/*
 * Stores a sender and a receiver through setters, plus three shared status strings: good, weak and
 * limit.
 */
package com.elrotra.vo;

public class ConnectionStatus {
	private String sender;
	private String receiver;
	public static String GOOD = "good";
	public static String WEAK = "weak";
	public static String LIMIT = "limit";

	public void setSender(String sender) {
		this.sender = sender;
	}

	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

}
