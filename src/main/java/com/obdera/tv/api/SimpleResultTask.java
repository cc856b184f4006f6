/*
 * Calls a URL and reports only whether the server answered with code "1". Other codes pass the
 * server's msg to the BuilderResult, while a network failure or bad JSON sets a fixed message. No
 * data list is set on any path.
 */
package com.obdera.tv.api;

import org.json.JSONException;
import org.json.JSONObject;

import com.obdera.framework.data.builder.BuilderListener;
import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.framework.data.provider.NormalProvider;

public class SimpleResultTask<S> extends NormalProvider {

    private BuilderListener<S> callback;
    private BuilderResult<S> result;

    public SimpleResultTask(String url, BuilderListener<S> callback) {
        super(0, url, null);
        this.callback = callback;
        // One result object per task, reported on every outcome.
        result = new BuilderResult<S>(0);
    }

    @Override
    public void onFailure(String error) {
        result.setSuccess(false);

        result.setMessage("网络错误");
        callback.onBuildComplete(result);
    }

    @Override
    public void onSuccess(String response) {

        try {
            JSONObject jsonObject = new JSONObject(response);
            // optString yields an empty string for a missing code, so such a reply counts as
            // failure, and the message is also empty if msg is missing.
            if ("1".equals(jsonObject.optString("code"))) {
                result.setSuccess(true);
            } else {

                result.setSuccess(false);
                String msg = jsonObject.optString("msg");
                result.setMessage(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result.setSuccess(false);
            result.setMessage("解析错误");
        }
        callback.onBuildComplete(result);
    }

}
