package com.obdera.tv.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.obdera.testing.StubNet;
import com.obdera.tv.R;
import com.obdera.tv.common.GlobalState;
import com.obdera.tv.common.UserPrefs;
import com.obdera.tv.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import stub.server.StubServer;

/**
 * The QR login, started as the live screens start it (extra login=1, for result 1): the QR
 * code names the login page; the poll (LoginThread, every 2 s) logs the user in once that page is
 * opened on a phone, stores uid, name and icon, fetches the sid, and the screen closes. An abandoned
 * login stops polling with its screen.
 */
public class LoginJobTest extends LiveTestBase {

	private static final String POLL = "/api/userlogin/getLogin";

	private static ActivityController<LoginActivity> start() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class);
		intent.putExtra("login", 1);
		return Robolectric.buildActivity(LoginActivity.class, intent).setup();
	}

	@Test
	public void scanningTheQrCodeLogsInAndClosesTheScreen() throws Exception {
		loadMenu();
		LoginActivity screen = start().get();
		String qr = qrText((ImageView) screen.findViewById(R.id.login_image));
		assertTrue(qr, qr.startsWith(StubServer.base() + "/tvlogin/scan.html?message=") && qr.endsWith("&source=tv"));

		StubNet.await(() -> pending(screen, 199212), 20000);
		assertFalse(GlobalState.isLoggedIn());
		StubServer.scan(qr, "10002");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		StubNet.await(screen::isFinishing, 20000);

		assertEquals(2, requests(POLL));
		assertEquals("10002", GlobalState.getUid());
		assertEquals("nightowl", GlobalState.getUserName());
		assertEquals(StubServer.base() + "/img/user_10002.png", UserPrefs.getInstance().getUserIcon());
		assertTrue(GlobalState.getSid().startsWith("sid-10002-"));
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
	}

	@Test
	public void anAbandonedLoginStopsPolling() {
		loadMenu();
		ActivityController<LoginActivity> controller = start();
		StubNet.await(() -> pending(controller.get(), 199212), 20000);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		StubNet.await(() -> pending(controller.get(), 199212), 20000);

		controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(controller.get().isFinishing());
		assertEquals(1, shadowOf(controller.get()).getResultCode());
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(2, requests(POLL));
	}
}
