// Stand-in for the course platform's servers: small helpers for the JSON answers.
package stub.server;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Json {
	private Json() {
	}

	/** obj("code", "1", "msg", "ok") -> {"code":"1","msg":"ok"}; keys keep their order. */
	static JSONObject obj(Object... keysAndValues) {
		JSONObject o = new JSONObject();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			put(o, (String) keysAndValues[i], keysAndValues[i + 1]);
		}
		return o;
	}

	static JSONObject put(JSONObject o, String key, Object value) {
		try {
			o.put(key, value == null ? JSONObject.NULL : value);
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}

	static JSONArray array(Collection<?> items) {
		JSONArray a = new JSONArray();
		for (Object o : items) {
			a.put(o);
		}
		return a;
	}

	/** A copy of o holding only the named fields that o has. */
	static JSONObject pick(JSONObject o, String... fields) {
		JSONObject out = new JSONObject();
		for (String f : fields) {
			if (o.has(f)) {
				put(out, f, o.opt(f));
			}
		}
		return out;
	}

	/** A copy of o without the named fields. */
	static JSONObject without(JSONObject o, String... fields) {
		JSONObject out = copy(o);
		for (String f : fields) {
			out.remove(f);
		}
		return out;
	}

	static JSONObject copy(JSONObject o) {
		try {
			return new JSONObject(o.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	static JSONObject parse(String text) {
		try {
			return new JSONObject(text);
		} catch (JSONException | RuntimeException e) {
			return null;
		}
	}

	/** {code:"1"} plus the given fields: the success answer every parser checks for. */
	static JSONObject ok(Object... more) {
		JSONObject o = obj("code", "1");
		for (int i = 0; i + 1 < more.length; i += 2) {
			put(o, (String) more[i], more[i + 1]);
		}
		return o;
	}

	/** {code:"0", msg:…}: every parser treats a code other than 1 as failure and some show msg. */
	static JSONObject fail(String msg) {
		return obj("code", "0", "msg", msg);
	}

	static StubResponse reply(JSONObject o) {
		return StubResponse.json(o);
	}
}
