// Stand-in for the course platform's servers: the endpoints the in-house libraries call
// (push messages, device report, member level, log upload), all on manage.mobile.example.
package stub.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Requests and signatures as the app builds them:
 * <ul>
 * <li>c.b.params.MessageUrlBuilder: config.properties jpushapi + JPUSH_MESSAGE_LIST / _DETAIL.</li>
 * <li>startup RequestFactory (ApiRequestType.REQUEST_PHONE / REQUEST_MEMBERLEVEL): appkey, time,
 * pkey = encrypt(appkey + time + "PKEY_SECRET_PLACEHOLDER").</li>
 * <li>startup.request.LogUploadTask: getUploadFile.shtm?pkey=encrypt(time)&amp;time=…, headers time and
 * securecode = encryptWithLength(time, 16); the answer's result URL then receives the upload.</li>
 * </ul>
 */
final class LibraryApi {
	static final String HOST = "manage.mobile.example";
	static final String PUSH_LIST = "/jpush/message/getPushMsgList.shtm";
	static final String PUSH_DETAIL = "/jpush/message/getPushMsgDetail.shtm";
	static final String PHONE = "/analysisApi/phone/savePhoneMessage.shtm";
	static final String MEMBER_LEVEL = "/analysisApi/member/getMemberLevel.shtm";
	static final String LOG_UPLOAD = "/analysisApi/upload/getUploadFile.shtm";
	/** On the stand-in's own address: where getUploadFile.shtm sends the app next. */
	static final String UPLOAD_TARGET = "/upload/log/";

	private static final String SECRET = "PKEY_SECRET_PLACEHOLDER";

	private final PlatformData data;
	private final State state;
	private final String base;

	LibraryApi(PlatformData data, State state, String base) {
		this.data = data;
		this.state = state;
		this.base = base;
	}

	/** The answer, or null when the request is not one of these endpoints. */
	StubResponse handle(StubRequest r, boolean self) {
		if (self) {
			return r.path.startsWith(UPLOAD_TARGET) ? uploadTarget(r) : null;
		}
		if (!HOST.equals(r.host)) {
			return null;
		}
		switch (r.path) {
		case PUSH_LIST:
			return Json.reply(pushList(r));
		case PUSH_DETAIL:
			return Json.reply(pushDetail(r));
		case PHONE:
			return Json.reply(phone(r));
		case MEMBER_LEVEL:
			return Json.reply(memberLevel(r));
		case LOG_UPLOAD:
			return Json.reply(logUpload(r));
		default:
			return null;
		}
	}

	/**
	 * pkey = encrypt(userID + appKey + "1" + version + time + secret). Rows addressed to userID, and
	 * rows with an empty uid (sent to everyone), newest first; pushID, when not empty, keeps only
	 * that message; fromRow (0-based, inclusive) to toRow (exclusive) cut the page.
	 */
	private JSONObject pushList(StubRequest r) {
		String input = r.signed("userID") + r.signed("appKey") + "1" + r.signed("version") + r.signed("time") + SECRET;
		if (!Signs.matches(r.param("pkey"), input)) {
			return Json.fail("pkey error");
		}
		String uid = r.param("userID") == null ? "" : r.param("userID");
		String pushId = r.param("pushID");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject m : data.list("pushMessages")) {
			String to = m.optString("uid");
			if (!to.isEmpty() && !to.equals(uid)) {
				continue;
			}
			if (pushId != null && !pushId.isEmpty() && !pushId.equals(m.optString("pushID"))) {
				continue;
			}
			rows.add(m);
		}
		Collections.sort(rows, new Comparator<JSONObject>() {
			@Override
			public int compare(JSONObject a, JSONObject b) {
				return b.optString("pushDate").compareTo(a.optString("pushDate"));
			}
		});
		int from = clamp(toInt(r.param("fromRow"), 0), 0, rows.size());
		int to = clamp(toInt(r.param("toRow"), rows.size()), from, rows.size());
		List<JSONObject> page = new ArrayList<JSONObject>();
		for (JSONObject m : rows.subList(from, to)) {
			JSONObject row = Json.copy(m);
			if (row.optString("uid").isEmpty()) {
				Json.put(row, "uid", uid);
			}
			page.add(row);
		}
		return Json.ok("pushMsgList", Json.array(page));
	}

	/** pkey = encrypt(pushID + "1" + version + time + secret); answers the one message. */
	private JSONObject pushDetail(StubRequest r) {
		String input = r.signed("pushID") + "1" + r.signed("version") + r.signed("time") + SECRET;
		if (!Signs.matches(r.param("pkey"), input)) {
			return Json.fail("pkey error");
		}
		JSONObject m = data.find("pushMessages", "pushID", String.valueOf(r.param("pushID")));
		if (m == null) {
			return Json.fail("no such message");
		}
		return Json.ok("pushMsg", Json.copy(m), "content", m.optString("pushContent"));
	}

	/** POST, form field content = the device JSON; stored for StubServer.deviceReports(). */
	private JSONObject phone(StubRequest r) {
		if (!appSigned(r)) {
			return Json.fail("pkey error");
		}
		String content = r.param("content");
		if (content == null || content.isEmpty()) {
			return Json.fail("content missing");
		}
		JSONObject report = Json.parse(content);
		if (report == null) {
			return Json.fail("content is not JSON");
		}
		synchronized (state) {
			state.deviceReports.add(report);
		}
		return Json.ok();
	}

	/** GET with unionID; the level comes from the data file's memberLevels (default otherwise). */
	private JSONObject memberLevel(StubRequest r) {
		if (!appSigned(r)) {
			return Json.fail("pkey error");
		}
		String unionId = r.param("unionID");
		if (unionId == null || unionId.isEmpty()) {
			return Json.fail("unionID missing");
		}
		synchronized (state) {
			state.memberLevelQueries.add(unionId);
		}
		String level = data.object("memberLevels").optString(unionId, data.string("defaultMemberLevel"));
		return Json.ok("unionID", unionId, "memberLevel", level);
	}

	private static boolean appSigned(StubRequest r) {
		return Signs.matches(r.param("pkey"), r.signed("appkey") + r.signed("time") + SECRET);
	}

	/**
	 * pkey = encrypt(time), header securecode = encryptWithLength(header time, 16). A file sent with
	 * this request (HttpUtil.uploadFile posts it here) is stored; the answer names the stand-in URL
	 * the app sends the upload to next.
	 */
	private JSONObject logUpload(StubRequest r) {
		String time = r.param("time");
		if (time == null || !Signs.matches(r.param("pkey"), time)) {
			return Json.fail("pkey error");
		}
		String headerTime = r.headers.get("time");
		if (headerTime == null || !Signs.md5(headerTime, 16).equals(r.header("securecode"))) {
			return Json.fail("securecode error");
		}
		int id;
		synchronized (state) {
			id = state.nextUpload++;
		}
		if (carriesUpload(r)) {
			store(r, "log-file");
		}
		return Json.ok("result", base + UPLOAD_TARGET + id);
	}

	/** The URL getUploadFile.shtm handed out: whatever arrives is stored and answered {code:"1"}. */
	private StubResponse uploadTarget(StubRequest r) {
		store(r, carriesUpload(r) ? "log-file" : "log-confirm");
		return Json.reply(Json.ok());
	}

	private static boolean carriesUpload(StubRequest r) {
		if (r.filePart() != null) {
			return true;
		}
		String type = r.header("Content-Type").toLowerCase(Locale.ROOT);
		return r.body.length > 0 && !type.startsWith("application/x-www-form-urlencoded") && !type.startsWith("multipart/");
	}

	private void store(StubRequest r, String kind) {
		StubRequest.Part file = r.filePart();
		StubServer.Upload u;
		if (file != null) {
			u = new StubServer.Upload(kind, r.toString(), r.headers, r.params, file.name, file.fileName, file.contentType, file.data);
		} else {
			boolean raw = carriesUpload(r);
			u = new StubServer.Upload(kind, r.toString(), r.headers, r.params, null, null,
					raw ? r.header("Content-Type") : null, raw ? r.body : new byte[0]);
		}
		synchronized (state) {
			state.uploads.add(u);
		}
	}

	static int toInt(String s, int fallback) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return fallback;
		}
	}

	static int clamp(int v, int lo, int hi) {
		return Math.max(lo, Math.min(hi, v));
	}
}
