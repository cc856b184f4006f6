/*
 * Submits the given content as phone information as soon as it is constructed. The content is
 * added to the REQUEST_PHONE request, whose URL and parameter map come from RequestFactory, and
 * mode 1 sends those parameters through getParams. A response is accepted only when its code field
 * equals 1. A different code, unparsable JSON or a network failure all show the same failure toast
 * and log line.
 */
package com.obdera.startup.request;

import android.content.Context;

import com.obdera.framework.log.Logger;
import com.obdera.framework.data.config.Request;
import com.obdera.framework.util.ToastUtil;
import com.obdera.startup.net.api.ApiRequestType;
import com.obdera.startup.net.api.RequestFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneMessageProvider extends BaseProvider {
    private Context context;
    public PhoneMessageProvider(String content,Context context) {
        super(1);
        this.context=context;
        Request phone = ApiRequestType.REQUEST_PHONE;
        phone.addParam("content", content);
        createRequest(RequestFactory.getInstance().getUrl(phone), RequestFactory.getInstance()
                .getParams(phone));
        send();
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject json = new JSONObject(response);
            // The code is compared without trimming, so a code with surrounding spaces counts as
            // failure.
            if ("1".equals(json.optString("code"))) {
                Logger.info("PhoneMessageProvider", "提交手机信息成功");
            }else{
                ToastUtil.show(context, (CharSequence) "提交手机信息失败");
                Logger.info("PhoneMessageProvider", "提交手机信息失败");
            }
        } catch (JSONException e) {
            ToastUtil.show(context, (CharSequence) "提交手机信息失败");
            Logger.info("PhoneMessageProvider", "提交手机信息失败");
            e.printStackTrace();
        }
       
       
    }

    @Override
    public void onFailure(String response) {
        ToastUtil.show(context, (CharSequence) "提交手机信息失败");
        Logger.info("PhoneMessageProvider", "提交手机信息失败");
    }

}
