package com.obdera.tv.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obdera.tv.api.CourseDetailTask;
import com.obdera.tv.api.PurchaseCheckTask;
import com.obdera.tv.common.UserPrefs;
import com.obdera.tv.entity.CourseDetail;
import com.obdera.tv.entity.CourseItem2;
import com.obdera.tv.entity.CourseSummary;
import com.obdera.tv.entity.EduSubject;
import com.obdera.tv.net.builder.BookBuilder;
import com.obdera.tv.net.builder.HomeBuilder;
import com.obdera.tv.net.builder.TaskBuilder;
import com.obdera.tv.request.RequestBuilder;
import com.obdera.tv.request.RequestKey;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.StubServer;

/**
 * The live classes as the live list, live detail, cast list and personal screens ask for them.
 * The purchase check answers "not bought" until the stand-in records the user's purchase, and only
 * then does the user's own live list hold the class.
 */
public class LiveTest extends JobTestBase {

	@Test
	public void liveClassesComeFromTheStandIn() {
		// The list starts with one extra entry, so subject 1001 is at index 1.
		RequestKey subjects = RequestKey.LIVING_SUBJECT;
		subjects.addParam("siteID", "1");
		List<EduSubject> subjectList = fetch(l -> new HomeBuilder<EduSubject>(subjects, l));
		assertEquals("全部直播", subjectList.get(0).getName());
		assertEquals("1001", subjectList.get(1).getId());

		RequestKey list = RequestKey.LIVING_LIST;
		list.addParam("eduSubjectID", "1001");
		list.addParam("startIndex", "1");
		// The parameter values are used as the live list screen's first page uses them.
		list.addParam("endIndex", "6");
		list.addParam("type", "frist");
		List<CourseItem2> classes = fetch(l -> new TaskBuilder<CourseItem2>(list, l));
		assertEquals(Arrays.asList(9001, 9002, 9003, 9006, 9007), ids(classes));
		// After the list loads, UserPrefs holds the number of classes returned, five here.
		assertEquals(5, UserPrefs.getInstance().getIndexCount());

		RequestKey detail = RequestKey.LIVING_MSG;
		detail.addParam("id", "9002");
		Listener<CourseDetail> details = new Listener<CourseDetail>();
		// The detail and purchase tasks take a URL built by RequestBuilder, so the key's params
		// must be set before getUrl.
		new CourseDetailTask<CourseDetail>(new RequestBuilder().getUrl(detail), details).execute();
		assertEquals("备考学员", details.data().get(0).getTarget());

		signIn("10001", "tvlearner");
		RequestKey buy = RequestKey.LIVING_BUY;
		buy.addParam("selcourseId", "sel9002");
		Listener<Object> notBought = new Listener<Object>();
		new PurchaseCheckTask<Object>(new RequestBuilder().getUrl(buy), notBought).execute();
		// await is used rather than data, because data would assert success and this result is
		// expected to fail.
		assertFalse(notBought.await().isSuccess());
		Listener<CourseItem2> none = new Listener<CourseItem2>();
		new TaskBuilder<CourseItem2>(RequestKey.USERCAST_LIST, none).start();
		// With nothing bought, the user's cast list ends with this message instead of data.
		assertEquals("暂无直播数据", none.await().getMessage());

		// The purchase is recorded under the selcourseId the check sends, so the same URL now
		// succeeds.
		StubServer.recordPurchase("10001", "sel9002");
		Listener<Object> bought = new Listener<Object>();
		new PurchaseCheckTask<Object>(new RequestBuilder().getUrl(buy), bought).execute();
		assertTrue(bought.await().isSuccess());
		List<CourseItem2> mine = fetch(l -> new TaskBuilder<CourseItem2>(RequestKey.USERCAST_LIST, l));
		assertEquals(Arrays.asList(9002), ids(mine));
		assertTrue(mine.get(0).isPurchased());

		RequestKey casts = RequestKey.COURSELIST;
		casts.addParam("domain", "tv.coursesite.example");
		List<CourseSummary> castList = fetch(l -> new BookBuilder<CourseSummary>(casts, l));
		assertEquals("cast001", castList.get(0).getCourseCode());
	}

	/**
	 * Maps each class to its integer id in order, so the lists compare directly with
	 * Arrays.asList.
	 */
	private static List<Integer> ids(List<CourseItem2> classes) {
		List<Integer> ids = new ArrayList<Integer>();
		for (CourseItem2 item : classes) {
			ids.add(item.getId());
		}
		return ids;
	}
}
