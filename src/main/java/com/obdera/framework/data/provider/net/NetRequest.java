/*
 * Volley request that decodes the response body into a String and passes it, or an error, to an
 * optional NetCallback. Volley calls parseNetworkResponse first, then deliverResponse or
 * deliverError. With no callback set, both results are dropped without notice.
 */
package com.obdera.framework.data.provider.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;

/**
 * 网络请求：Volley 请求，响应内容按字符串交给 NetCallback
 */
public abstract class NetRequest extends Request<String> {
	private NetCallback callback;

	public NetRequest(int method, String url) {
		super(method, url, null);
	}

	public void setCallback(NetCallback callback) {
		this.callback = callback;
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String body;
		try {
			// Uses the charset from the Content-Type header, or UTF-8 when none is given. The
			// cache entry built from the response headers lets Volley reuse the reply.
			body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			body = new String(response.data);
		}
		return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		if (callback != null) {
			callback.onNetSuccess(response);
		}
	}

	@Override
	public void deliverError(VolleyError error) {
		if (callback != null) {
			String message = error == null ? null : error.getMessage();
			// Falls back to the error's toString text when it has no message, so the callback
			// always gets non-null text.
			callback.onNetFailure(message != null ? message : String.valueOf(error));
		}
	}
}
