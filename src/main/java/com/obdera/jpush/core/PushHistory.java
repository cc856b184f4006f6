/*
 * Keeps pushed messages in a history table behind a content provider whose URI comes from the
 * URI_JPUSH_HISTORY property. savePushMessage reads existing pushIDs through getPushIds, inserts
 * the message only if its pushID is new, and may then mark it read. setPushMessageState sets the
 * flag on the model and rewrites the record through updateRecord. Both writes convert the model
 * with toContentValues, which yields nothing for open_app and update messages, so those are never
 * stored. Query and write exceptions are caught and printed rather than thrown.
 */
package com.obdera.jpush.core;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.framework.util.StringUtil;
import com.obdera.jpush.model.PushMessage;

import java.util.ArrayList;

/**
 * 功能：保存历史消息
 * <p/>
 */
public class PushHistory {

    /**
     * 获取历史记录中的消息ID，用于检测是否存在此ID的消息
     *
     * @param context 上下文
     * @param message 消息体
     * @return 消息ID列表
     */
    public static ArrayList<String> getPushIds(Context context,
                                               PushMessage message) {
        // Returns an empty list for a null context or message, a missing URI, a null cursor or any
        // query error.
        ArrayList<String> pushIds = new ArrayList<String>();
        if (context == null || message == null) {
            return pushIds;
        }
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            String uri = ConfigLoader.getInstance().getProperties()
                    .getProperty("URI_JPUSH_HISTORY");
            if (TextUtils.isEmpty(uri))
                return pushIds;
            // Only rows with pushID greater than 0 are read, newest _id first.
            cursor = resolver.query(Uri.parse(uri), null, "pushID>?",
                    new String[]{String.valueOf(0)}, "_id desc");
            if (cursor == null)
                return pushIds;
            while (cursor.moveToNext()) {
                pushIds.add(cursor.getString(cursor
                        .getColumnIndex("pushID")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return pushIds;
    }

    /**
     * 保存推送消息数据
     *
     * @param context 上下文
     * @param message 消息体
     * @param isRead  是否已读
     */
    public static void savePushMessage(Context context,
                                       PushMessage message, boolean isRead) {
        // 判断数据库中是否已经存在此ID 的数据
        String pushID = message.getPushId();

        ArrayList<String> ids = getPushIds(context, message);
        // Duplicates are detected by pushID only; a message whose pushID is already listed is not
        // inserted again, and its read flag is left as it was.
        if (!ids.contains(pushID)) {
            message.setRead(isRead);
            insertRecord(context, message);
        }
        // A pushDate longer than three characters, as measured by StringUtil.length, marks the
        // stored record read straight away; otherwise the state chosen above stays.
        if (StringUtil.length(message.getPushDate()) > 3) {
            setPushMessageState(context, message, true);
        }
    }

    /**
     * 更新
     *
     * @param context
     * @param message
     */
    private static void updateRecord(Context context,
                                     PushMessage message) {
        if (context == null || message == null)
            return;
        ContentResolver resolver = context.getContentResolver();
        String uri = ConfigLoader.getInstance().getProperties()
                .getProperty("URI_JPUSH_HISTORY");
        if (!TextUtils.isEmpty(uri)) {
            ContentValues values = toContentValues(context, message);
            if (values != null) {
                try {
                    // With a pushID, rows matching either msg_id or pushID are updated; otherwise
                    // msg_id alone selects them.
                    boolean hasPushId = !TextUtils.isEmpty(message.getPushId());
                    resolver.update(
                            Uri.parse(uri),
                            values,
                            hasPushId ? "msg_id=? or pushID=?" : "msg_id=?",
                            hasPushId
                                    ? new String[]{String.valueOf(message.getMsgId()),
                                    String.valueOf(message.getPushId())}
                                    : new String[]{String.valueOf(message.getMsgId())});
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Without a configured URI the update is skipped and only logged.
            Logger.d("JPUSH", "can not find URI_JPUSH_HISTORY at property");
        }
    }

    /**
     * 将历史记录中此ID设置为已经点击
     *
     * @param context
     * @param message
     * @param flag
     */
    public static void setPushMessageState(Context context,
                                           PushMessage message, boolean flag) {
        // The flag is set on the caller's model as well, so the object reflects the new state
        // after the call.
        message.setRead(flag);
        updateRecord(context, message);
    }

    /**
     * 将推送消息数据 插入历史记录
     *
     * @param context
     * @param message
     */
    private static void insertRecord(Context context, PushMessage message) {
        if (context == null || message == null)
            return;
        ContentResolver resolver = context.getContentResolver();
        String uri = ConfigLoader.getInstance().getProperties()
                .getProperty("URI_JPUSH_HISTORY");
        // Values are built before the URI check, but a null result for open_app or update actions
        // skips the insert.
        ContentValues values = toContentValues(context, message);
        if (!TextUtils.isEmpty(uri)) {
            if (values != null) {
                try {
                    resolver.insert(Uri.parse(uri), values);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            Logger.d("JPUSH", "can not find URI_JPUSH_HISTORY at property");
        }
    }

    /**
     * 将消息数据转成ContentValues键值对
     *
     * @param context
     * @param message
     * @return 打开应用和更新类型的消息返回null
     */
    private static ContentValues toContentValues(Context context, PushMessage message) {
        ContentValues values = new ContentValues();
        String action = message.getAction();
        // A null action still gets a full row; only the two listed actions return null.
        if (action == null || !(action.equals("command_action_open_app") ||
                action.equals("command_action_update"))) {
            values.put("action", message.getAction());
            values.put("uid", message.getUid());
            // Both the date and pushDate columns receive the push date.
            values.put("date", message.getPushDate());
            values.put("msg_id", message.getMsgId());
            values.put("title", message.getTitle());
            values.put("message", message.getMessage());
            values.put("url", message.getUrl());
            values.put("pushID", message.getPushId());
            values.put("pushDate", message.getPushDate());
            values.put("pushCategory", message.getPushCategory());
            values.put("categoryName", message.getCategoryName());
            values.put("pushStyle", message.getPushStyle());
            values.put("publisher", message.getPublisher());
            // Read state is stored as 1 and unread as 0.
            if (message.isRead())
                values.put("state", 1);
            else
                values.put("state", 0);
        } else {
            values = null;
        }
        return values;
    }

}
