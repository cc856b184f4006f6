package com.obdera.framework.data.provider.net;

/**
 * 网络请求回调（Volley 在主线程回调）
 */
public interface NetCallback {
	/**
	 * 响应内容
	 */
	void onNetSuccess(String response);

	/**
	 * 错误信息
	 */
	void onNetFailure(String error);
}
