package com.obdera.tv.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.testing.StubNet;
import com.obdera.tv.R;
import com.obdera.tv.data.JobTestBase;
import com.obdera.tv.entity.ForeignCourse;
import com.obdera.tv.net.builder.GradeBuilder;
import com.obdera.tv.player.PlayerActivity;
import com.obdera.tv.request.RequestKey;
import com.obdera.tv.ui.OtherCourseActivity;
import com.obdera.tv.ui.SearchActivity;
import com.obdera.tv.ui.SpecialActivity;
import com.obdera.tv.ui.SubjectActivity;
import com.obdera.tv.widget.FocusFrame;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.StubServer;

/**
 * The four screens that lead from the home page to a course (search, a module's subjects, a topic,
 * the open courses), each started with the Intent its caller builds and run against the stand-in;
 * each tile opens PlayerActivity with the extras it reads.
 */
public class BrowseTest extends JobTestBase {

	/** MainLeftMenu's first row: hot courses, then the A–Z keys search by spell; a tile opens the player. */
	@Test
	public void searchShowsHotCoursesThenCoursesBySpell() throws Exception {
		Activity search = start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
		ViewGroup result = (ViewGroup) search.findViewById(R.id.search_result);
		StubNet.await(() -> result.getChildCount() == 3, 20000);
		assertEquals(Arrays.asList("初级会计实务", "经济法基础", "建设工程经济"), titles(result));

		press(search, "C");
		StubNet.await(() -> result.getChildCount() == 1, 20000);
		assertEquals(Arrays.asList("初级会计实务"), titles(result));
		assertTrue(StubServer.requests().toString().contains("spell=C"));

		click((FocusFrame) result.getChildAt(0));
		Intent player = opened(search);
		assertEquals("5001", player.getStringExtra("eduSubjectID"));
		assertEquals("1", player.getStringExtra("pageSiteID"));
		assertEquals(StubServer.base() + "/img/course_c101.png", player.getStringExtra("icon"));
	}

	/** A spell no course has shows the "nothing found" notice with its hint image. */
	@Test
	public void searchWithoutMatchShowsItsNotice() throws Exception {
		Activity search = start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
		ViewGroup result = (ViewGroup) search.findViewById(R.id.search_result);
		StubNet.await(() -> result.getChildCount() == 3, 20000);
		press(search, "A");
		View error = search.findViewById(R.id.serach_error);
		StubNet.await(() -> error.getVisibility() == View.VISIBLE, 20000);
		assertEquals("没有您要找的课程，请重新输入", text(search, R.id.error_text));
		ImageView image = (ImageView) search.findViewById(R.id.error_image);
		assertEquals(R.drawable.error_hint_img2, shadowOf(image.getDrawable()).getCreatedFromResId());
	}

	/** A key pressed within 3 s of the last search is dropped: the keyword grows, no search starts. */
	@Test
	public void searchThrottleDropsAQuickSecondKey() throws Exception {
		Activity search = start(new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class));
		ViewGroup result = (ViewGroup) search.findViewById(R.id.search_result);
		StubNet.await(() -> result.getChildCount() == 3, 20000);
		press(search, "C");
		StubNet.await(() -> result.getChildCount() == 1, 20000);
		press(search, "J");
		assertEquals("CJ", text(search, R.id.seach_exit));
		assertEquals(View.GONE, search.findViewById(R.id.serach_loading).getVisibility());
		assertEquals(Arrays.asList("初级会计实务"), titles(result));
	}

	/** A module of type 2 (MainCourseLayout): its subjects; focusing one loads its courses. */
	@Test
	public void subjectsListAModulesSubjectsAndTheirCourses() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SubjectActivity.class);
		intent.putExtra("moduleID", "102");
		intent.putExtra("pageSiteID", "1");
		intent.putExtra("type", "2");
		Activity subjects = start(intent);
		ViewGroup left = (ViewGroup) subjects.findViewById(R.id.leftLayout);
		ViewGroup content = (ViewGroup) subjects.findViewById(R.id.contentLayout);
		StubNet.await(() -> content.getChildCount() == 2, 20000);
		assertEquals(Arrays.asList("初级会计职称", "中级会计职称"), titles(left));
		assertEquals(Arrays.asList("初级会计实务", "经济法基础"), titles(content));

		assertTrue(left.getChildAt(0).hasFocus());
		down(subjects);
		StubNet.await(() -> content.getChildCount() == 1, 20000);
		assertEquals(Arrays.asList("中级财务管理"), titles(content));

		// Back up and down again: the first subject's slow reply comes in last, and the selected
		// subject's courses stay
		StubServer.delay("courseEduID=1001", 1500);
		int asked = StubServer.requests().size();
		assertTrue(left.getChildAt(0).requestFocus());
		for (int i = 0; i < 500 && !StubServer.requests().subList(asked, StubServer.requests().size()).toString()
				.contains("courseEduID=1001"); i++) {
			Thread.sleep(20);
		}
		assertTrue(left.getChildAt(1).requestFocus());
		StubNet.settle(20000);
		assertEquals(Arrays.asList("中级财务管理"), titles(content));

		content.getChildAt(0).performClick();
		Intent player = opened(subjects);
		assertEquals("5003", player.getStringExtra("eduSubjectID"));
		assertEquals("1", player.getStringExtra("pageSiteID"));
	}

	/**
	 * A module of type 1: the topic's background, its title (topicNameDisplay "1") and courses;
	 * on a TV screen, Down brings the third row into view.
	 */
	@Test
	@Config(qualifiers = "w960dp-h540dp-land-xhdpi")
	public void topicShowsBackgroundTitleAndCourses() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SpecialActivity.class);
		intent.putExtra("moduleID", "301");
		intent.putExtra("moduleName", "名师专题");
		intent.putExtra("type", "1");
		Activity topic = start(intent);
		ViewGroup content = (ViewGroup) topic.findViewById(R.id.contentLayout);
		ImageView background = (ImageView) topic.findViewById(R.id.layoutBackground);
		StubNet.await(() -> content.getChildCount() == 12 && background.getDrawable() instanceof BitmapDrawable, 20000);
		assertEquals("名师专题", text(topic, R.id.tittleView));
		assertEquals(Arrays.asList("中级财务管理", "建设工程法规"), titles(content).subList(0, 2));

		View third = content.getChildAt(10);
		StubNet.await(() -> content.getChildAt(0).hasFocus(), 20000);
		down(topic);
		down(topic);
		assertTrue(third.hasFocus());
		int[] at = new int[2];
		StubNet.await(() -> {
			third.getLocationOnScreen(at);
			return at[1] >= 0 && at[1] + third.getHeight() <= topic.getWindow().getDecorView().getHeight();
		}, 20000);
		click(third);
		Intent player = opened(topic);
		assertEquals("5001", player.getStringExtra("eduSubjectID"));
		assertEquals("1", player.getStringExtra("pageSiteID"));
	}

	/** MoreCourseLayout's last tile: the foreign courses; a tile opens the player with from=other. */
	@Test
	public void openCoursesShowTheForeignCourses() throws Exception {
		ArrayList<ForeignCourse> courses = new ArrayList<ForeignCourse>();
		new GradeBuilder<ForeignCourse>(RequestKey.FOREIGN_COURSE_LIST, r -> courses.addAll(r.getData())).start();
		StubNet.await(() -> !courses.isEmpty(), 20000);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherCourseActivity.class);
		intent.putExtra("foreignCourses", courses);
		Activity other = start(intent);
		ViewGroup content = (ViewGroup) other.findViewById(R.id.contentLayout);
		assertEquals(Arrays.asList("Everyday English", "Intro to Statistics"), titles(content));

		content.getChildAt(1).performClick();
		Intent player = opened(other);
		assertEquals("f2", ((ForeignCourse) player.getSerializableExtra("foreignCourse")).getCourseId());
		assertEquals("other", player.getStringExtra("from"));
	}

	/** The screen the Intent names, created, started and resumed. */
	@SuppressWarnings("unchecked")
	private static Activity start(Intent intent) throws Exception {
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** A tile or key as a remote picks it: the view takes the focus, then OK is pressed. */
	private static void click(View frame) {
		assertTrue(frame.requestFocus());
		Activity screen = (Activity) frame.getContext();
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
	}

	/** The on-screen key of this letter. */
	private static void press(Activity search, String letter) {
		ViewGroup grid = (ViewGroup) search.findViewById(R.id.seach_grid);
		for (int i = 0; i < grid.getChildCount(); i++) {
			View key = grid.getChildAt(i);
			if (letter.equals(((TextView) key.findViewById(R.id.board_name)).getText().toString())) {
				click((FocusFrame) key);
				return;
			}
		}
		throw new AssertionError("no key " + letter);
	}

	/** DPAD_DOWN as the window handles it: to the focused view first, then focus moves down if unused. */
	private static void down(Activity activity) {
		KeyEvent key = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
		if (!activity.dispatchKeyEvent(key)) {
			View focused = activity.getWindow().getDecorView().findFocus();
			focused.focusSearch(View.FOCUS_DOWN).requestFocus(View.FOCUS_DOWN);
		}
	}

	private static Intent opened(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), next.getComponent().getClassName());
		return next;
	}

	private static List<String> titles(ViewGroup tiles) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < tiles.getChildCount(); i++) {
			titles.add(((TextView) tiles.getChildAt(i).findViewById(R.id.title)).getText().toString());
		}
		return titles;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
