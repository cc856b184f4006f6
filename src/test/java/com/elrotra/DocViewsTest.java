package com.elrotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrotra.AppSettingsKeys.ViewResIds;
import com.elrotra.activity.DrawPan;
import com.elrotra.activity.MainScene;
import com.obdera.testing.StubNet;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DocViewsTest {

	private static View page(ViewPager pager, int index) {
		// Looks a page up by a view id equal to its 0-based position in the pager.
		return pager.findViewById(index);
	}

	private static boolean loaded(View page) {
		// A page counts as loaded only once its docImage holds a decoded BitmapDrawable; a missing
		// page is not loaded.
		return page != null && ((ImageView) page.findViewById(ViewResIds.docImage)).getDrawable() instanceof BitmapDrawable;
	}

	/** What the page's draw pan has drawn on its bitmap so far. */
	private static String drawn(View page) throws Exception {
		Field field = DrawPan.class.getDeclaredField("bitmap");
		field.setAccessible(true);
		Bitmap bitmap = (Bitmap) field.get(page.findViewById(ViewResIds.draw_pan));
		// An empty string before the pan has a bitmap, so contains checks simply fail instead of
		// throwing.
		return bitmap == null ? "" : shadowOf(bitmap).getDescription();
	}

	private static String drawnOn(View page) {
		try {
			return drawn(page);
		} catch (Exception e) {
			// Wraps the checked exception so the helper can be used inside BooleanSupplier
			// lambdas.
			throw new AssertionError(e);
		}
	}

	/** The texts DocFragment keeps for page index (0-based) of the current document. */
	private static java.util.List<?> textsOn(MainScene scene, int index) {
		try {
			Field texts = com.elrotra.fragment.DocFragment.class.getDeclaredField("drawTextMap");
			texts.setAccessible(true);
			java.util.Map<?, ?> byPage = (java.util.Map<?, ?>) texts.get(scene.getSupportFragmentManager()
					.findFragmentById(ViewResIds.id_doc_container));
			// Keyed by 0-based page index; null means no text has been stored for that page yet.
			return (java.util.List<?>) byPage.get(index);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	@After
	public void leave() {
		RoomViews.leave();
	}

	@Test
	public void courseCardThenSlidesTurnedAndDrawnOn() throws Exception {
		MainScene scene = RoomViews.enterRoom("1001");
		assertEquals(View.VISIBLE, scene.findViewById(ViewResIds.courseInfo_container).getVisibility());
		assertEquals("主讲:王老师", ((TextView) scene.findViewById(ViewResIds.teacher_txt)).getText().toString());
		assertEquals("会计基础直播课", ((TextView) scene.findViewById(ViewResIds.courseName_txt)).getText().toString());
		final ViewPager pager = (ViewPager) scene.findViewById(ViewResIds.id_viewPager);

		RoomViews.teacherSends("{\"cmd\":\"docRefresh\",\"cmdinfo\":\"http://api.liveroom.example/upload/doc_3|第一讲|1|11\"}",
				() -> pager.getVisibility() == View.VISIBLE);
		// The refreshed document has three pages, and the counter starts on the first one.
		assertEquals(3, pager.getAdapter().getCount());
		assertEquals("1/3页", ((TextView) scene.findViewById(ViewResIds.id_page_num)).getText().toString());
		// Waits up to 10 s for the first two page images to download and decode.
		StubNet.await(() -> loaded(page(pager, 0)) && loaded(page(pager, 1)), 10000);

		// The command's page 2 becomes pager index 1.
		RoomViews.teacherSends("{\"cmd\":\"docPage\",\"cmdinfo\":\"2\"}", () -> pager.getCurrentItem() == 1);
		assertEquals("2/3页", ((TextView) scene.findViewById(ViewResIds.id_page_num)).getText().toString());

		final View second = page(pager, 1);
		RoomViews.teacherSends("{\"cmd\":\"sendDrawPath\",\"cmdinfo\":\"pencil-3-16711680-10,10,60,60-2\"}",
				() -> drawnOn(second).contains("Path"));
		// The text command's page lands under 0-based index 1 in the text map.
		RoomViews.teacherSends("{\"cmd\":\"sendDrawText\",\"cmdinfo\":\"2@$$@0@$$@重点@$$@24@$$@255@$$@120@$$@30@$$@40@$$@s\"}",
				() -> textsOn(scene, 1) != null);
		// The text goes to the page's draw pan through its text list (the legacy canvas does not
		// describe laid-out text).
		com.elrotra.vo.ScaleData text = (com.elrotra.vo.ScaleData) textsOn(scene, 1).get(0);
		assertEquals("重点", text.text);
		assertEquals(255, text.color);
		// A frame draws the pan on screen; then the teacher cleans the page.
		second.findViewById(ViewResIds.draw_pan).draw(new android.graphics.Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)));
		// Cleaning page 2 clears both the pen paths from index 1's bitmap and its text list.
		RoomViews.teacherSends("{\"cmd\":\"sendClean\",\"cmdinfo\":\"2\"}", () -> !drawnOn(second).contains("Path"));
		assertTrue(textsOn(scene, 1).isEmpty());
	}

	/** The teacher writes before any slide is shown: the text is kept and the course card stays. */
	@Test
	public void textWrittenWhileTheCourseCardShowsIsKept() {
		MainScene scene = RoomViews.enterRoom("1001");
		// No document has been shown, but the text is still stored under index 1.
		RoomViews.teacherSends("{\"cmd\":\"sendDrawText\",\"cmdinfo\":\"2@$$@0@$$@重点@$$@24@$$@255@$$@120@$$@30@$$@40@$$@s\"}",
				() -> textsOn(scene, 1) != null);
		assertEquals(View.VISIBLE, scene.findViewById(ViewResIds.courseInfo_container).getVisibility());
	}
}
