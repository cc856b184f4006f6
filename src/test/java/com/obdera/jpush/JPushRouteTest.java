/*
 * Drives push notifications through the JPush interface with the config version set to 1.0, then
 * checks where each opened notification leads: a row in the history content provider, the detail
 * screen it starts, and the text that screen puts into its web view. deliver() receives and then
 * opens a notification, idling the main looper after each call so the resulting work runs. shown()
 * waits for the web view's loaded data. The last test starts the TV detail screen directly with a
 * push_info extra.
 */
package com.obdera.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import cn.jpush.android.api.JPushInterface;

import com.obdera.jpush.config.AppConfig;
import com.obdera.jpush.model.PushMessage;
import com.obdera.jpush.ui.MsgDetailActivity;
import com.obdera.testing.StubNet;
import com.obdera.tv.R;
import com.obdera.tv.jpush.MessageDetailActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The jpush.core route (AppConfig version other than "2.0"): history provider and MsgDetailActivity;
 * and tv.jpush.MessageDetailActivity started with push_info.
 */
@RunWith(RobolectricTestRunner.class)
public class JPushRouteTest {
	private Application app;

	@Before
	public void versionOne() {
		app = RuntimeEnvironment.getApplication();
		// Set before any push is received, as the route depends on this version.
		AppConfig.getInstance(app).setVersion("1.0");
		StubNet.start();
	}

	/** Runs the main looper until the page's web view has content, and returns it. */
	private static String shown(Activity page, int webId) {
		WebView web = (WebView) page.findViewById(webId);
		// Waits up to 15 seconds for the content to arrive; if it never does, the next line fails
		// with a NullPointerException.
		StubNet.await(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null, 15000);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}

	private Intent deliver(String msgId, String extra) {
		JPushInterface.receiveNotification(app, msgId, "课程通知", "<p><img src=\"/img/a.jpg\">新课上线</p>", extra);
		// Each idle runs the main-thread work posted by the preceding call before the next step.
		shadowOf(Looper.getMainLooper()).idle();
		JPushInterface.openNotification(app, msgId);
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void textPushIsKeptInHistoryAndItsTextFetchedById() throws Exception {
		String data = new JSONObject().put("pushID", "p1").put("pushDate", "2026-12-16 08:00:00").toString();
		Intent opened = deliver("m1", new JSONObject().put("action", "command_action_text").put("data", data).toString());

		Cursor row = app.getContentResolver().query(Uri.parse("content://com.obdera.tv.jpush.history"), null,
				"pushID=?", new String[] { "p1" }, null);
		// moveToFirst is false when no row matched, so this shows the push was stored under its
		// pushID.
		assertTrue(row.moveToFirst());
		assertEquals("m1", row.getString(row.getColumnIndex("msg_id")));
		row.close();

		assertEquals(MsgDetailActivity.class.getName(), opened.getComponent().getClassName());
		MsgDetailActivity page = Robolectric.buildActivity(MsgDetailActivity.class, opened).setup().get();
		// The shown text comes from the server by pushID p1, not from the notification body.
		assertEquals("欢迎使用电视课堂，按遥控器确认键开始学习。", shown(page, R.id.detail_view));
	}

	/** No extras: the alert text shows, its site-relative image pointed at the default host. */
	@Test
	public void pushWithoutExtrasShowsItsAlertText() {
		Intent opened = deliver("m2", null);
		MsgDetailActivity page = Robolectric.buildActivity(MsgDetailActivity.class, opened).setup().get();
		// The image path /img/a.jpg gets the default host in front, and its double quotes become
		// single quotes.
		assertEquals("<p><img src='http://m.alpha.example/img/a.jpg'>新课上线</p>", shown(page, R.id.detail_view));
	}

	/** An action with no data still decides the route: open_app starts the launcher. */
	@Test
	public void openAppPushWithoutDataStartsTheLauncher() throws Exception {
		Intent opened = deliver("m3", new JSONObject().put("action", "command_action_open_app").toString());
		assertEquals("com.obdera.tv.ui.SplashActivity", opened.getComponent().getClassName());
	}

	@Test
	public void messageDetailActivityFetchesTheTextOfItsPushInfo() {
		PushMessage info = new PushMessage();
		info.setAction("command_action_text");
		info.setPushId("p2");
		Intent intent = new Intent(app, MessageDetailActivity.class).putExtra("push_info", info);
		MessageDetailActivity page = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
		assertEquals("本月直播课表已发布。", shown(page, R.id.msg_web));

		// The short action shows the message itself rather than fetching by id; this relative
		// image gets a different host than in the alert case, and its single quotes become double
		// quotes.
		info.setAction("command_action_short");
		info.setMessage("<img src='/img/b.jpg'>");
		page = Robolectric.buildActivity(MessageDetailActivity.class, intent.putExtra("push_info", info)).setup().get();
		assertEquals("<img src=\"http://m.brand-a.example/img/b.jpg\">", shown(page, R.id.msg_web));
	}
}
