/*
 * Holds the classroom server endpoints as constants built from two base roots, and decides whether
 * a URL belongs to the site's own web pages. Most entries are full URLs, but listenUrlPath and
 * addUserPath are path pieces meant to follow liveApiBase.
 */
package com.elrotra.config;

import android.net.Uri;

/**
 * 直播课堂的服务器地址
 */
public class ApiUrls {
	private static final String API = "http://api.liveroom.example/api/";
	private static final String WEB = "http://live.liveroom.example/";

	/** 网页登录，登录后转到 gotoURL */
	public static final String loginUrl = WEB + "login.shtm";
	/** 我的直播课程列表页 */
	public static final String liveCourseListUrl = WEB + "liveCourseList.shtm";

	/** 能否进入课程（已购买返回 1） */
	public static final String checkEnterUrl = API + "checkEnter.shtm";
	/** 教室初始化：模式、房间号、禁言 */
	public static final String roomInitUrl = API + "roomInit.shtm";
	/** 长连接地址（接在 api 根地址后） */
	public static final String listenUrlPath = "getListenUrl.shtm";
	/** 加入教室：文档与视频服务器 */
	public static final String liveApiBase = API;
	/**
	 * This is a relative path piece like listenUrlPath, not a full URL.
	 */
	public static final String addUserPath = "addUser.shtm";
	/** 课程介绍 */
	public static final String zbCourseInfoUrl = API + "zbCourseInfo.shtm";
	/** 视频线路配置 */
	public static final String fmsConfigUrl = API + "fmsConfig.xml";

	/** 聊天图片上传 */
	public static final String uploadImageUrl = "http://api.liveroom.example/upload/uploadImage.shtm";
	/** 聊天语音、视频上传 */
	public static final String uploadMediaUrlTemplate = "http://api.liveroom.example/upload/uploadMedia.shtm?csid=#CSID#&username=#USERNAME#&nickname=#NICKNAME#&key=#KEY#";
	/** 聊天图片、语音视频文件的根地址（接服务器返回的路径） */
	public static final String picBaseUrl = "http://api.liveroom.example/pic/";
	public static final String chatBaseUrl = "http://api.liveroom.example/chat/";

	/** 直播站点自己的 http(s) 页面（登录页、课程列表页所在的主机） */
	public static boolean isAppPage(String url) {
		if (url == null) {
			return false;
		}
		// Uri.parse does not validate, so a string without a scheme or host yields nulls, which
		// are rejected below.
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		// Only http and https count, compared case-insensitively; other schemes are refused even
		// with a matching host.
		if (host == null || scheme == null
				|| !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))) {
			return false;
		}
		// The host must equal the login page's host or the course list page's host, ignoring case.
		// Subdomains and other hosts do not match, and port and path are not compared.
		return host.equalsIgnoreCase(Uri.parse(loginUrl).getHost())
				|| host.equalsIgnoreCase(Uri.parse(liveCourseListUrl).getHost());
	}
}
