/*
 * Logs in and works through the three settings rows of one PersonalInfoActivity: the update check
 * before and after raising the installed versionCode, the about page with its log upload, and
 * logout. All steps share the activity, StubServer's records and the login state, so their order
 * matters. Logout comes last because it finishes the screen.
 */
package com.obdera.tv.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.startup.ui.UpdateDialog;
import com.obdera.testing.StubNet;
import com.obdera.tv.R;
import com.obdera.tv.common.GlobalState;
import com.obdera.tv.ui.AboutActivity;
import com.obdera.tv.ui.PersonalInfoActivity;
import com.obdera.tv.widget.FocusFrame;
import com.obdera.tv.widget.PublicDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stub.server.StubServer;

/**
 * 设置: the version row checks for an update (the stand-in's optional 1.1 offers the dialog; once
 * installed, the row says the version is current); 关于我们 opens the about page, where MENU
 * twice uploads the log; 退出登录 logs out on the server, forgets the user and the sid and
 * closes the screen.
 */
public class SettingsTest extends PersonalTestBase {

	@Test
	public void versionAboutAndLogout() throws Exception {
		logIn("10001");
		PersonalInfoActivity activity = open("type_setting");
		// The rows are version, about and logout, at the indices 0, 1 and 2 that the later clicks
		// use.
		assertEquals(3, rows(activity).getChildCount());

		key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		ok(activity);
		// The dialog appears only after the update check is answered, so the test waits for it.
		StubNet.await(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog, 20000);
		Dialog update = ShadowDialog.getLatestDialog();
		assertEquals("发现新版本 V1.1", ((TextView) update.findViewById(R.id.update_version)).getText().toString());
		// The button starts an ACTION_VIEW for the apk address and dismisses the dialog, which the
		// next lines check in turn.
		update.findViewById(R.id.update_btn).performClick();
		Intent download = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(StubServer.base() + "/media/tv-app-update.apk", download.getDataString());
		assertFalse(update.isShowing());

		// With 1.1 installed the same row says there is nothing newer.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(activity.getPackageName()).versionCode = 2;
		// The update dialog was already handled, so this second check is started with a direct
		// click on row 0, not by key.
		click(rows(activity), 0);
		StubNet.await(() -> ShadowToast.getLatestToast() != null, 20000);
		// The toast uses its own layout, so its text is read from toast_message instead of through
		// ShadowToast.getTextOfLatestToast.
		assertEquals("当前已是最新版本", toastText(ShadowToast.getLatestToast()));

		click(rows(activity), 1);
		Intent about = shadowOf(activity).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		// External storage must report as mounted, or the log file under its directory would not
		// be used. The marker line is appended so the upload can be recognised later.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File log = new File(Environment.getExternalStorageDirectory(), activity.getPackageName() + ".txt");
		FileOutputStream out = new FileOutputStream(log, true);
		out.write("about-page-log\n".getBytes("UTF-8"));
		out.close();
		// Going through start registers the about screen, so closeScreens also destroys it after
		// the test.
		AboutActivity aboutPage = start(Robolectric.buildActivity(AboutActivity.class, about));
		key(aboutPage, KeyEvent.KEYCODE_MENU);
		// The dialog opened by these keys is confirmed through its course view's buyButton.
		key(aboutPage, KeyEvent.KEYCODE_MENU);
		((PublicDialog) ShadowDialog.getLatestDialog()).getCourseView().buyButton.performClick();
		// The upload runs asynchronously, so the test waits for its success toast before reading
		// StubServer's uploads.
		StubNet.await(() -> "上传日志成功".equals(ShadowToast.getTextOfLatestToast()), 20000);
		assertTrue(StubServer.uploads().get(0).text().contains("about-page-log"));

		click(rows(activity), 2);
		// Logout finishes the activity only after the server call returns, so isFinishing is
		// awaited.
		StubNet.await(activity::isFinishing, 20000);
		assertTrue(StubServer.qrLogins().isEmpty());
		assertFalse(GlobalState.isLoggedIn());
		// After logout the uid and sid are empty strings, not null.
		assertEquals("", GlobalState.getUid());
		assertEquals("", GlobalState.getSid());
	}

	private static ViewGroup rows(PersonalInfoActivity activity) {
		return (ViewGroup) activity.findViewById(R.id.rl_setting);
	}

	/**
	 * The FocusFrame does not handle the click, so its content view is clicked, and idle lets the
	 * resulting load or dialog appear.
	 */
	private static void click(ViewGroup rows, int i) {
		((FocusFrame) rows.getChildAt(i)).getContentView().performClick();
		idle();
	}

	/**
	 * Reads the custom toast layout's text view, as row 0's check needs.
	 */
	private static String toastText(Toast toast) {
		return ((TextView) toast.getView().findViewById(R.id.toast_message)).getText().toString();
	}
}
