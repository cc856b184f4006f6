package com.obdera.tv.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.widget.RelativeLayout;

import com.elrotra.activity.Welcome;
import com.elrotra.config.AppConstants;
import com.obdera.testing.StubNet;
import com.obdera.tv.R;
import com.obdera.tv.common.GlobalState;
import com.obdera.tv.ui.CastListActivity;
import com.obdera.tv.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The classroom course list as the home screen's live tiles open it (extra domain): a
 * logged-out user is sent to the login screen first; back from it, the list (COURSELIST) shows the
 * user's courses of the domain, and a course enters the classroom as the user who just logged in.
 */
public class CastListJobTest extends LiveTestBase {

	@Test
	public void listsTheCoursesAndEntersTheClassroomAfterLogin() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CastListActivity.class);
		intent.putExtra("domain", "med66");
		ActivityController<CastListActivity> controller = Robolectric.buildActivity(CastListActivity.class, intent).setup();
		CastListActivity<?> screen = controller.get();
		Intent login = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		controller.pause();
		signIn("10002", "nightowl");
		shadowOf(screen).receiveResult(login, Activity.RESULT_CANCELED, null);
		controller.resume();
		RelativeLayout list = (RelativeLayout) screen.findViewById(R.id.listLayout);
		StubNet.await(() -> list.getChildCount() == 2 && list.getChildAt(0).getId() == 1, 20000);

		String abi = Build.CPU_ABI;
		ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", "arm64-v8a");
		try {
			list.getChildAt(0).performClick();
		} finally {
			ReflectionHelpers.setStaticField(Build.class, "CPU_ABI", abi);
		}
		assertEquals("com.app.websocketServer", shadowOf(screen).getNextStartedService().getAction());
		Intent room = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Welcome.class.getName(), room.getComponent().getClassName());
		assertEquals(GlobalState.getSid(), room.getStringExtra("sid"));
		assertEquals("med66", room.getStringExtra("domain"));
		assertEquals("nightowl", AppConstants.userName);
		assertEquals("1001", AppConstants.courseCode);
	}
}
