package com.obdera.tv;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.testing.AppFlow;
import com.obdera.testing.CityGeocoder;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.testing.StubNet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stub.server.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app the way a TV starts it, with Robolectric as its host (a 1920×1080 screen in
 * 北京, with an SD card): the
 * stand-in servers, the proxy that points the app's hosts at them, the manifest's Application,
 * then the manifest's launcher activity; follows the screens it opens to the home screen, as a
 * remote would: the ad screen is ended with a key, the optional update's dialog is closed with
 * BACK. Prints what each shows, and the home screen. Then starts the launcher once more, as on the
 * next day: the adverts fetched the first time now show first.
 * Run it with the README's start command; its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-xhdpi", shadows = CityGeocoder.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubNet.start();
		// a TV in Beijing with an SD card (the folders ModelApplication makes when one is mounted)
		CityGeocoder.place("北京市");
		new File(Environment.getExternalStorageDirectory(), ConfigLoader.getInstance().getProperty("imagepath")).mkdirs();
		Application app = RuntimeEnvironment.getApplication();
		System.out.println("Application started: " + app.getClass().getName());
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		String launcher = launch.getComponent().getClassName();
		Class<? extends Activity> type;
		try {
			type = Class.forName(launcher).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			System.out.println("Launcher " + launcher + " is not in the build yet (see README).");
			return;
		}
		for (int day = 1; day <= 2; day++) {
			System.out.println("== Start " + day + ": " + type.getSimpleName());
			Dialog before = ShadowDialog.getLatestDialog();
			Activity home = follow(Robolectric.buildActivity(type, launch).setup().get(), before);
			System.out.println("Device reports sent: " + StubServer.deviceReports().size()
					+ "; advert files fetched: " + count("/ad/"));
			System.out.println("Screen of " + home.getClass().getSimpleName() + ":");
			print(home.getWindow().getDecorView(), "  ");
		}
	}

	/**
	 * Follows the chain as Android would: an activity started for a result (the ad screen) is
	 * shown, ended with a key and answers its caller; a dialog (the optional update) is closed with
	 * BACK; a plain start replaces the screen. Dialogs up to seen are past. Returns the last screen.
	 */
	private static Activity follow(Activity activity, Dialog seen) {
		for (int step = 0; step < 100; step++) {
			IntentForResult started = AppFlow.nextIntent(activity, 300);
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (started == null && dialog != null && dialog != seen && dialog.isShowing()) {
				System.out.println("Dialog: " + AppFlow.texts(dialog.getWindow().getDecorView()) + " (BACK)");
				dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				seen = dialog;
				continue;
			}
			if (started == null) {
				continue;
			}
			Activity next = AppFlow.create(started.intent);
			if (started.requestCode >= 0) {
				AppFlow.run(1000);
				System.out.println("Screen of " + next.getClass().getSimpleName() + ": "
						+ AppFlow.texts(next.getWindow().getDecorView()) + " (a key)");
				next.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
				shadowOf(activity).receiveResult(started.intent, shadowOf(next).getResultCode(), shadowOf(next).getResultIntent());
				continue;
			}
			AppFlow.run(3000);
			return next;
		}
		return activity;
	}

	private static int count(String path) {
		int n = 0;
		for (String request : StubServer.requests()) {
			n += request.contains(path) ? 1 : 0;
		}
		return n;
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
