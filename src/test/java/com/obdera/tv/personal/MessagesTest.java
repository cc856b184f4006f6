/*
 * Fetches the push-message list once through MessageListLoader so the messages are stored. It then
 * opens the messages page twice: first to check order and unread marks, then to see how reading
 * one message changes them. The second page reads the read state written by the first, so the two
 * opens must stay in this order.
 */
package com.obdera.tv.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.framework.data.builder.BuilderListener;
import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.jpush.model.Message2;
import com.obdera.push.MessageListLoader;
import com.obdera.testing.StubNet;
import com.obdera.tv.R;
import com.obdera.tv.jpush.JMessageDetailActivity;
import com.obdera.tv.jpush.JMessageWebActivity;
import com.obdera.tv.ui.PersonalInfoActivity;
import com.obdera.tv.widget.FocusFrame;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息: the push messages stored on the main screen, unread ones first and marked; opening one
 * marks it read and shows its web page or its text.
 */
public class MessagesTest extends PersonalTestBase {

	@Test
	public void storedMessagesShowUnreadFirstAndOpen() {
		// PersonalView's request on the main screen stores the messages for everyone.
		final List<BuilderResult<Message2>> stored = new ArrayList<BuilderResult<Message2>>();
		// The listener only collects the result; the test waits on that list instead of working
		// with it.
		new MessageListLoader<Message2>().loadMessageList(new BuilderListener<Message2>() {
			@Override
			public void onBuildComplete(BuilderResult<Message2> result) {
				stored.add(result);
			}
		}, "", "", "0", "20");
		// The loader answers asynchronously, so the page must not open before a result arrives, or
		// it would find nothing stored.
		StubNet.await(() -> !stored.isEmpty(), 20000);

		// No await is needed because open already idles until the page's loads are shown.
		PersonalInfoActivity activity = open("type_news");
		assertEquals("本月直播安排", title(activity, 0));
		assertEquals("欢迎使用", title(activity, 1));
		assertEquals(View.VISIBLE, unreadMark(activity, 1));
		key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		ok(activity);
		// OK clears the mark on the open page at once, without a reload.
		assertEquals(View.GONE, unreadMark(activity, 0));
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(JMessageWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("p2", ((Message2) web.getSerializableExtra("msg")).getMessageId());

		// On reopening, the still-unread p1 (欢迎使用) comes first and the read p2 drops to row 1 with
		// its mark hidden.
		PersonalInfoActivity again = open("type_news");
		assertEquals("欢迎使用", title(again, 0));
		assertEquals(View.VISIBLE, unreadMark(again, 0));
		assertEquals(View.GONE, unreadMark(again, 1));
		((FocusFrame) rows(again).getChildAt(0)).getContentView().performClick();
		// p1 has no web page, so its row opens the text detail screen instead.
		Intent text = shadowOf(again).getNextStartedActivity();
		assertEquals(JMessageDetailActivity.class.getName(), text.getComponent().getClassName());
		assertEquals("p1", ((Message2) text.getSerializableExtra("msg")).getMessageId());
	}

	private static ViewGroup rows(PersonalInfoActivity activity) {
		return (ViewGroup) activity.findViewById(R.id.msg_list);
	}

	private static String title(PersonalInfoActivity activity, int i) {
		return ((TextView) rows(activity).getChildAt(i).findViewById(R.id.msg_title)).getText().toString();
	}

	/**
	 * Returns the raw visibility int, which the test compares with View.VISIBLE and View.GONE.
	 */
	private static int unreadMark(PersonalInfoActivity activity, int i) {
		return rows(activity).getChildAt(i).findViewById(R.id.msg_read_icon).getVisibility();
	}
}
