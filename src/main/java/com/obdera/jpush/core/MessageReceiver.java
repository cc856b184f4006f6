package com.obdera.jpush.core;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.d;

import com.obdera.jpush.config.AppConfig;
import com.obdera.jpush.model.PushMessage;

public class MessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String state = AppConfig.getInstance(context).getVersion();
        if (d.b.equals(intent.getAction())) {
            String msgId = bundle.getString(d.l);
        } else if (d.e_3.equals(intent.getAction())) {
            // 2.0 版本交由 push 模块的 PushDispatcher 处理，其余保存到历史记录
            if (!TextUtils.isEmpty(state)) {
                if ("2.0".equals(state)) {
                    com.obdera.push.PushDispatcher.dispatch(intent.getAction(), context, bundle);
                } else {
                    String title = bundle.getString(d.q);
                    PushMessage message = PushDispatcher.parseMessage(bundle, title);
                    PushHistory.savePushMessage(context, message, false);
                }
            } else {
                String title = bundle.getString(d.q);
                PushMessage message = PushDispatcher.parseMessage(bundle, title);
                PushHistory.savePushMessage(context, message, false);
            }
        } else if (d.f.equals(intent.getAction())) {
            if (!TextUtils.isEmpty(state)) {
                if ("2.0".equals(state)) {
                    com.obdera.push.PushDispatcher.dispatch(intent.getAction(), context, bundle);
                } else {
                    String message = bundle.getString(d.q);
                    PushMessage text = PushDispatcher.parseMessage(bundle, message);
                    PushHistory.savePushMessage(context, text, false);
                }
            } else {
                String message = bundle.getString(d.q);
                PushMessage text = PushDispatcher.parseMessage(bundle, message);
                PushHistory.savePushMessage(context, text, false);
            }
        } else if (d.g.equals(intent.getAction())) {
            String jPushContent = bundle.getString(d.q);
            d.a(context, jPushContent);
            if (!TextUtils.isEmpty(state)) {
                if ("2.0".equals(state)) {
                    com.obdera.push.PushDispatcher.dispatch(intent.getAction(), context, bundle);
                } else {
                    PushMessage message = PushDispatcher.parseMessage(bundle, jPushContent);
                    PushDispatcher.handleMessage(context, message);
                }
            } else {
                PushMessage message = PushDispatcher.parseMessage(bundle, jPushContent);
                PushDispatcher.handleMessage(context, message);
            }
        } else if (d.E.equals(intent.getAction())) {
        } else if (d.a.equals(intent.getAction())) {

            boolean connected = intent.getBooleanExtra(d.k_2, false);
        } else if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
            d.a(context);
        }
    }

}
