/*
 * Parses a push-message list response and saves each message to the local database, returning the
 * parsed messages. When the response code is "1", it first posts an "updata_jpush_message" event,
 * then maps each element of "pushMsgList" to a Message2 and passes it to MessageDao.save. Any
 * other code yields an empty list.
 */
package com.obdera.c.b.parser;

import android.os.Bundle;

import com.obdera.jpush.model.Message2;
import com.obdera.c.db.MessageDao;
import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.framework.data.provider.net.ResultParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 解析消息列表，并保存到本地数据库
 */
public class MessageParser<S> extends ResultParser<S> {

	@Override
	public List<S> parse(BuilderResult<S> builderResult, String response) {
		List<S> list = new ArrayList<S>();
		try {
			JSONObject jObject = new JSONObject(response);
			String code = jObject != null ? jObject.optString("code") : "";
			if ("1".equals(code)) {
				// The event is posted before the array is read, so it fires even if the array is
				// empty or missing.
				EventBus.getDefault().post(new Bundle(), "updata_jpush_message");
				// A missing "pushMsgList" throws JSONException, which is caught below, so an empty
				// list is returned after the event has already been posted.
				JSONArray pushMsgList = jObject.getJSONArray("pushMsgList");
				Message2 msg;
				if (pushMsgList != null && pushMsgList.length() > 0) {
					for(int i=0; i<pushMsgList.length(); i++){
						JSONObject object = pushMsgList.getJSONObject(i);
						msg = new Message2();
						// optString yields "" for absent keys, so no field here is ever null, and
						// pushId is never null when it reaches save.
						msg.setUid(object.optString("uid"));
						msg.setAction(object.optString("action"));
						msg.setMsg(object.optString("msg"));
						msg.setUrl(object.optString("url"));
						msg.setPushId(object.optString("pushID"));
						msg.setPushTitle(object.optString("pushTitle"));
						msg.setPushContent(object.optString("pushContent"));
						msg.setPushDate(object.optString("pushDate"));
						msg.setPushCategory(object.optString("pushCategory"));
						msg.setCategoryName(object.optString("categoryName"));
						msg.setPushStyle(object.optString("pushStyle"));
						msg.setPublisher(object.optString("publisher"));
						
						// save may still skip or delete the message based on its age, action and
						// whether it already exists, yet it is added to the returned list
						// regardless.
						MessageDao.save(msg);
						list.add((S) msg);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
