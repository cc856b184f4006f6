/*
 * Turns JPush bundles into PushMessage objects and reacts to an opened message by its action
 * string. Web, text and short messages go to the static PushActionListener if one is set,
 * otherwise to MsgDetailActivity. open_app launches the app, update opens the download dialog, and
 * any other non-empty action also launches the app. buildMessage fills the model from the
 * notification fields and from the extras JSON. handleMessage finishes by marking the message read
 * in PushHistory.
 */
package com.obdera.jpush.core;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.obdera.framework.log.Logger;
import com.obdera.jpush.model.PushMessage;
import com.obdera.jpush.util.AppLauncher;
import com.obdera.jpush.ui.MsgDetailActivity;
import com.obdera.jpush.update.DownLoadDailog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能：消息Push事件的处理类
 * <p/>
 */
public class PushDispatcher {
    /**
     * When non-null, this listener replaces the built-in detail screens for web, text and short
     * messages; the other actions never consult it.
     */
    private static PushActionListener listener;

    /**
     * 解析并构造推送消息的对象
     *
     * @param json   推送附带的Bundle
     * @param msgId 消息ID
     * @return 返回构造的PushMessage对象
     */
    public static PushMessage parseMessage(Bundle json, String msgId) {
        // Both the bundle and the message id are needed; otherwise callers receive null instead of
        // a model.
        if (json != null && msgId != null) {
            return buildMessage(json, msgId);
        }
        return null;
    }

    /**
     * 跳转到App首页
     *
     * @param context
     */
    private static void openApp(Context context) {
        AppLauncher.launch(context);
    }

    /**
     * 处理消息事件
     *
     * @param message 推送消息Model
     * @param context 上下文
     */
    public static boolean handleMessage(Context context, PushMessage message) {
        // Returns false without side effects for a null context or message; every other path
        // returns true after marking the message read.
        if (context == null || message == null) {
            return false;
        }
        String action = message.getAction();// 活动类型
        if (!TextUtils.isEmpty(action)) {
            if (action.equals("command_action_web")) {
                if (listener != null) {
                    listener.handleWebMessage(context, message);
                } else {
                    openWebDetail(context, message);// 打开H5消息详情
                }

            } else if (action.equals("command_action_open_app")) {
                openApp(context);// 打开App首页
            } else if (action.equals("command_action_update")) {
                openDownloadDialog(context, message);// 打开应用下载窗口
            } else if (action.equals("command_action_text")) {
                if (listener != null) {
                    listener.handleTextMessage(context, message);
                } else {
                    openTextDetail(context, message);// 打开异步获取文本类型消息详情
                }

            } else if (action.equals("command_action_short")) {
                if (listener != null) {
                    listener.handleShortMessage(context, message);
                } else {
                    openShortDetail(context, message);// 打开短文本类型消息详情
                }
            } else {
                // Unknown actions fall back to opening the app home screen.
                openApp(context);
            }
        } else {
            // A message with no action is treated as a short text message.
            if (listener != null) {
                listener.handleShortMessage(context, message);
            } else {
                openShortDetail(context, message);
            }
        }
        // Runs for every action, but for open_app and update PushHistory builds no values, so the
        // stored record is left unchanged.
        PushHistory.setPushMessageState(context, message, true);// 将打开的历史消息设置为已经点击模式
        return true;
    }

    /**
     * 生成消息体
     *
     * @param extra
     * @param msgId
     * @return
     */
    private static PushMessage buildMessage(Bundle extra, String msgId) {
        PushMessage model = new PushMessage();
        // The notification title is preferred and the custom-message title is the fallback; the
        // same order applies to alert versus message body below.
        String title = extra.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        if (TextUtils.isEmpty(title)) {
            title = extra.getString(JPushInterface.EXTRA_TITLE);
        }
        model.setTitle(title);
        String content = extra.getString(JPushInterface.EXTRA_ALERT);
        if (TextUtils.isEmpty(content)) {
            content = extra.getString(JPushInterface.EXTRA_MESSAGE);
        }
        model.setMessage(content);
        model.setMsgId(msgId);
        String msg = extra.getString(JPushInterface.EXTRA_EXTRA);
        Log.i("test","extraJson="+msg);
        try {
            // A missing extras string is parsed as an empty object, so every field below falls
            // back to an empty string instead of failing.
            JSONObject json = new JSONObject(msg == null ? "{}" : msg);
            // optString also returns a nested object's JSON text, so data may arrive either as an
            // object or as a string holding JSON; anything unparsable becomes an empty object.
            String data = json.optString("data");
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(data);
            } catch (JSONException e) {
                jsonObject = new JSONObject();
            }
            if (jsonObject != null) {
                // The action comes from the top-level extras while the remaining fields come from
                // the nested data object; for example
                // {"action":"command_action_web","data":{"url":"u"}} yields action
                // command_action_web and url u.
                String action = json.optString("action", "");
                if (action != null) {
                    model.setAction(action);
                } else {
                    model.setAction("command_action_short");// 推送活动类型
                }
                model.setUrl(jsonObject.optString("url", ""));
                model.setPushId(jsonObject.optString("pushID", ""));
                model.setPushDate(jsonObject.optString("pushDate", ""));
                model.setPushCategory(jsonObject.optString("pushCategory", ""));
                model.setCategoryName(jsonObject.optString("categoryName", ""));
                model.setPushStyle(jsonObject.optString("pushStyle", ""));
                model.setPublisher(jsonObject.optString("publisher", ""));
                model.setMsg(jsonObject.optString("msg", ""));
            }
        } catch (JSONException e) {
            // A malformed top-level extras string stops parsing here, leaving the model with only
            // title, body and msgId set.
            e.printStackTrace();
        }
        return model;
    }

    /**
     * 打开应用下载窗口
     *
     * @param context
     * @param message
     */
    private static void openDownloadDialog(Context context, PushMessage message) {
        if (message == null) {
            Logger.i("JPUSH", "PushMessage == null");
            return;
        }
        String url = message.getUrl();// APP用于下载的安卓地址
        String msg = message.getMsg();// 消息内容
        String title = message.getTitle();// 消息的标题
        // The dialog needs both the download URL and the msg field from the data object; the title
        // may be empty.
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(msg)){
            Logger.i("JPUSH",
                    "url=" + url + ",title=" + title + ",msg=" + msg);
            return;
        }
        Intent intent = new Intent(context, DownLoadDailog.class);
        // The new-task flag is required because the context here can be a broadcast receiver's,
        // which is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// Flag:设置了这个属性，系统会自动创建一个新的task,相当于自己创建了这个task
        intent.putExtra("NOTIFICATION_URI", url);
        intent.putExtra("NOTIFICATION_TITLE", title);
        intent.putExtra("NOTIFICATION_MESSAGE", msg);
        context.startActivity(intent);
    }

    /**
     * 打开H5详情
     *
     * @param context
     * @param message
     */
    private static void openWebDetail(Context context, PushMessage message) {
        // Web details need a URL to load; without one nothing opens.
        if (message == null || TextUtils.isEmpty(message.getUrl()))
            return;
        Intent intent = new Intent(context, MsgDetailActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// Flag:设置了这个属性，系统会自动创建一个新的task,相当于自己创建了这个task
        intent.putExtra("push_info", message);
        context.startActivity(intent);
    }

    /**
     * 打开短文本消息详情
     *
     * @param context
     * @param message
     */
    private static void openShortDetail(Context context, PushMessage message) {
        // Short messages are shown from their body text, so an empty body opens nothing.
        if (message == null || TextUtils.isEmpty(message.getMessage()))
            return;
        Intent intent = new Intent(context, MsgDetailActivity.class);
        intent.putExtra("push_info", message);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// Flag:设置了这个属性，系统会自动创建一个新的task,相当于自己创建了这个task
        context.startActivity(intent);
    }

    /**
     * 打开异步文本消息详情
     *
     * @param context
     * @param message
     */
    private static void openTextDetail(Context context, PushMessage message) {
        // Text messages are fetched later by pushID, so one without a pushID opens nothing.
        if (message == null || TextUtils.isEmpty(message.getPushId()))
            return;
        Intent intent = new Intent(context, MsgDetailActivity.class);
        intent.putExtra("push_info", message);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);// Flag:设置了这个属性，系统会自动创建一个新的task,相当于自己创建了这个task
        context.startActivity(intent);
    }

}
