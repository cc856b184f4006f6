/*
 * Builds WebcastActivity for a stored logged-in user and downloads the page its WebView loaded
 * from the stub server. It then pulls the six setUserInfo arguments out of the page and calls the
 * StartActivity bridge with them: first with the sign replaced, which must start nothing, then
 * unchanged, which must enter the classroom.
 */
package com.obdera.tv.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.elrotra.activity.Welcome;
import com.elrotra.config.AppConstants;
import com.obdera.tv.R;
import com.obdera.tv.common.GlobalState;
import com.obdera.tv.ui.WebcastActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.server.StubServer;

/**
 * The web live list (WebcastActivity, which no screen starts): for a logged-in user it opens
 * the classroom's web login page, and the page's course link (its setUserInfo call, made here as
 * the page's script would make it) enters the classroom; a call with a wrong sign does not.
 */
public class WebcastJobTest extends LiveTestBase {

	@Test
	public void thePagesCourseLinkEntersTheClassroom() throws Exception {
		// Login state, name and sid are stored before the screen is built.
		GlobalState.saveLoggedIn(true);
		GlobalState.saveUserName("stu1");
		GlobalState.saveSid("sid-stu1");
		StubServer.recordPurchase("501", "1001");
		WebcastActivity screen = Robolectric.buildActivity(WebcastActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), WebcastActivity.class)).setup().get();
		WebView web = (WebView) screen.findViewById(R.id.tv_web);
		String page;
		// Robolectric's WebView does not run pages, so the loaded URL is fetched over a real
		// connection and read as UTF-8.
		try (InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream()) {
			page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
		// Captures the six single-quoted arguments lazily. If there is no match, the whole page
		// becomes the failure message.
		Matcher call = Pattern.compile("StartActivity\\.setUserInfo\\('(.*?)','(.*?)','(.*?)','(.*?)','(.*?)','(.*?)'\\)")
				.matcher(page);
		assertTrue(page, call.find());

		// The object registered as StartActivity is the activity itself.
		WebcastActivity bridge = (WebcastActivity) shadowOf(web).getJavascriptInterface("StartActivity");
		// Only the sixth argument, the sign, is replaced, with 0.
		bridge.setUserInfo(call.group(1), call.group(2), call.group(3), call.group(4), call.group(5), "0");
		assertNull("a wrong sign keeps the classroom shut", shadowOf(screen).getNextStartedActivity());
		assertNull("and starts no socket service", shadowOf(screen).getNextStartedService());
		// With the page's own sign the call starts the service and Welcome. loginTime is taken
		// from the fifth argument and the course code from the first.
		bridge.setUserInfo(call.group(1), call.group(2), call.group(3), call.group(4), call.group(5), call.group(6));
		assertEquals("com.app.websocketServer", shadowOf(screen).getNextStartedService().getAction());
		Intent room = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(Welcome.class.getName(), room.getComponent().getClassName());
		assertEquals(call.group(5), room.getStringExtra("loginTime"));
		assertEquals("stu1", AppConstants.userName);
		assertEquals(call.group(1), AppConstants.courseCode);
	}
}
