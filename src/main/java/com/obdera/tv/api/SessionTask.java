package com.obdera.tv.api;

import org.json.JSONException;
import org.json.JSONObject;

import com.obdera.framework.data.provider.NormalProvider;
import com.obdera.framework.data.config.Request;
import com.obdera.tv.request.RequestBuilder;
import com.obdera.tv.common.GlobalState;

public class SessionTask extends NormalProvider {
    public SessionTask(Request requestKey) {
        super(0, new RequestBuilder().getUrl(requestKey), null);

    }

    /**
     * Failures are ignored, and any stored sid is left as it was.
     */
    @Override
    public void onFailure(String error) {
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // The sid is stored only when code is "1". Any other code or bad JSON leaves the
            // stored sid unchanged.
            if ("1".equals(jsonObject.optString("code"))) {
                GlobalState.saveSid(jsonObject.optString("sid"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
