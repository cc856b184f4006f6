/*
 * Starts PlayerActivity and OtherPlayerActivity with the extras their callers set, against a local
 * StubNet server. Each test checks the media source, the page text, and one behaviour: buttons,
 * saved and resumed positions, enlarged-mode keys, handout sync, surface replay, end position or
 * the error toast. A create listener records every MediaPlayer in creation order, and playing()
 * waits for the newest to start. The page's player is only ever found that way. One test covers
 * PlaylistController's bounds directly, without a page.
 */
package com.obdera.tv.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.classroom.cdelplayer.paper.PaperForClass;
import com.obdera.testing.StubNet;
import com.obdera.tv.R;
import com.obdera.tv.dao.CollectCourseDao;
import com.obdera.tv.dao.HistoryDao;
import com.obdera.tv.data.JobTestBase;
import com.obdera.tv.entity.ForeignCourse;
import com.obdera.tv.entity.VideoItem;
import com.obdera.tv.ui.BuyActivity;
import com.obdera.tv.ui.CwareActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowMediaPlayer.State;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The course player (course detail, foreign course) and the recorded-lesson player, started with the extras their
 * callers put in the Intent, against the stand-in (every video is a 30 min clip to Robolectric's player).
 */
public class PlayerJobsTest extends JobTestBase {
	/**
	 * Players are kept in creation order, so the last one belongs to the newest page or surface.
	 */
	private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
	/**
	 * Built from StubNet's port in media(). The course intents and the expected URLs use it, so it
	 * must be set before any test builds an Intent.
	 */
	private String base;

	@Before
	public void media() {
		base = "http://127.0.0.1:" + StubNet.start();
		// The second MediaInfo argument is the preparation delay; 0 lets a player prepare as soon
		// as it is asked to.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1800000, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		PlayerPrefs.getInstance().setPlayHint(2);
	}

	/** The player the page made last, once it plays (the previous page's is released first). */
	private MediaPlayer playing() {
		// Only the newest player counts. Players from earlier pages or surfaces may be released,
		// and checking them would pass too early or never.
		StubNet.await(() -> !players.isEmpty() && shadowOf(last()).getState() == State.STARTED, 20000);
		return last();
	}

	private MediaPlayer last() {
		return players.get(players.size() - 1);
	}

	/**
	 * Unlike the personal tests' key, this one does not idle; the tests idle the main looper
	 * themselves where a key's effect is posted.
	 */
	private static void key(Activity a, int code) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Returns a new Intent each time, so the second page in the first test starts from the same
	 * extras.
	 */
	private Intent course(String subject) {
		return new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class).putExtra("eduSubjectID", subject)
				.putExtra("moduleID", "").putExtra("pageSiteID", "1").putExtra("type", "")
				.putExtra("icon", base + "/img/course_c101.png").putExtra("bgUrl", base + "/img/course_c101_bg.png");
	}

	@Test
	public void courseDetailPlaysKeepsItsPlaceAndLeadsOn() {
		// The controller is kept so the page can be paused, stopped and destroyed later, before
		// history is read.
		ActivityController<PlayerActivity> page = Robolectric.buildActivity(PlayerActivity.class, course("5001")).setup();
		PlayerActivity a = page.get();
		MediaPlayer video = playing();
		assertEquals(DataSource.toDataSource("http://mobile.media-host.example/media/v10111.mp4"), shadowOf(video).getDataSource());
		assertEquals("初级会计实务", text(a, R.id.courseName));
		assertEquals("主讲老师：王老师", text(a, R.id.courseTeachers));
		ViewGroup related = (ViewGroup) a.findViewById(R.id.otherCourseLayout);
		// Related courses arrive after their own request, so the test waits for the first child.
		StubNet.await(() -> related.getChildCount() > 0, 20000);

		// The favourite button toggles: the first click stores 5001 and the second removes it.
		a.findViewById(R.id.courseFavorite).performClick();
		assertTrue(CollectCourseDao.isCollected("5001"));
		a.findViewById(R.id.courseFavorite).performClick();
		assertFalse(CollectCourseDao.isCollected("5001"));

		a.findViewById(R.id.coursePay).performClick();
		Intent buy = shadowOf(a).getNextStartedActivity();
		assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals(base + "/buy/c101.html", buy.getStringExtra("buyUrl"));
		// BuyActivity is built on its own to check that the image from buyUrl is set. It is not
		// torn down by this class.
		BuyActivity buying = Robolectric.buildActivity(BuyActivity.class, buy).setup().get();
		assertTrue(((ImageView) buying.findViewById(R.id.buyImage)).getDrawable() != null);
		a.findViewById(R.id.courseSelect).performClick();
		assertEquals(CwareActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// Leaving saves the position to history; coming back resumes there
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Five seconds on the fake clock advance the player, so the position is at least 5000 ms,
		// as checked further down.
		int at = video.getCurrentPosition();
		key(a, KeyEvent.KEYCODE_BACK);
		assertTrue(a.isFinishing());
		// History is read only after the full teardown, where the position is expected to have
		// been saved.
		page.pause().stop().destroy();
		int saved = HistoryDao.getPositionByVideo("cw1011", "v10111");
		// The saved position may differ from the one read before Back by up to 100 ms.
		assertEquals(at, saved, 100);
		assertTrue(saved >= 5000);
		PlayerActivity again = Robolectric.buildActivity(PlayerActivity.class, course("5001")).setup().get();
		video = playing();
		// Resuming may land up to 600 ms off the saved position, since seeking and starting are
		// separate steps.
		assertEquals(saved, video.getCurrentPosition(), 600);

		// Enlarged (a courseware with a mobile mp4 plays without handout): OK pauses, right seeks 10 s
		again.findViewById(R.id.courseALL).performClick();
		assertEquals(View.GONE, again.findViewById(R.id.paperViewScrollView).getVisibility());
		key(again, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(State.PAUSED, shadowOf(video).getState());
		key(again, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(State.STARTED, shadowOf(video).getState());
		at = video.getCurrentPosition();
		key(again, KeyEvent.KEYCODE_DPAD_RIGHT);
		shadowOf(Looper.getMainLooper()).idle();
		// The key does not idle, so the looper is idled first. Right moves 10000 ms ahead and Left
		// back again, each within 600 ms.
		assertEquals(at + 10000, video.getCurrentPosition(), 600);
		key(again, KeyEvent.KEYCODE_DPAD_LEFT);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(at, video.getCurrentPosition(), 600);

		// A related course reloads the page with that course
		ViewGroup others = (ViewGroup) again.findViewById(R.id.otherCourseLayout);
		StubNet.await(() -> others.getChildCount() > 0, 20000);
		others.getChildAt(0).performClick();
		// Only a change of course name is awaited; which related course loads is not checked.
		StubNet.await(() -> !"初级会计实务".equals(text(again, R.id.courseName)), 20000);
	}

	@Test
	public void enlargedPlayerShowsTheHandoutInStep() {
		// Course 5003's trial courseware has only its HD stream, so it plays beside its handout
		PlayerActivity a = Robolectric.buildActivity(PlayerActivity.class, course("5003")).setup().get();
		MediaPlayer video = playing();
		// The _hd stream is the only one for this courseware, which is why the handout view is
		// used here.
		assertEquals(DataSource.toDataSource("http://mobile.media-host.example/media/v10311_hd.mp4"), shadowOf(video).getDataSource());
		assertEquals("查看讲义", ((TextView) ((ViewGroup) a.findViewById(R.id.courseALL)).getChildAt(0)).getText());
		a.findViewById(R.id.courseALL).performClick();
		assertEquals(View.VISIBLE, a.findViewById(R.id.paperViewScrollView).getVisibility());
		PaperForClass paper = (PaperForClass) ((ViewGroup) a.findViewById(R.id.paperView)).getChildAt(0);
		// String.valueOf turns a null html into "null", so the check cannot throw before the
		// handout loads.
		StubNet.await(() -> paper.hasTimeList() && String.valueOf(paper.getHtml()).contains("财务管理目标"), 20000);
		assertEquals("w1031", paper.getCwareID());
		assertEquals("v10311", paper.getVideoid());
		// The handout follows playback: past the second part's start the player moves it there
		video.seekTo(paper.getTimelist().getSeconds("d2") * 1000 + 1000);
		// Seeking one second past d2's start, then idling one second, gives the player's sync step
		// time to move the handout.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("d2", paper.getDivID());
		// The move is made by loading a setDIV javascript address in the handout view.
		assertEquals("javascript:setDIV('d2')", shadowOf(paper).getLastLoadedUrl());
	}

	@Test
	public void foreignCoursePlaysItsVideoAndKeepsTheEndPosition() {
		// A 60000 ms clip, instead of 30 minutes, lets this test reach the end within 61 fake
		// seconds.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(60000, 0));
		ForeignCourse f = new ForeignCourse();
		f.setCourseId("f1");
		f.setCourseName("Everyday English");
		f.setPlayUrl(base + "/media/f1.mp4");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayerActivity.class)
				.putExtra("foreignCourse", f).putExtra("from", "other");
		PlayerActivity a = Robolectric.buildActivity(PlayerActivity.class, intent).setup().get();
		// "from" is "other" and no course extras are set, so this page plays the foreign course's
		// playUrl.
		assertEquals(DataSource.toDataSource(base + "/media/f1.mp4"), shadowOf(playing()).getDataSource());
		assertEquals("Everyday English", text(a, R.id.courseName));
		// A new surface (back from another screen) replays the same video
		SurfaceView surface = (SurfaceView) a.findViewById(R.id.surfaceView);
		// Destroying and recreating the surface through every registered callback stands for
		// returning from another screen; playing() then waits for the new player.
		for (SurfaceHolder.Callback c : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceDestroyed(surface.getHolder());
			c.surfaceCreated(surface.getHolder());
		}
		assertEquals(DataSource.toDataSource(base + "/media/f1.mp4"), shadowOf(playing()).getDataSource());
		// Played to its end: the history keeps the end position, read before the player resets
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		// The clock runs 61 s, past the 60 s clip, so completion has happened and history holds
		// the full 60000.
		assertEquals(60000, HistoryDao.getPosition("f1"));
	}

	@Test
	public void playlistStopsAtItsFirstAndLastItems() {
		ArrayList<Object> items = new ArrayList<Object>();
		items.add("第一章");
		items.add(new VideoItem());
		items.add(new VideoItem());
		// Items 0 is a chapter header and items 1 and 2 are videos; the controller starts on index
		// 1.
		PlaylistController list = new PlaylistController(1, items);
		// the first video comes after its chapter's header: nothing before it plays
		assertTrue(list.isFirst());
		// Only a header lies before index 1, so there is no previous video and the item does not
		// change.
		assertFalse(list.moveToPrevious());
		assertEquals(items.get(1), list.getCurrentItem());
		assertTrue(list.moveToNext());
		assertTrue(list.isLast());
		// Nothing follows index 2, so peekNext gives null and moveToNext fails.
		assertEquals(null, list.peekNext());
		assertFalse(list.moveToNext());
		assertEquals(items.get(2), list.getCurrentItem());
		// a last chapter without videos ends the list with its header
		items.add("第二章");
		// Starting on index 2 with a header at index 3, no video follows, so the list counts as at
		// its end.
		list = new PlaylistController(2, items);
		assertTrue(list.isLast());
		assertFalse(list.moveToNext());
		assertEquals(items.get(2), list.getCurrentItem());
	}

	@Test
	public void recordedLessonPlaysFullScreen() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherPlayerActivity.class)
				.putExtra("videoUrl", base + "/media/live_1.mp4").putExtra("videoName", "直播回放");
		OtherPlayerActivity a = Robolectric.buildActivity(OtherPlayerActivity.class, intent).setup().get();
		assertEquals(DataSource.toDataSource(base + "/media/live_1.mp4"), shadowOf(playing()).getDataSource());
		assertEquals("直播回放", text(a, R.id.titleTextView));
		// MATCH_PARENT width on the surface layout is what makes the lesson full screen.
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, a.findViewById(R.id.surfaceViewLayout).getLayoutParams().width);
		// a player error is shown to the user, though the lesson has no playlist
		shadowOf(playing()).invokeErrorListener(1, 0);
		// The toast uses its own layout, so its text is read from toast_message.
		assertEquals("网速太慢，加载失败了，请返回检查网络",
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_message)).getText().toString());
	}
}
