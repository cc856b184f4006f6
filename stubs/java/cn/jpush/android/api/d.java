package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the JPush SDK's JPushInterface under the shortened name `d` that the push receiver and
 * dispatchers call. The constants carry the broadcast actions and extras that JPush documents for
 * its receiver (public name in each comment). The methods go to the JPushInterface stand-in.
 */
public class d {
	/** ACTION_REGISTRATION_ID */
	public static final String b = "cn.jpush.android.intent.REGISTRATION";
	/** EXTRA_REGISTRATION_ID */
	public static final String l = "cn.jpush.android.REGISTRATION_ID";
	/** ACTION_MESSAGE_RECEIVED */
	public static final String e_3 = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	/** ACTION_NOTIFICATION_RECEIVED */
	public static final String f = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	/** ACTION_NOTIFICATION_OPENED */
	public static final String g = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	/** ACTION_RICHPUSH_CALLBACK */
	public static final String E = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
	/** ACTION_CONNECTION_CHANGE */
	public static final String a = "cn.jpush.android.intent.CONNECTION";
	/** EXTRA_CONNECTION_CHANGE */
	public static final String k_2 = "cn.jpush.android.CONNECTION_CHANGE";
	/** EXTRA_MSG_ID */
	public static final String q = "cn.jpush.android.MSG_ID";
	/** EXTRA_NOTIFICATION_TITLE */
	public static final String v = "cn.jpush.android.NOTIFICATION_CONTENT_TITLE";
	/** EXTRA_TITLE */
	public static final String o = "cn.jpush.android.TITLE";
	/** EXTRA_ALERT */
	public static final String t = "cn.jpush.android.ALERT";
	/** EXTRA_MESSAGE */
	public static final String s = "cn.jpush.android.MESSAGE";
	/** EXTRA_EXTRA */
	public static final String w = "cn.jpush.android.EXTRA";

	/** init(Context): called again when the device has booted. */
	public static void a(Context context) {
		JPushInterface.init(context);
	}

	/** reportNotificationOpened(Context, msgId): the SDK reports the open to its server; nothing is sent here. */
	public static void a(Context context, String msgId) {
	}
}
