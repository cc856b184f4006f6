/*
 * Checks the teacher's video in room mode 3. The teacher's arrival creates the video view and
 * starts its MediaPlayer, videoHidden and videoShow toggle its visibility, and a playback error
 * reloads the same stream URL. playerOf reads IjkVideoView's private mediaPlayer by reflection and
 * returns its Robolectric shadow.
 */
package com.elrotra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;

import com.elrotra.AppSettingsKeys.ViewResIds;
import com.elrotra.activity.MainScene;
import com.elrotra.media.IjkVideoView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class VideoViewsTest {
	/** The teacher's stream in room mode 3, with the player option the app appends. */
	private static final String STREAM = "rtmp://video.liveroom.example/live/srs_7_line2 pageUrl=media.example";

	/**
	 * Read again after each event, so it returns whatever player the view holds at that moment.
	 */
	private static ShadowMediaPlayer playerOf(View videoView) throws Exception {
		Field field = IjkVideoView.class.getDeclaredField("mediaPlayer");
		field.setAccessible(true);
		return shadowOf((MediaPlayer) field.get(videoView));
	}

	@After
	public void leave() {
		RoomViews.leave();
	}

	@Test
	public void teachersVideoPlaysAndFollowsHiddenAndShown() throws Exception {
		// Registers a 600000 ms stream for STREAM before entering, so the shadow player recognises
		// the source when the view sets it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(600000, 0));
		MainScene scene = RoomViews.enterRoom("1001");
		// Room mode 3: the teacher's arrival starts the small video over the document pane.
		RoomViews.teacherSends("{\"cmd\":\"userJoin\",\"username\":\"teacher_wang\",\"usertype\":\"3\",\"userID\":\"9000\"}",
				() -> scene.findViewById(ViewResIds.video_view) != null);
		final View video = scene.findViewById(ViewResIds.video_view);
		assertEquals(ShadowMediaPlayer.State.STARTED, playerOf(video).getState());
		// Once playback has started, the loading indicator is hidden.
		assertEquals(View.GONE, scene.findViewById(ViewResIds.videoloading).getVisibility());

		RoomViews.teacherSends("{\"cmd\":\"videoHidden\"}", () -> video.getVisibility() == View.GONE);
		RoomViews.teacherSends("{\"cmd\":\"videoShow\"}", () -> video.getVisibility() == View.VISIBLE);

		// A playback error reloads the same stream: the player option is not appended twice.
		playerOf(video).invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		RoomViews.idle();
		assertEquals(DataSource.toDataSource(STREAM), playerOf(video).getDataSource());
		// After the reload the player is playing again.
		assertEquals(ShadowMediaPlayer.State.STARTED, playerOf(video).getState());
	}
}
