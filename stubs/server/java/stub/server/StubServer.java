// Stand-in for the course platform's servers: one HTTP server on 127.0.0.1 that answers every host
// the app calls, from stubs/server/data/platform.json.
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The app keeps its own hosts (tv.coursesite.example, manage.mobile.example, member.site1.example,
 * …). A run points them here with the JVM proxy setting http.proxyHost=127.0.0.1,
 * http.proxyPort={@link #start()}; requests then arrive with an absolute URL in the request line
 * and are routed on host + path. URLs taken from the data (images, adverts, videos, coursewares, the
 * QR login page, the log upload target) name this server directly as http://127.0.0.1:port.
 *
 * <p>Per-test state (device reports, uploads, study records, purchases, logins, sids, the request
 * log) is cleared by {@link #reset()}; the data file is read once at start.
 */
public final class StubServer {

	/** One stored upload: the file (or raw body) and the request that carried it. */
	public static final class Upload {
		/** "log-file" for a received file, "log-confirm" for a call to the upload URL without one. */
		public final String kind;
		/** Method and URL of the request, e.g. "POST http://manage.mobile.example/…". */
		public final String request;
		public final Map<String, String> headers;
		public final Map<String, String> params;
		/** Multipart field name and file name; null for a raw body. */
		public final String field;
		public final String fileName;
		public final String contentType;
		public final byte[] data;

		Upload(String kind, String request, Map<String, String> headers, Map<String, String> params, String field,
				String fileName, String contentType, byte[] data) {
			this.kind = kind;
			this.request = request;
			this.headers = headers;
			this.params = Collections.unmodifiableMap(new LinkedHashMap<String, String>(params));
			this.field = field;
			this.fileName = fileName;
			this.contentType = contentType;
			this.data = data;
		}

		public String text() {
			return new String(data, StandardCharsets.UTF_8);
		}

		@Override
		public String toString() {
			return kind + " " + request + (fileName != null ? " file=" + fileName : "") + " (" + data.length + " bytes)";
		}
	}

	private static final State STATE = new State();
	private static int port = -1;
	private static String base;
	private static PlatformData data;
	private static LibraryApi library;
	private static CourseApi courses;

	private StubServer() {
	}

	/** Starts the server once (later calls return the same port). */
	public static synchronized int start() {
		if (port > 0) {
			return port;
		}
		HttpCore core = new HttpCore(new HttpCore.Handler() {
			@Override
			public StubResponse handle(StubRequest request) {
				return dispatch(request);
			}
		});
		try {
			int p = core.start();
			base = "http://127.0.0.1:" + p;
			data = new PlatformData(base);
			library = new LibraryApi(data, STATE, base);
			courses = new CourseApi(data, STATE, base);
			port = p;
		} catch (IOException e) {
			throw new IllegalStateException("stand-in server did not start", e);
		}
		return port;
	}

	public static synchronized int port() {
		return port;
	}

	/** http://127.0.0.1:port — what "${base}" in the data file became. */
	public static synchronized String base() {
		return base;
	}

	/** Forgets everything tests and the app left behind (not the data file). */
	public static void reset() {
		synchronized (STATE) {
			STATE.clear();
		}
	}

	/** Holds the answer to every request whose "METHOD url" contains part for millis (until reset). */
	public static void delay(String part, long millis) {
		synchronized (STATE) {
			STATE.delays.put(part, millis);
		}
	}

	/** "METHOD http://host/path?query" of every request so far, in order. */
	public static List<String> requests() {
		synchronized (STATE) {
			return new ArrayList<String>(STATE.requests);
		}
	}

	/** Requests no endpoint answered (they got a 404). */
	public static List<String> unmatched() {
		synchronized (STATE) {
			return new ArrayList<String>(STATE.unmatched);
		}
	}

	/** Device JSONs received by savePhoneMessage.shtm (the "content" form field). */
	public static List<JSONObject> deviceReports() {
		synchronized (STATE) {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject o : STATE.deviceReports) {
				out.add(Json.copy(o));
			}
			return out;
		}
	}

	/** unionIDs asked for by getMemberLevel.shtm. */
	public static List<String> memberLevelQueries() {
		synchronized (STATE) {
			return new ArrayList<String>(STATE.memberLevelQueries);
		}
	}

	/** Files (and calls) received by the log upload endpoints. */
	public static List<Upload> uploads() {
		synchronized (STATE) {
			return new ArrayList<Upload>(STATE.uploads);
		}
	}

	/**
	 * Study records received by saveNextBeginTime: each is one entry of the posted history with
	 * "site" (from the host) added, e.g. {uid, cwareid, videoid, nextBegineTime, updateTime,
	 * cwareUrl, site}.
	 */
	public static List<JSONObject> studyRecords() {
		synchronized (STATE) {
			List<JSONObject> out = new ArrayList<JSONObject>();
			for (JSONObject o : STATE.studyRecords) {
				out.add(Json.copy(o));
			}
			return out;
		}
	}

	/**
	 * Records that user uid bought id: a courseID (my courses, my coursewares, full chapter lists)
	 * or a live class's selcourseId (isBuyZBCourse, my live classes). Nothing else makes the server
	 * answer "bought".
	 */
	public static void recordPurchase(String uid, String id) {
		synchronized (STATE) {
			STATE.purchases.add(uid + "|" + id);
		}
	}

	/** loginID -> uid of every QR login confirmed so far (and not logged out). */
	public static Map<String, String> qrLogins() {
		synchronized (STATE) {
			return new LinkedHashMap<String, String>(STATE.qrLogins);
		}
	}

	/**
	 * Opens the QR page as a phone that scanned it would: qrText is the text of the QR code the app
	 * shows (loginUrl + "?message=…&source=tv"). The login is confirmed for the data file's
	 * qrLoginUser, or for uid when it is not null. Returns the page's HTML.
	 */
	public static String scan(String qrText, String uid) {
		String url = qrText + (uid != null ? "&uid=" + uid : "");
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection(Proxy.NO_PROXY);
			InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while (in != null && (n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return new String(out.toByteArray(), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new IllegalStateException("could not open " + url, e);
		}
	}

	static StubResponse dispatch(StubRequest r) {
		boolean self = r.host.isEmpty() || r.host.equals("127.0.0.1") || r.host.equals("localhost");
		long held = 0;
		synchronized (STATE) {
			STATE.requests.add(r.toString());
			for (Map.Entry<String, Long> delay : STATE.delays.entrySet()) {
				held = r.toString().contains(delay.getKey()) ? delay.getValue() : held;
			}
		}
		try {
			Thread.sleep(held);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		StubResponse response = library.handle(r, self);
		if (response == null) {
			response = courses.handle(r, self);
		}
		response = response != null ? response : FeedbackApi.handle(r, self, STATE);
		response = response != null ? response : ClassroomApi.handle(r, self, STATE);
		if (response == null && self
				&& (r.path.startsWith("/img/") || r.path.startsWith("/ad/") || r.path.startsWith("/media/"))) {
			response = Media.serve(r.path);
		}
		if (response == null) {
			synchronized (STATE) {
				STATE.unmatched.add(r.toString());
			}
			response = StubResponse.notFound(r.toString());
		}
		return response;
	}
}
