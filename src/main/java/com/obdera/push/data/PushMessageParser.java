/*
 * Turns a JPush broadcast bundle into a Message2. Title, content and message id come straight from
 * the bundle. The extra JSON then supplies the command and, through its nested data string, the
 * remaining fields. A null bundle yields an empty Message2, never null.
 */
package com.obdera.push.data;

import android.os.Bundle;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.obdera.jpush.model.Message2;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 把极光推送广播的 extras 转成 Message2；附加字段 JSON 中 "action" 为命令，"data" 为消息数据
 */
public class PushMessageParser {

	/**
	 * Without an "action" in the extra JSON the command stays null.
	 */
	public static Message2 parse(Bundle bundle) {
		Message2 msg = new Message2();
		if (bundle == null) {
			return msg;
		}
		String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
		// A custom message has no notification title, so its own title is used instead.
		if (TextUtils.isEmpty(title)) {
			title = bundle.getString(JPushInterface.EXTRA_TITLE);
		}
		msg.setPushTitle(title);
		String content = bundle.getString(JPushInterface.EXTRA_ALERT);
		if (TextUtils.isEmpty(content)) {
			content = bundle.getString(JPushInterface.EXTRA_MESSAGE);
		}
		msg.setPushContent(content);
		msg.setMsgId(bundle.getString(JPushInterface.EXTRA_MSG_ID));
		String extra = bundle.getString(JPushInterface.EXTRA_EXTRA);
		if (TextUtils.isEmpty(extra)) {
			return msg;
		}
		try {
			JSONObject json = new JSONObject(extra);
			// The null fallback keeps the command null when the key is missing; plain optString
			// would give an empty string.
			msg.setAction(json.optString("action", null));
			String data = json.optString("data");
			if (!TextUtils.isEmpty(data)) {
				msg.setPushData(data);
				// data is a JSON string nested inside the JSON. Missing keys in it become empty
				// strings. If data is not valid JSON, the exception skips the rest, leaving action
				// and pushData already set.
				JSONObject object = new JSONObject(data);
				msg.setUrl(object.optString("url"));
				msg.setPushId(object.optString("pushID"));
				msg.setPushDate(object.optString("pushDate"));
				msg.setPushCategory(object.optString("pushCategory"));
				msg.setCategoryName(object.optString("categoryName"));
				msg.setPushStyle(object.optString("pushStyle"));
				msg.setPublisher(object.optString("publisher"));
				msg.setMsg(object.optString("msg"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return msg;
	}
}
