package com.obdera.tv.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdera.c.db.MessageDao;
import com.obdera.framework.data.builder.BaseBuilder;
import com.obdera.framework.data.builder.BuilderListener;
import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.testing.AppFlow;
import com.obdera.testing.CityGeocoder;
import com.obdera.jpush.model.Message2;
import com.obdera.tv.R;
import com.obdera.tv.common.GlobalState;
import com.obdera.tv.common.UserPrefs;
import com.obdera.tv.dao.AdvDao;
import com.obdera.tv.dao.HistoryDao;
import com.obdera.tv.data.JobTestBase;
import com.obdera.tv.entity.CourseCategory;
import com.obdera.tv.entity.ForeignCourse;
import com.obdera.tv.net.builder.GradeBuilder;
import com.obdera.tv.net.builder.ScoreBuilder;
import com.obdera.tv.request.RequestKey;
import com.obdera.tv.ui.MainActivity;
import com.obdera.tv.ui.SplashActivity;
import com.obdera.tv.ui.SplashAdvActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

import stub.server.StubServer;

/**
 * The program's start on a 1920×1080 TV: the launcher's chain to the home screen, the home
 * screen's cards, its "mine" card and header, and the home screen without the lists.
 */
@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
public class StartTest extends JobTestBase {

	@Before
	public void sdCard() {
		// the folder ModelApplication makes at start on a device with an SD card
		new File(Environment.getExternalStorageDirectory(), ConfigLoader.getInstance().getProperty("imagepath")).mkdirs();
	}

	/** Report, adverts once, tabs and open courses, the optional update, then home; next start shows the ads. */
	@Test
	public void launcherLeadsThroughAdsAndUpdateToHome() {
		Activity splash = launch();
		Dialog update = updateDialog();
		assertEquals(1, StubServer.deviceReports().size());
		until(() -> AdvDao.findAll().size() == 2 && !AdvDao.findAll().get(1).getFilePath().isEmpty());
		assertTrue(new File(AdvDao.findAll().get(0).getFilePath()).length() > 0);
		update.findViewById(R.id.update_close).performClick();
		Intent home = AppFlow.nextIntent(splash, 3000).intent;
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertEquals(5, ((List<?>) home.getSerializableExtra("mainTabs")).size());
		assertEquals(2, ((List<?>) home.getSerializableExtra("foreignCourses")).size());

		// the next start shows the stored adverts; a key ends them and the chain goes on
		splash = launch();
		IntentForResult ads = AppFlow.nextIntent(splash, 3000);
		assertEquals(SplashAdvActivity.class.getName(), ads.intent.getComponent().getClassName());
		Activity adScreen = AppFlow.create(ads.intent);
		assertTrue(AppFlow.texts(adScreen.getWindow().getDecorView()).contains("6"));
		adScreen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		assertTrue(adScreen.isFinishing());
		shadowOf(splash).receiveResult(ads.intent, shadowOf(adScreen).getResultCode(), null);
		updateDialog().findViewById(R.id.update_close).performClick();
		assertEquals(MainActivity.class.getName(), AppFlow.nextIntent(splash, 3000).intent.getComponent().getClassName());
		assertEquals(1, count("/api/advert/getAdvert"));
		assertEquals(2, StubServer.deviceReports().size());

		// without a key the countdown ends the ad screen, three seconds a page
		adScreen = AppFlow.create(ads.intent);
		AppFlow.run(3500);
		assertEquals(1, ((ViewPager) adScreen.findViewById(R.id.adv_image_pager)).getCurrentItem());
		assertFalse(adScreen.isFinishing());
		AppFlow.run(3000);
		assertTrue(adScreen.isFinishing());
	}

	/** A forced update holds the splash at its dialog, which has no way out. */
	@Test
	public void forcedUpdateStopsAtItsDialog() {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
		laterStart();
		Activity splash = launch();
		Dialog update = updateDialog();
		assertEquals(View.GONE, update.findViewById(R.id.update_close).getVisibility());
		update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		update.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(update.isShowing());
		assertNull(AppFlow.nextIntent(splash, 1000));
	}

	/** BACK on the splash leaves the app. */
	@Test
	public void backOnTheSplashLeavesTheApp() {
		laterStart();
		launch().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	/** Tabs in the left menu, a card per tab by its id, and what the tiles open. */
	@Test
	public void homeShowsATabsCardsAndOpensTheirScreens() {
		Activity main = home();
		ViewGroup left = (ViewGroup) main.findViewById(R.id.container_left);
		assertEquals(Arrays.asList("我的", "课程", "职业培训", "直播", "公开课", "医学"), AppFlow.texts(left));
		ViewGroup cards = (ViewGroup) main.findViewById(R.id.container_right);
		// cards by tab id: 30 HomeCourseView, 32 MainCourseLayout, 33 MainCourseLayoutAlt, the open
		// courses MoreCourseLayout, 34 MainCourseLayout2; told apart by their first tile's width
		assertEquals(Arrays.asList("课程", "备考精选", "会计职称", "经济法基础"), AppFlow.texts(cards.getChildAt(1)));
		assertEquals(Arrays.asList("职业培训", "建造师", "建设工程经济"), AppFlow.texts(cards.getChildAt(2)));
		assertEquals(Arrays.asList("直播", "名师专题", "中级会计"), AppFlow.texts(cards.getChildAt(3)));
		assertEquals(Arrays.asList("公开课", "Everyday English", "Intro to Statistics"), AppFlow.texts(cards.getChildAt(4)));
		assertEquals(12, AppFlow.texts(cards.getChildAt(5)).size());
		int[] widths = new int[5];
		for (int i = 0; i < 5; i++) {
			widths[i] = tile(cards, i + 1, 0).getLayoutParams().width;
		}
		assertEquals("[295, 291, 306, 295, 240]", Arrays.toString(widths));

		// focusing a tab scrolls to its card
		left.getChildAt(3).requestFocus();
		AppFlow.run(1000);
		assertEquals(cards.getChildAt(2).getTop(), ((ScrollView) main.findViewById(R.id.main_rigth_scroll)).getScrollY());

		assertEquals("SpecialActivity 101", opened(main, tile(cards, 1, 0), "moduleID"));
		assertEquals("SubjectActivity 102", opened(main, tile(cards, 1, 1), "moduleID"));
		assertEquals("PlayerActivity 103", opened(main, tile(cards, 1, 2), "moduleID"));
		assertEquals("LivingListActivity null", opened(main, tile(cards, 1, 3), "domain"));
		assertEquals("CastListActivity med66", opened(main, tile(cards, 1, 4), "domain"));
		assertEquals("CastListActivity jianshe99", opened(main, tile(cards, 1, 5), "domain"));
		assertEquals("SubjectActivity 201", opened(main, tile(cards, 2, 0), "moduleID"));
		assertEquals("SpecialActivity 301", opened(main, tile(cards, 3, 0), "moduleID"));
		assertEquals("PlayerActivity other", opened(main, tile(cards, 4, 1), "from"));
		assertEquals("OtherCourseActivity null", opened(main, tile(cards, 4, 2), "from"));
		assertEquals("PlayerActivity 403", opened(main, tile(cards, 5, 2), "moduleID"));
		assertEquals("SearchActivity null", opened(main, left.getChildAt(0), "moduleID"));
	}

	/** The generic card's rows of five: Down reaches every row, and stays in the last. */
	@Test
	public void focusMovesThroughRowsOfFive() {
		Activity main = home();
		ViewGroup cards = (ViewGroup) main.findViewById(R.id.container_right);
		View tile = tile(cards, 5, 5);
		tile.requestFocus();
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		assertTrue(tile(cards, 5, 10).hasFocus());
		// the last row keeps Down
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
		assertTrue(tile(cards, 5, 10).hasFocus());
	}

	/** The "mine" tiles open the personal centre (login first for 我), the history row opens its course. */
	@Test
	public void mineCardOpensPersonalPagesAndHistory() {
		for (int i = 1; i <= 5; i++) {
			ForeignCourse course = new ForeignCourse();
			course.setCourseId("h" + i);
			course.setCourseName("历史" + i);
			HistoryDao.saveForeignHistory(course, 60000 * i, "2");
		}
		Activity main = home();
		ViewGroup mine = (ViewGroup) ((ViewGroup) main.findViewById(R.id.container_right)).getChildAt(0);
		ViewGroup top = (ViewGroup) mine.findViewById(R.id.top_layout);
		assertEquals(Arrays.asList("我", "已购", "收藏", "直播", "设置"), AppFlow.texts(top));
		top.getChildAt(0).performClick();
		IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
		assertEquals("LoginActivity 1", name(login.intent) + " " + login.requestCode);
		assertEquals("PersonalInfoActivity type_faverite", opened(main, top.getChildAt(2), "tag"));
		assertEquals("PersonalInfoActivity type_show", opened(main, top.getChildAt(3), "tag"));
		assertEquals("PersonalInfoActivity type_setting", opened(main, top.getChildAt(4), "tag"));
		GlobalState.saveLoggedIn(true);
		assertEquals("PersonalInfoActivity type_buy", opened(main, top.getChildAt(1), "tag"));

		ViewGroup history = (ViewGroup) mine.findViewById(R.id.my_histoty_tab);
		List<String> titles = AppFlow.texts(history);
		Collections.sort(titles);
		assertEquals(Arrays.asList("历史1", "历史2", "历史3", "历史4", "历史5"), titles);
		history.getChildAt(0).performClick();
		Intent course = shadowOf(main).getNextStartedActivity();
		assertEquals("PlayerActivity other", name(course) + " " + course.getStringExtra("from"));
		assertEquals(((TextView) history.getChildAt(0).findViewById(R.id.title)).getText(),
				((ForeignCourse) course.getSerializableExtra("foreignCourse")).getCourseName());
	}

	/** The clock, the weather of the device's city, and the unread push messages going by. */
	@Test
	@Config(shadows = CityGeocoder.class)
	public void headerShowsClockWeatherAndMessages() {
		CityGeocoder.place("北京市");
		// the first home screen fetches the push messages; the next one shows the unread ones
		home();
		until(() -> !MessageDao.queryUnread().isEmpty());
		Activity main = home();
		View header = main.findViewById(R.id.timmer_layout);
		until(() -> AppFlow.texts(header).toString().contains("今日： 晴"));
		List<String> texts = AppFlow.texts(header);
		assertTrue(texts.toString(), texts.get(texts.size() - 1).matches("\\d\\d:\\d\\d:\\d\\d"));
		// one unread message at a time, "publisher:content" (the content alone without a publisher)
		List<String> unread = new ArrayList<String>();
		for (Message2 m : MessageDao.queryUnread()) {
			unread.add(m.getName() == null || m.getName().isEmpty() ? m.getContent() : m.getName() + ":" + m.getContent() + "   ");
		}
		assertTrue(texts + " " + unread, unread.contains(texts.get(1)));
		assertTrue(StubServer.requests().toString().contains("getWeather"));
	}

	/** Without the lists from the splash, the home screen shows the tabs and open courses stored earlier. */
	@Test
	public void homeWithoutListsReadsStoredOnes() {
		StartTest.<CourseCategory>fetch(l -> new ScoreBuilder<CourseCategory>(RequestKey.TAB_lIST, l));
		StartTest.<ForeignCourse>fetch(l -> new GradeBuilder<ForeignCourse>(RequestKey.FOREIGN_COURSE_LIST, l));
		int menuRequests = count("getMenuList");
		Activity main = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
		ViewGroup left = (ViewGroup) main.findViewById(R.id.container_left);
		until(() -> left.getChildCount() > 0);
		assertEquals(Arrays.asList("我的", "课程", "职业培训", "直播", "外网课程", "医学"), AppFlow.texts(left));
		ViewGroup cards = (ViewGroup) main.findViewById(R.id.container_right);
		assertTrue(AppFlow.texts(cards.getChildAt(4)).contains("Intro to Statistics"));
		assertEquals(menuRequests, count("getMenuList"));
	}

	/** A start after the first: the adverts were fetched then, so no download outlives the test. */
	private static void laterStart() {
		UserPrefs.getInstance().saveIsLoad("1");
	}

	private static Activity launch() {
		Intent launch = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class);
		return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
	}

	private static Dialog updateDialog() {
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	/** MainActivity with the lists SplashActivity hands it. */
	private static Activity home() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		intent.putExtra("mainTabs", (Serializable) StartTest.<CourseCategory>fetch(l -> new ScoreBuilder<CourseCategory>(RequestKey.TAB_lIST, l)));
		intent.putExtra("foreignCourses", (Serializable) new ArrayList<ForeignCourse>(
				StartTest.<ForeignCourse>fetch(l -> new GradeBuilder<ForeignCourse>(RequestKey.FOREIGN_COURSE_LIST, l))));
		return start(intent);
	}

	private static Activity start(Intent intent) {
		Activity activity = AppFlow.create(intent);
		AppFlow.run(300);
		return activity;
	}

	private static View tile(ViewGroup cards, int card, int index) {
		return ((ViewGroup) cards.getChildAt(card).findViewById(R.id.contentLayout)).getChildAt(index);
	}

	/** Clicks view and names the screen it opened with one of the extras. */
	private static String opened(Activity from, View view, String extra) {
		view.performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		return name(next) + " " + next.getStringExtra(extra);
	}

	private static String name(Intent intent) {
		String name = intent.getComponent().getClassName();
		return name.substring(name.lastIndexOf('.') + 1);
	}

	/** The data a builder delivers to a screen's listener. */
	private static <S> List<S> fetch(Function<BuilderListener<S>, BaseBuilder<S>> screen) {
		List<BuilderResult<S>> results = new CopyOnWriteArrayList<BuilderResult<S>>();
		screen.apply(results::add).start();
		until(() -> !results.isEmpty());
		return results.get(0).getData();
	}

	private static int count(String path) {
		int n = 0;
		for (String request : StubServer.requests()) {
			n += request.contains(path) ? 1 : 0;
		}
		return n;
	}

	private static void until(BooleanSupplier cond) {
		AppFlow.until(cond, 20000);
	}
}
