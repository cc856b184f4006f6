package com.obdera.tv.update;

import com.obdera.framework.data.config.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.app.info.AppInfoUtil;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.framework.crypto.HashUtil;
import com.obdera.framework.utils.DateUtil;
import com.obdera.framework.utils.StringUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpgradeChecker {
    private final String upgradeUrl = "http://manage.mobile.company.example/analysisApi/upgrade/constraintUpgradeNew.shtm";

    public void checkUpgrade(final String uid, final UpdateCheckListener listener) {
		String timestamp = DateUtil.format(new Date());
		String versionCode = AppInfoUtil.getVersionCode(BaseApplication.appContext2);
		String pkey = HashUtil.hash(versionCode + timestamp + "YOUR_PKEY_SECRET");
		Map<String, String> param = new HashMap<String, String>();
		param.put("appkey", AppInfoUtil.getAppKey(BaseApplication.appContext2));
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
                            if (jsonObject.optString("code").equals("1")) {
                                UpdateInfo updateInfo = UpdateInfoParser.parse(jsonObject);
                                listener.onCheckResult(updateInfo);
                            } else {
                                listener.onCheckFailed();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            listener.onCheckFailed();
                        }
					}
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                    listener.onCheckFailed();
            }
        });
        BaseApplication.getInstance().addRequest(request);
    }
}
