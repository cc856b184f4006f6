/*
 * Asks the server whether an item is bought and reports a BuilderResult whose success flag holds
 * the answer. Success needs both code "1" and isBuy equal to 1. Every other reply, a JSON error or
 * a network failure reports false through the same callback, and no message is set on any path.
 */
package com.obdera.tv.api;

import org.json.JSONException;
import org.json.JSONObject;

import com.obdera.framework.data.builder.BuilderListener;
import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.framework.data.provider.NormalProvider;

public class PurchaseCheckTask<S> extends NormalProvider {

    private BuilderListener<S> callback;
    private BuilderResult<S> result;

    public PurchaseCheckTask(String url, BuilderListener<S> callback) {
        super(0, url, null);
        this.callback = callback;
        this.result = new BuilderResult<S>(0);
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject object = new JSONObject(response);
            if (object.optString("code").equals("1")) {
                // optInt gives 0 for a missing isBuy, so {"code":"1"} alone reports false, while
                // {"code":"1","isBuy":1} reports true.
                if (object.optInt("isBuy") == 1) {
                    result.setSuccess(true);
                }else {
                    result.setSuccess(false);
                }
            }else {
                result.setSuccess(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            result.setSuccess(false);
        }
        callback.onBuildComplete(result);
    }

    @Override
    public void onFailure(String error) {
        result.setSuccess(false);
        callback.onBuildComplete(result);
    }

}
