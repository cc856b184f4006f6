package com.elrotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;

import com.elrotra.AppSettingsKeys.ViewResIds;
import com.elrotra.activity.StartActivity;
import com.elrotra.activity.Welcome;
import com.elrotra.config.ApiUrls;
import com.elrotra.config.AppConstants;
import com.obdera.testing.StubNet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import stub.server.StubServer;

/**
 * StartActivity, which nothing in the app starts, started with the extras it reads. Its web
 * page (the stand-in's login page for that user) lists the user's live courses; choosing one runs
 * the page's script, StartActivity.setUserInfo(...), which opens Welcome for that course.
 */
@RunWith(RobolectricTestRunner.class)
public class WebLoginTest {

	private static String fetch(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	@Test
	public void pageSignsInAndOpensTheRoom() throws Exception {
		StubNet.start();
		StubServer.reset();
		StubServer.recordPurchase("501", "1001");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartActivity.class);
		intent.putExtra("uname", "stu1");
		intent.putExtra("", "sid-9");
		intent.putExtra("deviceId", "dev-1");
		intent.putExtra("domain", "kj");
		StartActivity start = Robolectric.buildActivity(StartActivity.class, intent).setup().get();

		// what the web view shows: the stand-in's page for this user, signed as the page expects
		WebView web = (WebView) start.findViewById(ViewResIds.webcast_webView);
		String page = fetch(shadowOf(web).getLastLoadedUrl());
		Matcher call = Pattern.compile("StartActivity\\.setUserInfo\\('([^']*)','([^']*)','([^']*)','([^']*)','([^']*)','([^']*)'\\)")
				.matcher(page);
		assertTrue(page, call.find());
		// a link away from the live site opens outside the page that holds the bridges
		String own = shadowOf(web).getLastLoadedUrl();
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/page");
		assertEquals(own, shadowOf(web).getLastLoadedUrl());
		assertEquals(Intent.ACTION_VIEW, shadowOf(start).getNextStartedActivity().getAction());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, ApiUrls.liveCourseListUrl);
		assertEquals(ApiUrls.liveCourseListUrl, shadowOf(web).getLastLoadedUrl());
		// the page's call bridge opens the dialer, where the user places the call
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		start.startCall("10086");
		assertEquals(Intent.ACTION_DIAL, shadowOf(start).getNextStartedActivity().getAction());
		// a wrong sign changes nothing and starts nothing
		start.setUserInfo(call.group(1), "other", call.group(3), call.group(4), call.group(5), "0");
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
		assertNotEquals("other", AppConstants.userName);
		// the user picks the first course: the page's script calls the activity's JS interface
		start.setUserInfo(call.group(1), call.group(2), call.group(3), call.group(4), call.group(5), call.group(6));

		assertEquals("1001", AppConstants.courseCode);
		assertEquals("stu1", AppConstants.userName);
		assertEquals("501", AppConstants.userId);
		assertEquals("Student One", AppConstants.displayName);
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull(service);
		assertEquals("com.app.websocketServer", service.getAction());
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(Welcome.class.getName(), next.getComponent().getClassName());
		assertEquals(call.group(5), next.getStringExtra("loginTime"));
		assertEquals("kj", next.getStringExtra("domain"));
	}
}
