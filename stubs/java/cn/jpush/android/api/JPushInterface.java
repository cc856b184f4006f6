package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the JPush SDK's entry point (cn.jpush.android.api.JPushInterface), which no package
 * registry serves. Only the calls the app makes are here. The state is kept in memory; nothing
 * connects to a push server. A push arrives when a test or run calls {@link #receiveNotification}
 * (and {@link #openNotification}): they broadcast what the app's receiver
 * (com.obdera.jpush.core.MessageReceiver, declared for these actions and the app's package as
 * category) reads.
 */
public class JPushInterface {
	/** The broadcast actions and extras that JPush documents for its receiver. */
	public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
	public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";
	public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";
	public static final String EXTRA_MSG_ID = "cn.jpush.android.MSG_ID";
	public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";
	public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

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

	/** Notifications shown, by message id: the extras opening one broadcasts again. */
	private static final Map<String, Bundle> shown = new HashMap<String, Bundle>();

	/**
	 * A notification push reaches the device: the service shows it and broadcasts
	 * ACTION_NOTIFICATION_RECEIVED with the message id, title, alert text and the push's extra JSON
	 * (its "action" command and its "data" JSON text; null when the push carries none).
	 */
	public static void receiveNotification(Context context, String msgId, String title, String alert,
			String extra) {
		Bundle extras = new Bundle();
		extras.putString(EXTRA_MSG_ID, msgId);
		extras.putString(EXTRA_NOTIFICATION_TITLE, title);
		extras.putString(EXTRA_ALERT, alert);
		if (extra != null) {
			extras.putString(EXTRA_EXTRA, extra);
		}
		synchronized (shown) {
			shown.put(msgId, extras);
		}
		broadcast(context, ACTION_NOTIFICATION_RECEIVED, extras);
	}

	/** The user opens the shown notification msgId: ACTION_NOTIFICATION_OPENED with its extras. */
	public static void openNotification(Context context, String msgId) {
		Bundle extras;
		synchronized (shown) {
			extras = shown.remove(msgId);
		}
		if (extras != null) {
			broadcast(context, ACTION_NOTIFICATION_OPENED, extras);
		}
	}

	private static void broadcast(Context context, String action, Bundle extras) {
		Intent intent = new Intent(action);
		intent.addCategory(context.getPackageName());
		intent.setPackage(context.getPackageName());
		intent.putExtras(extras);
		context.sendBroadcast(intent);
	}

	/** The SDK reports an opened notification to its server; nothing is sent here. */
	public static void reportNotificationOpened(Context context, String msgId) {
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
