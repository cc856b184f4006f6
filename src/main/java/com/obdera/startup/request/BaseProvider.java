/*
 * Base for network calls. A subclass calls createRequest to build the request and register itself
 * as its callback, then calls send to queue it on the application's Volley queue. Results come
 * back through onNetSuccess and onNetFailure, which forward to the subclass's onSuccess and
 * onFailure. createRequest must run before send, because send queues whatever request currently
 * holds.
 */
package com.obdera.startup.request;

import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.log.Logger;
import com.obdera.framework.data.provider.net.CacheRequestImpl;
import com.obdera.framework.data.provider.net.NetCallback;
import com.obdera.framework.data.provider.net.NetRequest;
import com.obdera.framework.data.provider.net.NetRequestImpl;

import java.util.Map;

public abstract class BaseProvider implements NetCallback {
    NetRequest   request;
    private String TAG = "CommonProvider";

    // 1 为带参数的请求，其他为普通请求
    int mode;

    public BaseProvider(int mode) {
        this.mode = mode;
    }

    public void send() {
        BaseVolleyApplication.getInstance().addRequest(request);
    }

    public void createRequest(String url, final Map<String, String> params) {
        // Mode 1 builds a NetRequestImpl whose getParams returns the given map, logging an error
        // when that map is null. Any other mode builds a CacheRequestImpl, and the map is not
        // used.
        if (mode == 0) {
            request = new CacheRequestImpl(url);
        } else if (mode == 1) {
            request = new NetRequestImpl(url) {

                @Override
                public Map<String, String> getParams() {
                    if (params == null) {
                        Logger.error(TAG, "");
                    }
                    return params;
                }
            };
        } else {
            request = new CacheRequestImpl(url);
        }
        request.setCallback(this);
    }

    @Override
    public void onNetSuccess(String response) {
        onSuccess(response);
    }

    @Override
    public void onNetFailure(String error) {
        onFailure(error);
    }

    public abstract void onSuccess(String response);

    public abstract void onFailure(String error);
}
