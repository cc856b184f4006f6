/*
 * Stores the classroom video window size in the "tv_compat" preferences through a lazily created
 * singleton. The singleton keeps the application context, so the first caller's Activity is not
 * retained.
 */
package com.elrotra.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 电视平台兼容设置：课堂视频窗口的宽、高（按 1280×720 计），由应用启动时设定，课堂界面读取
 */
public class TvCompatSettings {
	private static TvCompatSettings instance;
	private final SharedPreferences preferences;

	private TvCompatSettings(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences("tv_compat", Context.MODE_PRIVATE);
	}

	public static synchronized TvCompatSettings getInstance(Context context) {
		if (instance == null) {
			instance = new TvCompatSettings(context);
		}
		return instance;
	}

	/** 视频窗口宽 */
	public void setPrimaryValue(int value) {
		// commit() writes synchronously on the calling thread before returning.
		preferences.edit().putInt("play_width", value).commit();
	}

	/** 视频窗口高 */
	public void setSecondaryValue(int value) {
		preferences.edit().putInt("play_height", value).commit();
	}

	/** 未设定时为 0（课堂界面改用默认值） */
	public int getPlayWidth() {
		return preferences.getInt("play_width", 0);
	}

	public int getPlayHeight() {
		return preferences.getInt("play_height", 0);
	}
}
