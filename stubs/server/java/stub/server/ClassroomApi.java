// Stand-in for the live classroom's HTTP servers (com.elrotra.config.ApiUrls): api.liveroom.example
// (room check and init, websocket address, add user, online list, course info, line config,
// uploads, slide and chat files) and live.liveroom.example (the web login page), answering from
// stubs/server/data/classroom.json.
package stub.server;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's replies carry their status under a key the app's code leaves blank (getInt("")), so
 * the answers here carry it under "" too (1 = ok). Where the app glues a value to the next one with
 * a parameter name it leaves blank ("&username=" + name + "" + loginTime), the glued value is split
 * by trying every cut against the request's signature, which is HashUtil.hash: the first 16
 * characters of the lower-case hex MD5 (the app's secret suffixes are empty literals).
 * <ul>
 * <li>/api/checkEnter.shtm?coursecode&amp;userID=&lt;userId&gt;&lt;loginTime&gt;&amp;key — "1" when a test
 * recorded the purchase (StubServer.recordPurchase(userId, coursecode)), else "0".</li>
 * <li>/api/roomInit.shtm?coursecode&amp;userId&amp;username=&lt;name&gt;&lt;loginTime&gt;&amp;key, key =
 * hash(userId + name + coursecode + loginTime) — the room's classRest, roommode, roomid, stuHasSpeak,
 * shutuptag; status 0 for a course with no room or a bad key.</li>
 * <li>/api/getListenUrl.shtm — {errorstring:{serverroot:"ws://127.0.0.1:", wsport}}: the app joins
 * the two with blank literals, so serverroot carries the scheme and the separator.</li>
 * <li>/api/addUser.shtm?csid=&lt;roomid&gt;&lt;ms&gt; — the room's document and video server.</li>
 * <li>/api/onlineUserList.shtm?csid=roomid — the room's teacher (usertype 3) and the users signed in
 * on the websocket.</li>
 * <li>/api/zbCourseInfo.shtm?coursecode — {code:"1", teacherName, intro, roomName, teacherImgUrl}.</li>
 * <li>/api/fmsConfig.xml — the lines, as com.elrotra.services.ConfigParser reads them.</li>
 * <li>POST /upload/uploadImage.shtm (multipart: time, securecode = hash(time), origin, file) — stored;
 * answers "&lt;path&gt;,&lt;thumbnail path&gt;" (served under /pic/), or "null" for a bad securecode.
 * POST /upload/uploadMedia.shtm — stored; answers {path} (served under /chat/).</li>
 * <li>GET /mobile/…/&lt;n&gt;.jpg (slides), /upload/… , /pic/…, /chat/… — the stored upload or a plain
 * picture.</li>
 * <li>live.liveroom.example/login.shtm?gotoURL&amp;userName=&lt;name&gt;&lt;time&gt;&amp;domain=&lt;domain&gt;&lt;tag&gt;&amp;key,
 * key = hash(name + tag + domain + time) — the user's live course list page: one link per course
 * of the user's that a test recorded as bought (StubServer.recordPurchase(userId, coursecode)),
 * which calls StartActivity.setUserInfo(course, name, userId, displayName, time, sign), sign =
 * hash(course + userId + time + name), as the page's script would.</li>
 * </ul>
 */
final class ClassroomApi {
	static final String API_HOST = "api.liveroom.example";
	static final String WEB_HOST = "live.liveroom.example";
	private static final String RESOURCE = "stub-data/classroom.json";

	private static JSONObject data;
	private static final Map<String, byte[]> FILES = new LinkedHashMap<String, byte[]>();

	private ClassroomApi() {
	}

	/** The answer, or null when the request is not for the classroom's hosts. */
	static StubResponse handle(StubRequest r, boolean self, State state) {
		if (WEB_HOST.equals(r.host) && r.path.equals("/login.shtm")) {
			return loginPage(r, state);
		}
		if (!API_HOST.equals(r.host)) {
			return null;
		}
		switch (r.path) {
		case "/api/checkEnter.shtm":
			return text(checkEnter(r, state));
		case "/api/roomInit.shtm":
			return Json.reply(roomInit(r));
		case "/api/getListenUrl.shtm":
			return Json.reply(status(1, "errorstring",
					Json.obj("serverroot", "ws://127.0.0.1:", "wsport", String.valueOf(ClassroomSocket.start()))));
		case "/api/addUser.shtm":
			return Json.reply(addUser(r));
		case "/api/onlineUserList.shtm":
			return Json.reply(onlineUsers(r));
		case "/api/zbCourseInfo.shtm":
			return Json.reply(courseInfo(r));
		case "/api/fmsConfig.xml":
			return new StubResponse(200, "text/xml", lines().getBytes(StandardCharsets.UTF_8));
		case "/upload/uploadImage.shtm":
			return text(upload(r, state, "pic"));
		case "/upload/uploadMedia.shtm":
			String path = upload(r, state, "chat");
			return path.equals("null") ? text(path) : Json.reply(Json.obj("path", path));
		default:
			return file(r.path);
		}
	}

	/** Forgets the uploaded files. */
	static void reset() {
		synchronized (FILES) {
			FILES.clear();
		}
	}

	private static String checkEnter(StubRequest r, State state) {
		String course = nz(r.param("coursecode"));
		String glued = nz(r.param("userID"));
		synchronized (state) {
			for (int cut = 0; cut <= glued.length(); cut++) {
				String uid = glued.substring(0, cut);
				String time = glued.substring(cut);
				if (state.bought(uid, course) && sign(course + time + uid).equals(r.param("key"))) {
					return "1";
				}
			}
		}
		return "0";
	}

	private static JSONObject roomInit(StubRequest r) {
		String course = nz(r.param("coursecode"));
		String uid = nz(r.param("userId"));
		String glued = nz(r.param("username"));
		JSONObject room = room("coursecode", course);
		if (room == null) {
			return status(0, "errorstring", "no room for course " + course);
		}
		for (int cut = 0; cut <= glued.length(); cut++) {
			if (sign(uid + glued.substring(0, cut) + course + glued.substring(cut)).equals(r.param("key"))) {
				JSONObject out = Json.pick(room, "classRest", "roommode", "roomid", "stuHasSpeak", "shutuptag");
				Json.put(out, "", 1);
				return out;
			}
		}
		return status(0, "errorstring", "key error");
	}

	private static JSONObject addUser(StubRequest r) {
		JSONObject room = roomByCsid(nz(r.param("csid")));
		if (room == null) {
			return status(0, "errorstring", "no such room");
		}
		return status(1, "errorstring", Json.pick(room, "documentbookid", "documentbookurl", "documentdocname",
				"documentcurnum", "videofmsres"));
	}

	private static JSONObject onlineUsers(StubRequest r) {
		String csid = nz(r.param("csid"));
		JSONObject room = room("roomid", csid);
		if (room == null) {
			return status(0, "errorstring", "no such room");
		}
		JSONArray users = new JSONArray();
		JSONObject teacher = room.optJSONObject("teacher");
		if (teacher != null) {
			users.put(Json.obj("usertype", "3", "username", teacher.optString("username"), "",
					teacher.optString("userID")));
		}
		for (ClassroomSocket.Member m : ClassroomSocket.members(csid)) {
			users.put(Json.obj("usertype", m.usertype, "username", m.username));
		}
		JSONObject out = status(1, "errorstring", users);
		Json.put(out, "onlinenum", users.length());
		return out;
	}

	private static JSONObject courseInfo(StubRequest r) {
		JSONObject room = room("coursecode", nz(r.param("coursecode")));
		if (room == null) {
			return Json.fail("no such course");
		}
		JSONObject out = Json.ok();
		for (String f : new String[] { "teacherName", "intro", "roomName", "teacherImgUrl" }) {
			Json.put(out, f, room.optString(f));
		}
		return out;
	}

	private static String lines() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<config>\n");
		JSONArray groups = data().optJSONArray("lines");
		for (int i = 0; groups != null && i < groups.length(); i++) {
			JSONObject g = groups.optJSONObject(i);
			xml.append("  <group name=\"").append(g.optString("name")).append("\">\n");
			JSONArray items = g.optJSONArray("items");
			for (int j = 0; items != null && j < items.length(); j++) {
				JSONObject item = items.optJSONObject(j);
				xml.append("    <item sender=\"").append(item.optString("sender")).append("\" receiver=\"")
						.append(item.optString("receiver")).append("\"/>\n");
			}
			xml.append("  </group>\n");
		}
		return xml.append("</config>\n").toString();
	}

	/** Stores the posted file under dir/; returns its path (relative to picBaseUrl/chatBaseUrl). */
	private static String upload(StubRequest r, State state, String dir) {
		StubRequest.Part part = r.filePart();
		String time = nz(r.param("time"));
		if (!"POST".equals(r.method) || part == null || !sign(time).equals(r.param("securecode"))) {
			return "null";
		}
		int n;
		synchronized (state) {
			n = state.nextUpload++;
			state.uploads.add(new StubServer.Upload("classroom-" + dir, r.toString(), r.headers, r.params, part.name,
					part.fileName, part.contentType, part.data));
		}
		String path = "u" + n + "/" + part.fileName;
		synchronized (FILES) {
			FILES.put("/" + dir + "/" + path, part.data);
		}
		return dir.equals("pic") ? path + "," + path : path;
	}

	private static StubResponse file(String path) {
		byte[] stored;
		synchronized (FILES) {
			stored = FILES.get(path);
		}
		if (stored != null) {
			return new StubResponse(200, "application/octet-stream", stored);
		}
		if (path.startsWith("/mobile/") || path.startsWith("/upload/") || path.startsWith("/pic/")
				|| path.startsWith("/chat/")) {
			return Media.serve(path);
		}
		return null;
	}

	private static StubResponse loginPage(StubRequest r, State state) {
		String gluedName = nz(r.param("userName"));
		String gluedDomain = nz(r.param("domain"));
		for (JSONObject user : PlatformData.objects(data().optJSONArray("users"))) {
			String name = user.optString("username");
			if (!gluedName.startsWith(name)) {
				continue;
			}
			String time = gluedName.substring(name.length());
			for (int cut = 0; cut <= gluedDomain.length(); cut++) {
				String domain = gluedDomain.substring(0, cut);
				String tag = gluedDomain.substring(cut);
				if (sign(name + tag + domain + time).equals(r.param("key"))) {
					return StubResponse.html(coursePage(user, state));
				}
			}
		}
		return StubResponse.html("<html><body><p>登录失败</p></body></html>");
	}

	private static String coursePage(JSONObject user, State state) {
		String name = user.optString("username");
		String uid = user.optString("userId");
		String display = user.optString("displayName");
		String time = String.valueOf(System.currentTimeMillis());
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>我的直播课堂</title></head><body>\n<ul>\n");
		JSONArray courses = user.optJSONArray("courses");
		for (int i = 0; courses != null && i < courses.length(); i++) {
			String course = courses.optString(i);
			synchronized (state) {
				if (!state.bought(uid, course)) {
					continue;
				}
			}
			JSONObject room = room("coursecode", course);
			String sign = sign(course + uid + time + name);
			html.append("<li><a href=\"javascript:void(0)\" onclick=\"StartActivity.setUserInfo('").append(course)
					.append("','").append(name).append("','").append(uid).append("','").append(display).append("','")
					.append(time).append("','").append(sign).append("')\">")
					.append(room == null ? course : room.optString("roomName")).append("</a></li>\n");
		}
		return html.append("</ul>\n</body></html>\n").toString();
	}

	/** csid as addUser gets it: the room id with the request time glued on. */
	private static JSONObject roomByCsid(String csid) {
		for (JSONObject room : PlatformData.objects(data().optJSONArray("rooms"))) {
			String id = room.optString("roomid");
			if (csid.startsWith(id) && csid.substring(id.length()).matches("\\d*")) {
				return room;
			}
		}
		return null;
	}

	private static JSONObject room(String field, String value) {
		for (JSONObject room : PlatformData.objects(data().optJSONArray("rooms"))) {
			if (room.optString(field).equals(value)) {
				return room;
			}
		}
		return null;
	}

	private static JSONObject status(int status, String key, Object value) {
		return Json.obj("", status, key, value);
	}

	static String sign(String input) {
		return Signs.md5(input, 16);
	}

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	private static StubResponse text(String body) {
		return new StubResponse(200, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}

	private static synchronized JSONObject data() {
		if (data == null) {
			try {
				data = new JSONObject(PlatformData.read(RESOURCE));
			} catch (JSONException e) {
				throw new IllegalStateException(RESOURCE + " could not be read", e);
			}
		}
		return data;
	}
}
