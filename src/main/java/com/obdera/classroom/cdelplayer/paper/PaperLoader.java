/*
 * Loads the handout HTML and its time list for one video, using the cached copies when present and
 * Volley requests otherwise. For the paper, newUrl is tried first and oldUrl once after it fails;
 * the time list comes only from oldTimeUrl. Callers set the callback and URLs, call load to read
 * the cache, then loadPaper, and call reset between videos. A generation counter makes responses
 * from before a reset call back nothing.
 */
package com.obdera.classroom.cdelplayer.paper;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.StringUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 讲义和时间点的加载：先用本地缓存，没有时请求讲义地址（新地址失败再用旧地址）和时间点地址。
 * 讲义接口的回复：{"code":"1","paper":"讲义 HTML","timelist":[{"divId":"p1","time":"00:01:15"}, …]}
 */
public class PaperLoader {
	private static final String TAG = "BasePaper";

	/**
	 * Only reset touches it, clearing its items and its loaded flag.
	 */
	private TimeList timeList;
	private PaperCallback callback;
	private String newUrl;
	private String oldUrl;
	private String oldTimeUrl;

	private String localPaper;
	private List<TimeListItem> localTimeList = new ArrayList<TimeListItem>();
	/**
	 * True only when the paper that was delivered came from newUrl over the network.
	 */
	private boolean newPaper;
	private boolean paperFromLocal;
	private boolean timeListFromLocal;
	/**
	 * Each request captures this value; reset increments it, so older responses return early.
	 */
	private int generation;

	public PaperLoader(Context context, TimeList timeList) {
		this.timeList = timeList;
	}

	public void setCallback(PaperCallback callback) {
		this.callback = callback;
	}

	public void setNewUrl(String url) {
		this.newUrl = url;
	}

	public void setOldUrl(String url) {
		this.oldUrl = url;
	}

	public void setOldTimeUrl(String url) {
		this.oldTimeUrl = url;
	}

	/**
	 * 记下本视频讲义的本地缓存（path 目录，按 sessionKey 校验），loadPaper 时使用
	 */
	public void load(String cwareId, String cwareUrl, String videoId, String path, String sessionKey) {
		// Null when the file is missing or its stored key differs from sessionKey.
		localPaper = TimeListStorage.readPaper(path, sessionKey);
		localTimeList = TimeListStorage.readTimeList(path);
	}

	public void loadPaper() {
		// The paper and the time list are decided independently. For example, a cached paper with
		// no cached list gives an immediate onGetPaperSuccess and a network request for the list.
		if (StringUtil.isNotEmpty(localPaper)) {
			paperFromLocal = true;
			// Called synchronously, so the callback must already be set before loadPaper.
			callback.onGetPaperSuccess(localPaper);
		} else {
			requestPaper(newUrl, true);
		}
		if (!localTimeList.isEmpty()) {
			timeListFromLocal = true;
			callback.onTimeListSuccess(localTimeList);
		} else {
			requestTimeList();
		}
	}

	private void requestPaper(final String url, final boolean isNew) {
		final int gen = generation;
		send(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (gen != generation) {
					return;
				}
				// Null covers invalid JSON, a code other than "1", and a missing paper field, and
				// all three take the failure path.
				String paper = field(response, "paper");
				if (StringUtil.isNotEmpty(paper)) {
					newPaper = isNew;
					callback.onGetPaperSuccess(paper);
				} else {
					paperFailed(isNew);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (gen != generation) {
					return;
				}
				paperFailed(isNew);
			}
		});
	}

	private void paperFailed(boolean isNew) {
		if (isNew) {
			Logger.info(TAG, "新讲义地址失败，改用旧地址");
			// The fallback happens only once: a failure of oldUrl arrives with isNew false and
			// ends in onGetPaperFail.
			requestPaper(oldUrl, false);
		} else {
			callback.onGetPaperFail();
		}
	}

	private void requestTimeList() {
		final int gen = generation;
		send(oldTimeUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (gen != generation) {
					return;
				}
				List<TimeListItem> list = null;
				try {
					JSONObject json = new JSONObject(response);
					JSONArray array = json.optJSONArray("timelist");
					// A list is built only when code is "1" and timelist is an array; a bad entry
					// throws inside parse and is caught below.
					if ("1".equals(json.optString("code")) && array != null) {
						list = TimeListStorage.parse(array);
					}
				} catch (Exception e) {
					Logger.error(TAG, "时间点解析失败");
				}
				// An empty list is reported as a failure, just like an error.
				if (list != null && !list.isEmpty()) {
					callback.onTimeListSuccess(list);
				} else {
					callback.onTimeListFail();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (gen != generation) {
					return;
				}
				callback.onTimeListFail();
			}
		});
	}

	private void send(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
		if (StringUtil.isEmpty(url)) {
			// An empty URL fails synchronously through the same error listener, so an unset oldUrl
			// turns a newUrl failure straight into onGetPaperFail.
			errorListener.onErrorResponse(new VolleyError("no url"));
			return;
		}
		BaseVolleyApplication.getInstance().addRequestWithTag(new StringRequest(url, listener, errorListener), TAG);
	}

	/** code 为 "1" 时的字段值，否则为 null */
	private static String field(String response, String name) {
		try {
			JSONObject json = new JSONObject(response);
			// Passing null as the fallback makes a missing field come back as null rather than an
			// empty string.
			return "1".equals(json.optString("code")) ? json.optString(name, null) : null;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 换视频时清空上次的结果
	 */
	public void reset() {
		// Requests already sent still complete, but the raised generation makes their listeners
		// return without calling back.
		generation++;
		localPaper = null;
		localTimeList = new ArrayList<TimeListItem>();
		newPaper = false;
		paperFromLocal = false;
		timeListFromLocal = false;
		if (timeList != null) {
			timeList.setLoaded(false);
			timeList.setItems(new ArrayList<TimeListItem>());
		}
	}

	public boolean isNewPaper() {
		return newPaper;
	}

	public boolean isPaperFromLocal() {
		return paperFromLocal;
	}

	public boolean isTimeListFromLocal() {
		return timeListFromLocal;
	}
}
