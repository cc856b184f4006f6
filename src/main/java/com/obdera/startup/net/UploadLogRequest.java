/*
 * A Volley string request that POSTs one form field, type, to the given URL and passes the raw
 * response text to the listener.
 */
package com.obdera.startup.net;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志文件上传后，向服务端返回的地址提交一次（POST，字段 type）
 */
public class UploadLogRequest extends StringRequest {
	private final String type;

	public UploadLogRequest(Context context, String type, String url,
			Response.ErrorListener errorListener, Response.Listener<String> listener) {
		super(Method.POST, url, listener, errorListener);
		this.type = type;
	}

	@Override
	public Map<String, String> getParams() {
		Map<String, String> params = new HashMap<String, String>();
		// A new map is built on each call, and Volley form-encodes it into the body.
		params.put("type", type);
		return params;
	}
}
