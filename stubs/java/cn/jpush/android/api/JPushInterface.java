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
		extras.putString(d.q, msgId);
		extras.putString(d.v, title);
		extras.putString(d.t, alert);
		if (extra != null) {
			extras.putString(d.w, extra);
		}
		synchronized (shown) {
			shown.put(msgId, extras);
		}
		broadcast(context, d.f, extras);
	}

	/** The user opens the shown notification msgId: ACTION_NOTIFICATION_OPENED with its extras. */
	public static void openNotification(Context context, String msgId) {
		Bundle extras;
		synchronized (shown) {
			extras = shown.remove(msgId);
		}
		if (extras != null) {
			broadcast(context, d.g, extras);
		}
	}

	private static void broadcast(Context context, String action, Bundle extras) {
		Intent intent = new Intent(action);
		intent.addCategory(context.getPackageName());
		intent.setPackage(context.getPackageName());
		intent.putExtras(extras);
		context.sendBroadcast(intent);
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
