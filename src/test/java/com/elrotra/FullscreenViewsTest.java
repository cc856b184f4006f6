/*
 * Checks that a chat video plays in MainScene's full-screen fragment and that the fragment goes
 * away when playback completes. The shadow player is given a 3000 ms clip for the URL before the
 * scene opens. The test hands the surface to the player itself, then drives completion through the
 * shadow. playerOf reaches the MediaPlayer by reflection through the fragment's player field.
 */
package com.elrotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.elrotra.AppSettingsKeys.ViewResIds;
import com.elrotra.activity.MainScene;
import com.elrotra.config.ApiUrls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class FullscreenViewsTest {

	/** A chat video (what a video row of the chat list opens) plays full screen and closes at its end. */
	@Test
	public void chatVideoPlaysFullScreenUntilItEnds() {
		String clip = ApiUrls.chatBaseUrl + "u2/clip.mp4";
		// Registers media info (3000 ms) for the exact clip URL, so the shadow player recognises
		// this source.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), new ShadowMediaPlayer.MediaInfo(3000, 0));
		RoomViews.joinRoom(1, false);
		MainScene scene = RoomViews.openMainScene();
		// Called directly, as a video row of the chat list would call it.
		scene.showVideoPlayFragment(clip);
		RoomViews.idle();
		SurfaceView surface = (SurfaceView) scene.findViewById(ViewResIds.full_videoView);
		assertNotNull(surface);
		// The window gives the surface view its surface; playback starts then.
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		// Robolectric creates no real surface, so each registered callback is told the surface
		// exists; playback starts only after this.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		RoomViews.idle();
		ShadowMediaPlayer player = shadowOf(playerOf(scene));
		assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
		assertEquals(DataSource.toDataSource(clip), player.getDataSource());
		// Completing the clip makes the scene remove the full-screen view, as the null lookup
		// below shows.
		player.invokeCompletionListener();
		RoomViews.idle();
		assertNull(scene.findViewById(ViewResIds.full_videoView));
	}

	/** The MediaPlayer behind the full-screen fragment's VideoPlayer. */
	private static MediaPlayer playerOf(MainScene scene) {
		try {
			// The fragment in id_videoPlay_container holds a VideoPlayer in its private player
			// field, which in turn holds the MediaPlayer.
			Object fragment = scene.getSupportFragmentManager().findFragmentById(ViewResIds.id_videoPlay_container);
			java.lang.reflect.Field player = fragment.getClass().getDeclaredField("player");
			player.setAccessible(true);
			java.lang.reflect.Field media = com.elrotra.player.VideoPlayer.class.getDeclaredField("mediaPlayer");
			media.setAccessible(true);
			return (MediaPlayer) media.get(player.get(fragment));
		} catch (Exception e) {
			// Turns reflection failures into test failures with the cause attached.
			throw new AssertionError(e);
		}
	}
}
