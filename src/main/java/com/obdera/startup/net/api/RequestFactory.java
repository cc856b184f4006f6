/*
 * Builds URLs and signed parameter maps for the startup API through one lazily created singleton.
 * getParams copies the request's parameters and adds appkey from the inherited properties, the
 * current time, and pkey, which EncryptUtil computes from appkey, time and a fixed suffix. getUrl
 * puts those parameters into the query string for a GET, or returns the bare endpoint for a POST.
 */
package com.obdera.startup.net.api;

import com.obdera.framework.crypto.EncryptUtil;
import com.obdera.framework.data.config.BaseConfig;
import com.obdera.framework.data.config.Request;
import com.obdera.framework.util.DateUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 启动模块接口地址与参数：每次请求带 appkey、time 和 pkey 签名
 */
public class RequestFactory extends BaseConfig {
	private static final String ANALYSIS_API = "http://manage.mobile.example/analysisApi";
	private static RequestFactory instance;

	public static synchronized RequestFactory getInstance() {
		if (instance == null) {
			instance = new RequestFactory();
		}
		return instance;
	}

	/**
	 * GET 接口返回带参数的地址，POST 接口只返回地址（参数见 getParams）
	 */
	@Override
	public String getUrl(Request request) {
		// Compared by identity because the types are enum constants. Any other Request returns
		// null.
		if (request == ApiRequestType.REQUEST_MEMBERLEVEL) {
			return appendQuery(ANALYSIS_API + "/member/getMemberLevel.shtm", getParams(request));
		} else if (request == ApiRequestType.REQUEST_PHONE) {
			return ANALYSIS_API + "/phone/savePhoneMessage.shtm";
		}
		return null;
	}

	@Override
	public Map<String, String> getParams(Request request) {
		// Copying keeps the signing keys out of the shared enum map. Request keys with the same
		// names are overwritten.
		Map<String, String> params = new HashMap<String, String>(request.getParams());
		String appkey = properties.getProperty("appkey", "");
		// The time is taken on each call, so every call to getParams produces a new signature.
		String time = DateUtil.format(new Date());
		params.put("appkey", appkey);
		params.put("time", time);
		params.put("pkey", EncryptUtil.encrypt(appkey + time + "PKEY_SECRET_PLACEHOLDER"));
		return params;
	}

	private static String appendQuery(String url, Map<String, String> params) {
		StringBuilder sb = new StringBuilder(url);
		char sep = '?';
		for (Map.Entry<String, String> e : params.entrySet()) {
			// Only values are percent-encoded. {appkey=k, time=t} gives url?appkey=k&time=t, in
			// whatever order the HashMap iterates.
			sb.append(sep).append(e.getKey()).append('=').append(encode(e.getValue()));
			sep = '&';
		}
		return sb.toString();
	}

	private static String encode(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
