/*
 * Handles push actions by opening this app's screens: web messages go to JMessageWebActivity and
 * text messages to JMessageDetailActivity, each with the Message2 under "msg".
 */
package com.obdera.tv.jpush;

import android.content.Context;
import android.content.Intent;

import com.obdera.push.PushActionListener;
import com.obdera.jpush.model.Message2;

/**
 * 定制显示消息
 */
public class MessageNavigator implements PushActionListener {
    @Override
    public void openWeb(Context context, Message2 message) {
        Intent intent = new Intent(context, JMessageWebActivity.class);
        // The context may not be an Activity, and starting an activity from another kind of
        // context needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("msg", message);
        context.startActivity(intent);
    }

    @Override
    public void showText(Context context, Message2 message) {
        Intent intent = new Intent(context, JMessageDetailActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("msg", message);
        context.startActivity(intent);
    }
}
