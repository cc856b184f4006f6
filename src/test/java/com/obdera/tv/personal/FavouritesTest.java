package com.obdera.tv.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.testing.StubNet;
import com.obdera.tv.R;
import com.obdera.tv.dao.CollectCourseDao;
import com.obdera.tv.entity.Course;
import com.obdera.tv.player.PlayerActivity;
import com.obdera.tv.ui.PersonalInfoActivity;

import org.junit.Test;
import org.simple.eventbus.EventBus;

/**
 * 收藏: the courses favourited on the course page show and open the course page; removing one
 * there (which posts "un_connect") reloads this page.
 */
public class FavouritesTest extends PersonalTestBase {

	@Test
	public void favouritesShowOpenTheCourseAndFollowARemoval() {
		// What the course page's favourite button stores.
		CollectCourseDao.saveCollect(course("5001", "初级会计实务"), "0");
		CollectCourseDao.saveCollect(course("5002", "经济法基础"), "0");

		PersonalInfoActivity activity = open("type_faverite");
		StubNet.await(() -> tiles(activity) == 2, 20000);
		assertEquals("初级会计实务", title(activity, 0));
		key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		ok(activity);
		Intent player = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("5001", player.getStringExtra("eduSubjectID"));
		assertEquals("1", player.getStringExtra("pageSiteID"));

		// The course page's button on a favourite course.
		CollectCourseDao.removeCollect("5001");
		EventBus.getDefault().post(new Bundle(), "un_connect");
		StubNet.await(() -> tiles(activity) == 1, 20000);
		assertEquals("经济法基础", title(activity, 0));
	}

	/**
	 * Down on the last row keeps the focus in the grid, also when the row is full (5 of 5); Left
	 * from the first column returns to the menu.
	 */
	@Test
	public void downOnAFullLastRowStaysInTheGrid() {
		for (int i = 1; i <= 5; i++) {
			CollectCourseDao.saveCollect(course("500" + i, "课程" + i), "0");
		}
		PersonalInfoActivity activity = open("type_faverite");
		StubNet.await(() -> tiles(activity) == 5, 20000);
		key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		ViewGroup grid = (ViewGroup) activity.findViewById(R.id.personal_buy_grid);
		assertTrue(grid.getChildAt(0).isFocused());
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN)));
		assertTrue(grid.getChildAt(0).isFocused());

		// Left from the first column goes back to the menu item, without reloading the page.
		key(activity, KeyEvent.KEYCODE_DPAD_LEFT);
		assertTrue(((ViewGroup) activity.findViewById(R.id.personal_body)).getChildAt(2).isFocused());
		assertTrue(grid == activity.findViewById(R.id.personal_buy_grid));
	}

	private static Course course(String eduSubjectId, String name) {
		Course course = new Course();
		course.setEduSubjectId(eduSubjectId);
		course.setEduSubjectName(name);
		course.setPageSiteId("1");
		return course;
	}

	private static int tiles(PersonalInfoActivity activity) {
		ViewGroup grid = (ViewGroup) activity.findViewById(R.id.personal_buy_grid);
		return grid == null ? -1 : grid.getChildCount();
	}

	private static String title(PersonalInfoActivity activity, int i) {
		ViewGroup grid = (ViewGroup) activity.findViewById(R.id.personal_buy_grid);
		return ((TextView) grid.getChildAt(i).findViewById(R.id.title)).getText().toString();
	}
}
