/*
 * Exercises the data-loading framework through a test builder and provider. Each test sets the
 * static fields the provider reads, runs one builder step through run(), and checks what the
 * listener received on the main thread. The database step hands dbRows straight to the callback.
 * The network step fetches netUrl from a local HTTP server and passes the body through a parser
 * that sleeps first, so a result delivered before parsing ends would carry no data. Separate tests
 * check the lower-hex digest helpers, Base64-to-UTF-8 decoding and URL building with encoded query
 * parameters.
 */
package com.obdera.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.obdera.framework.crypto.Decoder;
import com.obdera.framework.crypto.EncryptUtil;
import com.obdera.framework.data.builder.BaseBuilder;
import com.obdera.framework.data.builder.BuilderListener;
import com.obdera.framework.data.builder.BuilderOrder;
import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.framework.data.config.Request;
import com.obdera.framework.data.provider.BaseProvider;
import com.obdera.framework.data.provider.ProviderListener;
import com.obdera.framework.data.provider.cache.CacheRequest;
import com.obdera.framework.data.provider.db.DbQuery;
import com.obdera.framework.data.provider.net.CacheRequestImpl;
import com.obdera.framework.data.provider.net.NetRequest;
import com.obdera.framework.data.provider.net.ResultParser;
import com.obdera.framework.util.StringUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules the data jobs rest on: a provider parses before it reports, keeps a parser's failure
 * flag and never reports success as null; digests, decoding and URL building.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameworkTest {
	/**
	 * Used both for the server's response bytes and for the Base64 input, so the Chinese text
	 * round-trips unchanged.
	 */
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * A single-constant enum, so its params map is one shared object for every builder that uses
	 * ITEMS in this JVM; values added by addParam persist between runs.
	 */
	enum TestRequest implements Request {
		ITEMS;
		private final Map<String, String> params = new HashMap<String, String>();

		@Override
		public String getName() {
			return name();
		}

		@Override
		public void addParam(String key, String value) {
			params.put(key, value);
		}

		@Override
		public Map<String, String> getParams() {
			return params;
		}
	}

	/** What the provider under test serves; set by each test before the builder is made. */
	static List<String> dbRows;
	static String netUrl;
	/**
	 * When true, the parser marks the result failed but still returns one item, so a test can
	 * check that the framework keeps both the flag and the data.
	 */
	static boolean parserFails;

	static class TestProvider extends BaseProvider<String> {
		TestProvider(Request request, ProviderListener<String> listener) {
			super(request, listener);
		}

		@Override
		public NetRequest createNetRequest() {
			// The net request points at the local server's URL; createCacheRequest returns null,
			// so there is no cache request to run.
			return new CacheRequestImpl(netUrl);
		}

		@Override
		public DbQuery<String> createDbQuery() {
			return new DbQuery<String>(request) {
				@Override
				public void load(BuilderResult<String> result) {
					// The rows go to the callback as given; for an empty list the test expects a
					// failed report with null data, not an empty success.
					callback.onSuccess(dbRows);
				}
			};
		}

		@Override
		public CacheRequest createCacheRequest() {
			return null;
		}

		@Override
		public ResultParser<String> createParser() {
			return new ResultParser<String>() {
				@Override
				public List<String> parse(BuilderResult<String> result, String json) {
					// A slow parse: a result reported before the parse ends would show no data.
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
					}
					if (parserFails) {
						result.setSuccess(false);
						result.setMessage("bad code");
					}
					// The data is the trimmed body as a single element: the response body from the
					// local server gives a list of exactly that one string.
					return Arrays.asList(json.trim());
				}
			};
		}
	}

	static class TestBuilder extends BaseBuilder<String> {
		TestBuilder(int step, BuilderListener<String> listener) {
			super(TestRequest.ITEMS, listener);
			// The step number picks which order runs: the tests pass 0 for the network step and 1
			// for the database step.
			addOrder(step);
		}

		@Override
		public BaseProvider<String> createProvider() {
			// config is the request given to super (TestRequest.ITEMS), and the builder is the
			// provider's listener, so provider results return through the builder to the
			// BuilderListener.
			return new TestProvider(config, this);
		}

		@Override
		public BuilderOrder<String> createOrder() {
			return new BuilderOrder<String>(0);
		}
	}

	/** Runs one builder step and returns the results delivered on the main thread. */
	private List<BuilderResult<String>> run(int step) throws InterruptedException {
		final List<BuilderResult<String>> results = new ArrayList<BuilderResult<String>>();
		new TestBuilder(step, new BuilderListener<String>() {
			@Override
			public void onBuildComplete(BuilderResult<String> result) {
				// Copy what the listener sees at delivery time.
				BuilderResult<String> seen = new BuilderResult<String>(result.getType());
				seen.setSuccess(result.isSuccess());
				seen.setData(result.getData());
				seen.setMessage(result.getMessage());
				results.add(seen);
			}
		}).start();
		// Polls for up to 10 seconds, idling the main looper on each pass; Robolectric only runs
		// posted main-thread callbacks when the looper is idled, so without idle() the listener
		// would never run.
		long end = System.currentTimeMillis() + 10000;
		while (results.isEmpty() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// Give a second, wrong delivery the chance to show up.
		Thread.sleep(400);
		// This idle flushes anything posted during the 400 ms wait, so a duplicate delivery makes
		// the list size 2 and fails the tests' size checks.
		shadowOf(Looper.getMainLooper()).idle();
		return results;
	}

	@Before
	public void setUp() {
		// The framework reads this static context, and each Robolectric test gets a new
		// application, so it is set again before every test.
		BaseVolleyApplication.appContext = RuntimeEnvironment.getApplication();
	}

	@Test
	public void dbStepReportsFalseForEmptyAndTrueForRows() throws Exception {
		dbRows = new ArrayList<String>();
		List<BuilderResult<String>> results = run(1);
		// Exactly one delivery: the empty case must not also produce a second report.
		assertEquals(1, results.size());
		// An empty row list counts as failure with null data rather than success with an empty
		// list.
		assertEquals(Boolean.FALSE, results.get(0).isSuccess());
		assertNull(results.get(0).getData());

		dbRows = Arrays.asList("a", "b");
		results = run(1);
		assertEquals(1, results.size());
		assertEquals(Boolean.TRUE, results.get(0).isSuccess());
		assertEquals(Arrays.asList("a", "b"), results.get(0).getData());
	}

	@Test
	public void netStepParsesBeforeReportingAndKeepsParserFailure() throws Exception {
		// Port 0 lets the system choose a free port; netUrl is built from that port below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/items", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				byte[] body = "{\"code\":\"1\"}".getBytes(UTF8);
				exchange.sendResponseHeaders(200, body.length);
				OutputStream out = exchange.getResponseBody();
				out.write(body);
				out.close();
			}
		});
		server.start();
		// The finally stops the server even when an assertion fails, so no listening thread is
		// left for later tests.
		try {
			netUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/items";

			parserFails = false;
			List<BuilderResult<String>> results = run(0);
			assertEquals(1, results.size());
			assertEquals(Boolean.TRUE, results.get(0).isSuccess());
			// Non-empty data shows the parser finished before the report; with its 300 ms sleep,
			// an early report would carry nothing.
			assertEquals(Arrays.asList("{\"code\":\"1\"}"), results.get(0).getData());

			parserFails = true;
			results = run(0);
			assertEquals(1, results.size());
			// The parser's setSuccess(false) and its message reach the listener, and its single
			// returned item is still delivered alongside them.
			assertEquals(Boolean.FALSE, results.get(0).isSuccess());
			assertEquals("bad code", results.get(0).getMessage());
			assertEquals(1, results.get(0).getData().size());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void encryptIsLowerHexMd5() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", EncryptUtil.encrypt("abc"));
		// encrypt and md5 give the same output for non-ASCII text.
		assertEquals(EncryptUtil.encrypt("中文"), EncryptUtil.md5("中文"));
		// An empty string still yields a full 32-character digest, not an empty result.
		assertEquals(32, EncryptUtil.encrypt("").length());
		// encryptWithLength keeps the first 16 characters of the full digest shown above.
		assertEquals("900150983cd24fb0", EncryptUtil.encryptWithLength("abc", 16));
	}

	@Test
	public void decoderReadsBase64Utf8() {
		String text = "{\"chapterlist\":[],\"名\":\"课程\"}";
		// The encoded text carries Base64.DEFAULT's line breaks, so Decoder has to accept them; a
		// null input decodes to an empty string.
		String encoded = Base64.encodeToString(text.getBytes(UTF8), Base64.DEFAULT);
		assertEquals(text, Decoder.decode(encoded));
		assertEquals("", Decoder.decode(null));
	}

	@Test
	public void buildUrlEncodesParams() {
		// LinkedHashMap keeps insertion order, so the expected query string has a fixed parameter
		// order.
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("time", "2024-01-02 03:04:05");
		params.put("name", "课&程");
		params.put("none", null);
		// A null value is written as an empty value (none=) rather than dropped; spaces become +
		// and colons, ampersands and UTF-8 bytes are percent-encoded.
		assertEquals("http://h.example/p?time=2024-01-02+03%3A04%3A05&name=%E8%AF%BE%26%E7%A8%8B&none=",
				StringUtil.buildUrl("http://h.example/p", params));
		// When the base URL already has a query, new parameters follow with & rather than a second
		// ?.
		assertEquals("http://h.example/p?a=1&time=2024-01-02+03%3A04%3A05",
				StringUtil.buildUrl("http://h.example/p?a=1",
						java.util.Collections.singletonMap("time", "2024-01-02 03:04:05")));
		// An empty map returns the URL unchanged, with no trailing ?.
		assertEquals("http://h.example/p", StringUtil.buildUrl("http://h.example/p", new HashMap<String, String>()));
	}
}
