// Stand-in for the course platform's servers: the tv app's course API (tv.request.RequestBuilder,
// tv.common.SiteUrls, tv.update.UpgradeChecker, tv.dao.StudyRecordSync) and the pages its data
// links to (QR login page, courseware lists, buy/app/push pages).
package stub.server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every pkey is checked the way RequestBuilder makes it: encrypt(fields + "1" + version + time +
 * salt), with the app's salt literals as they stand. Where the app mixes in its sign key
 * (UserPrefs.getSignKey(), which no server answer sets), the data file's "signKey" is accepted,
 * and so is "null" (what Java concatenation makes of an absent key). Site keys come from the data
 * file's "siteKeys" (the same table as SiteUrls.getKey). A bad pkey gets {code:"0", msg:…}.
 */
final class CourseApi {
	static final String TV = "tv.coursesite.example";
	static final String LEARN = "manage.mobile.learnhub.example";
	static final String MEMBER = "member.coursesite.example";
	static final String TEACH = "m.teachsite.example";
	static final String UPGRADE = "manage.mobile.company.example";
	/** SiteUrls: member.site1.example … member.site9.example, and member.site8-cn.example. */
	static final Pattern SITE_HOST = Pattern.compile("member\\.site([1-9])(-cn)?\\.example");
	/** SiteUrls.getKcjyUrl: classx.siteN.example (site 8: classx.site8-cn.example). */
	static final Pattern HANDOUT_HOST = Pattern.compile("classx\\.site([1-9])(-cn)?\\.example");
	/** The course videos: the data names them on v.media-host.example:8080, which the app's UrlBuilder plays from mobile.media-host.example. */
	static final Pattern MEDIA_HOST = Pattern.compile("(mobile|v)\\.media-host\\.example");

	static final String COMMON_SALT = "COMMON_SALT_PLACEHOLDER";
	static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";
	static final String USER_SALT = "USER_SALT_PLACEHOLDER";
	static final String COURSE_SALT = "COURSE_SALT_PLACEHOLDER";
	static final String UPGRADE_SECRET = "YOUR_PKEY_SECRET";
	/** The handout secrets: PlayerActivity's pair, then MyPlayerActivity's. */
	static final String[] HANDOUT_KEY_SUFFIXES = { "YOUR_KCJY_KEY", "YOUR_MD5_KEY_SUFFIX" };
	static final String[] HANDOUT_OLD_PREFIXES = { "YOUR_PAPER_KEY", "YOUR_PKEY_PREFIX" };

	static final String QR_PAGE = "/tvlogin/scan.html";
	static final String CWARE_LIST = "/classroom/cware/getCwareList";

	private static final JSONObject BAD_SIGN = Json.fail("pkey error");

	private final PlatformData data;
	private final State state;
	private final String base;

	CourseApi(PlatformData data, State state, String base) {
		this.data = data;
		this.state = state;
		this.base = base;
	}

	/** The answer, or null when the request is not one of these endpoints. */
	StubResponse handle(StubRequest r, boolean self) {
		if (self) {
			return own(r);
		}
		Matcher site = SITE_HOST.matcher(r.host);
		if (site.matches()) {
			return siteApi(r, site.group(1));
		}
		if (HANDOUT_HOST.matcher(r.host).matches() && "/Netwangxiao/api/GetKcjy.aspx".equals(r.path)) {
			return handout(r);
		}
		if (MEDIA_HOST.matcher(r.host).matches() && r.path.startsWith("/media/")) {
			return Media.serve(r.path);
		}
		JSONObject answer = null;
		switch (r.host) {
		case TV:
			answer = tvApi(r);
			break;
		case LEARN:
			answer = learnApi(r);
			break;
		case MEMBER:
			answer = memberApi(r);
			break;
		case TEACH:
			answer = "/api/courseList.shtm".equals(r.path) ? castCourseList(r) : null;
			break;
		case UPGRADE:
			answer = "/analysisApi/upgrade/constraintUpgradeNew.shtm".equals(r.path) ? upgrade(r) : null;
			break;
		default:
			break;
		}
		return answer == null ? null : Json.reply(answer);
	}

	// ---------------------------------------------------------------- tv.coursesite.example

	private JSONObject tvApi(StubRequest r) {
		switch (r.path) {
		case "/api/menu/getMenuList":
			return commonSigned(r, "") ? menu() : BAD_SIGN;
		case "/api/courseedu/getCourseEdu":
			return commonSigned(r, r.signed("moduleID") + r.signed("page_siteID")) ? subjects(r) : BAD_SIGN;
		case "/api/courseedu/getCourseByEdu":
			return commonSigned(r, r.signed("courseEduID")) ? subjectCourses(r) : BAD_SIGN;
		case "/api/topic/getTopic":
			return commonSigned(r, r.signed("moduleID")) ? topic(r) : BAD_SIGN;
		case "/api/course/getRelationCourse":
			return commonSigned(r, "") ? relatedCourses(r) : BAD_SIGN;
		case "/api/course/getCourse":
			return commonSigned(r, "") ? courseContent(r) : BAD_SIGN;
		case "/api/course/hotCourse":
			return commonSigned(r, "") ? hotCourses() : BAD_SIGN;
		case "/api/serach/serachCourse":
			return commonSigned(r, r.signed("spell")) ? search(r) : BAD_SIGN;
		case "/api/userlogin/getLogin":
			return commonSigned(r, r.signed("loginID")) ? loginPoll(r) : BAD_SIGN;
		case "/api/userlogin/updateUserLogOut":
			return commonSigned(r, r.signed("loginID")) ? logout(r) : BAD_SIGN;
		case "/api/advert/getAdvert":
			return commonSigned(r, "") ? adverts() : BAD_SIGN;
		case "/api/weather/getWeather":
			return commonSigned(r, r.signed("location")) ? weather(r) : BAD_SIGN;
		case "/api/course/getForeignCourseList":
			return commonSigned(r, "") ? foreignCourses() : BAD_SIGN;
		default:
			return null;
		}
	}

	/** TAB_lIST: {code, loginUrl, menuList:[… module:[…]]} ordered by orderID. */
	private JSONObject menu() {
		JSONObject menu = data.object("menu");
		List<JSONObject> tabs = sorted(PlatformData.objects(menu.optJSONArray("menuList")), "orderID");
		return Json.ok("loginUrl", menu.optString("loginUrl"), "menuList", Json.array(copies(tabs)));
	}

	/** SUBJECT_LIST: the subjects of module moduleID (and site page_siteID when sent). */
	private JSONObject subjects(StubRequest r) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject e : sorted(data.list("courseEdus"), "sortID")) {
			if (e.optString("moduleID").equals(r.param("moduleID")) && sameSite(e, r.param("page_siteID"))) {
				rows.add(Json.pick(e, "courseEduID", "sortID", "page_siteID", "courseEduName"));
			}
		}
		String first = rows.isEmpty() ? "" : rows.get(0).optString("courseEduID");
		return Json.ok("courseEduID", first, "courseEduList", Json.array(rows));
	}

	/** SUBJECT_COURSE_LIST: the courses of subject courseEduID (and site page_siteID when sent). */
	private JSONObject subjectCourses(StubRequest r) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : sorted(data.list("courses"), "sortID")) {
			if (c.optString("courseEduID").equals(r.param("courseEduID")) && sameSite(c, r.param("page_siteID"))) {
				rows.add(courseItem(c));
			}
		}
		return Json.ok("courseList", Json.array(rows));
	}

	/** SPECIAL_COURSE_LIST: the topic of module moduleID with its courses. */
	private JSONObject topic(StubRequest r) {
		JSONObject t = data.find("topics", "moduleID", String.valueOf(r.param("moduleID")));
		if (t == null) {
			return Json.fail("no topic for module " + r.param("moduleID"));
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		JSONArray ids = t.optJSONArray("courseIDs");
		for (int i = 0; ids != null && i < ids.length(); i++) {
			JSONObject c = data.find("courses", "courseID", ids.optString(i));
			if (c != null) {
				rows.add(courseItem(c));
			}
		}
		JSONObject topic = Json.pick(t, "topicID", "templetID", "topicBackground", "topicNameDisplay");
		Json.put(topic, "courseList", Json.array(rows));
		return Json.ok("topic", topic);
	}

	/** OTHER_COURSE_LIST: the other courses of courseID's subject, else of its site. */
	private JSONObject relatedCourses(StubRequest r) {
		JSONObject course = data.find("courses", "courseID", String.valueOf(r.param("courseID")));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		if (course != null) {
			for (String field : new String[] { "courseEduID", "page_siteID" }) {
				for (JSONObject c : sorted(data.list("courses"), "orderID")) {
					if (c != course && c.optString(field).equals(course.optString(field))) {
						rows.add(Json.pick(c, "bgUrl", "icon", "courseID", "eduSubjectID", "eduSubjectName", "page_siteID", "orderID"));
					}
				}
				if (!rows.isEmpty()) {
					break;
				}
			}
		}
		return Json.ok("courseList", Json.array(rows));
	}

	/**
	 * COURSE_CONTENT: the course of eduSubjectID (or, when that is empty, of module moduleID), with
	 * its trial videos (demotype 1) as course_Cware. Paid videos come only with USER_CHAPTER_LIST
	 * for a buyer.
	 */
	private JSONObject courseContent(StubRequest r) {
		String subject = r.param("eduSubjectID");
		JSONObject course = subject != null && !subject.isEmpty()
				? data.find("courses", "eduSubjectID", subject)
				: data.find("courses", "moduleID", String.valueOf(r.param("moduleID")));
		if (course == null) {
			return Json.fail("no such course");
		}
		JSONObject out = Json.without(course, "cwares", "spell", "hot", "moduleID", "sortID", "orderID", "bgUrl", "icon");
		List<JSONObject> trial = new ArrayList<JSONObject>();
		for (JSONObject cw : PlatformData.objects(course.optJSONArray("cwares"))) {
			for (JSONObject ch : PlatformData.objects(cw.optJSONArray("chapters"))) {
				for (JSONObject v : PlatformData.objects(ch.optJSONArray("videos"))) {
					if ("1".equals(v.optString("demotype"))) {
						trial.add(Json.obj("cwID", cw.optString("cwID"), "cwareID", cw.optString("cwareID"),
								"cwareTitle", cw.optString("cwareTitle"), "chapterID", ch.optString("chapterid"),
								"chaptertName", ch.optString("chaptertname"), "nodeID", v.optString("NodeID"),
								"videoName", videoName(v), "videoUrl", v.optString("videourl"),
								"videoHDurl", v.optString("videoHDurl")));
					}
				}
			}
		}
		Json.put(out, "course_Cware", Json.array(trial));
		return Json.ok("course", out);
	}

	/** SEARCH_HOT: courses with a hot rank, best first. */
	private JSONObject hotCourses() {
		List<JSONObject> hot = new ArrayList<JSONObject>();
		for (JSONObject c : data.list("courses")) {
			if (c.optInt("hot") > 0) {
				hot.add(c);
			}
		}
		Collections.sort(hot, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return a.optInt("hot") - b.optInt("hot");
			}
		});
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : hot) {
			rows.add(Json.pick(c, "courseID", "bgUrl", "page_siteID", "eduSubjectName", "icon", "eduSubjectID"));
		}
		return Json.ok("courseList", Json.array(rows));
	}

	/** SEARCH_COURSE: courses whose pinyin initials start with spell or whose name contains it. */
	private JSONObject search(StubRequest r) {
		String spell = r.param("spell") == null ? "" : r.param("spell").trim().toLowerCase(Locale.ROOT);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		if (!spell.isEmpty()) {
			for (JSONObject c : sorted(data.list("courses"), "orderID")) {
				if (c.optString("spell").toLowerCase(Locale.ROOT).startsWith(spell)
						|| c.optString("eduSubjectName").toLowerCase(Locale.ROOT).contains(spell)) {
					rows.add(Json.pick(c, "courseID", "cwareUrl", "demoCwareUrl", "page_siteID", "videoUrl", "eduSubjectName",
							"eduSubjectID", "priceSection", "courseInfo", "bgUrl", "icon", "teachers"));
				}
			}
		}
		return Json.ok("courseList", Json.array(rows));
	}

	/** LOIGN_REQUEST: the user once the QR page of this loginID was opened, else code 0. */
	private JSONObject loginPoll(StubRequest r) {
		String uid;
		synchronized (state) {
			uid = state.qrLogins.get(String.valueOf(r.param("loginID")));
		}
		JSONObject user = uid == null ? null : data.user(uid);
		if (user == null) {
			return Json.fail("QR code not scanned yet");
		}
		return Json.ok("userLogin", Json.pick(user, "uid", "userName", "userIcon"));
	}

	/** LOGIN_OUT: ends the QR login of loginID and the sids issued to its user. */
	private JSONObject logout(StubRequest r) {
		synchronized (state) {
			String uid = state.qrLogins.remove(String.valueOf(r.param("loginID")));
			if (uid == null) {
				return Json.fail("not logged in");
			}
			Iterator<Map.Entry<String, String>> it = state.sids.entrySet().iterator();
			while (it.hasNext()) {
				if (uid.equals(it.next().getValue())) {
					it.remove();
				}
			}
		}
		return Json.ok("msg", "logged out");
	}

	/** SPLASH_ADVERTIZE: {code:"1", advertList} by sortID, or {code:"2"} when there are none. */
	private JSONObject adverts() {
		List<JSONObject> ads = sorted(data.list("adverts"), "sortID");
		if (ads.isEmpty()) {
			return Json.obj("code", "2", "msg", "no adverts");
		}
		return Json.ok("advertList", Json.array(copies(ads)));
	}

	/** WEATHER (a form POST): the forecast for location, code 0 for a place the data lacks. */
	private JSONObject weather(StubRequest r) {
		JSONObject f = data.object("weather").optJSONObject(String.valueOf(r.param("location")));
		return f == null ? Json.fail("no forecast for " + r.param("location")) : Json.ok("forecast", Json.copy(f));
	}

	private JSONObject foreignCourses() {
		return Json.ok("foreignCourse", Json.array(copies(sorted(data.list("foreignCourses"), "sortID"))));
	}

	// ---------------------------------------------------------------- manage.mobile.learnhub.example

	private JSONObject learnApi(StubRequest r) {
		switch (r.path) {
		case "/analysisApi/tv/getUserCourseList.shtm":
			return signed(r, r.signed("sid") + "1" + r.signed("version") + r.signed("time") + USER_SALT) ? userCourses(r) : BAD_SIGN;
		case "/analysisApi/tv/getUserSid.shtm":
			return signed(r, r.signed("uid") + r.signed("userName") + "1" + r.signed("version") + r.signed("time") + USER_SALT)
					? issueSid(r) : BAD_SIGN;
		case "/analysisApi/tv/getLiveList.shtm":
			return signed(r, r.signed("userid") + r.signed("username") + "1" + r.signed("version") + r.signed("time") + USER_SALT)
					? userLiveClasses(r) : BAD_SIGN;
		case "/school/school/video/getZbCourseEduMessage":
			return signKeySigned(r, "1" + r.signed("version") + r.signed("time"), SIGN_SALT) ? liveSubjects(r) : BAD_SIGN;
		default:
			return null;
		}
	}

	/** USER_COURSE: the courses the sid's user bought; code -8 for an unknown sid. */
	private JSONObject userCourses(StubRequest r) {
		String uid = uidOfSid(r.param("sid"));
		if (uid == null) {
			return Json.obj("code", "-8", "msg", "sid expired");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : sorted(data.list("courses"), "orderID")) {
			if (bought(uid, c.optString("courseID"))) {
				rows.add(Json.obj("eduSubjectID", c.optString("eduSubjectID"), "eduSubjectName", c.optString("eduSubjectName"),
						"courseEduID", c.optString("courseEduID"), "siteID", c.optString("page_siteID")));
			}
		}
		return Json.ok("uid", uid, "myCourseInfo", Json.array(rows));
	}

	/** USER_SID: a new sid for a known uid + userName pair. */
	private JSONObject issueSid(StubRequest r) {
		JSONObject user = data.user(String.valueOf(r.param("uid")));
		if (user == null || !user.optString("userName").equals(r.param("userName"))) {
			return Json.fail("unknown user");
		}
		String sid;
		synchronized (state) {
			sid = "sid-" + user.optString("uid") + "-" + (state.nextSid++);
			state.sids.put(sid, user.optString("uid"));
		}
		return Json.ok("sid", sid);
	}

	/** USERCAST_LIST: the live classes whose selcourseId the user bought. */
	private JSONObject userLiveClasses(StubRequest r) {
		JSONObject user = data.user(String.valueOf(r.param("userid")));
		if (user == null || !user.optString("userName").equals(r.param("username"))) {
			return Json.fail("unknown user");
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject l : sorted(data.list("liveClasses"), "starttime")) {
			if (bought(user.optString("uid"), l.optString("selcourseId"))) {
				rows.add(liveItem(l));
			}
		}
		return Json.ok("msg", "", "indexCount", rows.size(), "liveClassList", Json.array(rows));
	}

	/** LIVING_SUBJECT: the live-class subjects of siteID. */
	private JSONObject liveSubjects(StubRequest r) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject s : data.list("liveSubjects")) {
			if (s.optString("siteID").equals(r.param("siteID"))) {
				rows.add(Json.pick(s, "courseEduID", "courseEduName"));
			}
		}
		return Json.ok("zbCourseEduMessage", Json.array(rows));
	}

	// ---------------------------------------------------------------- member.coursesite.example

	private JSONObject memberApi(StubRequest r) {
		String tail = "1" + r.signed("version") + r.signed("time");
		switch (r.path) {
		case "/mapi/school/course/getLiveClassList":
			return signKeySigned(r, r.signed("tutorshipId") + r.signed("startIndex") + r.signed("endIndex") + tail, SIGN_SALT)
					? liveClasses(r) : BAD_SIGN;
		case "/mapi/school/course/getCourseDetailsByID":
			return signKeySigned(r, r.signed("id") + tail, SIGN_SALT) ? liveDetails(r) : BAD_SIGN;
		case "/mapi/school/course/isBuyZBCourse":
			return signKeySigned(r, r.signed("userid") + r.signed("username") + r.signed("selcourseId") + tail, SIGN_SALT)
					? liveBought(r) : BAD_SIGN;
		default:
			return null;
		}
	}

	/**
	 * LIVING_LIST: classes of tutorshipId (all when empty) by start time, items startIndex to
	 * endIndex (1-based, inclusive); indexCount is the total. isSale is 1 only for a class whose
	 * selcourseId a test recorded as bought (the request names no user).
	 */
	private JSONObject liveClasses(StubRequest r) {
		String subject = r.param("tutorshipId") == null ? "" : r.param("tutorshipId");
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject l : sorted(data.list("liveClasses"), "starttime")) {
			if (subject.isEmpty() || subject.equals(l.optString("tutorshipId"))) {
				all.add(l);
			}
		}
		int from = LibraryApi.clamp(LibraryApi.toInt(r.param("startIndex"), 1), 1, all.size() + 1);
		int to = LibraryApi.clamp(LibraryApi.toInt(r.param("endIndex"), all.size()), from - 1, all.size());
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject l : all.subList(from - 1, to)) {
			JSONObject item = liveItem(l);
			Json.put(item, "isSale", boughtByAnyone(l.optString("selcourseId")) ? 1 : 0);
			rows.add(item);
		}
		return Json.ok("msg", "", "indexCount", all.size(), "liveClassList", Json.array(rows));
	}

	/** LIVING_MSG: the details of live class id. */
	private JSONObject liveDetails(StubRequest r) {
		JSONObject l = findLive(r.param("id"));
		if (l == null) {
			return Json.fail("no such live class");
		}
		JSONObject d = Json.copy(l.optJSONObject("details") == null ? new JSONObject() : l.optJSONObject("details"));
		Json.put(d, "id", l.optString("id"));
		Json.put(d, "title", l.optString("title"));
		return Json.ok("msg", "", "courseDetails", d);
	}

	/** LIVING_BUY: isBuy 1 only when a test recorded userid buying selcourseId. */
	private JSONObject liveBought(StubRequest r) {
		return Json.ok("isBuy", bought(r.param("userid"), r.param("selcourseId")) ? 1 : 0);
	}

	// ---------------------------------------------------------------- m.teachsite.example

	/** COURSELIST: key = encrypt(userid + domain + salt + username + time); the casts of domain. */
	private JSONObject castCourseList(StubRequest r) {
		String input = r.signed("userid") + r.signed("domain") + COURSE_SALT + r.signed("username") + r.signed("time");
		if (!Signs.matches(r.param("key"), input)) {
			return BAD_SIGN;
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : sorted(data.list("castCourses"), "starttime")) {
			if (c.optString("domain").equals(r.param("domain"))) {
				rows.add(Json.without(c, "domain"));
			}
		}
		return Json.ok("list", Json.array(rows));
	}

	// ---------------------------------------------------------------- manage.mobile.company.example

	/**
	 * UpgradeChecker: pkey = encrypt(versioncode + time + secret); upgradeType 0 when up to date, 2
	 * (forced) for a version below the data's forcedBelow, else the data's type.
	 */
	private JSONObject upgrade(StubRequest r) {
		if (!signed(r, r.signed("versioncode") + r.signed("time") + UPGRADE_SECRET)) {
			return BAD_SIGN;
		}
		JSONObject u = Json.copy(data.object("upgrade"));
		if (LibraryApi.toInt(r.param("versioncode"), 0) >= u.optInt("versionCode")) {
			Json.put(u, "upgradeType", 0);
		} else if (LibraryApi.toInt(r.param("versioncode"), 0) < u.optInt("forcedBelow")) {
			Json.put(u, "upgradeType", 2);
		}
		JSONObject answer = Json.ok();
		for (Iterator<String> it = u.keys(); it.hasNext();) {
			String k = it.next();
			Json.put(answer, k, u.opt(k));
		}
		return answer;
	}

	// ---------------------------------------------------------------- member.siteN.example (SiteUrls)

	private StubResponse siteApi(StubRequest r, String site) {
		String siteKey = data.object("siteKeys").optString(site);
		String v = r.signed("version");
		String t = r.signed("time");
		JSONObject answer;
		switch (r.path) {
		case "/mapi/versionm/classroom/mycware/getUserWareBySubjectID":
			answer = anySignKey(r, r.signed("sid") + r.signed("eduSubjectID") + "1" + v + siteKey, "{signKey}" + t)
					? userCwares(r, site) : BAD_SIGN;
			break;
		case "/mapi/versionm/classroom/course/getCourseDetail":
			answer = anySignKey(r, r.signed("getType") + r.signed("username") + r.signed("cwID") + "1" + v + t, "{signKey}" + siteKey)
					? chapters(r, site) : BAD_SIGN;
			break;
		case "/mapi/versionm/classroom/course/saveNextBeginTime":
			answer = anySignKey(r, r.signed("history") + "1" + v + t, "{signKey}" + siteKey) ? saveStudyRecord(r, site) : BAD_SIGN;
			break;
		default:
			return null;
		}
		return Json.reply(answer);
	}

	/**
	 * USER_CWARE: the coursewares of the sid user's course eduSubjectID on this site when bought
	 * (none otherwise), with progress from the study records the user sent; code -8 for an unknown
	 * sid.
	 */
	private JSONObject userCwares(StubRequest r, String site) {
		String uid = uidOfSid(r.param("sid"));
		if (uid == null) {
			return Json.obj("code", "-8", "msg", "sid expired");
		}
		List<JSONObject> cwares = new ArrayList<JSONObject>();
		List<JSONObject> progress = new ArrayList<JSONObject>();
		for (JSONObject c : data.list("courses")) {
			if (c.optString("eduSubjectID").equals(r.param("eduSubjectID")) && c.optString("page_siteID").equals(site)
					&& bought(uid, c.optString("courseID"))) {
				for (JSONObject cw : PlatformData.objects(c.optJSONArray("cwares"))) {
					cwares.add(Json.without(cw, "chapters"));
					double p = progress(uid, cw);
					if (p > 0) {
						progress.add(Json.obj("cwid", cw.optString("cwID"), "thisProgress", p));
					}
				}
			}
		}
		return Json.ok("uid", uid, "videoList", Json.array(progress), "cwList", Json.array(cwares));
	}

	/** Share of the courseware's videos the user has study records for, e.g. 2 of 3 -> 0.67. */
	private double progress(String uid, JSONObject cware) {
		Set<String> videos = new HashSet<String>();
		for (JSONObject ch : PlatformData.objects(cware.optJSONArray("chapters"))) {
			for (JSONObject v : PlatformData.objects(ch.optJSONArray("videos"))) {
				videos.add(v.optString("NodeID"));
			}
		}
		Set<String> seen = new HashSet<String>();
		synchronized (state) {
			for (JSONObject rec : state.studyRecords) {
				if (uid.equals(rec.optString("uid")) && cware.optString("cwareID").equals(rec.optString("cwareid"))
						&& videos.contains(rec.optString("videoid"))) {
					seen.add(rec.optString("videoid"));
				}
			}
		}
		return videos.isEmpty() ? 0 : Math.round(100.0 * seen.size() / videos.size()) / 100.0;
	}

	/**
	 * USER_CHAPTER_LIST: chapters and videos of courseware cwID, Base64 JSON in "ret". getType "1"
	 * is trial listening: every video is listed, but only trial videos (demotype 1) keep their
	 * URLs unless the user (by username) bought the course. Any other getType needs the purchase.
	 */
	private JSONObject chapters(StubRequest r, String site) {
		JSONObject course = null;
		JSONObject cware = null;
		for (JSONObject c : data.list("courses")) {
			for (JSONObject cw : PlatformData.objects(c.optJSONArray("cwares"))) {
				if (cw.optString("cwID").equals(r.param("cwID")) && c.optString("page_siteID").equals(site)) {
					course = c;
					cware = cw;
				}
			}
		}
		if (cware == null) {
			return Json.fail("no such courseware");
		}
		JSONObject user = data.userByName(String.valueOf(r.param("username")));
		boolean buyer = user != null && bought(user.optString("uid"), course.optString("courseID"));
		boolean trial = "1".equals(r.param("getType"));
		if (!trial && !buyer) {
			return Json.fail("course not bought");
		}
		List<JSONObject> chapterList = new ArrayList<JSONObject>();
		List<JSONObject> videoList = new ArrayList<JSONObject>();
		for (JSONObject ch : PlatformData.objects(cware.optJSONArray("chapters"))) {
			chapterList.add(Json.without(ch, "videos"));
			for (JSONObject v : PlatformData.objects(ch.optJSONArray("videos"))) {
				JSONObject video = Json.copy(v);
				Json.put(video, "chapterid", ch.optString("chapterid"));
				if (!buyer && !"1".equals(v.optString("demotype"))) {
					for (String url : new String[] { "videourl", "videoHDurl", "videozipurl", "videoHDzipurl", "audiourl", "audiozipurl" }) {
						Json.put(video, url, "");
					}
				}
				videoList.add(video);
			}
		}
		JSONObject ret = Json.obj("chapterlist", Json.array(chapterList), "courseware", Json.array(videoList),
				"updateTime", cware.optString("updateTime"));
		return Json.ok("ret", Signs.base64(ret.toString()));
	}

	/** StudyRecordSync: stores each history entry with the site; answers {code:"1"}. */
	private JSONObject saveStudyRecord(StubRequest r, String site) {
		JSONObject history = Json.parse(String.valueOf(r.param("history")));
		if (history == null || history.optJSONArray("history") == null) {
			return Json.fail("history missing");
		}
		synchronized (state) {
			for (JSONObject entry : PlatformData.objects(history.optJSONArray("history"))) {
				JSONObject rec = Json.copy(entry);
				Json.put(rec, "site", site);
				state.studyRecords.add(rec);
			}
		}
		return Json.ok();
	}

	/**
	 * GetKcjy.aspx, the handout of video id. Signed either the new way (cwareID, id, keytime, key =
	 * encrypt(cwareID + id + keytime + secret)) or the old way (Ptime, Pkey = encrypt(secret +
	 * Ptime)), with PlayerActivity's or MyPlayerActivity's secret. The answer is what the app's
	 * PaperLoader reads: {"code":"1","paper":html,"timelist":[{"divId","time"}]}, the html one div per
	 * part (d1 the chapter, from 00:00:00; d2 the video's point, from half its length).
	 */
	private StubResponse handout(StubRequest r) {
		boolean ok = false;
		for (int i = 0; i < HANDOUT_KEY_SUFFIXES.length; i++) {
			ok |= r.param("key") != null
					&& Signs.matches(r.param("key"), r.signed("cwareID") + r.signed("id") + r.signed("keytime") + HANDOUT_KEY_SUFFIXES[i]);
			ok |= r.param("Pkey") != null && Signs.matches(r.param("Pkey"), HANDOUT_OLD_PREFIXES[i] + r.signed("Ptime"));
		}
		if (!ok) {
			return new StubResponse(403, "text/plain; charset=UTF-8", "key error".getBytes(StandardCharsets.UTF_8));
		}
		for (JSONObject c : data.list("courses")) {
			for (JSONObject cw : PlatformData.objects(c.optJSONArray("cwares"))) {
				for (JSONObject ch : PlatformData.objects(cw.optJSONArray("chapters"))) {
					for (JSONObject v : PlatformData.objects(ch.optJSONArray("videos"))) {
						if (v.optString("NodeID").equals(r.param("id"))) {
							String paper = "<div id=\"d1\"><h2>" + escape(ch.optString("chaptertname")) + "</h2></div>"
									+ "<div id=\"d2\"><h3>" + escape(videoName(v)) + "</h3><p>" + escape(v.optString("pointname"))
									+ "</p></div>";
							int half = seconds(v.optString("length")) / 2;
							String d2 = String.format(Locale.ROOT, "%02d:%02d:%02d", half / 3600, half / 60 % 60, half % 60);
							return Json.reply(Json.ok("paper", paper, "timelist", Json.array(Arrays.asList(
									Json.obj("divId", "d1", "time", "00:00:00"), Json.obj("divId", "d2", "time", d2)))));
						}
					}
				}
			}
		}
		return StubResponse.notFound(r.toString());
	}

	/** "HH:mm:ss" or "mm:ss" as seconds; 0 when unreadable. */
	private static int seconds(String length) {
		int total = 0;
		try {
			for (String part : length.trim().split(":")) {
				total = total * 60 + Integer.parseInt(part.trim());
			}
		} catch (RuntimeException e) {
			return 0;
		}
		return total;
	}

	// ---------------------------------------------------------------- pages on the stand-in itself

	private StubResponse own(StubRequest r) {
		if (QR_PAGE.equals(r.path)) {
			return qrPage(r);
		}
		if (CWARE_LIST.equals(r.path)) {
			return Json.reply(cwareList(r));
		}
		if (r.path.startsWith("/buy/")) {
			return StubResponse.html(page("购买课程", "Purchase page of the stand-in. Purchases are recorded only by a test's own "
					+ "StubServer.recordPurchase call."));
		}
		if (r.path.startsWith("/app/")) {
			return StubResponse.html(page("课程", "Course page of the stand-in: " + r.path));
		}
		if (r.path.startsWith("/push/")) {
			String id = r.path.substring("/push/".length()).replace(".html", "");
			JSONObject m = data.find("pushMessages", "pushID", id);
			return m == null ? StubResponse.notFound(r.toString())
					: StubResponse.html(page(m.optString("pushTitle"), m.optString("pushContent")));
		}
		return null;
	}

	/**
	 * The page behind the QR code: loginUrl?message=loginID;1;version;datetime;sign&source=tv with
	 * sign = encrypt(loginID + "1" + version + salt). Opening it confirms the login of loginID for
	 * the user given as uid=…, else the data file's qrLoginUser.
	 */
	private StubResponse qrPage(StubRequest r) {
		String[] parts = String.valueOf(r.param("message")).split(";", -1);
		if (parts.length != 5 || !Signs.matches(parts[4], parts[0] + "1" + parts[2] + SIGN_SALT)) {
			return StubResponse.html(page("登录失败", "This QR code is not valid."));
		}
		String uid = r.param("uid") != null ? r.param("uid") : data.string("qrLoginUser");
		JSONObject user = data.user(uid);
		if (user == null) {
			return StubResponse.html(page("登录失败", "Unknown user " + uid + "."));
		}
		synchronized (state) {
			state.qrLogins.put(parts[0], uid);
		}
		return StubResponse.html(page("登录成功", "TV " + parts[0] + " is now signed in as " + user.optString("userName") + "."));
	}

	/** CWARE (the course's cwareUrl): the course's coursewares, Base64 JSON in "paramValue". */
	private JSONObject cwareList(StubRequest r) {
		JSONObject course = data.find("courses", "courseID", String.valueOf(r.param("courseID")));
		if (course == null) {
			return Json.fail("no such course");
		}
		String siteKey = data.object("siteKeys").optString(course.optString("page_siteID"));
		String head = r.signed("courseID") + "1" + r.signed("version") + r.signed("time");
		if (!anySignKey(r, head, "{signKey}" + siteKey)) {
			return BAD_SIGN;
		}
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject cw : PlatformData.objects(course.optJSONArray("cwares"))) {
			rows.add(Json.without(cw, "chapters"));
		}
		JSONObject value = Json.obj("courseID", course.optString("courseID"), "cwList", Json.array(rows));
		return Json.ok("paramValue", Signs.base64(value.toString()));
	}

	// ---------------------------------------------------------------- helpers

	private static boolean signed(StubRequest r, String input) {
		return Signs.matches(r.param("pkey"), input);
	}

	/** pkey = encrypt(fields + "1" + version + time + COMMON_SALT). */
	private static boolean commonSigned(StubRequest r, String fields) {
		return signed(r, fields + "1" + r.signed("version") + r.signed("time") + COMMON_SALT);
	}

	/** pkey = encrypt(head + signKey + salt). */
	private boolean signKeySigned(StubRequest r, String head, String salt) {
		return anySignKey(r, head, "{signKey}" + salt);
	}

	/** pkey = encrypt(head + tail) where "{signKey}" in tail is the sign key the app holds. */
	private boolean anySignKey(StubRequest r, String head, String tail) {
		for (String key : new String[] { data.string("signKey"), "null" }) {
			if (signed(r, head + tail.replace("{signKey}", key))) {
				return true;
			}
		}
		return false;
	}

	private String uidOfSid(String sid) {
		synchronized (state) {
			return sid == null ? null : state.sids.get(sid);
		}
	}

	private boolean bought(String uid, String id) {
		synchronized (state) {
			return state.bought(uid, id);
		}
	}

	private boolean boughtByAnyone(String id) {
		if (id == null || id.isEmpty()) {
			return false;
		}
		synchronized (state) {
			for (String p : state.purchases) {
				if (p.endsWith("|" + id)) {
					return true;
				}
			}
		}
		return false;
	}

	private JSONObject findLive(String id) {
		for (JSONObject l : data.list("liveClasses")) {
			if (l.optString("id").equals(id)) {
				return l;
			}
		}
		return null;
	}

	private static JSONObject liveItem(JSONObject l) {
		return Json.pick(l, "id", "endtime", "imageurl", "isOpen", "mobileVideoUrl", "name", "playFlag", "roomNum", "title",
				"starttime", "price", "selcourseId", "siteID", "zbCode", "tutorshipId", "loginFlag", "teacherName");
	}

	private static JSONObject courseItem(JSONObject c) {
		return Json.pick(c, "courseID", "eduSubjectID", "eduSubjectName", "page_siteID", "sortID", "bgUrl", "icon");
	}

	private static String videoName(JSONObject v) {
		return v.optString("videoname").trim().isEmpty() ? v.optString("title") : v.optString("videoname");
	}

	private static boolean sameSite(JSONObject o, String site) {
		return site == null || site.isEmpty() || site.equals(o.optString("page_siteID"));
	}

	/** By the field's value, numerically when both are numbers. */
	private static List<JSONObject> sorted(List<JSONObject> rows, final String field) {
		List<JSONObject> out = new ArrayList<JSONObject>(rows);
		Collections.sort(out, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				String x = a.optString(field);
				String y = b.optString(field);
				try {
					return Double.compare(Double.parseDouble(x), Double.parseDouble(y));
				} catch (NumberFormatException e) {
					return x.compareTo(y);
				}
			}
		});
		return out;
	}

	private static List<JSONObject> copies(List<JSONObject> rows) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject o : rows) {
			out.add(Json.copy(o));
		}
		return out;
	}

	private static String page(String title, String text) {
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body><h1>"
				+ escape(title) + "</h1><p>" + escape(text) + "</p></body></html>";
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
