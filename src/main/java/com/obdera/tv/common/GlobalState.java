package com.obdera.tv.common;

import com.obdera.tv.entity.WeatherForecast;

/**
 * Static in-memory session fields sit beside accessors backed by UserPrefs. Setters such as setSid
 * change only memory and are lost when the process ends. The save* and getSaved* methods go
 * through SharedPreferences.
 */
public class GlobalState {
	private static String loginUrl;
	private static WeatherForecast user;
	private static String sid;
	private static String uid;
	private static String userName;
	private static int indexCount;


	public static WeatherForecast getUser() {
		return user;
	}

	public static void setLoginUrl(String url) {
		loginUrl = url;
	}

	/**
	 * Writes through to preferences with commit(), which blocks until the value is written.
	 */
	public static void saveLoggedIn(boolean loggedIn) {
		UserPrefs.getInstance().saveIsLogin(loggedIn);
	}

	public static void setIndexCount(int count) {
		indexCount = count;
	}

	public static void setUser(WeatherForecast user) {
		GlobalState.user = user;
	}

	public static String getLoginUrl() {
		return loginUrl;
	}

	public static void setUid(String uid) {
		GlobalState.uid = uid;
	}

	public static String getSid() {
		return sid;
	}

	public static void setSid(String sid) {
		GlobalState.sid = sid;
	}

	public static String getUserName() {
		return userName;
	}

	public static void setUserName(String userName) {
		GlobalState.userName = userName;
	}

	public static int getIndexCount() {
		return indexCount;
	}

	public static void saveSid(String sid) {
		UserPrefs.getInstance().saveSid(sid);
	}
	
	
	public static boolean isLoggedIn(){
		return UserPrefs.getInstance().isLogin();
	}

	public static void saveUid(String uid) {
		UserPrefs.getInstance().saveUid(uid);
	}
	
	/**
	 * Returns "" rather than null when nothing was saved.
	 */
	public static String getSavedSid(){
		return UserPrefs.getInstance().getSid();
	}
	
	public static void saveUserName(String userName) {
		UserPrefs.getInstance().saveUserName(userName);
	}
	
	public static String getSavedUid(){
		return UserPrefs.getInstance().getUid();
	}
	
	public static String getSavedUserName(){
		return UserPrefs.getInstance().getUserName();
	}
}
