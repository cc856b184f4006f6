/*
 * As a Runnable, posts one feedback entry's content as a form to the entry's url. It then writes
 * success or fail into the matching entry of the JSON array stored under the entry's key in the
 * "feedback" preferences. The network result decides the state that saveState stores.
 */
package com.dramenia.resend;

import android.content.Context;
import android.content.SharedPreferences;

import com.dramenia.model.FeedbackState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 重发一条反馈：把 content 以表单 POST 到条目的 url，结果（success / fail）写回首选项 "feedback" 中的该条目
 */
public class FeedbackSendTask implements Runnable {
	private JSONObject json;
	private Context context;

	public FeedbackSendTask(JSONObject json, Context context) {
		this.json = json;
		this.context = context;
	}

	@Override
	public void run() {
		saveState(send() ? FeedbackState.Success : FeedbackState.Fail);
	}

	private boolean send() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(json.getString("url")).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			// The body is a single form field, content=<URL-encoded content>; a missing content
			// becomes the empty string through optString.
			out.write(("content=" + URLEncoder.encode(json.optString("content"), "UTF-8")).getBytes("UTF-8"));
			out.close();
			// Only status 200 counts as sent. Any other code, an IOException, or a missing url
			// (JSONException) yields false and so a Fail state.
			return conn.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (IOException e) {
			return false;
		} catch (JSONException e) {
			return false;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void saveState(FeedbackState state) {
		SharedPreferences sp = context.getSharedPreferences("feedback", Context.MODE_PRIVATE);
		// The class-level lock serialises the read-modify-write of the stored array across all
		// tasks in this process, so two tasks finishing together don't overwrite each other's
		// change.
		synchronized (FeedbackSendTask.class) {
			String key = json.optString("key");
			try {
				JSONArray array = new JSONArray(sp.getString(key, "[]"));
				for (int i = 0; i < array.length(); i++) {
					JSONObject item = array.getJSONObject(i);
					// Entries are matched by id and every entry with that id is updated; if none
					// matches, the array is written back unchanged.
					if (item.optString("id").equals(json.optString("id"))) {
						array.put(i, item.put("state", state));
					}
				}
				// commit() writes synchronously while the lock is still held.
				sp.edit().putString(key, array.toString()).commit();
			} catch (JSONException e) {
				// 记录已被改写，不再更新
			}
		}
	}
}
