/*
 * Fetches the session id after login. On code "1" it stores sid in GlobalState and broadcasts an
 * intent with action finish.login.activity. Failures, other codes and bad JSON are dropped without
 * any callback.
 */
package com.obdera.tv.api;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Intent;

import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.data.provider.NormalProvider;
import com.obdera.framework.data.config.Request;
import com.obdera.tv.request.RequestBuilder;
import com.obdera.tv.common.GlobalState;

public class SessionTask extends NormalProvider {
    public SessionTask(Request requestKey) {
        // The Request is turned into a URL once, here, and no parameters are passed.
        super(0, new RequestBuilder().getUrl(requestKey), null);

    }

    @Override
    public void onFailure(String error) {
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if ("1".equals(jsonObject.optString("code"))) {
                GlobalState.saveSid(jsonObject.optString("sid"));
                // 登录信息齐全后关闭登录窗口
                Intent finishLogin = new Intent("finish.login.activity");
                // setPackage limits delivery to receivers in this app's own package.
                finishLogin.setPackage(BaseVolleyApplication.appContext.getPackageName());
                BaseVolleyApplication.appContext.sendBroadcast(finishLogin);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
