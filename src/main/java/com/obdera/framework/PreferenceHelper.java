/*
 * Lazily created singleton that wraps one private SharedPreferences file and stores or reads a few
 * string and boolean settings under fixed keys.
 */
package com.obdera.framework;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 首选项帮助类
 */
public class PreferenceHelper {
	public SharedPreferences preferences;
	private static PreferenceHelper instance;
	private Context context;
	private String prefName="FramePreference";

	protected PreferenceHelper() {
		// Reads the application context set in BaseVolleyApplication.onCreate, so the first
		// getInstance call must come after it.
		init(BaseVolleyApplication.appContext);
	}

	public static PreferenceHelper getInstance() {
		if (instance == null) {
			instance = new PreferenceHelper();
		}

		return instance;
	}

	private void init(Context context) {
		this.context = context;
		preferences = this.context.getSharedPreferences(
				prefName, Context.MODE_PRIVATE);
	}


	/**
	 * 设置mid
	 * @param mid
	 */
	public void setMid(String mid) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("mid", mid);
		// commit writes synchronously on the calling thread.
		editor.commit();
	}

	/**
	 * 获取mid
	 */
	public String getMid() {
		return preferences.getString("mid", "");
	}
	/**
	 * 设置midtype
	 * @param mid_type
	 */
	public void setMidType(String mid_type) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("mid_type", mid_type);
		editor.commit();
	}
	public boolean isUseHttps() {
		// Returns false when the key was never stored.
		return preferences.getBoolean("use_https",false);
	}

}
