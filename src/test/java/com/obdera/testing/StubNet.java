package com.obdera.testing;

import android.os.Looper;

import org.robolectric.Shadows;

import com.android.volley.RequestQueue;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.task.TaskExecutors;
import com.obdera.framework.task.TaskRunnable;
import com.obdera.framework.task.executor.TaskExecutor;

import java.lang.reflect.Field;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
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

	/**
	 * Gives the next request a new Volley queue. The app's queue is static and outlives the test's
	 * application. An answer to a request the last test left in flight is posted to the main looper
	 * that Robolectric clears between tests, so that request never finishes and the queue holds
	 * back every later GET of its URL (the same second) behind it. The old queue's requests are
	 * cancelled (no answer reaches this test) and the queue stopped, those on the wire ending
	 * first so that they reach the stand-in before its reset.
	 */
	public static void freshQueue() throws Exception {
		Field field = field(BaseVolleyApplication.class, "requestQueue");
		RequestQueue queue = (RequestQueue) field.get(null);
		if (queue != null) {
			field.set(null, null);
			queue.cancelAll(request -> true);
			queue.stop();
			((Thread) field(RequestQueue.class, "mCacheDispatcher").get(queue)).join(10000);
			for (Thread dispatcher : (Thread[]) field(RequestQueue.class, "mDispatchers").get(queue)) {
				dispatcher.join(10000);
			}
		}
	}

	/**
	 * Runs the main looper until the app's data layer is quiet: no builder running on the shared
	 * pool, no request of the app's Volley queue unanswered, no answer being parsed and nothing due
	 * on the main looper. A screen that loads twice (a load at create, another when its menu takes
	 * the focus) has then shown its last result. Checked again 20 ms later, as a pool thread takes
	 * its task a moment before it counts as active. Fails the test when millis pass first.
	 */
	public static void settle(long millis) {
		await(() -> {
			if (!quiet()) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			return quiet();
		}, millis);
	}

	private static boolean quiet() {
		try {
			Object queue = field(BaseVolleyApplication.class, "requestQueue").get(null);
			if (queue != null) {
				Set<?> current = (Set<?>) field(queue.getClass(), "mCurrentRequests").get(queue);
				synchronized (current) {
					if (!current.isEmpty()) {
						return false;
					}
				}
			}
			return idle(TaskExecutors.class, "poolExecutor") && idle(TaskRunnable.class, "serialExecutor")
					&& Shadows.shadowOf(Looper.getMainLooper()).isIdle();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** Whether the static TaskExecutor name of type has no task queued or running. */
	private static boolean idle(Class<?> type, String name) throws ReflectiveOperationException {
		TaskExecutor executor = (TaskExecutor) field(type, name).get(null);
		if (executor == null) {
			return true;
		}
		ThreadPoolExecutor pool = (ThreadPoolExecutor) field(TaskExecutor.class, "executor").get(executor);
		return pool.getQueue().isEmpty() && pool.getActiveCount() == 0;
	}

	private static Field field(Class<?> type, String name) throws ReflectiveOperationException {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}
}
