/*
 * Delivers pushes with config version 2.0 through the JPush interface and checks both halves of
 * the path: storage through MessageDao and the screen an opened push starts. push() builds the
 * extra JSON with a pushDate a given number of days in the past, receives it, opens it when asked,
 * and returns the next started activity. Before each test the database helper is closed and both
 * singletons are cleared, so every test starts with a database in the new application.
 */
package com.obdera.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.obdera.c.db.MessageDao;
import com.obdera.c.db.MessageDatabase;
import com.obdera.c.db.MessageDbHelper;
import com.obdera.framework.util.DateUtil;
import com.obdera.jpush.update.DownLoadDailog;
import com.obdera.tv.R;
import com.obdera.tv.jpush.JMessageDetailActivity;
import com.obdera.tv.jpush.JMessageWebActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Date;

/**
 * Job: a push reaches the app through the push service's broadcast (version "2.0", which
 * ModelApplication sets): push.PushDispatcher stores it in jpush_message and, opened, routes it.
 */
@RunWith(RobolectricTestRunner.class)
public class PushDeliveryTest {
	private Application app;

	@Before
	public void freshDatabase() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Closed before its reference is cleared, so the previous test's helper is not left open.
		MessageDbHelper.getInstance(app).close();
		for (Class<?> type : new Class<?>[] { MessageDatabase.class, MessageDbHelper.class }) {
			// Each of the two classes keeps a static field named instance; nulling it drops the
			// object tied to the previous application.
			Field field = type.getDeclaredField("instance");
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/** The push service shows the push (and the user opens it); returns the screen it started. */
	private Intent push(String msgId, String action, String pushId, int daysOld, String url, String msg,
			boolean open) throws Exception {
		JSONObject data = new JSONObject().put("pushID", pushId).put("url", url).put("msg", msg)
				.put("pushDate", DateUtil.format(new Date(System.currentTimeMillis() - daysOld * 86400000L)));
		String extra = new JSONObject().put("action", action).put("data", data.toString()).toString();
		JPushInterface.receiveNotification(app, msgId, "标题" + pushId, "内容" + pushId, extra);
		shadowOf(Looper.getMainLooper()).idle();
		if (open) {
			JPushInterface.openNotification(app, msgId);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void textPushIsStoredUnreadAndOpensItsDetailPage() throws Exception {
		// Not opened, so no screen starts; the push is only stored, unread.
		assertEquals(null, push("m1", "command_action_text", "p7", 0, "", "", false));
		assertEquals("p7", MessageDao.queryUnread().get(0).getPushId());

		JPushInterface.openNotification(app, "m1");
		shadowOf(Looper.getMainLooper()).idle();
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals(JMessageDetailActivity.class.getName(), opened.getComponent().getClassName());
		JMessageDetailActivity page = Robolectric.buildActivity(JMessageDetailActivity.class, opened).setup().get();
		assertEquals("标题p7", ((TextView) page.findViewById(R.id.msg_title)).getText().toString());
		assertEquals("内容p7", ((TextView) page.findViewById(R.id.msg_detail)).getText().toString());
		// Opening a stored push does not add a second row.
		assertEquals(1, MessageDao.loadAll().size());
	}

	@Test
	public void openedPushesRouteByTheirCommand() throws Exception {
		Intent web = push("m2", "command_action_web", "p8", 1, "http://m.course.example/n8", "", true);
		JMessageWebActivity page = Robolectric.buildActivity(JMessageWebActivity.class, web).setup().get();
		assertEquals("http://m.course.example/n8",
				shadowOf((WebView) page.findViewById(R.id.msg_web)).getLastLoadedUrl());

		Intent launch = push("m3", "command_action_open_app", "p9", 0, "", "", true);
		// The open_app command starts the package's own launch activity.
		assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
				launch.getComponent());

		Intent update = push("m4", "command_action_update", "p10", 0, "http://dl.course.example/tv.apk", "新版本", true);
		// Building the activity shows a dialog with the push's msg as its message; its positive
		// button starts a view of the url.
		Robolectric.buildActivity(DownLoadDailog.class, update).setup();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("http://dl.course.example/tv.apk", shadowOf(app).getNextStartedActivity().getDataString());

		// past the 3-day window: not kept
		push("m5", "command_action_text", "p11", 4, "", "", false);
		// The 4-day-old push is not kept, while p8, one day old, is still stored.
		assertFalse(MessageDao.exists("p11"));
		assertTrue(MessageDao.exists("p8"));
	}
}
