/*
 * Sends a login request and, when the server answers with code "1", stores the logged-in flag,
 * uid, user name and icon, then starts a SessionTask for the session id before calling the
 * callback's onStart. Any other code, a JSON error or a network failure calls onStop instead. The
 * callback may be null, and every call on it is guarded.
 */
package com.obdera.tv.api;

import org.json.JSONException;
import org.json.JSONObject;

import com.obdera.framework.data.provider.NormalProvider;
import com.obdera.framework.data.config.Request;
import com.obdera.framework.log.Logger;
import com.obdera.tv.request.RequestBuilder;
import com.obdera.tv.request.RequestKey;
import com.obdera.tv.callback.PageCallback;
import com.obdera.tv.common.GlobalState;
import com.obdera.tv.common.UserPrefs;

public class LoginTask extends NormalProvider {

    private PageCallback<String> callback;

    public LoginTask(Request request, PageCallback<String> callback) {
        // The URL is derived from the request once, here, and no parameters are passed.
        super(0, new RequestBuilder().getUrl(request), null);
        this.callback = callback;
    }

    @Override
    public void onFailure(String error) {
        if (callback != null)
            callback.onStop();
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String code = jsonObject.optString("code");
            Logger.log("login", response);

            if ("1".equals(code)) {
                // getJSONObject throws JSONException if userLogin is missing, so a success code
                // without it ends in onStop before any state is saved.
                JSONObject userObject = jsonObject.getJSONObject("userLogin");
                GlobalState.saveLoggedIn(true);
                GlobalState.saveUid(userObject.optString("uid"));
                GlobalState.saveUserName(userObject.optString("userName"));
                UserPrefs.getInstance().saveUserIcon(userObject.optString("userIcon"));

                new SessionTask(RequestKey.USER_SID).execute();
                if (callback != null)
                    callback.onStart();
            } else {
                if (callback != null)
                    callback.onStop();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (callback != null)
                callback.onStop();
        }
    }
}
