/*
 * Asks an upgrade server whether a newer build exists and reports back through an UpgradeCallback.
 * checkUpgrade builds a signed GET URL from the app key, the version code, a timestamp and the
 * caller's uid. It queues a Volley StringRequest and turns the JSON reply into an UpgradeInfo.
 * Each reply or network error ends in one call to onSuccess or onFailure, after checkUpgrade has
 * returned.
 */
package com.obdera.tv.update;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.app.info.AppInfoUtil;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.framework.crypto.EncryptUtil;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeChecker {
    private final String upgradeUrl = "http://manage.mobile.company.example/analysisApi/upgrade/constraintUpgradeNew.shtm";

    public void checkUpgrade(final String uid, final UpgradeCallback listener) {
		String timestamp = DateUtil.format(new Date());
		String versionCode = AppInfoUtil.getVersionCode(BaseApplication.appContext);
		// pkey is EncryptUtil.encrypt over the version code, the timestamp and a fixed suffix,
		// joined in that order. The same timestamp and version code strings are also sent as time
		// and versioncode.
		String pkey = EncryptUtil.encrypt(versionCode + timestamp + "YOUR_PKEY_SECRET");
		Map<String, String> param = new HashMap<String, String>();
		param.put("appkey", AppInfoUtil.getAppKey(BaseApplication.appContext));
		param.put("pkey", pkey);
		param.put("time", timestamp);
		param.put("uid", uid);
		param.put("versioncode", versionCode);
		String url = StringUtil.buildUrl(upgradeUrl, param);
        StringRequest request = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // Only a code of "1" counts as an upgrade; a missing code reads as an
                            // empty string and fails. Missing numeric fields become 0 and missing
                            // text fields become empty strings.
                            if (jsonObject.optString("code").equals("1")) {
                                UpgradeInfo updateInfo = new UpgradeInfo();
                                updateInfo.setVersionCode(jsonObject.optInt("versionCode"));
                                updateInfo.setUpgradeType(jsonObject.optInt("upgradeType"));
                                updateInfo.setVersionName(jsonObject.optString("versionName"));
                                updateInfo.setDownloadUrl(jsonObject.optString("downloadUrl"));
                                updateInfo.setUpgradeMessage(jsonObject.optString("upgradeMessage"));
                                listener.onSuccess(updateInfo);
                            } else {
                                listener.onFailure();
                            }

                        } catch (JSONException e) {
                            // A reply that is not valid JSON is reported as a failure.
                            e.printStackTrace();
                            listener.onFailure();
                        }
					}
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                    listener.onFailure();
            }
        });
        BaseApplication.getInstance().addRequest(request);
    }
}
