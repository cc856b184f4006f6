/*
 * Checks under Robolectric that the manifest's Application is ModelApplication and that its start
 * sets up what screens share: the Volley singleton, config properties, the image loader and app
 * config. One test also sends an opened web push through PushDispatcher and follows the started
 * JMessageWebActivity to the URL its WebView loads. The other runs onCreate again with the SD card
 * mounted and checks the directories and decode mode it leaves.
 */
package com.obdera.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.jpush.config.AppConfig;
import com.obdera.push.PushDispatcher;
import com.obdera.tv.jpush.JMessageWebActivity;
import com.obdera.tv.player.PlayerPrefs;
import com.obdera.tv.ui.ModelApplication;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;

/** The manifest's Application starts and sets up what every screen relies on. */
@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

	@Test
	public void applicationStartsFromTheManifest() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof ModelApplication);
		// The framework's static instance must be the very application Robolectric built from the
		// manifest.
		assertEquals(app, BaseVolleyApplication.getInstance());

		assertEquals("obdera/images", ConfigLoader.getInstance().getProperty("imagepath"));
		assertTrue(ImageLoader.getInstance().isInited());
		assertEquals("2.0", AppConfig.getInstance(app).getVersion());

		// MessageNavigator is the push dispatcher's listener: an opened web push shows its page
		Bundle extras = new Bundle();
		// The data field is itself a JSON string, not a nested object; action names the web
		// command.
		extras.putString(JPushInterface.EXTRA_EXTRA, new JSONObject().put("action", "command_action_web")
				.put("data", new JSONObject().put("pushID", "n1").put("url", "http://m.course.example/n1")
						.toString()).toString());
		PushDispatcher.dispatch(JPushInterface.ACTION_NOTIFICATION_OPENED, app, extras);
		// Read from the application's shadow, since the application was the context given to
		// dispatch.
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(JMessageWebActivity.class.getName(), opened.getComponent().getClassName());
		// setup runs create, start and resume, after which the page should have loaded its URL.
		JMessageWebActivity page = Robolectric.buildActivity(JMessageWebActivity.class, opened).setup().get();
		WebView web = (WebView) page.findViewById(R.id.msg_web);
		assertEquals("http://m.course.example/n1", shadowOf(web).getLastLoadedUrl());
	}

	/** A start with the SD card mounted makes the directories config.properties names there. */
	@Test
	public void startMakesTheCardDirectoriesAndResetsDecodeModeTwo() {
		ModelApplication app = (ModelApplication) RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Set to 2 first so that the final check shows the start reset it to 0.
		PlayerPrefs.getInstance().setDecodeMode(2);
		// Robolectric already ran onCreate; this second run sees the card as mounted.
		app.onCreate();
		File sd = Environment.getExternalStorageDirectory();
		assertTrue(new File(sd, "obdera/images").isDirectory());
		assertTrue(new File(sd, "obdera/courses").isDirectory());
		assertEquals(0, PlayerPrefs.getInstance().getDecodeMode());
	}
}
