/*
 * Robolectric tests of MainScene's chat area: typing and sending, the shut-up overlay, and
 * picking, uploading and sending photos. Rooms are set up either by joinRoom, which fills
 * AppConstants directly, and openMainScene, or by enterRoom's full chain. Outgoing chat is checked
 * through the broadcasts the application sent with action com.app.websocketReceive, which lastSent
 * reads back. After each test, leave destroys any websocket service that enterRoom started.
 */
package com.elrotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elrotra.AppSettingsKeys.ViewResIds;
import com.elrotra.activity.MainScene;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;

import com.obdera.testing.StubNet;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ChatViewsTest {

	/** The last message the chat handed to the websocket service. */
	private static String lastSent() {
		List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		// Scans from the end, so it returns the newest matching broadcast even when several
		// messages went out.
		for (int i = sent.size() - 1; i >= 0; i--) {
			if ("com.app.websocketReceive".equals(sent.get(i).getAction())) {
				return sent.get(i).getBundleExtra("websocketReceive").getString("messageContent");
			}
		}
		// Null means nothing has been handed to the service yet; pickedPhotoIsUploadedAndSent
		// polls for this to change.
		return null;
	}

	@After
	public void leave() {
		RoomViews.leave();
	}

	@Test
	public void typedMessageGoesToTheRoom() {
		RoomViews.joinRoom(1, false);
		MainScene scene = RoomViews.openMainScene();
		EditText input = (EditText) scene.findViewById(ViewResIds.et_sendmessage);
		input.setText("老师好");
		View send = scene.findViewById(ViewResIds.btn_send);
		assertEquals(View.VISIBLE, send.getVisibility());
		send.performClick();
		String sent = lastSent();
		// stu1 and 7 are the userName and roomId that joinRoom sets, so the frame names the sender
		// and the room.
		assertTrue(sent, sent.startsWith("group_act|:|stu1|:|{\"cmd\":\"sendmsg\",\"csid\":\"7\",\"msg\":\"1_老师好\""));
		assertTrue(sent, sent.endsWith("|:|7"));
	}

	@Test
	public void shutUpCoversTheInputRow() {
		MainScene scene = RoomViews.enterRoom("1001");
		final View shutUp = scene.findViewById(ViewResIds.id_shutUpBtn);
		assertEquals(View.GONE, shutUp.getVisibility());
		// shuttag 0 shows the overlay and shuttag 1 hides it again; each call waits up to 10 s for
		// the change.
		RoomViews.teacherSends("{\"cmd\":\"shutUp\",\"shutuptag\":0}", () -> shutUp.getVisibility() == View.VISIBLE);
		// It lies over the row holding the input and send button, so they cannot be reached.
		assertEquals(((View) scene.findViewById(ViewResIds.et_sendmessage).getParent()).getParent(), shutUp.getParent());
		RoomViews.teacherSends("{\"cmd\":\"shutUp\",\"shutuptag\":1}", () -> shutUp.getVisibility() == View.GONE);
	}

	/** The photo button, then the dialog's gallery choice, which picks GalleryProvider's photo. */
	private static void pickPhoto(MainScene scene) {
		scene.findViewById(ViewResIds.btn_selectImg).performClick();
		// Runs the main looper so the dialog fragment's commit completes before it is looked up by
		// its tag.
		RoomViews.idle();
		DialogFragment dialog = (DialogFragment) scene.getSupportFragmentManager().findFragmentByTag("evaluate_dialog");
		dialog.getDialog().findViewById(ViewResIds.btn_pick_photo).performClick();
		ShadowActivity shadow = shadowOf(scene);
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// The pick is answered with GalleryProvider's document URI, which the scene must resolve
		// through the registered providers.
		shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(GalleryProvider.PHOTO));
		// Lets the scene handle the result on the main thread before the caller checks the list.
		RoomViews.idle();
	}

	@Test
	public void pickedPhotoIsUploadedAndSent() throws Exception {
		StubNet.start();
		// A real 40x30 JPEG is written to a temp file, because the scene reads the picked photo's
		// bytes through the provider.
		GalleryProvider.photo = File.createTempFile("photo", ".jpg");
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		FileOutputStream out = new FileOutputStream(GalleryProvider.photo);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// The same provider is registered under the documents authority of PHOTO and under the
		// media store authority, so both the file open and the path query reach it.
		Robolectric.setupContentProvider(GalleryProvider.class, "com.android.providers.media.documents");
		Robolectric.setupContentProvider(GalleryProvider.class, "media");

		RoomViews.joinRoom(1, false);
		MainScene scene = RoomViews.openMainScene();
		// The upload takes 3000 ms, long enough that the second pick below happens while the first
		// upload is still running.
		StubServer.delay("uploadImage", 3000);
		pickPhoto(scene);

		ListView list = (ListView) scene.findViewById(ViewResIds.listview);
		// The row appears before the upload finishes.
		assertEquals(1, list.getAdapter().getCount());
		// It is queued on the barrage too (which scrolls it across on its next one-second tick).
		java.lang.reflect.Field queue = com.elrotra.view.BarrageView.class.getDeclaredField("dataList");
		queue.setAccessible(true);
		assertEquals(list.getAdapter().getItem(0),
				((List<?>) queue.get(scene.findViewById(ViewResIds.chatInfoTxt))).get(0));
		// A second photo picked while the first one uploads is queued at once, not after the upload.
		for (int i = 0; i < 500 && !StubServer.requests().toString().contains("uploadImage"); i++) {
			Thread.sleep(20);
		}
		long picked = System.currentTimeMillis();
		pickPhoto(scene);
		// Under 2000 ms while the upload takes 3000 ms, so the second pick did not wait for the
		// first upload.
		assertTrue(System.currentTimeMillis() - picked < 2000);
		assertEquals(2, list.getAdapter().getCount());
		StubNet.await(() -> lastSent() != null, 10000);
		String sent = lastSent();
		// The first photo's message is checked only for this prefix of its msg field.
		assertTrue(sent, sent.contains("\"msg\":\"1_[@0,u"));

		// A tap on the chat image opens it full screen over the room; a tap on it closes it.
		View row = list.getAdapter().getView(0, null, list);
		row.findViewById(ViewResIds.btn_img_back).performClick();
		RoomViews.idle();
		View image = scene.findViewById(ViewResIds.image);
		assertEquals(scene.findViewById(ViewResIds.id_image_container), ((View) image.getParent()).getParent());
		image.performClick();
		RoomViews.idle();
		// After the tap the full-screen image view is removed from the hierarchy, not just hidden.
		assertEquals(null, scene.findViewById(ViewResIds.image));
		// The second photo goes out once its upload ends.
		StubNet.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(sentIntent -> "com.app.websocketReceive".equals(sentIntent.getAction())).count() == 2, 10000);
	}
}
