package com.obdera.tv.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.testing.StubNet;
import com.obdera.tv.R;
import com.obdera.tv.common.UserPrefs;
import com.obdera.tv.entity.CourseItem2;
import com.obdera.tv.ui.LivingListActivity;
import com.obdera.tv.ui.LivingMsgActivity;
import com.obdera.tv.ui.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.time.Duration;

/**
 * The live list as the home screen's live tile opens it: the subjects (全部直播 first) and
 * six lessons a page, paged down and up with the buttons under and over the grid, another subject
 * on DOWN; a lesson marked for login sends a logged-out user to the login screen, another lesson
 * opens its detail screen.
 */
public class LiveListJobTest extends LiveTestBase {

	private LivingListActivity<?> screen;

	@Test
	public void pagesSwitchesSubjectsAndOpensLessons() throws Exception {
		screen = Robolectric.buildActivity(LivingListActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), LivingListActivity.class)).setup().get();
		LinearLayout subjects = (LinearLayout) screen.findViewById(R.id.leftLayout);
		RelativeLayout grid = (RelativeLayout) screen.findViewById(R.id.right_layout);
		StubNet.await(() -> subjects.getChildCount() == 3, 20000);
		assertEquals("全部直播", ((TextView) subjects.getChildAt(0).getTag()).getText().toString());
		showPage("1/2", 6);

		key(KeyEvent.KEYCODE_DPAD_RIGHT);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		key(KeyEvent.KEYCODE_ENTER);
		showPage("2/2", 0);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_DPAD_UP);
		key(KeyEvent.KEYCODE_ENTER);
		showPage("1/2", 6);

		key(KeyEvent.KEYCODE_DPAD_LEFT);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		showPage("1/1", 5);
		key(KeyEvent.KEYCODE_DPAD_DOWN);
		showPage("1/1", 3);

		grid.getChildAt(0).performClick();
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(LivingMsgActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(9004, ((CourseItem2) detail.getSerializableExtra("userCast")).getId());
		grid.getChildAt(1).performClick();
		IntentForResult login = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(1, login.intent.getIntExtra("login", 0));
	}

	private void key(int code) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
	}

	/**
	 * Lets the subject switch's 450 ms debounce (wall clock) pass, then waits for the page and its
	 * lessons (0: the rest of the list after the first page).
	 */
	private void showPage(String page, int lessons) throws InterruptedException {
		Thread.sleep(460);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		TextView pageNum = (TextView) screen.findViewById(R.id.pageNum);
		RelativeLayout grid = (RelativeLayout) screen.findViewById(R.id.right_layout);
		StubNet.await(() -> page.equals(pageNum.getText().toString())
				&& grid.getChildCount() == (lessons > 0 ? lessons : UserPrefs.getInstance().getIndexCount() - 6), 20000);
	}
}
