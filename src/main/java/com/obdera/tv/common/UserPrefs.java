/*
 * Reads and writes login and UI values as SharedPreferences entries through the preferences field
 * inherited from DeviceIdStore. Each save opens an editor, puts one key and commits. Getters
 * return a fixed default when a key is absent: empty string for strings, 0 for indexCount and
 * false for is_login. The static courses list sits beside these but is kept only in memory.
 */
package com.obdera.tv.common;

import android.content.SharedPreferences;

import com.obdera.startup.prefs.DeviceIdStore;
import com.obdera.tv.entity.CourseCategory;

import java.util.List;

public class UserPrefs extends DeviceIdStore {
	private static UserPrefs instance;

	/**
	 * With instance unset, each call returns a newly built UserPrefs without storing it in the
	 * field.
	 */
	public static UserPrefs getInstance() {
		if (instance != null) {
			return instance;
		} else {
			return new UserPrefs();
		}
	}

	/**
	 * Public static and held only in memory; null until setCourses runs.
	 */
	public static List<CourseCategory> courses;

	public static void setCourses(List<CourseCategory> list) {
		courses = list;
	}

	public static List<CourseCategory> getCourses() {
		return courses;
	}

	public void saveIndexCount(int count) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("indexCount", count);
		// commit() writes synchronously on the calling thread before returning.
		editor.commit();
	}

	public void saveIsLogin(boolean isLogin) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean("is_login", isLogin);
		editor.commit();
	}

	public void saveUid(String uid) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("user_uid", uid);
		editor.commit();
	}

	public void saveLoginUrl(String loginUrl) {
		SharedPreferences.Editor editor = preferences.edit();
		// The key "loginURl" must stay spelled exactly as in getLoginUrl, or saved values will not
		// be read back.
		editor.putString("loginURl", loginUrl);
		editor.commit();
	}

	public void saveUserIcon(String icon) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("userIcon", icon);
		editor.commit();
	}

	public void saveSid(String sid) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("user_sid", sid);
		editor.commit();
	}

	/**
	 * Stores the given string, not a boolean, under "is_load"; getIsLoad returns "" when nothing
	 * is stored.
	 */
	public void saveIsLoad(String loadUrl) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("is_load", loadUrl);
		editor.commit();
	}

	public String getUid() {
		return preferences.getString("user_uid", "");
	}

	public void saveUserName(String userName) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("user_name", userName);
		editor.commit();
	}

	public int getIndexCount() {
		return preferences.getInt("indexCount", 0);
	}

	public void saveLastLivingCourse(String cwarecode) {
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("last_living_course", cwarecode);
		editor.commit();
	}

	public String getLoginUrl() {
		return preferences.getString("loginURl", "");
	}

	public String getUserIcon() {
		return preferences.getString("userIcon", "");
	}

	public String getSid() {
		return preferences.getString("user_sid", "");
	}

	public boolean isLogin() {
		return preferences.getBoolean("is_login", false);
	}

	public String getIsLoad() {
		return preferences.getString("is_load", "");
	}

	public String getUserName() {
		return preferences.getString("user_name", "");
	}

	/**
	 * 签名密钥和 ltime：没有接口返回它们，未保存时为空字符串
	 */
	public String getSignKey() {
		return preferences.getString("signKey", "");
	}

	public String getLtime() {
		return preferences.getString("ltime", "");
	}

}
