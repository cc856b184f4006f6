/*
 * Drives LivingMsgActivity with lessons fetched from the stub server's LIVING_LIST, handed in
 * through the userCast extra. The open helper waits until the purchase check has set the button's
 * label before any test presses it. Paid lesson 9002 first leads to login, then to the shop's QR
 * code, and after a recorded purchase to the live entry. Free lesson 9001 enters the classroom
 * with an ARM ABI, and lesson 9009 plays its recording.
 */
package com.obdera.tv.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrotra.activity.Welcome;
import com.elrotra.config.AppConstants;
import com.obdera.framework.data.builder.BuilderListener;
import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.testing.StubNet;
import com.obdera.tv.R;
import com.obdera.tv.entity.CourseItem2;
import com.obdera.tv.net.builder.TaskBuilder;
import com.obdera.tv.player.OtherPlayerActivity;
import com.obdera.tv.request.RequestKey;
import com.obdera.tv.ui.LivingBuyActivity;
import com.obdera.tv.ui.LivingMsgActivity;
import com.obdera.tv.ui.LoginActivity;
import com.obdera.tv.widget.LivingCourseInfoDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stub.server.StubServer;

/**
 * A live lesson's screen as the live list opens it (extra userCast): its details
 * (LIVING_MSG), free or bought (LIVING_BUY) and live state, and where its button leads: the login
 * screen, the shop page's QR code, the classroom (ARM devices) or the recorded lesson.
 */
public class LiveLessonJobTest extends LiveTestBase {

	/** The lesson as LivingListActivity hands it on: from LIVING_LIST (all subjects). */
	private static CourseItem2 lesson(int id) {
		// An empty eduSubjectID asks for all subjects, and rows 1 to 99 keep every lesson in one
		// reply. The type value is passed exactly as written.
		RequestKey list = RequestKey.LIVING_LIST;
		list.addParam("eduSubjectID", "");
		list.addParam("startIndex", "1");
		list.addParam("endIndex", "99");
		list.addParam("type", "frist");
		// The reference carries the list from the callback to the wait below; null means no reply
		// has arrived yet.
		AtomicReference<List<CourseItem2>> items = new AtomicReference<List<CourseItem2>>();
		new TaskBuilder<CourseItem2>(list, new BuilderListener<CourseItem2>() {
			@Override
			public void onBuildComplete(BuilderResult<CourseItem2> result) {
				items.set(result.getData());
			}
		}).start();
		// Waits up to 20000 ms for the reply.
		StubNet.await(() -> items.get() != null, 20000);
		// Searches the reply for the id in a straight pass. No match throws an AssertionError
		// naming the id, so a missing lesson fails the test instead of returning null.
		for (CourseItem2 item : items.get()) {
			if (item.getId() == id) {
				return item;
			}
		}
		throw new AssertionError("no lesson " + id);
	}

	/** Opens the lesson's screen and waits until its button shows (after the purchase check). */
	private static LivingMsgActivity<?> open(int id, String button) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LivingMsgActivity.class);
		intent.putExtra("userCast", lesson(id));
		LivingMsgActivity<?> screen = Robolectric.buildActivity(LivingMsgActivity.class, intent).setup().get();
		TextView begin = (TextView) screen.findViewById(R.id.tv_begin_living);
		TextView info = (TextView) screen.findViewById(R.id.tv_lining_info);
		// Three conditions must all hold: the button is visible, its label equals the expected
		// one, and the info text is non-empty. The label only settles after the purchase check, so
		// a wrong expected label makes this wait time out.
		StubNet.await(() -> begin.getVisibility() == View.VISIBLE && button.equals(begin.getText().toString())
				&& info.getText().length() > 0, 20000);
		return screen;
	}

	private static String text(LivingMsgActivity<?> screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void aPaidLessonAsksForLoginThenPurchase() throws Exception {
		// 立即购买 is the label a paid lesson shows when it has not been bought.
		LivingMsgActivity<?> screen = open(9002, "立即购买");
		assertEquals("培训对象: 备考学员", text(screen, R.id.tv_lining_info));
		assertEquals("名师: 王老师", text(screen, R.id.tv_living_teacher));
		assertEquals("价格：199", text(screen, R.id.tv_living_price));
		screen.findViewById(R.id.tv_begin_living).performClick();
		Intent login = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login screen is started for a result, with login=1.
		assertEquals(1, login.getIntExtra("login", 0));

		signIn("10001", "tvlearner");
		// A fresh screen is opened so the lesson loads again for the signed-in user.
		screen = open(9002, "立即购买");
		screen.findViewById(R.id.tv_living_course).performClick();
		// The course button opens a dialog showing the lesson's description.
		LivingCourseInfoDialog dialog = (LivingCourseInfoDialog) ShadowDialog.getLatestDialog();
		assertEquals("考前重点串讲", dialog.getInfoView().messageView.getText().toString());
		screen.findViewById(R.id.tv_begin_living).performClick();
		// The shop is started with a plain startActivity, not for a result.
		Intent buy = shadowOf(screen).getNextStartedActivity();
		assertEquals(LivingBuyActivity.class.getName(), buy.getComponent().getClassName());
		LivingBuyActivity<?> shop = Robolectric.buildActivity(LivingBuyActivity.class, buy).setup().get();
		// qrText decodes the bitmap that the shop screen draws into buyImage.
		assertEquals("http://m.shop.example/phoneshop/det/index.shtml?source=tv",
				qrText((ImageView) shop.findViewById(R.id.buyImage)));

		// A purchase recorded for uid 10001 and sel9002 turns the price into 已购买 and the button
		// into 进入直播.
		StubServer.recordPurchase("10001", "sel9002");
		assertEquals("已购买", text(open(9002, "进入直播"), R.id.tv_living_price));
	}

	@Test
	public void aFreeLessonOpensTheClassroomOrTheRecording() {
		signIn("10001", "tvlearner");
		LivingMsgActivity<?> screen = open(9001, "进入直播");
		assertEquals("免费", text(screen, R.id.tv_living_price));
		assertEquals("直播中", text(screen, R.id.tv_living_states));
		String abi = Build.CPU_ABI;
		// The ABI is set to armeabi-v7a so the click takes the classroom path. The finally block
		// restores the real value for the tests that follow.
		ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "armeabi-v7a");
		try {
			screen.findViewById(R.id.tv_begin_living).performClick();
		} finally {
			ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", abi);
		}
		// Entering the classroom starts the websocketServer service, then Welcome for a result,
		// and sets static AppConstants fields for the user and course code r9001.
		assertEquals("com.app.websocketServer", shadowOf(screen).getNextStartedService().getAction());
		Intent room = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Welcome.class.getName(), room.getComponent().getClassName());
		assertEquals("tvlearner", AppConstants.userName);
		assertEquals("r9001", AppConstants.courseCode);

		// Lesson 9009 shows 进入录播, and its click opens OtherPlayerActivity with the recording's URL
		// on the stub server and the lesson name.
		screen = open(9009, "进入录播");
		screen.findViewById(R.id.tv_begin_living).performClick();
		Intent recorded = shadowOf(screen).getNextStartedActivity();
		assertEquals(OtherPlayerActivity.class.getName(), recorded.getComponent().getClassName());
		assertEquals(StubServer.base() + "/media/live_9009.mp4", recorded.getStringExtra("videoUrl"));
		assertEquals("中级会计真题回放", recorded.getStringExtra("videoName"));
	}
}
