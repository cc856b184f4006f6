package com.elrotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elrotra.AppSettingsKeys.ViewResIds;
import com.elrotra.activity.MainScene;
import com.elrotra.activity.Welcome;
import com.elrotra.config.AppConstants;
import com.elrotra.fragment.VideoFragment;
import com.elrotra.view.LivingDialog;
import com.elrotra.websocket.WebSocketServer;
import com.obdera.testing.StubNet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

import stub.server.ClassroomSocket;
import stub.server.StubServer;

/**
 * The classroom as the course list (CastListActivity) enters it: it starts the websocket service by
 * its action, sets AppConstants and starts Welcome, whose chain (room init, websocket address,
 * login, own userJoin, add user, online list, course info) opens MainScene; then the teacher's room
 * events and the exit dialog, sent through the stand-in's websocket.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomJoinTest {
	private ServiceController<WebSocketServer> service;
	private Welcome welcome;

	@Before
	public void fresh() {
		StubNet.start();
		StubServer.reset();
		ClassroomSocket.reset();
		AppConstants.displayName = null;
		AppConstants.userId = null;
	}

	@After
	public void stop() {
		if (service != null) {
			service.destroy();
		}
	}

	/** What CastListActivity does when a course of its list is clicked. */
	private void enterCourse(String courseCode) {
		Application app = RuntimeEnvironment.getApplication();
		Intent start = new Intent();
		start.setAction("com.app.websocketServer");
		start.setPackage(app.getPackageName());
		ResolveInfo declared = app.getPackageManager().resolveService(start, 0);
		assertNotNull("the manifest declares the service's action", declared);
		service = Robolectric.buildService(WebSocketServer.class, start).create().startCommand(0, 1);

		AppConstants.userName = "stu1";
		if (AppConstants.displayName == null || AppConstants.displayName.equals("")) {
			AppConstants.displayName = AppConstants.userName;
		}
		AppConstants.courseCode = courseCode;
		Intent intent = new Intent(app, Welcome.class);
		intent.putExtra("loginTime", "" + new Date().getTime());
		intent.putExtra("sid", "sid-1");
		intent.putExtra("domain", "kj");
		welcome = Robolectric.buildActivity(Welcome.class, intent).setup().get();
	}

	/** Enters course 1001 (room 7) and opens the MainScene that Welcome starts. */
	private MainScene join() {
		enterCourse("1001");
		IntentForResult[] next = new IntentForResult[1];
		StubNet.await(() -> (next[0] = shadowOf(welcome).getNextStartedActivityForResult()) != null, 20000);
		assertEquals(MainScene.class.getName(), next[0].intent.getComponent().getClassName());
		assertEquals(1, next[0].requestCode);
		assertEquals(93, ((android.widget.ProgressBar) welcome.findViewById(ViewResIds.id_loading)).getProgress());
		return Robolectric.buildActivity(MainScene.class, next[0].intent).setup().get();
	}

	private static void teacher(String json) {
		assertEquals(1, ClassroomSocket.sendToRoom("7", json));
	}

	@Test
	public void joinOpensTheRoom() {
		MainScene scene = join();
		assertEquals("[stu1]", ClassroomSocket.users("7").toString());
		assertEquals("0", AppConstants.userType);
		assertEquals("http://api.liveroom.example/mobile/doc_3", AppConstants.docUrl);
		assertEquals(1, AppConstants.pageIndex);
		// room mode 3 with the teacher away: the document fills the screen, no video yet
		assertFalse(AppConstants.teacherPresent);
		assertEquals(View.VISIBLE, scene.findViewById(ViewResIds.id_doc_container).getVisibility());
		assertEquals(View.GONE, scene.findViewById(ViewResIds.id_video_container1).getVisibility());
	}

	@Test
	public void roomThatDoesNotExistGivesUp() {
		enterCourse("9999");
		StubNet.await(welcome::isFinishing, 20000);
		assertEquals(4, shadowOf(welcome).getResultCode());
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void teacherRunsTheRoom() {
		MainScene scene = join();
		View player = scene.findViewById(ViewResIds.id_player_container);
		View smallVideo = scene.findViewById(ViewResIds.id_video_container1);

		// the teacher arrives in mode 1: the teacher's video takes the screen
		teacher("{\"cmd\":\"currentRoomMode\",\"roommode\":1}");
		teacher("{\"cmd\":\"userJoin\",\"username\":\"teacher_wang\",\"usertype\":\"3\",\"userID\":\"9001\"}");
		StubNet.await(() -> player.getVisibility() == View.VISIBLE, 5000);
		assertTrue(scene.getSupportFragmentManager().findFragmentById(ViewResIds.id_player_container) instanceof VideoFragment);

		// mode 3: small video beside the document
		teacher("{\"cmd\":\"currentRoomMode\",\"roommode\":3}");
		StubNet.await(() -> smallVideo.getVisibility() == View.VISIBLE, 5000);
		assertEquals(View.GONE, player.getVisibility());

		// a notice pops up
		teacher("{\"cmd\":\"sendVin\",\"cmdinfo\":{\"noticeContent\":\"下课前交作业\",\"noticeType\":\"system\"}}");
		PopupWindow[] popup = new PopupWindow[1];
		StubNet.await(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null, 5000);
		assertEquals("下课前交作业",
				((TextView) popup[0].getContentView().findViewById(ViewResIds.id_contentTxt)).getText().toString());

		// back asks first; cancel stays in the room
		scene.onBackPressed();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof LivingDialog);
		((LivingDialog) dialog).getCourseView().cancelButton.performClick();
		assertFalse(dialog.isShowing());
		assertFalse(scene.isFinishing());

		// kicked out: the room closes with 2, which Welcome hands back to the course list
		teacher("{\"cmd\":\"kickSign\"}");
		StubNet.await(scene::isFinishing, 5000);
		assertEquals(2, shadowOf(scene).getResultCode());
		// MainScene told the service to stop: the connection is closed and the student has left room 7
		StubNet.await(() -> ClassroomSocket.users("7").isEmpty(), 5000);
		shadowOf(welcome).receiveResult(new Intent(welcome, MainScene.class), 2, null);
		assertTrue(welcome.isFinishing());
		assertEquals(2, shadowOf(welcome).getResultCode());
	}
}
