package com.obdera.testing;

import android.os.Looper;

import org.robolectric.Shadows;

import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/**
 * Points the app's network traffic at the stand-in for the course platform's servers
 * (stub.server.StubServer) and waits for asynchronous work under Robolectric.
 *
 * The app keeps its own hosts; the JVM proxy setting sends every HttpURLConnection request for
 * them (Volley, Universal Image Loader, Picasso) to the stand-in with an absolute URL. URLs that
 * come from the stand-in's data name http://127.0.0.1:port directly and are not proxied, because
 * http.nonProxyHosts is left at its default ("localhost|127.*|[::1]|…"); the stand-in answers them
 * either way.
 */
public final class StubNet {

	private StubNet() {
	}

	/** Starts the stand-in (once) and sets the proxy properties; returns its port. */
	public static int start() {
		int port = StubServer.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.clearProperty("http.nonProxyHosts");
		return port;
	}

	/**
	 * Runs the main looper (Robolectric's PAUSED mode: Volley delivers there) and sleeps about 20 ms
	 * between checks until cond holds, then returns true. Fails the test when millis pass first.
	 * Only tasks that are due run: work posted with a delay needs the test to advance the clock
	 * (ShadowLooper.idleFor).
	 */
	public static boolean await(BooleanSupplier cond, long millis) {
		long deadline = System.currentTimeMillis() + millis;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() >= deadline) {
				throw new AssertionError("condition not met within " + millis + " ms (stand-in saw "
						+ StubServer.requests().size() + " requests; unanswered: " + StubServer.unmatched() + ")");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				throw new AssertionError("interrupted while waiting", e);
			}
		}
	}
}
