package com.obdera.tv.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obdera.tv.dao.CollectCourseDao;
import com.obdera.tv.dao.UserCourseDao;
import com.obdera.tv.entity.Course;
import com.obdera.tv.entity.CourseWare;
import com.obdera.tv.entity.CwareGroup;
import com.obdera.tv.entity.MyCourse;
import com.obdera.tv.net.builder.CatalogBuilder;
import com.obdera.tv.net.builder.DownloadBuilder;
import com.obdera.tv.net.builder.FeedbackBuilder;
import com.obdera.tv.net.builder.UserBuilder;
import com.obdera.tv.net.builder.VideoBuilder;
import com.obdera.tv.request.RequestKey;

import org.junit.Test;

import java.util.List;

import stub.server.StubServer;

/**
 * A course's content and its coursewares as the player, courseware and personal screens ask for
 * them: the course with its trial videos, its free coursewares, the favourites saved from it, and
 * the signed-in user's courses and coursewares (none until the user's purchase is recorded).
 */
public class CourseContentTest extends JobTestBase {

	@Test
	public void courseAndCoursewaresComeFromTheStandIn() {
		RequestKey content = RequestKey.COURSE_CONTENT;
		content.addParam("eduSubjectID", "5001");
		content.addParam("moduleID", "");
		content.addParam("pageSiteID", "1");
		content.addParam("type", "");
		List<Course> courses = fetch(l -> new DownloadBuilder<Course>(content, l));
		Course course = courses.get(0);
		assertEquals("c101", course.getCourseId());
		assertEquals("v10111", ((CourseWare) course.getCourseWares().get(0)).getVideoId());

		// Free coursewares through the course's cwareUrl, grouped by class
		RequestKey cware = RequestKey.CWARE;
		cware.addParam("cwareUrl", course.getCwareUrl());
		cware.addParam("courseID", course.getCourseId());
		cware.addParam("pageSiteID", course.getPageSiteId());
		List<CwareGroup> groups = fetch(l -> new FeedbackBuilder<CwareGroup>(cware, l));
		assertEquals("精讲班", groups.get(0).getName());
		assertEquals("w1011", groups.get(0).getCwares().get(0).getCwareId());

		// Favourites: the player saves the course, the personal menu reads it back (database only)
		CollectCourseDao.saveCollect(course, "0");
		List<Course> favourites = fetch(l -> new CatalogBuilder<Course>(RequestKey.CWARE, l));
		assertEquals("5001", favourites.get(0).getEduSubjectId());

		// The user's courses and coursewares: empty until the purchase is recorded
		signIn("10001", "tvlearner");
		List<MyCourse> myCourses = fetch(l -> new UserBuilder<MyCourse>(RequestKey.USER_COURSE, l));
		assertTrue(myCourses.isEmpty());
		assertFalse(UserCourseDao.isUserCourse("5001"));
		StubServer.recordPurchase("10001", "c101");
		myCourses = fetch(l -> new UserBuilder<MyCourse>(RequestKey.USER_COURSE, l));
		assertEquals("5001", myCourses.get(0).getEduSubjectId());
		assertTrue(UserCourseDao.isUserCourse("5001"));
		RequestKey userCware = RequestKey.USER_CWARE;
		userCware.addParam("eduSubjectID", "5001");
		userCware.addParam("pageSiteID", "1");
		List<CwareGroup> mine = fetch(l -> new VideoBuilder<CwareGroup>(userCware, l));
		assertEquals(2, mine.size());
	}
}
