// Stand-in for the course platform's servers: one HTTP request as the stand-in received it.
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * A request line may carry an absolute URL (the app reached us through the JVM proxy setting) or
 * just a path (a URL that names the stand-in directly). Either way {@link #host} is the host the
 * app meant, and {@link #params} holds the query parameters merged with a url-encoded form body
 * (form values win).
 */
public class StubRequest {

	/** One part of a multipart/form-data body. */
	public static class Part {
		public final String name;
		public final String fileName;
		public final String contentType;
		public final byte[] data;

		Part(String name, String fileName, String contentType, byte[] data) {
			this.name = name;
			this.fileName = fileName;
			this.contentType = contentType;
			this.data = data;
		}

		public String text() {
			return new String(data, StandardCharsets.UTF_8);
		}
	}

	public final String method;
	/** The request target as sent (absolute URL or path, with query). */
	public final String target;
	/** Lower-case host without port. */
	public final String host;
	public final String path;
	public final String query;
	/** Header names are matched without regard to case. */
	public final Map<String, String> headers;
	public final byte[] body;
	public final Map<String, String> params = new LinkedHashMap<String, String>();
	public final List<Part> parts = new ArrayList<Part>();

	StubRequest(String method, String target, Map<String, String> headers, byte[] body) {
		this.method = method;
		this.target = target;
		TreeMap<String, String> h = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		h.putAll(headers);
		this.headers = Collections.unmodifiableMap(h);
		this.body = body;

		String rest = target;
		String hostPort;
		int scheme = rest.indexOf("://");
		if (scheme > 0 && scheme < 8) {
			rest = rest.substring(scheme + 3);
			int slash = indexOfAny(rest, "/?");
			hostPort = slash < 0 ? rest : rest.substring(0, slash);
			rest = slash < 0 ? "/" : rest.substring(slash);
		} else {
			hostPort = h.containsKey("Host") ? h.get("Host") : "";
		}
		if (!rest.startsWith("/")) {
			rest = "/" + rest;
		}
		int colon = hostPort.lastIndexOf(':');
		this.host = (colon > 0 ? hostPort.substring(0, colon) : hostPort).toLowerCase(Locale.ROOT);
		int q = rest.indexOf('?');
		this.path = decode(q < 0 ? rest : rest.substring(0, q));
		this.query = q < 0 ? "" : rest.substring(q + 1);
		parseForm(query, params);

		String type = header("Content-Type").toLowerCase(Locale.ROOT);
		if (type.startsWith("application/x-www-form-urlencoded")) {
			parseForm(new String(body, StandardCharsets.UTF_8), params);
		} else if (type.startsWith("multipart/")) {
			parseMultipart(header("Content-Type"));
		}
	}

	public String header(String name) {
		String v = headers.get(name);
		return v == null ? "" : v;
	}

	/** The parameter's value, or null when the request does not carry it. */
	public String param(String name) {
		return params.get(name);
	}

	/**
	 * This parameter as part of a signature input. An empty or absent value becomes
	 * {@link Signs#EMPTY}: the app may have had "" or null there (StringUtil.buildUrl sends null as
	 * "", while the signing code's concatenation wrote "null"), and Signs.matches tries both.
	 */
	public String signed(String name) {
		String v = params.get(name);
		return v == null || v.isEmpty() ? Signs.EMPTY : v;
	}

	/** The first multipart part that carries a file name, or null. */
	public Part filePart() {
		for (Part p : parts) {
			if (p.fileName != null) {
				return p;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return method + " http://" + host + path + (query.isEmpty() ? "" : "?" + query);
	}

	private static int indexOfAny(String s, String chars) {
		for (int i = 0; i < s.length(); i++) {
			if (chars.indexOf(s.charAt(i)) >= 0) {
				return i;
			}
		}
		return -1;
	}

	/** Splits a=b&c=d; a value that is not valid percent-encoding is kept as sent. */
	static void parseForm(String text, Map<String, String> into) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(decode(k), decode(v));
		}
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (IllegalArgumentException e) {
			return s;
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private void parseMultipart(String contentType) {
		String boundary = null;
		for (String piece : contentType.split(";")) {
			piece = piece.trim();
			if (piece.toLowerCase(Locale.ROOT).startsWith("boundary=")) {
				boundary = piece.substring(9);
				if (boundary.startsWith("\"") && boundary.endsWith("\"") && boundary.length() > 1) {
					boundary = boundary.substring(1, boundary.length() - 1);
				}
			}
		}
		if (boundary == null) {
			return;
		}
		byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int pos = indexOf(body, delim, 0);
		while (pos >= 0) {
			int start = pos + delim.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break; // closing delimiter
			}
			start = skipLineEnd(start);
			int next = indexOf(body, delim, start);
			if (next < 0) {
				break;
			}
			int end = next;
			// the line break before the delimiter belongs to the delimiter
			if (end >= 2 && body[end - 2] == '\r' && body[end - 1] == '\n') {
				end -= 2;
			} else if (end >= 1 && body[end - 1] == '\n') {
				end -= 1;
			}
			readPart(start, end);
			pos = next;
		}
	}

	private int skipLineEnd(int i) {
		if (i < body.length && body[i] == '\r') {
			i++;
		}
		if (i < body.length && body[i] == '\n') {
			i++;
		}
		return i;
	}

	private void readPart(int start, int end) {
		Map<String, String> partHeaders = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
		int i = start;
		while (i < end) {
			int eol = i;
			while (eol < end && body[eol] != '\n') {
				eol++;
			}
			String line = new String(body, i, eol - i, StandardCharsets.UTF_8);
			if (line.endsWith("\r")) {
				line = line.substring(0, line.length() - 1);
			}
			i = Math.min(eol + 1, end);
			if (line.isEmpty()) {
				break;
			}
			int colon = line.indexOf(':');
			if (colon > 0) {
				partHeaders.put(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
			}
		}
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		data.write(body, i, Math.max(0, end - i));
		String disposition = partHeaders.containsKey("Content-Disposition") ? partHeaders.get("Content-Disposition") : "";
		String name = attribute(disposition, "name");
		String fileName = attribute(disposition, "filename");
		Part part = new Part(name, fileName, partHeaders.get("Content-Type"), data.toByteArray());
		parts.add(part);
		if (fileName == null && name != null) {
			params.put(name, part.text());
		}
	}

	private static String attribute(String disposition, String attr) {
		for (String piece : disposition.split(";")) {
			piece = piece.trim();
			int eq = piece.indexOf('=');
			if (eq > 0 && piece.substring(0, eq).trim().equalsIgnoreCase(attr)) {
				String v = piece.substring(eq + 1).trim();
				if (v.startsWith("\"") && v.endsWith("\"") && v.length() > 1) {
					v = v.substring(1, v.length() - 1);
				}
				return v;
			}
		}
		return null;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
