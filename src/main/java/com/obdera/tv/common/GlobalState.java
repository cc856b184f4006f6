/*
 * Gives app-wide static access to two kinds of state: plain static fields that last only while the
 * process lives, and login data that every call reads from or writes to UserPrefs. The user
 * getters query the preference store on each call rather than a copy held here, and each save
 * commits at once.
 */
package com.obdera.tv.common;

import com.obdera.tv.entity.Weather;

/**
 * Static in-memory fields (course edu id, weather, index count, topic data) sit beside the user's uid,
 * name and sid, which live only in UserPrefs: getSid/getUid/getUserName read what login saved,
 * and setSid/setUid/setUserName save through the same keys.
 */
public class GlobalState {
	private static String defaultCourseEduId;
	/**
	 * Null until setWeather is called.
	 */
	private static Weather weather;
	/**
	 * Kept in memory only and 0 until set; it does not write the "indexCount" key that UserPrefs
	 * persists.
	 */
	private static int indexCount;
	// 专题页（TopicCourseParser）的背景图和是否显示模块名，与用户字段分开
	private static String topicBackground;
	private static String topicNameDisplay;

	public static String getTopicBackground() {
		return topicBackground;
	}

	public static void setTopicBackground(String background) {
		topicBackground = background;
	}

	public static String getTopicNameDisplay() {
		return topicNameDisplay;
	}

	public static void setTopicNameDisplay(String nameDisplay) {
		topicNameDisplay = nameDisplay;
	}

	public static Weather getWeather() {
		return weather;
	}

	public static void setDefaultCourseEduId(String courseEduId) {
		defaultCourseEduId = courseEduId;
	}

	/**
	 * Writes the "is_login" preference that isLoggedIn reads, which defaults to false.
	 */
	public static void saveLoggedIn(boolean loggedIn) {
		UserPrefs.getInstance().saveIsLogin(loggedIn);
	}

	public static void setIndexCount(int count) {
		indexCount = count;
	}

	public static void setWeather(Weather weather) {
		GlobalState.weather = weather;
	}

	public static String getDefaultCourseEduId() {
		return defaultCourseEduId;
	}

	/**
	 * setUid and saveUid write the same "user_uid" key, and the sid and user-name pairs work the
	 * same way, so either name may be used.
	 */
	public static void setUid(String uid) {
		saveUid(uid);
	}

	public static String getUid() {
		return getSavedUid();
	}

	public static String getSid() {
		return getSavedSid();
	}

	public static void setSid(String sid) {
		saveSid(sid);
	}

	public static String getUserName() {
		return getSavedUserName();
	}

	public static void setUserName(String userName) {
		saveUserName(userName);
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
