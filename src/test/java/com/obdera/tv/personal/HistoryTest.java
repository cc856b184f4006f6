/*
 * Stores three history entries through HistoryDao, then moves two of them back in time by
 * rewriting their updateTime in the history table. It checks that the history page groups them
 * under day headers with watched-time labels, and that opening an entry starts CwareActivity or
 * PlayerActivity. Each day header is a grid child of its own, so headers and entries alternate by
 * index.
 */
package com.obdera.tv.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.framework.util.DateUtil;
import com.obdera.testing.StubNet;
import com.obdera.tv.R;
import com.obdera.tv.dao.DbManager;
import com.obdera.tv.dao.HistoryDao;
import com.obdera.tv.entity.Course;
import com.obdera.tv.entity.ForeignCourse;
import com.obdera.tv.entity.VideoItem;
import com.obdera.tv.player.PlayerActivity;
import com.obdera.tv.ui.CwareActivity;
import com.obdera.tv.ui.PersonalInfoActivity;
import com.obdera.tv.widget.FocusFrame;

import org.junit.Test;

import java.util.Date;

/**
 * 历史: what the players recorded, under 今天, 昨天 and 更早 with the watched time; a bought
 * courseware opens the courseware list, a course the course page.
 */
public class HistoryTest extends PersonalTestBase {

	@Test
	public void historyShowsByDayAndReopensWhereItWas() {
		// MyPlayerActivity (a bought courseware), PlayerActivity (a course, an open course).
		HistoryDao.saveVideoHistory(course("5002", "经济法基础"), video(), 125000, "1");
		HistoryDao.saveVideoHistory(course("5001", "初级会计实务"), video(), 61000, "0");
		ForeignCourse foreign = new ForeignCourse();
		foreign.setCourseId("f1");
		foreign.setCourseName("Everyday English");
		HistoryDao.saveForeignHistory(foreign, 3000, "2");
		// Only 5002 stays at today. 5001 goes to one day back (昨天) and f1 to ten days back (更早).
		watchedDaysAgo("5001", 1);
		watchedDaysAgo("f1", 10);

		PersonalInfoActivity activity = open("type_history");
		// Six children means three headers and three entries. The grid can exist before all of
		// them are added, so the count is awaited.
		StubNet.await(() -> grid(activity) != null && grid(activity).getChildCount() == 6, 20000);
		ViewGroup grid = grid(activity);
		assertEquals("今天", text(grid.getChildAt(0), R.id.my_history_item));
		assertEquals("经济法基础", text(grid.getChildAt(1), R.id.history_title));
		// 125000 ms is 125 s, which reads as 2 min 5 s; likewise 61000 ms in child 3 reads as
		// 1分1秒.
		assertEquals("已观看到2分5秒", text(grid.getChildAt(1), R.id.title_time));
		assertEquals("昨天", text(grid.getChildAt(2), R.id.my_history_item));
		assertEquals("已观看到1分1秒", text(grid.getChildAt(3), R.id.title_time));
		assertEquals("更早", text(grid.getChildAt(4), R.id.my_history_item));
		assertEquals("Everyday English", text(grid.getChildAt(5), R.id.history_title));

		// Right puts the focus on the first entry, the 5002 courseware, which is why OK here
		// starts CwareActivity.
		key(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
		ok(activity);
		Intent cware = shadowOf(activity).getNextStartedActivity();
		assertEquals(CwareActivity.class.getName(), cware.getComponent().getClassName());
		assertEquals("5002", cware.getStringExtra("eduSubjectID"));
		assertFalse(cware.getBooleanExtra("isFree", true));

		((FocusFrame) grid.getChildAt(3)).getContentView().performClick();
		// The CwareActivity start was already taken from the queue, so the next started activity
		// is the one from this click.
		Intent player = shadowOf(activity).getNextStartedActivity();
		assertEquals(PlayerActivity.class.getName(), player.getComponent().getClassName());
		assertEquals("5001", player.getStringExtra("eduSubjectID"));
	}

	private static Course course(String eduSubjectId, String name) {
		Course course = new Course();
		course.setEduSubjectId(eduSubjectId);
		course.setEduSubjectName(name);
		course.setPageSiteId("1");
		return course;
	}

	private static VideoItem video() {
		VideoItem video = new VideoItem();
		video.setCwID("cw1");
		video.setVideoId("v1");
		video.setName("第一讲");
		return video;
	}

	/**
	 * The 24L makes the product long. With int arithmetic, 25 days would be 2,160,000,000 ms and
	 * overflow. Rows are matched on the eduSubjectID column, and f1 is matched there as well.
	 */
	private static void watchedDaysAgo(String eduSubjectId, int days) {
		ContentValues values = new ContentValues();
		values.put("updateTime", DateUtil.format(new Date(System.currentTimeMillis() - days * 24L * 3600 * 1000)));
		DbManager.getInstance().update("history", values, "eduSubjectID = ?", new String[] { eduSubjectId });
	}

	/**
	 * Returns null until the page has built its grid; the await in the test checks that first.
	 */
	private static ViewGroup grid(PersonalInfoActivity activity) {
		return (ViewGroup) activity.findViewById(R.id.personal_history_grid);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
