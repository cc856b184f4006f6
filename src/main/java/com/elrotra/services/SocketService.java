/*
 * Records the moment of entering the classroom and serves wall-clock milliseconds; currentTime
 * does not use startTime.
 */
package com.elrotra.services;

/**
 * 教室的时钟：MainScene 进入教室时 start()，聊天消息的发送时间取自 currentTime()（毫秒）
 */
public class SocketService {
	private static long startTime;

	/** 进入教室时调用，记下进入的时刻 */
	public static void start() {
		startTime = System.currentTimeMillis();
	}

	/** 当前时间（毫秒） */
	public static long currentTime() {
		return System.currentTimeMillis();
	}
}
