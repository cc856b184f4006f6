// Stand-in for the course platform's servers: the data file every answer is taken from.
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * stubs/server/data/platform.json, read from the test class path as stub-data/platform.json (or
 * from the source tree when run outside Maven). Every "${base}" in it becomes
 * http://127.0.0.1:&lt;port&gt;, so image, advert, video, courseware and QR-page URLs name the
 * stand-in directly, and "${daysAgo:N}" the date-time N days before the start (push messages must
 * be recent: the app keeps only those younger than 3 days). Read-only: answers copy what they hand
 * out.
 */
final class PlatformData {
	static final String RESOURCE = "stub-data/platform.json";

	private final JSONObject root;

	PlatformData(String base) {
		String text = daysAgo(read(RESOURCE).replace("${base}", base));
		try {
			root = new JSONObject(text);
		} catch (JSONException e) {
			throw new IllegalStateException(RESOURCE + " is not valid JSON: " + e.getMessage(), e);
		}
	}

	private static String daysAgo(String text) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		long now = System.currentTimeMillis();
		Matcher m = Pattern.compile("\\$\\{daysAgo:(\\d+)\\}").matcher(text);
		StringBuffer out = new StringBuffer();
		while (m.find()) {
			long days = Long.parseLong(m.group(1));
			m.appendReplacement(out, format.format(new Date(now - days * 24L * 3600 * 1000)));
		}
		m.appendTail(out);
		return out.toString();
	}

	/** A data file from the test class path (stub-data/NAME), or from stubs/server/data/NAME. */
	static String read(String resource) {
		try {
			InputStream in = PlatformData.class.getClassLoader().getResourceAsStream(resource);
			if (in == null) {
				File f = new File("stubs/server/data/" + resource.substring(resource.indexOf('/') + 1));
				if (!f.exists()) {
					throw new IllegalStateException(resource + " is not on the class path");
				}
				in = new FileInputStream(f);
			}
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) > 0) {
					out.write(buf, 0, n);
				}
				return new String(out.toByteArray(), StandardCharsets.UTF_8);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	String string(String name) {
		return root.optString(name, "");
	}

	JSONObject object(String name) {
		JSONObject o = root.optJSONObject(name);
		return o == null ? new JSONObject() : o;
	}

	/** The objects of a top-level array, in file order. */
	List<JSONObject> list(String name) {
		return objects(root.optJSONArray(name));
	}

	static List<JSONObject> objects(JSONArray array) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				JSONObject o = array.optJSONObject(i);
				if (o != null) {
					out.add(o);
				}
			}
		}
		return out;
	}

	/** The first object of a top-level array whose field equals value, or null. */
	JSONObject find(String arrayName, String field, String value) {
		for (JSONObject o : list(arrayName)) {
			if (o.optString(field).equals(value)) {
				return o;
			}
		}
		return null;
	}

	JSONObject user(String uid) {
		return find("users", "uid", uid);
	}

	JSONObject userByName(String userName) {
		return find("users", "userName", userName);
	}
}
