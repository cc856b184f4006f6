/*
 * Builds command intents with action "com.app.websocketReceive", each carrying a bundle under
 * "websocketReceive" whose "receiveType" selects a connect command with a URI or a send command
 * with message text. Neither method sends the intent; the caller broadcasts it.
 */
package com.elrotra.websocket;

import android.content.Intent;
import android.os.Bundle;

public class SocketIntents {
	public static Intent createConnectIntent(String uri) {
		Intent localIntent = new Intent();
		Bundle paramsBundle = new Bundle();
		paramsBundle.putString("receiveType", "connectCMD");
		paramsBundle.putString("socketUri", uri);
		localIntent.putExtra("websocketReceive", paramsBundle);
		localIntent.setAction("com.app.websocketReceive");
		return localIntent;
	}

	public static Intent createSendMessageIntent(String message) {
		Intent localIntent = new Intent();
		Bundle paramsBundle = new Bundle();
		paramsBundle.putString("receiveType", "sendMSGCMD");
		paramsBundle.putString("messageContent", message);
		localIntent.putExtra("websocketReceive", paramsBundle);
		localIntent.setAction("com.app.websocketReceive");
		return localIntent;
	}
}
