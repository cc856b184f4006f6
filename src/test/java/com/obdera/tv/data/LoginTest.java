package com.obdera.tv.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;

import com.obdera.testing.StubNet;
import com.obdera.tv.api.SimpleResultTask;
import com.obdera.tv.common.GlobalState;
import com.obdera.tv.entity.CourseCategory;
import com.obdera.tv.net.builder.ScoreBuilder;
import com.obdera.tv.request.RequestBuilder;
import com.obdera.tv.request.RequestKey;
import com.obdera.tv.util.LoginThread;

import org.junit.Test;

import java.util.List;

import stub.server.StubServer;

/**
 * The QR login as the login screen runs it: the QR code's URL (built on the loginUrl the tab list
 * stored), LoginThread's polls before and after a phone opens that URL, the sid fetched for the
 * user login stored, and the logout.
 */
public class LoginTest extends JobTestBase {

	@Test
	public void qrLoginStoresTheUserAndTheirSid() {
		List<CourseCategory> tabs = fetch(l -> new ScoreBuilder<CourseCategory>(RequestKey.TAB_lIST, l));
		assertFalse(tabs.isEmpty());
		String qrText = new RequestBuilder().getExtraUrl(RequestKey.LOGIN_IMAGE_URL) + "&source=tv";
		assertTrue(qrText, qrText.startsWith(StubServer.base() + "/tvlogin/scan.html?message="));

		Handler screen = new Handler(Looper.getMainLooper());
		new LoginThread(screen).start();
		StubNet.await(() -> screen.hasMessages(199212), 20000);
		assertFalse(GlobalState.isLoggedIn());

		StubServer.scan(qrText, null);
		new LoginThread(screen).start();
		StubNet.await(() -> screen.hasMessages(199213), 20000);
		assertTrue(GlobalState.isLoggedIn());
		assertEquals("10001", GlobalState.getUid());
		assertEquals("tvlearner", GlobalState.getUserName());
		StubNet.await(() -> !GlobalState.getSid().isEmpty(), 20000);

		Listener<Object> logout = new Listener<Object>();
		new SimpleResultTask<Object>(new RequestBuilder().getUrl(RequestKey.LOGIN_OUT), logout).execute();
		assertTrue(logout.await().isSuccess());
		assertTrue(StubServer.qrLogins().isEmpty());
	}
}
