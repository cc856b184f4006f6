/*
 * Serializes a DeviceInfoBean into a JSON string. The phone object holds brand, deviceid,
 * platform, resolution and version. The apprun array holds one object with appversion, network,
 * operatorer and runtime.
 */
package com.obdera.startup.device;

import com.obdera.startup.bean.DeviceInfoBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 专门用来转相应的json格式
 */
public class DeviceJsonBuilder {
	public static String toJson(DeviceInfoBean deviceInfo) {
		
		JSONObject deviceInfoObject = new JSONObject();
				
		JSONObject objectphone= new JSONObject();
		JSONObject objectapprun= new JSONObject();
		JSONArray appRunArray=new JSONArray();
		try {
			objectphone.put("brand", deviceInfo.getBrand());
			objectphone.put("deviceid", deviceInfo.getDeviceId());
			objectphone.put("platform", deviceInfo.getPlatform());
			objectphone.put("resolution", deviceInfo.getResolution());
			objectphone.put("version",deviceInfo.getVersion());
			deviceInfoObject.put("phone", objectphone);
			objectapprun.put("appversion", deviceInfo.getAppVersion());
			objectapprun.put("network",deviceInfo.getNetwork());
			objectapprun.put("operatorer",deviceInfo.getOperator());
			objectapprun.put("runtime", deviceInfo.getRuntime());
			appRunArray.put(objectapprun);
			deviceInfoObject.put("apprun", appRunArray);
		
		} catch (JSONException e) {
			// On a JSONException, the partly filled object is still serialized and returned, so
			// callers may get fewer keys rather than an error.
			e.printStackTrace();
		}
		
		return deviceInfoObject.toString();
	}	
}
