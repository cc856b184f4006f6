/*
 * Turns one stored JSON array of feedback entries into a record. Type and preference key come from
 * the first entry, and then every entry, the first included, becomes a FeedbackItem.
 */
package com.dramenia.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 首选项 "feedback" 中的一条记录（JSON 数组）；类型与首选项键取自第一条
 */
public class FeedbackRecord {
	public final FeedbackType type;
	public final String key;
	public final List<FeedbackItem> items = new ArrayList<FeedbackItem>();

	public FeedbackRecord(JSONArray array) throws JSONException {
		// An empty array makes getJSONObject(0) throw JSONException, and a type that names no
		// FeedbackType makes valueOf throw.
		JSONObject first = array.getJSONObject(0);
		type = FeedbackType.valueOf(first.getString("type"));
		key = first.getString("key");
		for (int i = 0; i < array.length(); i++) {
			items.add(new FeedbackItem(array.getJSONObject(i)));
		}
	}
}
