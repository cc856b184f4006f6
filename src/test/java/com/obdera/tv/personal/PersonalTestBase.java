package com.obdera.tv.personal;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.obdera.c.db.MessageDatabase;
import com.obdera.c.db.MessageDbHelper;
import com.obdera.framework.data.builder.BuilderListener;
import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.testing.StubNet;
import com.obdera.tv.common.AppFlags;
import com.obdera.tv.common.GlobalState;
import com.obdera.tv.data.JobTestBase;
import com.obdera.tv.entity.CourseCategory;
import com.obdera.tv.net.builder.ScoreBuilder;
import com.obdera.tv.request.RequestBuilder;
import com.obdera.tv.request.RequestKey;
import com.obdera.tv.ui.PersonalInfoActivity;
import com.obdera.tv.util.LoginThread;
import com.obdera.tv.widget.FocusFrame;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

/**
 * The personal centre as MainActivity's PersonalView opens it: PersonalInfoActivity with the tag
 * of the tile, against the stand-in, in a new process (flags and menu index as a fresh start
 * leaves them).
 */
public abstract class PersonalTestBase extends JobTestBase {

	private final List<ActivityController<?>> controllers = new ArrayList<ActivityController<?>>();

	@Before
	public void freshProcess() throws Exception {
		// A television: no touch screen, so views take the focus the remote's keys give them.
		InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
		AppFlags.setFirstFlag(false);
		AppFlags.setSecondFlag(false);
		GlobalState.setIndexCount(0);
		// The push-message database of the last test's application.
		MessageDbHelper.getInstance(RuntimeEnvironment.getApplication()).close();
		clear(MessageDatabase.class, "instance");
		clear(MessageDbHelper.class, "instance");
	}

	@After
	public void closeScreens() {
		// Destroying unregisters the menus from the process-wide EventBus.
		for (ActivityController<?> c : controllers) {
			c.pause().stop().destroy();
		}
	}

	private static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/** PersonalView.openPersonalInfo(tag). */
	PersonalInfoActivity open(String tag) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalInfoActivity.class);
		intent.putExtra("tag", tag);
		return start(Robolectric.buildActivity(PersonalInfoActivity.class, intent));
	}

	<T extends android.app.Activity> T start(ActivityController<T> controller) {
		controllers.add(controller);
		T activity = controller.setup().get();
		idle();
		return activity;
	}

	/**
	 * The QR login the login screen runs: the tab list stores the QR page address, a phone opens
	 * the code's page for uid, LoginThread's poll stores the user and the sid is fetched.
	 */
	static void logIn(String uid) {
		final List<BuilderResult<CourseCategory>> tabs = new ArrayList<BuilderResult<CourseCategory>>();
		new ScoreBuilder<CourseCategory>(RequestKey.TAB_lIST, new BuilderListener<CourseCategory>() {
			@Override
			public void onBuildComplete(BuilderResult<CourseCategory> result) {
				tabs.add(result);
			}
		}).start();
		StubNet.await(() -> !tabs.isEmpty(), 20000);
		StubServer.scan(new RequestBuilder().getExtraUrl(RequestKey.LOGIN_IMAGE_URL) + "&source=tv", uid);
		new LoginThread(new Handler(Looper.getMainLooper())).start();
		StubNet.await(() -> GlobalState.isLoggedIn() && !GlobalState.getSid().isEmpty(), 20000);
	}

	/** Lets the screen finish what it started: its loads answered and shown (StubNet.settle). */
	static void idle() {
		StubNet.settle(20000);
	}

	/** The focused view (Robolectric's Activity.getCurrentFocus does not follow requestFocus). */
	static View focus(android.app.Activity activity) {
		return activity.getWindow().getDecorView().findFocus();
	}

	static void key(android.app.Activity activity, int keyCode) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		idle();
	}

	/**
	 * OK on the focused view. A FocusFrame holds the focus while the row or tile inside it holds
	 * the click listener, and the frame does not pass OK on: there the inner view is clicked.
	 */
	static void ok(android.app.Activity activity) {
		View focused = focus(activity);
		if (focused instanceof FocusFrame) {
			((FocusFrame) focused).getContentView().performClick();
			idle();
		} else {
			key(activity, KeyEvent.KEYCODE_DPAD_CENTER);
		}
	}
}
