package cn.jpush.android.api;

import android.content.Context;

import java.util.UUID;

/**
 * Stand-in for the JPush SDK's entry point (cn.jpush.android.api.JPushInterface), which no package
 * registry serves. Only the calls the app makes are here. The state is kept in memory; nothing
 * connects to a push server, so no push ever arrives.
 */
public class JPushInterface {
	private static boolean debugMode;
	private static boolean initialised;
	private static boolean resumed;
	/** The id the push server would assign; made up locally on the first init. */
	private static String registrationId;

	public static synchronized void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static synchronized void init(Context context) {
		if (registrationId == null) {
			registrationId = UUID.randomUUID().toString().replace("-", "");
		}
		initialised = true;
	}

	/** Activity went to the background (the SDK counts it for its statistics). */
	public static synchronized void onPause(Context context) {
		resumed = false;
	}

	/** Activity came to the foreground. */
	public static synchronized void onResume(Context context) {
		resumed = true;
	}
}
