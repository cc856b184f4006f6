/*
 * Wraps a Baidu LocationClient that is set up once, at construction, for a battery-saving,
 * single-shot request without GPS, in gcj02 coordinates and with address details. Callers register
 * a BDLocationListener, then start and stop the client.
 */
package com.obdera.tv.util;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/*
* 定位服务工具类
* */
public class LocationHelper {

    private LocationClientOption locationOption;
    private LocationClient locationClient = null;

    private Context context;

    public LocationHelper(Context context) {
        this.context = context;
        locationClient = new LocationClient(context);
        // getLocationOption builds the option on first call and returns that same cached instance
        // on every later call.
        locationClient.setLocOption(getLocationOption());
    }


    /*
    * 开始定位服务
    * */
    public void start() {
        locationClient.start();
    }

    /*
    * 注册定位结果监听
    * */
    public void registerListener(BDLocationListener listener) {
        // A scan span of 0 asks for a single fix, so register the listener before start() to be
        // sure of getting it.
        locationClient.registerLocationListener(listener);
    }

    /*
    * 停止定位服务
    * */
    public void stop() {
        locationClient.stop();
    }


    // 配置参数
    public LocationClientOption getLocationOption() {
        if (locationOption == null) {
            locationOption = new LocationClientOption();
            locationOption.setOpenGps(false);// 关闭gps
            locationOption.setLocationMode(LocationClientOption.LocationMode.Battery_Saving); // 设置定位模式：省电模式
            locationOption.setAddrType("all"); // 设置返回地址信息
            locationOption.setCoorType("gcj02"); // 设置gcj02经纬度坐标
            locationOption.setScanSpan(0);// 设置定时定位的时间间隔;0,表示为单次定位
            locationOption.SetIgnoreCacheException(true);// 忽略缓存异常
            locationOption.setIsNeedAddress(true); // 是否需要地址信息
        }
        return locationOption;
    }
}
