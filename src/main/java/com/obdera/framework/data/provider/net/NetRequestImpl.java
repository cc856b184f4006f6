package com.obdera.framework.data.provider.net;

import java.util.Map;

/**
 * POST 请求，子类重写 getParams 提供表单参数
 */
public class NetRequestImpl extends NetRequest {

	public NetRequestImpl(String url) {
		super(Method.POST, url);
		// 同一地址的 POST 参数不同，不使用缓存
		setShouldCache(false);
	}

	@Override
	public Map<String, String> getParams() {
		return null;
	}
}
