/*
 * Rewrites a media URL onto the mobile host and appends a sid query parameter when one is given;
 * an empty url yields an empty string.
 */
package com.obdera.classroom.cdelplayer.url;

import com.obdera.framework.util.StringUtil;

public class UrlBuilder {

	/**
	 * 生成播放地址
	 */
	public static String buildPlayUrl(String url, String sid) {
		String playUrl = "";
		if (StringUtil.isNotEmpty(url)) {
			if (url.startsWith("rtsp://real")) {
				playUrl = url.replaceFirst("rtsp://real", "http://mobile");
			} else if (url.startsWith("http://res")) {
				playUrl = url.replaceFirst("http://res", "http://mobile");
			} else if (url.startsWith("http://v")) {
				playUrl = url.replaceFirst("http://v.media-host.example:8080",
						"http://mobile.media-host.example");
			} else {
				if (url.startsWith("/")) {
					playUrl = "http://mobile.media-host.example" + url;
				} else {
					playUrl = "http://mobile.media-host.example/" + url;
				}
			}
			if (StringUtil.isNotEmpty(sid)) {
				if (playUrl.contains("?")) {
					playUrl += "&sid=" + sid;
				} else {
					playUrl += "?sid=" + sid;
				}
			}

		}
		return playUrl;
	}
}
