/*
 * Maps each RequestKey value to an endpoint address and a map of query parameters for the TV
 * client. getUrl picks the base address for a key, then calls getParams for the same key and joins
 * the two through StringUtil.buildUrl, so the two switches must agree on which keys they handle.
 * For most keys, getParams gathers shared values (app version, formatted current time, the stored
 * sign key and ltime from UserPrefs, the device login id). It joins a key-specific string with a
 * suffix and runs it through EncryptUtil.encrypt to get pkey, sent beside the plain values it was
 * built from. getExtraUrl covers WEATHER and LOGIN_IMAGE_URL, returning a finished string without
 * calling getParams.
 */
package com.obdera.tv.request;

import android.text.TextUtils;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.framework.data.config.BaseConfig;
import com.obdera.framework.data.config.Request;
import com.obdera.framework.crypto.EncryptUtil;
import com.obdera.framework.util.DateUtil;
import com.obdera.framework.util.DeviceUtils;
import com.obdera.framework.util.StringUtil;
import com.obdera.tv.common.GlobalState;
import com.obdera.tv.common.SiteUrls;
import com.obdera.tv.common.UserPrefs;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * 把请求地址和请求参数放在一起的工具类
 */
public class RequestBuilder extends BaseConfig {

	@Override
	public String getUrl(Request requestKey) {
		// The cast throws ClassCastException if a Request other than RequestKey is passed in.
		RequestKey request = (RequestKey) requestKey;
		String url = "";
		// Read once before the switch, but only USER_CWARE and USER_CHAPTER_LIST use it; if the
		// caller left it out, null goes to SiteUrls.
		String pageSiteId = (String) request.getParams().get("pageSiteID");
		switch (request) {
		case CHAPTER_LIST:
			// CHAPTER_LIST and CWARE take the whole address from the caller's params ("videoUrl",
			// "cwareUrl"), so callers must put it there before asking for the URL.
			url = (String) request.getParams().get("videoUrl");
			break;
		case CWARE:
			url = (String) request.getParams().get("cwareUrl");
			break;
		case USER_COURSE:
			url = "http://manage.mobile.learnhub.example/analysisApi/tv/getUserCourseList.shtm";
			break;
		case USER_CWARE:
			// The address depends on the site, resolved through SiteUrls from pageSiteID.
			url = SiteUrls.getUserWareUrl(pageSiteId);
			break;
		case USER_CHAPTER_LIST:
			url = SiteUrls.getCourseDetailUrl(pageSiteId);
			break;
		case TAB_lIST:
			url = "http://tv.coursesite.example/api/menu/getMenuList";
			break;
		case TAB_CONTENT:
			url = "";
			break;
		case SUBJECT_LIST:
			url = "http://tv.coursesite.example/api/courseedu/getCourseEdu";
			break;
		case SUBJECT_COURSE_LIST:
			url = "http://tv.coursesite.example/api/courseedu/getCourseByEdu";
			break;
		case SPECIAL_COURSE_LIST:
			url = "http://tv.coursesite.example/api/topic/getTopic";
			break;
		case OTHER_COURSE_LIST:
			url = "http://tv.coursesite.example/api/course/getRelationCourse";
			break;
		case COURSE_CONTENT:
			url = "http://tv.coursesite.example/api/course/getCourse";
			break;
		case SEARCH_HOT:
			url = "http://tv.coursesite.example/api/course/hotCourse";
			break;
		case SEARCH_COURSE:
			url = "http://tv.coursesite.example/api/serach/serachCourse";
			break;
		case LOIGN_REQUEST:
			url = "http://tv.coursesite.example/api/userlogin/getLogin";
			break;
		case USER_SID:
			url = "http://manage.mobile.learnhub.example/analysisApi/tv/getUserSid.shtm";
			break;
		case SPLASH_ADVERTIZE:
			url = "http://tv.coursesite.example/api/advert/getAdvert";
			break;
		case LOGIN_OUT:
			url = "http://tv.coursesite.example/api/userlogin/updateUserLogOut";
			break;
		case COURSELIST:
			url = "http://m.teachsite.example/api/courseList.shtm";
			break;
		case FOREIGN_COURSE_LIST:
			url = "http://tv.coursesite.example/api/course/getForeignCourseList";
			break;
		case USERCAST_LIST:
			url = "http://manage.mobile.learnhub.example/analysisApi/tv/getLiveList.shtm";
			break;
		case LIVING_LIST:
			url = "http://member.coursesite.example/mapi/school/course/getLiveClassList";
			break;
		case LIVING_MSG:
			url = "http://member.coursesite.example/mapi/school/course/getCourseDetailsByID";
			break;
		case LIVING_SUBJECT:
			url = "http://manage.mobile.learnhub.example/school/school/video/getZbCourseEduMessage";
			break;
		case LIVING_BUY:
			url = "http://member.coursesite.example/mapi/school/course/isBuyZBCourse";
			break;
		}
		// Keys with no case here keep url as "", and keys with no case in getParams pass an empty
		// map, so both switches need an entry for a working request.
		return StringUtil.buildUrl(url, getParams(requestKey));
	}

	@Override
	public String getExtraUrl(Request requestKey) {
		// Only WEATHER and LOGIN_IMAGE_URL give an address; every other key returns "".
		RequestKey request = (RequestKey) requestKey;
		String url = "";
		switch (request) {
		case WEATHER:
			url = "http://tv.coursesite.example/api/weather/getWeather";
			break;
		case LOGIN_IMAGE_URL:
			String datetime = DateUtil.format(new Date());
			String loginID = DeviceUtils.getLoginId(BaseApplication.appContext);
			// The signed input is loginID, "1", version and the constant; the datetime is sent but
			// not signed.
			String sign = loginID + "1" + DeviceUtils.getVersionName(BaseApplication.appContext) + "SIGN_SALT_PLACEHOLDER";
			String sign1 = EncryptUtil.encrypt(sign);
			// The message is semicolon-joined: for loginID "abc" and version "2.0" it reads
			// "abc;1;2.0;<datetime>;<sign1>". It is concatenated onto the stored login URL
			// unencoded.
			String params = loginID + ";1;" + DeviceUtils.getVersionName(BaseApplication.appContext) + ";" + datetime + ";" + sign1;
			String loginUrl = UserPrefs.getInstance().getLoginUrl();
			url = loginUrl + "?message=" + params;
			break;
		}
		return url;
	}

	@Override
	public Map<String, String> getParams(Request requestKey) {
		// Each call recomputes the shared values, so the time string put into pkey and the one
		// sent as "time" are always the same value within one call.
		RequestKey request = (RequestKey) requestKey;
		// 各种通用参数
		String pageSiteId;
		String version = DeviceUtils.getVersionName(BaseApplication.appContext);
		String time = DateUtil.format(new Date());
		String signKey = UserPrefs.getInstance().getSignKey();
		String ltime = UserPrefs.getInstance().getLtime();
		String appkey = DeviceUtils.getAppKey(BaseApplication.appContext);
		String loginId = DeviceUtils.getLoginId(BaseApplication.appContext);
		// Sent as "1" and placed in the signed input for every key except COURSELIST, which omits
		// it.
		String platformSource = "1";
		// suffix signs the public content keys and WEATHER, userSuffix signs USER_COURSE, USER_SID
		// and USERCAST_LIST, and signSuffix signs the LIVING_ keys; the course and chapter keys
		// instead end with signKey and the site key from SiteUrls.
		String suffix = "COMMON_SALT_PLACEHOLDER";
		String signSuffix = "SIGN_SALT_PLACEHOLDER";
		String userSuffix = "USER_SALT_PLACEHOLDER";
		// Read up front; only CHAPTER_LIST and USER_CHAPTER_LIST use it.
		String cwID = (String) request.getParams().get("cwID");
		String courseID;
		// innerCwareID stays "" and videoType stays 0, so those requests always send "" and "0".
		String innerCwareID = "";
		int videoType = 0;
		String key;
		String pkey;
		String key23;
		String sid;
		String siteID;
		// A fresh map per call; keys without a case below come back with it empty.
		Map<String, String> params = new HashMap<String, String>();
		switch (request) {
		case CHAPTER_LIST:
			GlobalState.getUserName();
			// The site here comes from "webID", unlike USER_CHAPTER_LIST, which reads
			// "pageSiteID".
			pageSiteId = (String) request.getParams().get("webID");
			// The concatenation order must not change, or pkey changes. For user "u", cwID "9" and
			// version "3.1" the input begins "1u913.1", then the time, signKey and site key. The
			// leading "1" matches getType.
			key = "1" + GlobalState.getUserName() + cwID + platformSource + version + time + signKey
					+ SiteUrls.getKey(pageSiteId);
			pkey = EncryptUtil.encrypt(key);
			params.put("cwID", cwID);
			params.put("freeOpenVersion", "");
			params.put("getType", "1");
			params.put("innerCwareID", innerCwareID);
			params.put("ltime", UserPrefs.getInstance().getLtime());
			params.put("pkey", pkey);
			params.put("platformSource", platformSource);
			params.put("time", time);
			params.put("username", GlobalState.getUserName());
			params.put("version", version);
			params.put("cdn", "1");
			params.put("videoType", videoType + "");
			// A new random long per call; it is not part of the signed input.
			params.put("random", String.valueOf(new Random().nextLong()));
			break;
		case CWARE:
			courseID = (String) request.getParams().get("courseID");
			pageSiteId = (String) request.getParams().get("pageSiteID");
			// For CWARE, courseID leads the signed input, and signKey plus the site key close it.
			key = courseID + platformSource + version + time + signKey + SiteUrls.getKey(pageSiteId);
			pkey = EncryptUtil.encrypt(key);
			params.put("pkey", pkey);
			params.put("time", time);
			params.put("courseID", courseID);
			params.put("platformSource", platformSource);
			params.put("version", version);
			params.put("ltime", ltime);
			break;
		case USER_COURSE:
			// 用户课程列表
			sid = GlobalState.getSid();
			siteID = "";
			key = sid + platformSource + version + time + userSuffix;

			pkey = EncryptUtil.encrypt(key);
			params.put("ltime", UserPrefs.getInstance().getLtime());
			params.put("pkey", pkey);
			params.put("platformSource", platformSource);
			params.put("sid", sid);
			params.put("siteID", siteID);
			params.put("version", version);
			params.put("time", time);
			break;
		case USER_CWARE:
			String eduSubjectID = (String) request.getParams().get("eduSubjectID");
			pageSiteId = (String) request.getParams().get("pageSiteID");
			String freeOpenVersion = "";
			// The order differs from the other site-keyed cases: site key, then signKey, then time
			// last. appkey, vflag and fordown are sent but not signed.
			key = GlobalState.getSid() + eduSubjectID + platformSource + version + SiteUrls.getKey(pageSiteId)
					+ signKey + time;
			pkey = EncryptUtil.encrypt(key);
			params.put("appkey", appkey);
			params.put("eduSubjectID", eduSubjectID);
			params.put("ltime", ltime);
			params.put("time", time);
			params.put("sid", GlobalState.getSid());
			params.put("platformSource", platformSource);
			params.put("version", version);
			params.put("vflag", "1");
			params.put("fordown", freeOpenVersion);
			params.put("pkey", pkey);
			break;
		case USER_CHAPTER_LIST:
			pageSiteId = (String) request.getParams().get("pageSiteID");
			// One value feeds both the start of the signed input and getType; isFree "0" yields an
			// input starting "0" plus the user name, and getType "0".
			String isLearn = (String) request.getParams().get("isFree");

			key = isLearn + GlobalState.getUserName() + cwID + platformSource + version + time + signKey
					+ SiteUrls.getKey(pageSiteId);
			pkey = EncryptUtil.encrypt(key);
			params.put("cwID", cwID);
			params.put("freeOpenVersion", "");
			params.put("getType", isLearn);
			params.put("innerCwareID", innerCwareID);
			params.put("ltime", UserPrefs.getInstance().getLtime());
			params.put("pkey", pkey);
			params.put("platformSource", platformSource);
			params.put("time", time);
			params.put("username", GlobalState.getUserName());
			params.put("version", version);

			params.put("cdn", "1");
			params.put("videoType", videoType + "");
			params.put("random", String.valueOf(new Random().nextLong()));
			break;
		case TAB_lIST:
			// 首页导睇页
			key = platformSource + version + time + suffix;
			pkey = EncryptUtil.encrypt(key);
			params.put("pkey", pkey);
			params.put("platformSource", platformSource);
			params.put("time", time);
			params.put("version", version);
			break;
		case SUBJECT_LIST:
			// 首页大版块
			String moduleID = (String) request.getParams().get("moduleID");
			pageSiteId = (String) request.getParams().get("pageSiteID");
			String type = (String) request.getParams().get("type");
			// moduleID and the site id are signed; type is sent unsigned. The site goes out as
			// "page_siteID".
			key = moduleID + pageSiteId + platformSource + version + time + suffix;
			pkey = EncryptUtil.encrypt(key);
			params.put("pkey", pkey);
			params.put("platformSource", platformSource);
			params.put("time", time);
			params.put("version", version);

			params.put("moduleID", moduleID);
			params.put("page_siteID", pageSiteId);
			params.put("type", type);
			break;
		case SUBJECT_COURSE_LIST:
			String courseEduID = (String) request.getParams().get("courseEduID");
			pageSiteId = (String) request.getParams().get("pageSiteID");
			// Only courseEduID is signed; page_siteID is sent unsigned.
			key = courseEduID + platformSource + version + time + suffix;
			pkey = EncryptUtil.encrypt(key);
			params.put("pkey", pkey);
			params.put("platformSource", platformSource);
			params.put("time", time);
			params.put("version", version);

			params.put("courseEduID", courseEduID);
			params.put("page_siteID", pageSiteId);
			break;
		case SPECIAL_COURSE_LIST:
			// The value read from "moduleID" is both signed and sent back under "moduleID"; type
			// is unsigned.
			String subjectID = (String) request.getParams().get("moduleID");
			String specialType = (String) request.getParams().get("type");
			key = subjectID + platformSource + version + time + suffix;
			pkey = EncryptUtil.encrypt(key);
			params.put("pkey", pkey);
			params.put("platformSource", platformSource);
			params.put("time", time);
			params.put("version", version);

			params.put("moduleID", subjectID);
			params.put("type", specialType);
			break;
		case OTHER_COURSE_LIST:
			String otherCourseID = (String) request.getParams().get("courseID");
			pageSiteId = (String) request.getParams().get("pageSiteID");
			// Only the shared values are signed; courseID and page_siteID travel unsigned.
			// COURSE_CONTENT below follows the same pattern.
			key = platformSource + version + time + suffix;
			pkey = EncryptUtil.encrypt(key);
			params.put("pkey", pkey);
			params.put("platformSource", platformSource);
			params.put("time", time);
			params.put("version", version);

			params.put("courseID", otherCourseID);
			params.put("page_siteID", pageSiteId);
			break;
		case COURSE_CONTENT:
			String contentEduSubjectID = (String) request.getParams().get("eduSubjectID");
			String contentModuleID = (String) request.getParams().get("moduleID");
			pageSiteId = (String) request.getParams().get("pageSiteID");
			String contentType = (String) request.getParams().get("type");
			key = platformSource + version + time + suffix;
			pkey = EncryptUtil.encrypt(key);
			params.put("pkey", pkey);
			params.put("platformSource", platformSource);
			params.put("time", time);
			params.put("version", version);

			params.put("eduSubjectID", contentEduSubjectID);
			params.put("moduleID", contentModuleID);
			params.put("page_siteID", pageSiteId);
			params.put("type", contentType);
			break;
		case SEARCH_HOT:
			key = platformSource + version + time + suffix;
			pkey = EncryptUtil.encrypt(key);
			params.put("pkey", pkey);
			params.put("platformSource", platformSource);
			params.put("time", time);
			params.put("version", version);
			break;
		case SEARCH_COURSE:
			String spell = (String) request.getParams().get("spell");
			key = spell + platformSource + version + time + suffix;
			pkey = EncryptUtil.encrypt(key);
			params.put("pkey", pkey);
			params.put("platformSource", platformSource);
			params.put("spell", spell);
			params.put("time", time);
			params.put("version", version);
			break;
		case LOIGN_REQUEST:
			loginId = DeviceUtils.getLoginId(BaseApplication.appContext);
			// The login id is read again from the same DeviceUtils source used for the shared
			// value.
			key = loginId + platformSource + version + time + suffix;
			pkey = EncryptUtil.encrypt(key);
			params.put("loginID", loginId);
			params.put("pkey", pkey);
			params.put("platformSource", platformSource);
			params.put("time", time);
			params.put("version", version);
			break;
		case USER_SID:
			String userId = GlobalState.getUid();
			String userName = GlobalState.getUserName();
			key = userId + userName + platformSource + version + time + userSuffix;
			pkey = EncryptUtil.encrypt(key);
			params.put("uid", userId);
			params.put("userName", userName);
			params.put("pkey", pkey);
			params.put("platformSource", platformSource);
			params.put("time", time);
			params.put("version", version);
			break;
		case SPLASH_ADVERTIZE:
			key = platformSource + version + time + suffix;
			pkey = EncryptUtil.encrypt(key);
			params.put("pkey", pkey);
			params.put("platformSource", platformSource);
			params.put("time", time);
			params.put("version", version);
			break;
		case LOGIN_OUT:
			// Uses the shared loginId read at the top of the method.
			key = loginId + platformSource + version + time
					+ suffix;
			pkey = EncryptUtil.encrypt(key);
			params.put("loginID", loginId);
			params.put("pkey", pkey);
			params.put("platformSource", platformSource);
			params.put("time", time);
			params.put("version", version);
			break;
		case COURSELIST:
			// This case uses epoch milliseconds instead of the DateUtil time, signs uid, domain, a
			// constant, user name and time in that order, sends the result as "key" rather than
			// "pkey", and omits version and platformSource. For uid "7", domain "d", user "n" and
			// time "1000" the input is "7d", the constant, then "n1000".
			String times = "" + (new Date().getTime());
			String domain = (String) request.getParams().get("domain");
			String pKey = GlobalState.getUid() + domain + "COURSE_SALT_PLACEHOLDER" + GlobalState.getUserName() + times;
			String sign = EncryptUtil.encrypt(pKey);
			params.put("userid", GlobalState.getUid());
			params.put("username", GlobalState.getUserName());
			params.put("domain", domain);
			params.put("time", times);
			params.put("key", sign);
			break;
		case FOREIGN_COURSE_LIST:
			key = platformSource + version + time + suffix;
			pkey = EncryptUtil.encrypt(key);
			params.put("pkey", pkey);
			params.put("platformSource", platformSource);
			params.put("time", time);
			params.put("version", version);
			break;
		case USERCAST_LIST:
			// Here sid is user id plus user name, not GlobalState.getSid(), and is used only
			// inside the signed input.
			sid = GlobalState.getUid() + GlobalState.getUserName();
			key = sid + platformSource + version + time + userSuffix;
			pkey = EncryptUtil.encrypt(key);
			params.put("pkey", pkey);
			params.put("platformSource", platformSource);
			params.put("time", time);
			params.put("userid", GlobalState.getUid());
			params.put("username", GlobalState.getUserName());

			params.put("version", version);
			break;
		case LIVING_LIST:
			String tutorshipId = (String) request.getParams().get("eduSubjectID");
			// A null or empty subject becomes "" so the signed input never holds the text "null"
			// that Java string concatenation would produce.
			if (TextUtils.isEmpty(tutorshipId)) {
				tutorshipId = "";
			}
			String startIndex = (String) request.getParams().get("startIndex");
			String endIndex = (String) request.getParams().get("endIndex");

			// startIndex and endIndex are not normalised. For subject "", start "0", end "10" and
			// version "2.0" the input begins "01012.0", then time, signKey and signSuffix.
			String key1 = tutorshipId + startIndex + endIndex + platformSource + version + time + signKey + signSuffix;
			pkey = EncryptUtil.encrypt(key1);
			params.put("endIndex", endIndex);
			params.put("isFirst", "");
			params.put("ltime", ltime);
			params.put("pkey", pkey);
			params.put("startIndex", startIndex);
			params.put("tutorshipId", tutorshipId);
			params.put("platformSource", platformSource);
			params.put("time", time);
			params.put("version", version);
			break;
		case LIVING_MSG:
			String ids = (String) request.getParams().get("id");
			// key1 was declared in the LIVING_LIST case; its scope is the whole switch block, so
			// it can be assigned here.
			key1 = ids + platformSource + version + time + signKey + signSuffix;
			pkey = EncryptUtil.encrypt(key1);
			params.put("ltime", ltime);
			params.put("pkey", pkey);
			params.put("platformSource", platformSource);
			params.put("time", time);
			params.put("id", ids);
			params.put("version", version);
			break;
		case LIVING_SUBJECT:
			String siteIds = (String) request.getParams().get("siteID");
			// siteID is sent but not signed.
			key1 = platformSource + version + time + signKey + signSuffix;
			pkey = EncryptUtil.encrypt(key1);
			params.put("ltime", ltime);
			params.put("pkey", pkey);
			params.put("platformSource", platformSource);
			params.put("time", time);
			params.put("siteID", siteIds);
			params.put("version", version);

			break;
		case LIVING_BUY:
			String assid = (String) request.getParams().get("selcourseId");
			// User id, user name and the selected course id are joined first, then followed by the
			// shared values, signKey and signSuffix.
			String pkeys = GlobalState.getUid() + GlobalState.getUserName() + assid;
			String key22 = pkeys + platformSource + version + time + signKey + signSuffix;
			key23 = EncryptUtil.encrypt(key22);
			params.put("selcourseId", assid);
			params.put("username", GlobalState.getUserName());
			params.put("userid", GlobalState.getUid());

			params.put("ltime", ltime);
			params.put("pkey", key23);
			params.put("platformSource", platformSource);
			params.put("time", time);
			params.put("version", version);
			break;
		case WEATHER:
			String location = (String) request.getParams().get("location");
			// getUrl has no WEATHER case; its address comes from getExtraUrl, while location is
			// signed and sent here.
			String key18 = location + platformSource + version + time + suffix;
			String key19 = EncryptUtil.encrypt(key18);
			params.put("location", location);
			params.put("pkey", key19);
			params.put("platformSource", platformSource);
			params.put("time", time);
			params.put("version", version);
			break;
		}
		return params;
	}
}
