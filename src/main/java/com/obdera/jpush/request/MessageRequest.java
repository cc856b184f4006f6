/*
 * A Volley GET request that fetches one push message's detail by push id and delivers a
 * PushMessageResponse to the listener. The URL is built before the request exists, from the
 * MESSAGE_DETAIL type with push_id added. Only a body whose code is "1" succeeds, and only its
 * content is kept. Any other code, an unsupported charset or malformed JSON becomes a ParseError,
 * which goes to the error listener.
 */
package com.obdera.jpush.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.c.b.params.MessageType;
import com.obdera.c.b.params.MessageUrlBuilder;
import com.obdera.jpush.model.PushMessageResponse;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;

/**
 * 按 pushID 请求推送消息详情（消息列表接口的 MESSAGE_DETAIL 地址）
 */
public class MessageRequest extends Request<PushMessageResponse> {
	private final Response.Listener<PushMessageResponse> listener;

	public MessageRequest(Context context, String pushId, Response.ErrorListener errorListener,
			Response.Listener<PushMessageResponse> listener) {
		super(Method.GET, buildUrl(pushId), errorListener);
		this.listener = listener;
	}

	private static String buildUrl(String pushId) {
		MessageType type = MessageType.MESSAGE_DETAIL;
		type.addParam("push_id", pushId);
		return new MessageUrlBuilder().getUrl(type);
	}

	@Override
	protected Response<PushMessageResponse> parseNetworkResponse(NetworkResponse response) {
		try {
			// Decodes with the charset from the Content-Type header, or UTF-8 when the header
			// names none.
			String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			JSONObject json = new JSONObject(body);
			// Compared as text. optString turns a numeric 1 into "1", so a numeric code passes as
			// well.
			if (!"1".equals(json.optString("code"))) {
				return Response.error(new ParseError(new Exception("code=" + json.optString("code"))));
			}
			PushMessageResponse result = new PushMessageResponse();
			result.setContent(json.optString("content"));
			return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException e) {
			return Response.error(new ParseError(e));
		} catch (JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(PushMessageResponse response) {
		listener.onResponse(response);
	}
}
