/*
 * Logs in, records two live-lesson purchases and opens the live page. It checks the order of the
 * two tiles. OK on the first starts the Welcome classroom screen for a result and a websocket
 * service. A click on the second starts LivingMsgActivity with the lesson as a serialized
 * CourseItem2.
 */
package com.obdera.tv.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrotra.activity.Welcome;
import com.obdera.testing.StubNet;
import com.obdera.tv.R;
import com.obdera.tv.entity.CourseItem2;
import com.obdera.tv.ui.LivingMsgActivity;
import com.obdera.tv.ui.PersonalInfoActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stub.server.StubServer;

/**
 * 直播: the live lessons the user bought; a lesson opens its detail page, and one of site 4 or 5
 * opens the live classroom.
 */
public class LiveCoursesTest extends PersonalTestBase {

	@Test
	public void boughtLessonsShowAndOpenDetailsOrTheClassroom() {
		logIn("10001");
		StubServer.recordPurchase("10001", "sel9002");
		StubServer.recordPurchase("10001", "sel9010");
		PersonalInfoActivity activity = open("type_show");
		// The grid can exist before both tiles are added, so the await also checks for two
		// children.
		StubNet.await(() -> activity.findViewById(R.id.personal_buy_grid) != null
				&& ((ViewGroup) activity.findViewById(R.id.personal_buy_grid)).getChildCount() == 2, 20000);
		ViewGroup grid = (ViewGroup) activity.findViewById(R.id.personal_buy_grid);
		// The stand-in lists them by start time as text: site 5 gives milliseconds.
		assertEquals("执业医师课堂直播", name(grid, 0));
		assertEquals("初级会计冲刺直播", name(grid, 1));

		// Robolectric's device reports an ARM ABI, where the classroom runs.
		assertTrue(Build.CPU_ABI.contains("arm"));
		// Right moves the focus onto the first tile, so OK acts on 执业医师课堂直播.
		key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		ok(activity);
		// The classroom is started for a result, so it is read from that queue.
		Intent classroom = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Welcome.class.getName(), classroom.getComponent().getClassName());
		assertEquals("med66", classroom.getStringExtra("domain"));
		// Services are recorded on the application's shadow, not the activity's, so the check
		// reads the application.
		assertEquals("websocket service", "com.app.websocketServer",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());

		// The second tile is clicked directly, without moving the focus, and the activity queue
		// now holds only this start.
		grid.getChildAt(1).performClick();
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(LivingMsgActivity.class.getName(), detail.getComponent().getClassName());
		// 9002 ties the detail page to the lesson bought as sel9002.
		assertEquals(9002, ((CourseItem2) detail.getSerializableExtra("userCast")).getId());
	}

	/**
	 * Reads the tile's tv_living_name, since the tile holds other text views too.
	 */
	private static String name(ViewGroup grid, int i) {
		return ((TextView) grid.getChildAt(i).findViewById(R.id.tv_living_name)).getText().toString();
	}
}
