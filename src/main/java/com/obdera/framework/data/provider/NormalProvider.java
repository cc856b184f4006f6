/*
 * Standalone helper for a single network call outside the builder flow. The constructor picks a
 * request type from method and registers this object as its callback, and execute queues the
 * request. Subclasses receive the body or the error text through onSuccess and onFailure.
 */
package com.obdera.framework.data.provider;

import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.data.provider.net.CacheRequestImpl;
import com.obdera.framework.data.provider.net.NetCallback;
import com.obdera.framework.data.provider.net.NetRequest;
import com.obdera.framework.data.provider.net.NetRequestImpl;
import com.obdera.framework.log.Logger;

import java.util.Map;

/**
 * 普通请求帮助类
 */
public abstract class NormalProvider implements NetCallback {
	private String tag = "NormalProvider";
	NetRequest request;

	/**
	 * params is captured by reference, not copied, so the map's contents are read whenever
	 * getParams is called.
	 */
	public NormalProvider(final int method, String url, final Map<String, String> params) {
		// method 为 1 时提交 params，其他情况使用普通请求
		if (method == 0) {
			// Method 0 and any value other than 1 build the same request type, with no parameters.
			request = new CacheRequestImpl(url);
		}else if (method == 1) {
			request = new NetRequestImpl(url) {
				@Override
				public Map<String, String> getParams() {
					if (params == null) {
						Logger.error(tag, "未设置params");
					}
					return params;
				}
			};
		}else {
			request = new CacheRequestImpl(url);
		}
		// Set before execute so the queued request reports back to this object.
		request.setCallback(this);
	}

	public void execute() {
		BaseVolleyApplication.getInstance().addRequest(request);
	}
	@Override
	public void onNetSuccess(String jsonStr) {
		onSuccess(jsonStr);
		
	}
	@Override
	public void onNetFailure(String error) {
		onFailure(error);
		
	}
	public abstract void onSuccess(String jsonStr);
	public abstract void onFailure(String error);

}
