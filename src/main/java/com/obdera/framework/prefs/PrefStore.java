/*
 * Reads and writes the "device_id" key in the inherited preferences, returning an empty string
 * when the key is unset. commit writes synchronously.
 */
package com.obdera.framework.prefs;

import android.content.SharedPreferences;

import com.obdera.framework.PreferenceHelper;

/**
 * 首选项存储（PreferenceHelper 的 preferences），子类在此基础上增加自己的键
 */
public class PrefStore extends PreferenceHelper {

	protected PrefStore() {
		super();
	}

	public String getDeviceId() {
		return preferences.getString("device_id", "");
	}

	public void saveDeviceId(String deviceId) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("device_id", deviceId);
		editor.commit();
	}
}
