package com.obdera.tv.cware;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obdera.framework.data.builder.BuilderListener;
import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.testing.StubNet;
import com.obdera.tv.R;
import com.obdera.tv.api.SessionTask;
import com.obdera.tv.common.GlobalState;
import com.obdera.tv.dao.HistoryDao;
import com.obdera.tv.data.JobTestBase;
import com.obdera.tv.entity.Course;
import com.obdera.tv.entity.CourseItem;
import com.obdera.tv.net.builder.DownloadBuilder;
import com.obdera.tv.player.MyPlayerActivity;
import com.obdera.tv.player.VideoPlayer;
import com.obdera.tv.request.RequestKey;
import com.obdera.tv.ui.BuyActivity;
import com.obdera.tv.ui.CwareActivity;
import com.obdera.tv.ui.MyCwareActivity;
import com.obdera.tv.widget.PublicDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stub.server.StubServer;

/**
 * Coursewares and the buy page, started with the Intents their callers build: PlayerActivity's
 * Select (a free course's coursewares, played on trial), the history row of a bought course
 * (the user's own coursewares, whose study record is sent) and PlayerActivity's Buy.
 */
public class CoursewareJobsTest extends JobTestBase {

	/** What the players handed to MediaPlayer, which plays any source here. */
	private final List<String> played = new ArrayList<String>();

	@Before
	public void playableMedia() {
		// With a provider installed, ShadowMediaPlayer accepts any data source instead of needing
		// each URL registered one by one.
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			// The source keeps its string in the private dataSource field, which is read by
			// reflection so a test can check how the URL ends.
			played.add(ReflectionHelpers.getField(source, "dataSource"));
			// Gives a 600000 ms duration and a preparation delay of 0, so prepare completes at
			// once and playback can begin.
			return new ShadowMediaPlayer.MediaInfo(600000, 0);
		});
	}

	@Test
	public void freeCourseCoursewaresPlayOnTrialAndLockedChapterAsksToBuy() throws Exception {
		// The course comes over COURSE_CONTENT, as PlayerActivity holds it; the Select Intent
		// passes it on with isFree set to true.
		Course course = course();
		Intent select = new Intent().putExtra("course", course).putExtra("isFree", true);
		// start waits until the group column has children, so the title assertions below see the
		// loaded list.
		CwareActivity<?> cwares = start(CwareActivity.class, select);
		assertEquals("精讲班", title(group(cwares, 0)));
		assertEquals("初级会计实务精讲班", title(tiles(cwares).getChildAt(0)));

		// Robolectric records the started Intent without launching it, so the player is built from
		// that Intent by hand.
		tiles(cwares).getChildAt(0).performClick();
		Intent play = shadowOf(cwares).getNextStartedActivity();
		assertEquals(MyPlayerActivity.class.getName(), play.getComponent().getClassName());
		// The boolean isFree of the Select Intent reaches the player as the string "1"; the bought
		// path below gives "2".
		assertEquals("1", play.getStringExtra("isFree"));
		MyPlayerActivity<?> player = start(MyPlayerActivity.class, play);
		ViewGroup chapters = awaitChapters(player);
		// Part rows and video rows are counted together in one flat list.
		assertEquals(5, chapters.getChildCount());
		// Waits for playback before reading played, because the source is only recorded once the
		// player sets it.
		awaitPlaying(player);
		// The assertion message is the actual source, so a failure shows which URL was played.
		assertTrue(played.get(0), played.get(0).endsWith("/media/v10111.mp4"));

		// A trial video that is not free (v10112) is locked: the buy prompt leads to BuyActivity
		chapters.getChildAt(2).performClick();
		// Clicking the locked row shows a PublicDialog; getLatestDialog returns the one just
		// shown.
		PublicDialog prompt = (PublicDialog) ShadowDialog.getLatestDialog();
		prompt.getCourseView().buyButton.performClick();
		Intent buy = shadowOf(player).getNextStartedActivity();
		assertEquals(BuyActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("1001", buy.getStringExtra("courseEduID"));

		// Leaving saves the trial video under the free history type; no study record is sent
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The Back key is handled synchronously, so the history row is already saved under subject
		// 5001 and type "0".
		List<CourseItem> history = HistoryDao.findByTypeAndSubject("5001", "0");
		assertEquals("v10111", history.get(0).getVideoId());
		assertTrue(StubServer.studyRecords().isEmpty());
	}

	@Test
	public void boughtCourseCoursewaresSendTheStudyRecordAndResumeThere() {
		// These are the same steps as JobTestBase.signIn, written out because that helper is
		// package-private to com.obdera.tv.data.
		GlobalState.saveLoggedIn(true);
		GlobalState.saveUid("10001");
		GlobalState.saveUserName("tvlearner");
		new SessionTask(RequestKey.USER_SID).execute();
		// Waits until SessionTask has stored a sid, so the user requests below carry one.
		StubNet.await(() -> !GlobalState.getSid().isEmpty(), 20000);
		// Until this purchase is recorded, the user's courseware list for the course stays empty,
		// as the test below shows.
		StubServer.recordPurchase("10001", "c101");

		// As the history row / bought list starts it: the user's coursewares grouped by year
		Intent mine = new Intent().putExtra("eduSubjectID", "5001").putExtra("pageSiteID", "1")
				.putExtra("eduSubjectName", "初级会计实务").putExtra("isFree", false);
		// Starts the screen as the history row does: a subject and site with isFree false, and no
		// course object.
		CwareActivity<?> cwares = start(CwareActivity.class, mine);
		assertEquals("2023", title(group(cwares, 1)));
		// The group at index 1 is focused before a tile is clicked, so the tile belongs to that
		// group.
		group(cwares, 1).requestFocus();
		tiles(cwares).getChildAt(0).performClick();
		Intent play = shadowOf(cwares).getNextStartedActivity();
		// "2" marks the user's own coursewares, against "1" for the trial.
		assertEquals("2", play.getStringExtra("isFree"));
		MyPlayerActivity<?> player = start(MyPlayerActivity.class, play);
		ViewGroup chapters = awaitChapters(player);
		awaitPlaying(player);
		// The last chapter has no videos: Down on the last video keeps the focus there
		assertEquals(3, chapters.getChildCount());
		// The middle row is the last video; the row after it is a chapter with no videos, so Down
		// has nowhere to move.
		chapters.getChildAt(1).requestFocus();
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		assertTrue(chapters.getChildAt(1).hasFocus());
		// Leaving the bought player sends the study record; unlike the free path, the test waits
		// for it.
		player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		StubNet.await(() -> !StubServer.studyRecords().isEmpty(), 20000);
		JSONObject record = StubServer.studyRecords().get(0);
		// The three fields are joined into one string, so a failure shows uid, courseware and
		// video together.
		assertEquals("10001 w1012 v10131", record.optString("uid") + " " + record.optString("cwareid") + " "
				+ record.optString("videoid"));

		// Both courseware screens come back to the group the history row names
		assertTrue(group(start(CwareActivity.class, mine), 1).hasFocus());
		// A second start of either screen focuses the group saved by the visit above;
		// MyCwareActivity takes the same Intent.
		MyCwareActivity<?> myCwares = start(MyCwareActivity.class, mine);
		assertTrue(group(myCwares, 1).hasFocus());
		// Its tiles start the player with the same isFree value as CwareActivity's tiles.
		tiles(myCwares).getChildAt(0).performClick();
		assertEquals("2", shadowOf(myCwares).getNextStartedActivity().getStringExtra("isFree"));
	}

	/** The user's coursewares of a course not bought: none are listed and the loading view goes away. */
	@Test
	public void myCoursewaresOfACourseNotBoughtEndLoading() {
		// This test calls setup() itself rather than start(), because start waits for groups and
		// none come for a course not bought.
		Intent mine = new Intent().putExtra("eduSubjectID", "5001").putExtra("pageSiteID", "1")
				.putExtra("eduSubjectName", "初级会计实务").putExtra("isFree", false);
		MyCwareActivity<?> myCwares = Robolectric.buildActivity(MyCwareActivity.class, mine).setup().get();
		// The end of loading is the signal here: the loading view goes GONE even though the group
		// column stays empty.
		StubNet.await(() -> myCwares.findViewById(R.id.contentLoadingLayout).getVisibility() == android.view.View.GONE, 20000);
		assertEquals(0, ((ViewGroup) myCwares.findViewById(R.id.leftLayout)).getChildCount());
	}

	@Test
	public void buyPageShowsTheQrCodeOfTheCourseBuyUrl() throws Exception {
		Course course = course();
		// The extras copy the course's fields in the form PlayerActivity's Buy passes them.
		Intent intent = new Intent().putExtra("buyUrl", course.getBuyUrl())
				.putExtra("buyMessage", course.getBuyMessage())
				.putExtra("buyMessageTittle", course.getBuyMessageTitle())
				.putExtra("eduSubjectID", course.getEduSubjectId())
				.putExtra("courseEduID", course.getCourseEduId())
				.putExtra("pageSiteID", course.getPageSiteId());
		BuyActivity<?> buy = Robolectric.buildActivity(BuyActivity.class, intent).setup().get();
		assertEquals("购买课程", ((TextView) buy.findViewById(R.id.buyMessageTittle)).getText().toString());
		// The QR code is shown as a BitmapDrawable; its ARGB pixels are copied row by row, with
		// the width as the stride.
		Bitmap qr = ((BitmapDrawable) ((ImageView) buy.findViewById(R.id.buyImage)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		// ZXing turns the pixels into luminance, binarizes them with HybridBinarizer, then reads
		// the text; decode throws if no code is found, which fails the test.
		String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
				new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)))).getText();
		assertEquals(StubServer.base() + "/buy/c101.html?courseEduId=1001&source=tv", text);
	}

	/** The course PlayerActivity holds (COURSE_CONTENT), which its Select and Buy pass on. */
	private static Course course() {
		// RequestKey constants keep their params between uses, so all four are set here, the empty
		// ones included.
		RequestKey content = RequestKey.COURSE_CONTENT;
		content.addParam("eduSubjectID", "5001");
		content.addParam("moduleID", "");
		content.addParam("pageSiteID", "1");
		content.addParam("type", "");
		// A one-slot array lets the anonymous listener hand the course back; it stays null until
		// the build completes.
		final Object[] got = new Object[1];
		new DownloadBuilder<Course>(content, new BuilderListener<Course>() {
			@Override
			public void onBuildComplete(BuilderResult<Course> result) {
				// Only the first course of the result is kept.
				got[0] = result.getData().get(0);
			}
		}).start();
		StubNet.await(() -> got[0] != null, 20000);
		return (Course) got[0];
	}

	/** Starts the screen and waits until its courseware groups are listed. */
	private static <A extends Activity> A start(Class<A> type, Intent intent) {
		// setup() takes the activity through create, start and resume.
		A activity = Robolectric.buildActivity(type, intent).setup().get();
		// The player has no group column, so it is returned at once; callers wait on awaitChapters
		// instead.
		if (!MyPlayerActivity.class.equals(type)) {
			StubNet.await(() -> ((ViewGroup) activity.findViewById(R.id.leftLayout)).getChildCount() > 0, 20000);
		}
		return activity;
	}

	/**
	 * getChildAt returns null when the index is out of range.
	 */
	private static android.view.View group(Activity activity, int index) {
		return ((ViewGroup) activity.findViewById(R.id.leftLayout)).getChildAt(index);
	}

	private static ViewGroup tiles(Activity activity) {
		return (ViewGroup) activity.findViewById(R.id.contentLayout);
	}

	private static String title(android.view.View view) {
		return ((TextView) view.findViewById(R.id.title)).getText().toString();
	}

	/** The flat chapter list: the parts and their videos, database first, then the stand-in. */
	private static ViewGroup awaitChapters(Activity player) {
		// The chapters arrive after setup, so the list is polled until it has rows.
		ViewGroup chapters = (ViewGroup) player.findViewById(R.id.cware_chapter_list);
		StubNet.await(() -> chapters.getChildCount() > 0, 20000);
		return chapters;
	}

	private static void awaitPlaying(Activity player) {
		StubNet.await(() -> {
			// The player's private videoPlayer field is read by reflection; it may still be null
			// just after setup.
			VideoPlayer video = ReflectionHelpers.getField(player, "videoPlayer");
			return video != null && video.isPlaying();
		}, 20000);
	}
}
