package com.elrotra;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.elrotra.activity.MainScene;
import com.elrotra.config.AppConstants;
import com.elrotra.config.CourseManager;
import com.elrotra.vo.DetailInfo;

import com.obdera.testing.StubNet;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.util.Date;
import java.util.function.BooleanSupplier;

import com.elrotra.activity.Welcome;
import com.elrotra.websocket.WebSocketServer;

import stub.server.ClassroomSocket;
import stub.server.StubServer;

/**
 * For the classroom view tests. enterRoom goes in as the course list does (websocket service started
 * by its action, Welcome's chain against the stand-in servers) and opens the MainScene Welcome
 * starts; teacherSends passes the teacher's events through the stand-in websocket server.
 * The chat tests use joinRoom/roomEvent instead (AppConstants as Welcome leaves them, events as the
 * service broadcasts them, no socket): a chat message relayed by the room reaches
 * ChatFragment.parseMessage, whose blanked pattern literal makes it throw.
 */
final class RoomViews {
	static ServiceController<WebSocketServer> service;

	private RoomViews() {
	}

	static MainScene enterRoom(String courseCode) {
		StubNet.start();
		StubServer.reset();
		ClassroomSocket.reset();
		android.app.Application app = RuntimeEnvironment.getApplication();
		Intent start = new Intent("com.app.websocketServer").setPackage(app.getPackageName());
		service = Robolectric.buildService(WebSocketServer.class, start).create().startCommand(0, 1);
		AppConstants.userName = "stu1";
		AppConstants.displayName = "Student One";
		AppConstants.courseCode = courseCode;
		Intent intent = new Intent(app, Welcome.class);
		intent.putExtra("loginTime", "" + new Date().getTime());
		intent.putExtra("sid", "sid-1");
		intent.putExtra("domain", "kj");
		Welcome welcome = Robolectric.buildActivity(Welcome.class, intent).setup().get();
		IntentForResult[] next = new IntentForResult[1];
		StubNet.await(() -> (next[0] = shadowOf(welcome).getNextStartedActivityForResult()) != null, 20000);
		MainScene scene = Robolectric.buildActivity(MainScene.class, next[0].intent).setup().get();
		idle();
		return scene;
	}

	/** The teacher's event to the room (id AppConstants.roomId); waits until seen holds. */
	static void teacherSends(String json, BooleanSupplier seen) {
		ClassroomSocket.sendToRoom(AppConstants.roomId, json);
		StubNet.await(seen, 10000);
	}

	static void leave() {
		if (service != null) {
			service.destroy();
			service = null;
		}
	}

	/** A student in room 7 of course 1001, teacher absent, as Welcome's chain sets it. */
	static void joinRoom(int roomMode, boolean teacherOnline) {
		StubNet.start();
		AppConstants.userName = "stu1";
		AppConstants.displayName = "Student One";
		AppConstants.courseCode = "1001";
		AppConstants.userId = "501";
		AppConstants.userType = "1";
		AppConstants.roomId = "7";
		AppConstants.classRest = 1;
		AppConstants.roomMode = roomMode;
		AppConstants.shutUpTag = 1;
		AppConstants.onlineCount = 2;
		AppConstants.teacherPresent = teacherOnline;
		AppConstants.docUrl = "";
		AppConstants.pageIndex = 1;
		AppConstants.rtmpServerUrl = "rtmp://live.liveroom.example/live";
		DetailInfo info = new DetailInfo();
		info.teacherName = "王老师";
		info.intro = "<b>第一讲</b> 导论";
		info.roomName = "会计基础直播课";
		info.teacherImageUrl = "";
		CourseManager.getInstance().setCourseInfo(info);
	}

	static MainScene openMainScene() {
		MainScene scene = Robolectric.buildActivity(MainScene.class,
				new Intent(RuntimeEnvironment.getApplication(), MainScene.class)).setup().get();
		idle();
		return scene;
	}

	/** One room event, delivered the way the websocket service broadcasts it. */
	static void roomEvent(String json) {
		Bundle bundle = new Bundle();
		bundle.putString("messageContent", json);
		Intent intent = new Intent("com.app.websocketBroadcast");
		intent.putExtra("websocketBroadcast", bundle);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
