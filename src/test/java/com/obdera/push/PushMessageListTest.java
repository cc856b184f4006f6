/*
 * Checks the message list job and the storage rules behind it. The loader test asks the stub
 * server for user 10001's list and compares the reply order with what MessageDao kept. The DAO
 * test saves messages directly to check the age window, the action filter and a repeated pushID.
 * The receiver test sets version 2.0 and hands an opened-notification intent straight to
 * MessageReceiver, with a recording listener installed on PushDispatcher.
 */
package com.obdera.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.obdera.c.db.MessageDao;
import com.obdera.c.db.MessageDatabase;
import com.obdera.c.db.MessageDbHelper;
import com.obdera.framework.data.builder.BuilderListener;
import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.jpush.config.AppConfig;
import com.obdera.jpush.core.MessageReceiver;
import com.obdera.jpush.model.Message2;
import com.obdera.testing.StubNet;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The push-message list job (MessageListLoader → stand-in server → jpush_message) and the rules it
 * rests on: MessageDao's 3-day window and CAU_ filter, and the receiver's "2.0" hand-over to
 * push.PushDispatcher.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageListTest {

	@Before
	public void freshDatabase() throws Exception {
		// Each test gets a new application and data dir; drop the singletons opened by the last one.
		MessageDbHelper.getInstance(RuntimeEnvironment.getApplication()).close();
		clearStatic(MessageDatabase.class, "instance");
		clearStatic(MessageDbHelper.class, "instance");
		// AppConfig is cleared too, so the version one test sets (2.0 below) does not carry into
		// the next.
		clearStatic(AppConfig.class, "instance");
	}

	private static void clearStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	/**
	 * 24L makes the product a long, so the day count converts to milliseconds without int
	 * overflow.
	 */
	private static String daysAgo(int days) {
		// Locale.US keeps ASCII digits; the pattern is the same one the pushDate values use.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
				.format(new Date(System.currentTimeMillis() - days * 24L * 3600 * 1000));
	}

	private static Message2 message(String pushId, String action, String pushDate) {
		Message2 msg = new Message2();
		msg.setPushId(pushId);
		msg.setAction(action);
		msg.setPushDate(pushDate);
		msg.setPushTitle("title " + pushId);
		return msg;
	}

	private static List<String> storedIds() {
		List<String> ids = new ArrayList<String>();
		for (Message2 m : MessageDao.loadAll()) {
			ids.add(m.getPushId());
		}
		return ids;
	}

	/**
	 * stub-data pushMessages for user 10001, newest first: p3 (CAU_ASK, today), p4 (to 10001, today),
	 * p2 (1 day old), p1 (2 days), p0 (10 days). MessageDao keeps p4, p2 and p1.
	 */
	@Test
	public void loaderStoresTheUsersMessagesFromTheServer() {
		StubNet.start();
		final List<BuilderResult<Message2>> results = new ArrayList<BuilderResult<Message2>>();
		new MessageListLoader<Message2>().loadMessageList(new BuilderListener<Message2>() {
			@Override
			public void onBuildComplete(BuilderResult<Message2> result) {
				results.add(result);
			}
		}, "", "10001", "0", "20");

		// await polls for up to 15 seconds until the listener has recorded a result.
		assertTrue("list job did not finish", StubNet.await(() -> !results.isEmpty(), 15000));
		BuilderResult<Message2> result = results.get(0);
		assertEquals("server reply not accepted: " + result.getMessage(), Boolean.TRUE, result.isSuccess());
		List<String> received = new ArrayList<String>();
		for (Message2 m : result.getData()) {
			received.add(m.getPushId());
		}
		// The reply keeps all five messages in server order; filtering applies only to what is
		// stored.
		assertEquals(Arrays.asList("p3", "p4", "p2", "p1", "p0"), received);

		List<Message2> stored = MessageDao.loadAll();
		// p3 is dropped for its CAU_ action and p0 for being older than the window.
		assertEquals(Arrays.asList("p4", "p2", "p1"), storedIds());
		for (Message2 m : stored) {
			assertEquals("10001", m.getUid());
			// Each stored row carries the requested uid and status 0.
			assertEquals("0", m.getStatus());
		}
		assertEquals("学习提醒", stored.get(0).getTitle());
		assertEquals("学习助手", stored.get(0).getName());
	}

	@Test
	public void daoKeepsOnlyRecentMessagesWithAShowableAction() {
		MessageDao.save(message("p1", "command_action_web", daysAgo(1)));
		MessageDao.save(message("p2", "CAU_ASK", daysAgo(1)));
		MessageDao.save(message("p3", "command_action_text", daysAgo(5)));
		MessageDao.save(message("p4", "", daysAgo(0)));
		// Saving p1 a second time must not add a second row.
		MessageDao.save(message("p1", "command_action_web", daysAgo(1)));

		// p2 is rejected for its CAU_ action, p3 for being 5 days old and p4 for its empty action.
		assertEquals(Arrays.asList("p1"), storedIds());

		MessageDao.markAsRead("p1");
		// After markAsRead, the only stored message no longer counts as unread.
		assertTrue(MessageDao.queryUnread().isEmpty());
	}

	@Test
	public void receiverHandsOpenedPushToPushDispatcherInVersion2() throws Exception {
		final List<String> opened = new ArrayList<String>();
		// The static listener records which callback the opened push reaches and with what value.
		PushDispatcher.setActionListener(new PushActionListener() {
			@Override
			public void showText(Context context, Message2 msg) {
				opened.add("text:" + msg.getPushId());
			}

			@Override
			public void openWeb(Context context, Message2 msg) {
				opened.add("web:" + msg.getUrl());
			}
		});
		Context context = RuntimeEnvironment.getApplication();
		// Version 2.0 makes the receiver pass the opened push to PushDispatcher.
		AppConfig.getInstance(context).setVersion("2.0");

		JSONObject data = new JSONObject();
		data.put("pushID", "p9");
		data.put("url", "http://m.alpha.example/news/9.html");
		data.put("pushDate", daysAgo(0));
		data.put("publisher", "教务处");
		JSONObject extra = new JSONObject();
		extra.put("action", "command_action_web");
		extra.put("data", data.toString());
		Bundle bundle = new Bundle();
		bundle.putString(JPushInterface.EXTRA_MSG_ID, "m9");
		bundle.putString(JPushInterface.EXTRA_NOTIFICATION_TITLE, "新课上线");
		bundle.putString(JPushInterface.EXTRA_ALERT, "点击查看");
		bundle.putString(JPushInterface.EXTRA_EXTRA, extra.toString());
		Intent intent = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED);
		intent.putExtras(bundle);

		// Called directly on the test thread, so the listener and the DAO have run by the time
		// onReceive returns.
		new MessageReceiver().onReceive(context, intent);

		assertEquals(Arrays.asList("web:http://m.alpha.example/news/9.html"), opened);
		List<Message2> stored = MessageDao.loadAll();
		assertEquals(1, stored.size());
		// The stored title is the notification title, and the name is the publisher from the data.
		assertEquals("新课上线", stored.get(0).getTitle());
		assertEquals("教务处", stored.get(0).getName());
	}
}
