package com.obdera.tv.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.obdera.framework.util.ConfigLoader;
import com.obdera.testing.StubNet;
import com.obdera.tv.advdownloader.AdvDownloadService;

import com.obdera.tv.common.GlobalState;
import com.obdera.tv.dao.AdvDao;
import com.obdera.tv.entity.AdvItem;
import com.obdera.tv.entity.Course;
import com.obdera.tv.entity.CourseCategory;
import com.obdera.tv.entity.CourseEdu;
import com.obdera.tv.entity.ForeignCourse;
import com.obdera.tv.net.builder.ArticleBuilder;
import com.obdera.tv.net.builder.GradeBuilder;
import com.obdera.tv.net.builder.MessageBuilder;
import com.obdera.tv.net.builder.NoteBuilder;
import com.obdera.tv.net.builder.OrderBuilder;
import com.obdera.tv.net.builder.PlayerBuilder;
import com.obdera.tv.net.builder.QuestionBuilder;
import com.obdera.tv.net.builder.ReviewBuilder;
import com.obdera.tv.net.builder.ScoreBuilder;
import com.obdera.tv.request.RequestKey;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The list requests, started as the splash, home, subject, topic, player and search screens start
 * them (with the splash's advert file downloads); the home screen's database step (addOrder(1))
 * returns what the splash screen's network step stored.
 */
public class ListRequestsTest extends JobTestBase {

	@Test
	public void listsComeFromTheStandIn() {
		// Splash: tabs, foreign courses and adverts from the network, each stored locally
		List<CourseCategory> tabs = fetch(l -> new ScoreBuilder<CourseCategory>(RequestKey.TAB_lIST, l));
		assertEquals(Arrays.asList("课程", "职业培训", "直播", "公开课", "医学"), names(tabs));
		List<ForeignCourse> foreign = fetch(l -> new GradeBuilder<ForeignCourse>(RequestKey.FOREIGN_COURSE_LIST, l));
		assertEquals("Everyday English", foreign.get(0).getCourseName());
		List<AdvItem> adverts = fetch(l -> new ArticleBuilder<AdvItem>(RequestKey.SPLASH_ADVERTIZE, l));
		assertEquals(2, adverts.size());
		// the splash hands the stored adverts to the download service, which stores their files in
		// the folder ModelApplication makes at start on a device with an SD card
		new File(Environment.getExternalStorageDirectory(), ConfigLoader.getInstance().getProperty("imagepath")).mkdirs();
		Intent download = new Intent(RuntimeEnvironment.getApplication(), AdvDownloadService.class);
		download.putExtra("list", (ArrayList<AdvItem>) AdvDao.findAll());
		Robolectric.buildService(AdvDownloadService.class, download).create().startCommand(0, 1);
		StubNet.await(() -> !AdvDao.findAll().get(1).getFilePath().isEmpty(), 20000);
		assertTrue(new File(AdvDao.findAll().get(0).getFilePath()).length() > 0);

		// Main: the tabs (with their modules) and foreign courses from the database
		List<CourseCategory> stored = fetch(1, l -> new ScoreBuilder<CourseCategory>(RequestKey.TAB_lIST, l));
		assertEquals(Arrays.asList("课程", "职业培训", "直播", "外网课程", "医学"), names(stored));
		assertEquals(6, stored.get(0).getModules().size());
		foreign = fetch(1, l -> new GradeBuilder<ForeignCourse>(RequestKey.FOREIGN_COURSE_LIST, l));
		assertEquals(2, foreign.size());

		// Subject screen: the module's subjects, then the first subject's courses
		RequestKey subjects = RequestKey.SUBJECT_LIST;
		subjects.addParam("moduleID", "102");
		subjects.addParam("pageSiteID", "1");
		subjects.addParam("type", "2");
		List<CourseEdu> subjectList = fetch(l -> new ReviewBuilder<CourseEdu>(subjects, l));
		assertEquals("1001", subjectList.get(0).getId());
		RequestKey courses = RequestKey.SUBJECT_COURSE_LIST;
		courses.addParam("courseEduID", "1001");
		courses.addParam("pageSiteID", "1");
		assertEquals(Arrays.asList("5001", "5002"), subjectIds(fetch(l -> new QuestionBuilder<Course>(courses, l))));

		// Topic screen, related courses on the player, hot and searched courses
		RequestKey topic = RequestKey.SPECIAL_COURSE_LIST;
		topic.addParam("moduleID", "101");
		topic.addParam("type", "1");
		assertEquals(Arrays.asList("5001", "5002", "6001"), subjectIds(fetch(l -> new PlayerBuilder<Course>(topic, l))));
		assertEquals("备考精选", GlobalState.getTopicNameDisplay());
		RequestKey related = RequestKey.OTHER_COURSE_LIST;
		related.addParam("courseID", "c101");
		related.addParam("pageSiteID", "1");
		assertEquals(Arrays.asList("5002"), subjectIds(fetch(l -> new MessageBuilder<Course>(related, l))));
		assertEquals(Arrays.asList("5001", "5002", "6001"),
				subjectIds(fetch(l -> new OrderBuilder<Course>(RequestKey.SEARCH_HOT, l))));
		RequestKey search = RequestKey.SEARCH_COURSE;
		search.addParam("spell", "cj");
		assertEquals(Arrays.asList("5001"), subjectIds(fetch(l -> new NoteBuilder<Course>(search, l))));
	}

	private static List<String> names(List<CourseCategory> tabs) {
		List<String> names = new ArrayList<String>();
		for (CourseCategory tab : tabs) {
			names.add(tab.getName());
		}
		return names;
	}

	private static List<String> subjectIds(List<Course> courses) {
		List<String> ids = new ArrayList<String>();
		for (Course course : courses) {
			ids.add(course.getEduSubjectId());
		}
		return ids;
	}
}
