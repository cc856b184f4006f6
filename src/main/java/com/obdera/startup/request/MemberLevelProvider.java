/*
 * Sends a member-level query for the device's union ID as soon as it is constructed. It uses mode
 * 0, so no parameter map is sent. Instead the ID is added to the REQUEST_MEMBERLEVEL request
 * before RequestFactory builds the URL. Both outcomes are only logged.
 */
package com.obdera.startup.request;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.framework.log.Logger;
import com.obdera.framework.data.config.Request;
import com.obdera.framework.util.DeviceUtils;
import com.obdera.startup.net.api.ApiRequestType;
import com.obdera.startup.net.api.RequestFactory;

/**
 * 用户会员查询
 */
public class MemberLevelProvider extends BaseProvider {
    private static String TAG = "AppMemberLevelProvider";
    private Context context;

    public MemberLevelProvider(Context context) {
        super(0);
        this.context = context;
        String uuid = DeviceUtils.getUnionId(context);
        // An empty ID, or the literal text null in any letter case, skips the request and only
        // logs a warning.
        if (!TextUtils.isEmpty(uuid) && !"null".equalsIgnoreCase(uuid)) {
            Request memberLevel = ApiRequestType.REQUEST_MEMBERLEVEL;
            memberLevel.addParam("unionID", uuid);
            createRequest(RequestFactory.getInstance().getUrl(memberLevel), null);
            send();
        } else {
            Logger.warn(TAG, "");
        }
    }

    @Override
    public void onSuccess(String response) {
        Logger.info(TAG, "");

    }

    @Override
    public void onFailure(String response) {
        Logger.error(TAG, "");
    }

}
