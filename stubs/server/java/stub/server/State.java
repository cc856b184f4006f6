// Stand-in for the course platform's servers: what the server remembers between requests.
package stub.server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/** Everything here is per test: StubServer.reset() empties it. Access is synchronized on this. */
final class State {
	final List<String> requests = new ArrayList<String>();
	final List<String> unmatched = new ArrayList<String>();
	final List<JSONObject> deviceReports = new ArrayList<JSONObject>();
	final List<String> memberLevelQueries = new ArrayList<String>();
	final List<StubServer.Upload> uploads = new ArrayList<StubServer.Upload>();
	final List<JSONObject> studyRecords = new ArrayList<JSONObject>();
	/** "uid|id" for every purchase a test recorded (course ids and live-class selcourseIds). */
	final Set<String> purchases = new HashSet<String>();
	/** loginID -> uid, set when the QR page is opened. */
	final Map<String, String> qrLogins = new LinkedHashMap<String, String>();
	/** sid -> uid, issued by getUserSid. */
	final Map<String, String> sids = new LinkedHashMap<String, String>();
	int nextSid = 1;
	int nextUpload = 1;
	/** Part of "METHOD url" -> milliseconds its answer is held, set by a test. */
	final Map<String, Long> delays = new LinkedHashMap<String, Long>();

	boolean bought(String uid, String id) {
		return uid != null && id != null && purchases.contains(uid + "|" + id);
	}

	void clear() {
		requests.clear();
		unmatched.clear();
		deviceReports.clear();
		memberLevelQueries.clear();
		uploads.clear();
		studyRecords.clear();
		purchases.clear();
		qrLogins.clear();
		sids.clear();
		nextSid = 1;
		nextUpload = 1;
		delays.clear();
	}
}
