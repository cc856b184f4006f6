/*
 * Singleton storing one version string in the "jpush_config" preferences, returning an empty
 * string until setVersion runs.
 */
package com.obdera.jpush.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 推送模块配置：记录应用选用的推送处理版本（"2.0" 时交给 push 模块处理）
 */
public class AppConfig {
	private static AppConfig instance;
	private SharedPreferences preferences;

	private AppConfig(Context context) {
		// Uses the application context so the singleton does not keep the caller's Activity.
		preferences = context.getApplicationContext().getSharedPreferences("jpush_config",
				Context.MODE_PRIVATE);
	}

	public static synchronized AppConfig getInstance(Context context) {
		if (instance == null) {
			instance = new AppConfig(context);
		}
		return instance;
	}

	public String getVersion() {
		return preferences.getString("version", "");
	}

	public void setVersion(String version) {
		// commit writes synchronously before returning.
		preferences.edit().putString("version", version).commit();
	}
}
