/*
 * Checks the bought-courses page of PersonalInfoActivity in three states. Logged out, it shows a
 * login prompt, and OK starts LoginActivity for a result. Logged in with nothing bought, it shows
 * an empty message. After StubServer records a purchase, Right and then OK start CwareActivity.
 * Each state opens a new screen through open, so every check sees a fresh load rather than a
 * reused page.
 */
package com.obdera.tv.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdera.testing.StubNet;
import com.obdera.tv.R;
import com.obdera.tv.ui.CwareActivity;
import com.obdera.tv.ui.LoginActivity;
import com.obdera.tv.ui.PersonalInfoActivity;

import org.junit.Test;

import stub.server.StubServer;

/**
 * 已购: the user's bought courses (none until a purchase is recorded), a course opens its
 * coursewares; logged out, OK on the menu item opens the login.
 */
public class BoughtCoursesTest extends PersonalTestBase {

	@Test
	public void boughtCoursesShowAndOpenTheirCoursewares() {
		PersonalInfoActivity loggedOut = open("type_buy");
		assertEquals("您尚未登录，按\"确认\"按钮登录", text(loggedOut, R.id.error_text));
		ok(loggedOut);
		// The login screen is started for a result, so it is read from the result queue;
		// getNextStartedActivity would not return it.
		Intent login = shadowOf(loggedOut).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(1, login.getIntExtra("login", 0));

		logIn("10001");
		PersonalInfoActivity none = open("type_buy");
		// After logging in, the page loads its list, and the error text appears only once the
		// answer arrives. Reading it straight after open could find no view.
		StubNet.await(() -> none.findViewById(R.id.error_text) != null, 20000);
		assertEquals("您尚未购课", text(none, R.id.error_text));

		StubServer.recordPurchase("10001", "c102");
		PersonalInfoActivity activity = open("type_buy");
		// The grid exists only once the purchase list has been answered; until then text would
		// fail on the missing title.
		StubNet.await(() -> activity.findViewById(R.id.personal_buy_grid) != null, 20000);
		assertEquals("经济法基础", text(activity, R.id.title));
		key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		ok(activity);
		Intent cware = shadowOf(activity).getNextStartedActivity();
		assertEquals(CwareActivity.class.getName(), cware.getComponent().getClassName());
		assertEquals("5002", cware.getStringExtra("eduSubjectID"));
		assertEquals("1", cware.getStringExtra("pageSiteID"));
		// The default is true, so a missing isFree extra fails here instead of passing as false.
		assertFalse(cware.getBooleanExtra("isFree", true));
	}

	/**
	 * Looks only inside personal_right_layout, the page area. A missing view fails with the id in
	 * the message instead of a NullPointerException from the cast.
	 */
	static String text(PersonalInfoActivity activity, int id) {
		FrameLayout page = (FrameLayout) activity.findViewById(R.id.personal_right_layout);
		View view = page.findViewById(id);
		assertTrue("no view " + id + " on the page", view != null);
		return ((TextView) view).getText().toString();
	}
}
