/*
 * Maps a site ID string from "1" to "9" to per-site values: a key constant and several service
 * URLs on member, mobile and class hosts. Each method is an independent switch with no shared
 * state; an ID outside that range matches no case and keeps the empty starting string.
 */
package com.obdera.tv.common;

public class SiteUrls {
	/**
	 * siteID must be non-null, because switching on a null String throws NullPointerException; any
	 * ID outside "1" to "9" returns the empty string.
	 */
	public static String getKey(String siteID) {
		String key = "";
		switch (siteID) {
		case "1":
			key = "SITE_KEY_1";
			break;
		case "2":
			key = "SITE_KEY_2";
			break;
		case "3":
			key = "SITE_KEY_3";
			break;
		// Site 4 returns the same key as site 1.
		case "4":
			key = "SITE_KEY_1";
			break;
		case "5":
			key = "SITE_KEY_5";
			break;
		case "6":
			key = "SITE_KEY_6";
			break;
		case "7":
			key = "SITE_KEY_7";
			break;
		case "8":
			key = "SITE_KEY_8";
			break;
		case "9":
			key = "SITE_KEY_9";
			break;
		}
		return key;
	}

	/**
	 * Builds the site's member host plus a fixed path; for example, "3" gives the site-3 member
	 * host followed by the getUserWareBySubjectID path. An unknown ID keeps the empty host, so
	 * only the path is returned.
	 */
	public static String getUserWareUrl(String siteID) {
		String url = "";
		switch (siteID) {
		case "1":
			url = "http://member.site1.example";
			break;
		case "2":
			url = "http://member.site2.example";
			break;
		case "3":
			url = "http://member.site3.example";
			break;
		case "4":
			url = "http://member.site4.example";
			break;
		case "5":
			url = "http://member.site5.example";
			break;
		case "6":
			url = "http://member.site6.example";
			break;
		case "7":
			url = "http://member.site7.example";
			break;
		case "8":
			url = "http://member.site8.example";
			break;
		case "9":
			url = "http://member.site9.example";
			break;
		}
		return url+"/mapi/versionm/classroom/mycware/getUserWareBySubjectID";
	}

	/**
	 * Uses the same host table as getUserWareUrl with the getCourseDetail path; an unknown ID
	 * likewise yields the bare path.
	 */
	public static String getCourseDetailUrl(String siteID) {
		String url = "";
		switch (siteID) {
		case "1":
			url = "http://member.site1.example";
			break;
		case "2":
			url = "http://member.site2.example";
			break;
		case "3":
			url = "http://member.site3.example";
			break;
		case "4":
			url = "http://member.site4.example";
			break;
		case "5":
			url = "http://member.site5.example";
			break;
		case "6":
			url = "http://member.site6.example";
			break;
		case "7":
			url = "http://member.site7.example";
			break;
		case "8":
			url = "http://member.site8.example";
			break;
		case "9":
			url = "http://member.site9.example";
			break;
		}
		return url+"/mapi/versionm/classroom/course/getCourseDetail";
	}

	/**
	 * Returns full mobile or web page addresses, each carrying source=tv, with paths that differ
	 * per site; an unknown ID returns the empty string.
	 */
	public static String getDetailPageUrl(String siteID) {
		String detailUrl = "";
		switch (siteID) {
		case "1":
			detailUrl = "http://m.site1.example/phoneshop/det/site1.shtml?source=tv";
			break;
		case "2":
			detailUrl = "http://m.site2.example/phoneshop/det/ydkt/?source=tv";
			break;
		case "3":
			detailUrl = "http://m.site3.example/phoneshop/det/info.shtml?source=tv";
			break;
		case "4":
			detailUrl = "http://m.site4.example/phoneshop/det/jzydkt.shtml?source=tv";
			break;
		case "5":
			detailUrl = "http://m.site5.example/phoneshop/det/ydkt.shtml?source=tv";
			break;
		case "6":
			detailUrl = "http://www.site6.example/app/ydkt.shtml?source=tv";
			break;
		case "7":
			detailUrl = "http://www.site7.example/help/phone/sjkk/index.shtml?source=tv";
			break;
		case "8":
			// Site 8 uses the -cn host here and in the two methods below, unlike the member host
			// in getUserWareUrl and getCourseDetailUrl.
			detailUrl = "http://www.site8-cn.example/ydktwap/index.shtml?source=tv";
			break;
		case "9":
			detailUrl = "http://m.site9.example/phoneshop/det/ydkt/?source=tv";
			break;
		}
		return detailUrl;
	}

	/**
	 * Each case holds the complete URL, so, unlike the member-URL methods, an unknown ID returns
	 * the empty string rather than a bare path.
	 */
	public static String getSaveBeginTimeUrl(String siteID) {
		String url = "";
		switch (siteID) {
		case "1":
			url = "http://member.site1.example/mapi/versionm/classroom/course/saveNextBeginTime";
			break;
		case "2":
			url = "http://member.site2.example/mapi/versionm/classroom/course/saveNextBeginTime";
			break;
		case "3":
			url = "http://member.site3.example/mapi/versionm/classroom/course/saveNextBeginTime";
			break;
		case "4":
			url = "http://member.site4.example/mapi/versionm/classroom/course/saveNextBeginTime";
			break;
		case "5":
			url = "http://member.site5.example/mapi/versionm/classroom/course/saveNextBeginTime";
			break;
		case "6":
			url = "http://member.site6.example/mapi/versionm/classroom/course/saveNextBeginTime";
			break;
		case "7":
			url = "http://member.site7.example/mapi/versionm/classroom/course/saveNextBeginTime";
			break;
		case "8":
			url = "http://member.site8-cn.example/mapi/versionm/classroom/course/saveNextBeginTime";
			break;
		case "9":
			url = "http://member.site9.example/mapi/versionm/classroom/course/saveNextBeginTime";
			break;
		}
		return url;
	}
	/**
	 * Returns the class-host endpoint for each site; unknown IDs return the empty string.
	 */
	public static String getKcjyUrl(String siteID) {
		String url = "";
		switch(siteID){
		case "1":
			url = "http://classx.site1.example/Netwangxiao/api/GetKcjy.aspx";
			break;
		case "2":
			url = "http://classx.site2.example/Netwangxiao/api/GetKcjy.aspx";
			break;
		case "3":
			url = "http://classx.site3.example/Netwangxiao/api/GetKcjy.aspx";
			break;
		case "4":
			url = "http://classx.site4.example/Netwangxiao/api/GetKcjy.aspx";
			break;
		case "5":
			url = "http://classx.site5.example/Netwangxiao/api/GetKcjy.aspx";
			break;
		case "6":
			url = "http://classx.site6.example/Netwangxiao/api/GetKcjy.aspx";
			break;
		case "7":
			url = "http://classx.site7.example/Netwangxiao/api/GetKcjy.aspx";
			break;
		case "8":
			url = "http://classx.site8-cn.example/Netwangxiao/api/GetKcjy.aspx";
			break;
		case "9":
			url = "http://classx.site9.example/Netwangxiao/api/GetKcjy.aspx";
			break;
		}
		return url;
	}
	
}
