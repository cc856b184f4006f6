/*
 * Uploads a log in two steps. doInBackground runs off the main thread and sends the file at
 * params[0], with the given log type, through HttpUtil.uploadFile. The call is signed with
 * time-derived headers and query parameters, and the response text is returned. onPostExecute
 * hands that text to handleResponse, which expects a code of 1 and a result URL, then queues an
 * UploadLogRequest to that URL. The caller's Handler receives 101 on any failure and 11111 when
 * the second request succeeds.
 */
package com.obdera.startup.request;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.crypto.EncryptUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.HttpUtil;
import com.obdera.framework.util.TimeUtil;
import com.obdera.startup.net.UploadLogRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取日志文件上传地址
 * 
 */
@TargetApi(Build.VERSION_CODES.CUPCAKE)
public class LogUploadTask extends AsyncTask<String, Integer, String> {

    private String filePath;
    private String logType;

    private Context context;

    private Handler handler;

    /**
     * The handler must be non-null, since every outcome is reported through it.
     */
    public LogUploadTask(Context context, String logType, Handler handler) {
        this.logType = logType;
        this.context = context;
        this.handler = handler;
    }

    /**
     * 将文件上传到指定的地址
     */
    private void uploadFile(String uploadurl) {
        // The error listener sends 101, and the success listener logs the body and sends 11111.
        UploadLogRequest request = new UploadLogRequest(context, "2",
                uploadurl, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        handler.sendEmptyMessage(101);
                    }
                }, new Response.Listener<String>() {

                    @Override
                    public void onResponse(String arg0) {
                        Logger.debug("request", arg0);
                        handler.sendEmptyMessage(11111);
                    }
                });
        BaseVolleyApplication.getInstance().addRequest(request);
    }

    /**
     * 获取上传地址
     */
    @Override
    protected String doInBackground(String... params) {
        filePath = params[0];
        // One timestamp feeds the time header, the securecode header (encrypted with length 16),
        // the pkey parameter and the time parameter, so all four match.
        String timeStr = TimeUtil.getCurrentTime();
        Map<String, String> headers = new HashMap<String, String>();
        headers.put("origin", "");
        headers.put("time", timeStr);
        headers.put("securecode",
                EncryptUtil.encryptWithLength("" + timeStr, 16));
        // Only spaces are escaped, as %20, for the query string; other characters are left
        // unchanged.
        String encodedTime = timeStr.replace(" ", "%20");
        String url = "http://manage.mobile.example/analysisApi/upload/getUploadFile.shtm"
                + "?pkey="
                + EncryptUtil.encrypt(timeStr + "")
                + "&time=" + encodedTime;
        return HttpUtil.uploadFile(url, headers, logType, filePath);
    }

    /**
     * 处理请求到的上传地址
     */
    protected void handleResponse(String resultStr) {
        super.onPostExecute(resultStr);
        try {
            JSONObject resultJson = new JSONObject(resultStr);
            String code = resultJson.optString("code");
            // The code is trimmed before comparison, so 1 with surrounding spaces still counts as
            // success.
            if (code != null && "1".equals(code.trim())) {
                if (resultJson.has("result")) {
                    String uploadurl = resultJson.getString("result");
                    if (!TextUtils.isEmpty(uploadurl)) {
                        uploadFile(uploadurl);
                    } else {
                        handler.sendEmptyMessage(101);
                    }
                } else {
                    handler.sendEmptyMessage(101);
                }
            } else {
                handler.sendEmptyMessage(101);
                Logger.error("upload log error", "upload log error");
            }
        } catch (Exception e) {
            // A null or non-JSON response ends up here and is reported as failure 101.
            handler.sendEmptyMessage(101);
            e.printStackTrace();
        }
    }

    @Override
    protected void onPostExecute(String result) {
        handleResponse(result);
    }
}
