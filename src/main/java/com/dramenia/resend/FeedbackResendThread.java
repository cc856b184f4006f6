/*
 * Scans the private "feedback" SharedPreferences for stored JSON arrays that contain the text
 * "fail" and rebuilds each into a FeedbackRecord. For records that are not Normal or PureSending,
 * every item in state Fail is rewritten to Resending in its stored array, then queued as a
 * FeedbackSendTask on a shared pool. If any task was queued, the "postFeedbackFinished" broadcast
 * is sent right after queueing, without waiting for the tasks to finish.
 */
package com.dramenia.resend;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.dramenia.model.FeedbackItem;
import com.dramenia.model.FeedbackRecord;
import com.dramenia.model.FeedbackState;
import com.dramenia.model.FeedbackType;
import com.dramenia.util.FeedbackStrings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;

public class FeedbackResendThread extends Thread {
	/**
	 * Static, so every instance shares one pool and at most three sends run at once.
	 */
	private static ExecutorService threadPool = Executors.newFixedThreadPool(3);
	private Context context;

	public FeedbackResendThread(Context activity) {
		this.context = activity;
	}

	@Override
	public void run() {
		boolean needSendBroadcast = false;
		List<FeedbackRecord> list = new ArrayList<FeedbackRecord>();

		SharedPreferences sp = context.getSharedPreferences("feedback",
				Context.MODE_PRIVATE);
		Map<String, ?> map = sp.getAll();
		for (String key : map.keySet()) {
			String content = sp.getString(key, null);
			if (!FeedbackStrings.isEmpty(content)) {
				// A plain substring test on the raw text; entries without "fail" are never parsed,
				// and entries that fail to parse are skipped silently.
				if (content.indexOf("fail") != -1) {
					try {
						JSONArray jsonArray = new JSONArray(content);
						FeedbackRecord item = new FeedbackRecord(jsonArray);
						list.add(item);
					} catch (Exception e) {
					}
				}
			}
		}

		for (FeedbackRecord record : list) {
			if (record.type == FeedbackType.Normal
					|| record.type == FeedbackType.PureSending)
				continue;
			// Tracks the item's position so the same slot in the stored array can be overwritten.
			int index = -1;
			for (FeedbackItem item : record.items) {
				index++;
				if (item.state == FeedbackState.Fail) {
					// Reread on each failed item so state changes already committed for earlier
					// items of this record are kept.
					String content = sp.getString(record.key, null);
					try {
						JSONArray jsonArray = new JSONArray(content);
						jsonArray.put(index, item.json.put("state",
								FeedbackState.Resending));
						sp.edit().putString(record.key, jsonArray.toString())
								.commit();
					} catch (JSONException e) {
						// If the rewrite fails, the item is not queued for sending.
						continue;
					}
					FeedbackSendTask task = new FeedbackSendTask(item.json,
							context);
					if (task != null) {
						threadPool.submit(task);
						needSendBroadcast = true;
					}
				}
			}
		}

		if (needSendBroadcast) {
			Intent i = new Intent().setAction("postFeedbackFinished");
			context.sendBroadcast(i);
		}
	}
}
