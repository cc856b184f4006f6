/*
 * Reads the "websocketReceive" bundle from an intent and, by its "receiveType", asks the server
 * either to connect to the given URI or to send the given message text. Intents without the bundle
 * are ignored.
 */
package com.elrotra.websocket;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class WebSocketBroadcast extends BroadcastReceiver {

	private WebSocketServer server;

	@Override
	public void onReceive(Context paramContext, Intent paramIntent) {
		Bundle paramBundle = paramIntent
				.getBundleExtra("websocketReceive");
		if (paramBundle != null) {
			String type = paramBundle.getString("receiveType");
			// Any other receiveType falls through both branches and is dropped without a response.
			if (type.equals("connectCMD")) {
				String url = paramBundle.getString("socketUri");
				server.startConnection(url);
				System.out.println("执行连接。。。。uri："+url);
			} else if (type.equals("sendMSGCMD")) {
				String msg = paramBundle.getString("messageContent");
				server.sendMessage(msg);
			}
		}
	}
}
