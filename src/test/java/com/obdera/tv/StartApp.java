package com.obdera.tv;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.testing.StubNet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a TV starts it, with Robolectric as its host: the stand-in servers, the
 * proxy that points the app's hosts at them, the manifest's Application, then the manifest's
 * launcher activity; lets the main looper run and prints what the screen shows.
 * Run it with the README's start command; its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubNet.start();
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("Application started: " + app.getClass().getName());
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		String launcher = launch.getComponent().getClassName();
		Class<?> type;
		try {
			type = Class.forName(launcher);
		} catch (ClassNotFoundException e) {
			System.out.println("Launcher " + launcher + " is not in the build yet (see README).");
			return;
		}
		Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class), launch).setup().get();
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
		System.out.println("Screen of " + activity.getClass().getSimpleName() + ":");
		print(activity.getWindow().getDecorView(), "  ");
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				print(group.getChildAt(i), indent);
			}
		}
	}
}
