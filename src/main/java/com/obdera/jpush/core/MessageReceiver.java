/*
 * Routes push SDK broadcasts by action. Received messages and notifications either go to the
 * PushDispatcher in the com.obdera.push package, or are parsed by this package's PushDispatcher
 * and stored unread through PushHistory. Opened notifications are reported to JPush and then
 * dispatched or handled. The route depends only on the AppConfig version: exactly "2.0" forwards
 * the raw bundle, while an empty or any other version takes the local parse-and-store path. A
 * boot-completed broadcast re-initialises the push SDK.
 */
package com.obdera.jpush.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.obdera.jpush.config.AppConfig;
import com.obdera.jpush.model.PushMessage;

public class MessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // The version is read once per broadcast and decides every branch below; an empty value
        // behaves the same as any non-2.0 value.
        String version = AppConfig.getInstance(context).getVersion();
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String registrationId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            // 2.0 版本交由 push 模块的 PushDispatcher 处理，其余保存到历史记录
            if (!TextUtils.isEmpty(version)) {
                if ("2.0".equals(version)) {
                    // The raw action and bundle are forwarded untouched, so the 2.0 handler does
                    // its own parsing and no history record is written here.
                    com.obdera.push.PushDispatcher.dispatch(intent.getAction(), context, bundle);
                } else {
                    String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
                    // The unqualified PushDispatcher is the class in this package; parseMessage
                    // returns null when the bundle or the message id is null.
                    PushMessage message = PushDispatcher.parseMessage(bundle, msgId);
                    // Stored with read=false; PushHistory skips the insert when the message's
                    // pushID is already in history.
                    PushHistory.savePushMessage(context, message, false);
                }
            } else {
                String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
                PushMessage message = PushDispatcher.parseMessage(bundle, msgId);
                PushHistory.savePushMessage(context, message, false);
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            if (!TextUtils.isEmpty(version)) {
                if ("2.0".equals(version)) {
                    com.obdera.push.PushDispatcher.dispatch(intent.getAction(), context, bundle);
                } else {
                    String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
                    PushMessage message = PushDispatcher.parseMessage(bundle, msgId);
                    PushHistory.savePushMessage(context, message, false);
                }
            } else {
                String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
                PushMessage message = PushDispatcher.parseMessage(bundle, msgId);
                PushHistory.savePushMessage(context, message, false);
            }
        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            String msgId = bundle.getString(JPushInterface.EXTRA_MSG_ID);
            // The open is reported to JPush before any version check, so it is counted for 2.0 and
            // older versions alike.
            JPushInterface.reportNotificationOpened(context, msgId);
            if (!TextUtils.isEmpty(version)) {
                if ("2.0".equals(version)) {
                    com.obdera.push.PushDispatcher.dispatch(intent.getAction(), context, bundle);
                } else {
                    PushMessage message = PushDispatcher.parseMessage(bundle, msgId);
                    // Unlike the received cases, an opened notification is acted on: handleMessage
                    // opens the matching screen and then marks the record read.
                    PushDispatcher.handleMessage(context, message);
                }
            } else {
                PushMessage message = PushDispatcher.parseMessage(bundle, msgId);
                PushDispatcher.handleMessage(context, message);
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {

            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
        } else if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            // Re-initialises the push SDK after the device restarts.
            JPushInterface.init(context);
        }
    }

}
