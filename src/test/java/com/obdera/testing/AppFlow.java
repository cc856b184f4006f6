package com.obdera.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.server.StubServer;

/**
 * Plays Android's part between the app's screens under Robolectric: runs the main looper with the
 * clock moving, starts the services the app asks for, and creates the activity a screen starts.
 */
public final class AppFlow {

	private AppFlow() {
	}

	/** Runs the main looper for about millis of app time, starting requested services as it goes. */
	public static void run(long millis) {
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			startServices();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		}
	}

	/**
	 * Runs the app (clock moving, services started) until cond holds; fails after millis of real
	 * time. Unlike StubNet.await it moves the clock, which a screen's frames need once create has
	 * run: a pending layout holds back every other message of the main looper until its frame.
	 */
	public static void until(BooleanSupplier cond, long millis) {
		long deadline = System.currentTimeMillis() + millis;
		while (!cond.getAsBoolean()) {
			if (System.currentTimeMillis() >= deadline) {
				throw new AssertionError("condition not met within " + millis + " ms (stand-in saw "
						+ StubServer.requests() + ")");
			}
			run(50);
		}
	}

	/** Creates and starts each service the app asked for since the last call. */
	public static void startServices() {
		Intent intent;
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			try {
				Class<? extends Service> type = Class.forName(intent.getComponent().getClassName())
						.asSubclass(Service.class);
				Robolectric.buildService(type, intent).create().startCommand(0, 1);
			} catch (ClassNotFoundException e) {
				throw new AssertionError("no such service: " + intent, e);
			}
		}
	}

	/**
	 * Runs the app until from starts another activity (within millis), then creates that one with
	 * the intent it was given. Returns null when from started nothing.
	 */
	public static Activity next(Activity from, long millis) {
		IntentForResult started = nextIntent(from, millis);
		return started == null ? null : create(started.intent);
	}

	/** Runs the app until from starts another activity and returns what it asked for, or null. */
	public static IntentForResult nextIntent(Activity from, long millis) {
		for (long t = 0; t < millis; t += 100) {
			IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
			if (started != null) {
				return started;
			}
			run(100);
		}
		return null;
	}

	/**
	 * Creates, starts and resumes the activity that intent names. Frames then come with the clock
	 * (run), so an endless animation (the home header's message barrage) cannot hold the looper.
	 */
	public static Activity create(Intent intent) {
		ShadowChoreographer.setPaused(true);
		try {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError("no such activity: " + intent, e);
		}
	}

	/** The texts of the visible TextViews under view, in layout order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}
}
