// Stand-in for the course platform's servers: the answer to one request.
package stub.server;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

public class StubResponse {
	public final int status;
	public final String contentType;
	public final byte[] body;

	public StubResponse(int status, String contentType, byte[] body) {
		this.status = status;
		this.contentType = contentType;
		this.body = body;
	}

	public static StubResponse json(JSONObject json) {
		return new StubResponse(200, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	public static StubResponse html(String html) {
		return new StubResponse(200, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
	}

	public static StubResponse notFound(String what) {
		return new StubResponse(404, "text/plain; charset=UTF-8", ("no such resource: " + what).getBytes(StandardCharsets.UTF_8));
	}
}
