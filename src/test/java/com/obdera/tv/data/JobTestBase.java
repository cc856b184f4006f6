package com.obdera.tv.data;

import static org.junit.Assert.assertTrue;

import com.obdera.framework.data.builder.BaseBuilder;
import com.obdera.framework.data.builder.BuilderListener;
import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.testing.StubNet;
import com.obdera.tv.api.SessionTask;
import com.obdera.tv.common.GlobalState;
import com.obdera.tv.dao.DatabaseHelper;
import com.obdera.tv.dao.DbManager;
import com.obdera.tv.request.RequestKey;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

import stub.server.StubServer;

/**
 * What the tv data-layer tests share: the manifest's application (ModelApplication), the stand-in
 * server, a fresh Volley queue (StubNet.freshQueue), a fresh database and request keys without
 * parameters left by an earlier test, and a listener that waits for a job's result the way a
 * screen receives it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTestBase {

	@Before
	public void freshState() throws Exception {
		StubNet.start();
		StubNet.freshQueue();
		StubServer.reset();
		// Each test gets a new application and data dir; drop the database opened by the last one.
		DatabaseHelper helper = (DatabaseHelper) clearStatic(DatabaseHelper.class, "instance");
		if (helper != null) {
			helper.close();
		}
		clearStatic(DbManager.class, "instance");
		for (RequestKey key : RequestKey.values()) {
			Field values = RequestKey.class.getDeclaredField("values");
			values.setAccessible(true);
			values.set(key, null);
		}
	}

	private static Object clearStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		Object old = field.get(null);
		field.set(null, null);
		return old;
	}

	/** A screen's BuilderListener: keeps every result; await() waits for the first one. */
	static class Listener<S> implements BuilderListener<S> {
		final List<BuilderResult<S>> results = new CopyOnWriteArrayList<BuilderResult<S>>();

		@Override
		public void onBuildComplete(BuilderResult<S> result) {
			results.add(result);
		}

		BuilderResult<S> await() {
			StubNet.await(() -> !results.isEmpty(), 20000);
			return results.get(0);
		}

		/** The first result's data, which must have come back as a success. */
		List<S> data() {
			BuilderResult<S> result = await();
			assertTrue("job failed: " + result.getMessage() + " " + StubServer.requests(), result.isSuccess());
			return result.getData();
		}
	}

	/** Starts the builder a screen makes with this listener, and returns the data it delivers. */
	static <S> List<S> fetch(Function<Listener<S>, BaseBuilder<S>> screen) {
		Listener<S> listener = new Listener<S>();
		screen.apply(listener).start();
		return listener.data();
	}

	/** The same, with the builder's order replaced as the screens do with addOrder. */
	static <S> List<S> fetch(int order, Function<Listener<S>, BaseBuilder<S>> screen) {
		Listener<S> listener = new Listener<S>();
		BaseBuilder<S> builder = screen.apply(listener);
		builder.addOrder(order);
		builder.start();
		return listener.data();
	}

	/** What LoginTask saves for a user, then the sid SessionTask (USER_SID) fetches for them. */
	static void signIn(String uid, String userName) {
		GlobalState.saveLoggedIn(true);
		GlobalState.saveUid(uid);
		GlobalState.saveUserName(userName);
		new SessionTask(RequestKey.USER_SID).execute();
		StubNet.await(() -> !GlobalState.getSid().isEmpty(), 20000);
	}
}
