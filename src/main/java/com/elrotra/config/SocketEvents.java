/*
 * Lists the cmd strings of classroom socket messages as constants, so code that sends or matches a
 * cmd shares one spelling. Matching with equals is case-sensitive, so the exact value matters.
 */
package com.elrotra.config;

/**
 * 教室长连接消息的 cmd 值
 */
public class SocketEvents {
	public static final String userJoin = "userJoin";
	public static final String userLeave = "userLeave";
	public static final String currentRoomMode = "currentRoomMode";
	public static final String kickSign = "kickSign";
	public static final String killSign = "killSign";
	public static final String removeSign = "removeSign";
	public static final String videoHidden = "videoHidden";
	public static final String videoShow = "videoShow";
	public static final String sendVin = "sendVin";
	public static final String showQuestion = "showQuestion";
	public static final String closeQuestion = "closeQuestion";
	public static final String sendAnswerToAll = "sendAnswerToAll";
	/** 聊天消息：客户端发出的 cmd 即是此值，服务器原样转发给教室里的人 */
	public static final String sendMsg = "sendmsg";
	public static final String shutUp = "shutUp";
	public static final String sendDrawPath = "sendDrawPath";
	public static final String docRefresh = "docRefresh";
	public static final String sendClean = "sendClean";
	public static final String docPage = "docPage";
	public static final String sendDrawText = "sendDrawText";
}
