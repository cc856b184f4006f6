/*
 * Routes push events: dispatch parses the bundle into a Message2 and saves it through MessageDao
 * for every action, but acts only when the notification was opened. In that case it picks by
 * command. No command, short and open_app launch the app; update shows DownLoadDailog; text and
 * web go to the single registered PushActionListener; any other command is treated as web.
 */
package com.obdera.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.obdera.framework.log.Logger;
import com.obdera.jpush.util.AppLauncher;
import com.obdera.jpush.update.DownLoadDailog;
import com.obdera.push.data.PushMessageParser;
import com.obdera.c.db.MessageDao;
import com.obdera.jpush.model.Message2;

public class PushDispatcher {

	/**
	 * Only one listener is held. A later setActionListener replaces it, and null makes text and
	 * web commands do nothing.
	 */
	private static PushActionListener actionListener;

	private static void showNotification(Context context, Message2 msg) {
		if (msg != null) {
			String url = msg.getUrl();
			String message = msg.getMessage();
			String title = msg.getTitle();
			// Both url and message must be present; otherwise only a log line is written.
			if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(message)) {
				Intent intent = new Intent(context, DownLoadDailog.class);
				// Starting an activity from a non-Activity Context, such as a receiver, requires a
				// new task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("NOTIFICATION_URI", url);
				intent.putExtra("NOTIFICATION_TITLE", title);
				intent.putExtra("NOTIFICATION_MESSAGE", message);
				context.startActivity(intent);
			} else {
				Logger.error("JPUSH", String.format("url=%s,title=%s,msg=%s", url, title, message));
			}
		} else {
			Logger.error("JPUSH", "PushMessage == null");
		}
	}

	public static void setActionListener(PushActionListener actionListener) {
		PushDispatcher.actionListener = actionListener;
	}

	public static void dispatch(String action, Context context, Bundle bundle) {
		Message2 msg = PushMessageParser.parse(bundle);
		MessageDao.save(msg);
		String command = msg.getCommand();
		if (action.equals(cn.jpush.android.api.JPushInterface.ACTION_NOTIFICATION_OPENED)) {
			if (command == null) {
				AppLauncher.launch(context);
				return;
			}
			switch (command) {
			case "command_action_update":
				showNotification(context, msg);
				break;
			case "command_action_short":
				AppLauncher.launch(context);
				break;
			case "command_action_text":
				if (actionListener != null) {
					actionListener.showText(context, msg);
				}
				break;
			case "command_action_web":
				if (actionListener != null) {
					actionListener.openWeb(context, msg);
				}
				break;
			case "command_action_open_app":
				AppLauncher.launch(context);
				break;
			default:
				if (actionListener != null) {
					actionListener.openWeb(context, msg);
				}
				break;
			}
		}
	}

}
