/*
 * Adds typed helpers over the preferences inherited from PrefStore. getPreference returns the
 * instance itself.
 */
package com.obdera.startup.config;

import android.content.SharedPreferences;

import com.obdera.framework.prefs.PrefStore;

/**
 * 设置类的基类：设置保存在首选项中
 */
public abstract class BaseConfig extends PrefStore {

	protected BaseConfig() {
		super();
	}

	protected BaseConfig getPreference() {
		return this;
	}

	public void putBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		// commit writes synchronously, so the value is stored when putBoolean returns.
		editor.commit();
	}

	public int getInt(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public String getString(String key, String defValue) {
		return preferences.getString(key, defValue);
	}
}
