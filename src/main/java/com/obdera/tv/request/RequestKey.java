package com.obdera.tv.request;

import com.obdera.framework.data.config.Request;

import java.util.HashMap;
import java.util.Map;

/*
    Func:请求Key类
 */
public enum  RequestKey implements Request{

    TAB_lIST("tab列表"), TAB_CONTENT("tab内容页面"),
    COURSE_CONTENT("课程详情"), OTHER_COURSE_LIST("相关课程列表"),
    SPECIAL_COURSE_LIST("专题课程列表"), SUBJECT_LIST("辅导列表"),
    SUBJECT_COURSE_LIST("辅导课程列表"), USER_COURSE("用户课程"),
    CWARE("课程课程章节"), CHAPTER_LIST("章节列表"), SEARCH_HOT("热搜课程"),
    SEARCH_COURSE("搜索"), LOGIN_IMAGE_URL("登录二维码"), LOIGN_REQUEST("登录扫描接口"),
    USER_SID("用户ISD"), USER_CWARE("用户课件"), USER_CHAPTER_LIST("已购章节列表"),
    SPLASH_ADVERTIZE("广告"), LOGIN_OUT("注销登录"),
    COURSELIST("获取直播课列表"), WEATHER("天气"),FOREIGN_COURSE_LIST("外网课程"),
    USERCAST_LIST("我的直播"), LIVING_LIST("直播列表"), LIVING_MSG("直播详情"),
    LIVING_SUBJECT("直播辅导"), LIVING_BUY("是否购买直播");

    private String label = "";
    private String tag = "";

    RequestKey(String label) {
        this.label = label;
    }

    /**
     * Each enum constant is one shared instance, so values put on a key stay and are seen by every
     * later request using that key.
     */
    private HashMap<String, String> values;
    @Override
    public String getName() {
        return label;
    }

    /**
     * Created lazily on the first addParam; a later addParam with the same key replaces the earlier
     * value.
     */
    @Override
    public void addParam(String key, String value) {
        try {
            if (null == values) {
                values = new HashMap<String, String>();
            }
            if (values.containsKey(key)) {
                values.remove(key);
            }
            values.put(key, value);

        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public Map<String,String> getParams() {
        // Before any addParam this returns a new empty map each time, so writes to it are lost; after
        // that it returns the live map.
        return values == null ? new HashMap<String,String>(): values;
    }

    public String getTag() {
        return this.tag;
    }

}
