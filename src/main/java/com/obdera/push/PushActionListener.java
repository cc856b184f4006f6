/*
 * Callbacks that PushDispatcher uses for text and web push commands, each given the parsed
 * message.
 */
package com.obdera.push;

import android.content.Context;

import com.obdera.jpush.model.Message2;

public interface PushActionListener {

	public void showText(Context context, Message2 msg);

	public void openWeb(Context context, Message2 msg);

}
