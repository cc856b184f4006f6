/*
 * Turns a MessageType and the parameters stored on it into a full request URL, using configured
 * base and path properties. getUrl calls getParams, so each call signs with a fresh timestamp, app
 * version and app key. The signature is an encrypted concatenation of the same values that are
 * then sent in plain form.
 */
package com.obdera.c.b.params;

import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.data.config.BaseConfig;
import com.obdera.framework.data.config.Request;
import com.obdera.framework.crypto.EncryptUtil;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.DeviceUtils;
import com.obdera.framework.util.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 拼接消息请求的地址和参数
 */
public class MessageUrlBuilder extends BaseConfig {

	@Override
	public String getUrl(Request reqType) {
		// Only MessageType is accepted; any other Request implementation fails this cast with
		// ClassCastException.
		MessageType msgType = (MessageType) reqType;
		String baseUrl = properties.getProperty("jpushapi");
		String url = "";
		switch (msgType) {
		case MESSAGE_LIST:
			url = baseUrl + properties.getProperty("JPUSH_MESSAGE_LIST");
			break;
		case MESSAGE_DETAIL:
			url = baseUrl + properties.getProperty("JPUSH_MESSAGE_DETAIL");
			break;
		default:
			break;
		}
		// Because getParams runs again here, the time used in the signature is taken at URL-build
		// time.
		return StringUtil.buildUrl(url, getParams(msgType));
	}

	@Override
	public Map<String, String> getParams(Request reqType) {
		MessageType msgType = (MessageType) reqType;
		Map<String, String> params = new HashMap<String, String>();
		String versionName = DeviceUtils.getVersionName(BaseVolleyApplication.appContext);
		String time = DateUtil.format(new Date());
		String appKey = properties.getProperty("appkey");
		switch (msgType) {
		case MESSAGE_LIST:
			// These keys ("uid", "push_id", "from_row", "end_row") must have been set through
			// MessageType.addParam beforehand.
			String uid = msgType.getParams().get("uid");
			String pushId = msgType.getParams().get("push_id");
			String fromRow = msgType.getParams().get("from_row");
			String endRow = msgType.getParams().get("end_row");

			// 请求签名
			params.put(
					"pkey",
					EncryptUtil.encrypt(uid + appKey + "1" + versionName + time
							+ "PKEY_SECRET_PLACEHOLDER"));
			// The signature above joins uid, appKey, "1", versionName and time in that order
			// before a fixed suffix, so the server presumably checks it against these same
			// parameters.
			params.put("userID", uid);
			// pushID is optional for the list and is omitted entirely when absent.
			if (pushId != null) {
				params.put("pushID", pushId);
			}
			// String.valueOf turns a missing row bound into the literal text "null" rather than
			// dropping the parameter.
			params.put("fromRow", String.valueOf(fromRow));
			params.put("toRow", String.valueOf(endRow));
			params.put("appKey", appKey);
			params.put("time", time);
			params.put("platformSource", "1");
			params.put("version", versionName);
			break;
		case MESSAGE_DETAIL:
			// The detail signature uses only pushId2, "1", version and time, with no uid or
			// appKey.
			String pushId2 = msgType.getParams().get("push_id");

			params.put(
					"pkey",
					EncryptUtil.encrypt(pushId2 + "1"
							+ versionName + time + "PKEY_SECRET_PLACEHOLDER"));
			params.put("time", time);
			params.put("platformSource", "1");
			params.put("version", versionName);
			params.put("pushID", pushId2);
			break;
		default:
			break;
		}
		return params;
	}
}
