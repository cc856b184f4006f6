/*
 * Posts one playback position for a course video to the server as a signed form request. submit
 * checks that the course, video, session key and a saved user ID are present, then calls
 * sendRecord. sendRecord builds the JSON history payload, signs it and queues the request, and the
 * two listeners log the outcome.
 */
package com.obdera.tv.dao;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.framework.crypto.EncryptUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.DeviceUtils;
import com.obdera.framework.util.StringUtil;
import com.obdera.tv.common.GlobalState;
import com.obdera.tv.common.SiteUrls;
import com.obdera.tv.common.UserPrefs;
import com.obdera.tv.entity.CourseCware;
import com.obdera.tv.entity.VideoItem;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StudyRecordSync {
	private Context context;
	private CourseCware course;
	private VideoItem video;
	/**
	 * Sent unchanged as nextBegineTime in the history JSON.
	 */
	private int position;
	/**
	 * Selects both the request URL and the extra key appended to the signed string.
	 */
	private String sessionKey;

	public StudyRecordSync(Context context, CourseCware course, VideoItem video, int position, String sessionKey) {
		this.context = context;
		this.course = course;
		this.video = video;
		this.position = position;
		this.sessionKey = sessionKey;
	}


	public void submit() {
		// An empty saved user ID is treated like null, and nothing is sent.
		if (course == null || video == null || sessionKey == null || GlobalState.getSavedUid() == null || "".equals(GlobalState.getSavedUid())) {
			Logger.info("SYNC", "没有听课数据");
			return;
		}
		sendRecord();
	}

	public void sendRecord() {
		String url = SiteUrls.getSaveBeginTimeUrl(sessionKey);
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Logger.info("TAG", "学习纪录提交成功");

				if (StringUtil.isNotEmpty(response)) {
					try {
						JSONObject jsonobj = new JSONObject(response);
						if ("1".equals(jsonobj.getString("code"))) {

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		};

		Response.ErrorListener errorListener = new Response.ErrorListener(){
			@Override
			public void onErrorResponse(VolleyError error) {
				Logger.error("SYNC", "学习纪录提交失败"+error.toString());
			}
		};
		PostRequest req = new PostRequest(url,
				listener, errorListener);

		try {
			// getParams returns the request's own map, so the puts below fill the form body that
			// Volley sends. They need to happen before the request is queued.
			Map<String, String> params = req.getParams();
			String datetime = DateUtil.format(new Date());
			String ltime = UserPrefs.getInstance().getLtime();
			String key = UserPrefs.getInstance().getSignKey();
			String history = buildHistoryJson();
			String version = DeviceUtils.getVersionName(context);
			// The signature input joins history, the platform code "1", version, time, the stored
			// sign key and the session key's key, in this fixed order. The same history, version
			// and datetime strings are then sent as separate fields, so each is computed once and
			// reused.
			String pkey = history + "1" + version + datetime + key + SiteUrls.getKey(sessionKey);

			params.put("pkey", EncryptUtil.encrypt(pkey));
			params.put("ltime", ltime);
			params.put("time", datetime);
			params.put("history", history);
			params.put("platformSource", "1");
			params.put("version", version);

		} catch (AuthFailureError authFailureError) {
			authFailureError.printStackTrace();
		}
		BaseApplication.getInstance().addRequestWithTag(req, "SYNC");

	}

	/**
	 * Produces {"history":[{...}]} with a one-element array for this video. If a put fails, the
	 * exception is printed and whatever was built so far is returned, which is at least "{}".
	 */
	public String buildHistoryJson() {
		JSONObject json = new JSONObject();

		JSONArray array = new JSONArray();
		JSONObject js;

		try {
			js = new JSONObject();
			js.put("uid", GlobalState.getSavedUid());
			js.put("cwareid", course.getCwareId());
			js.put("videoid", video.getVideoId());
			js.put("nextBegineTime", this.position);
			js.put("updateTime", DateUtil.format(new Date()));
			js.put("cwareUrl", course.getPathUrl());


			array.put(0, js);
			json.put("history", array);

		} catch (JSONException e) {

			e.printStackTrace();
		}

		return json.toString();
	}

	/**
	 * 学习记录以表单 POST 提交，getParams 返回要提交的参数表
	 */
	private static class PostRequest extends StringRequest {
		private Map<String, String> params = new HashMap<String, String>();

		PostRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
			super(Method.POST, url, listener, errorListener);
		}

		/**
		 * Volley calls this to encode the POST body. This override never throws, so it never
		 * triggers the catch in sendRecord.
		 */
		@Override
		public Map<String, String> getParams() throws AuthFailureError {
			return params;
		}
	}

}
