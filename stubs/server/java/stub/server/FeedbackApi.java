// Stand-in for the feedback server that com.dramenia's FeedbackSendTask posts each resent item to
// (the item's own "url"): here a path on the stand-in's own address.
package stub.server;

/**
 * POST {@value #PATH}… with form field content: stored as a StubServer.Upload of kind "feedback"
 * (params hold content) and answered 200 {code:"1"}, which the app counts as sent.
 */
final class FeedbackApi {
	static final String PATH = "/feedback/";

	private FeedbackApi() {
	}

	/** The answer, or null when the request is not a feedback post. */
	static StubResponse handle(StubRequest r, boolean self, State state) {
		if (!self || !r.path.startsWith(PATH) || !"POST".equals(r.method)) {
			return null;
		}
		StubServer.Upload u = new StubServer.Upload("feedback", r.toString(), r.headers, r.params, null, null,
				r.header("Content-Type"), r.body);
		synchronized (state) {
			state.uploads.add(u);
		}
		return Json.reply(Json.ok());
	}
}
