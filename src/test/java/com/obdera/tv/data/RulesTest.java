/*
 * Checks the rules under the requests without running a screen. It covers the pkey RequestBuilder
 * hashes from the stored user plus each call's version and time, the Base64 paramValue the cware
 * parser decodes before reading, and how HistoryDao and MainTabDao overwrite rows for a repeated
 * course or module and then read them back. Parameters go onto shared RequestKey constants through
 * addParam, so every key is filled before getParams or parse reads it.
 */
package com.obdera.tv.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obdera.framework.crypto.EncryptUtil;
import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.tv.common.GlobalState;
import com.obdera.tv.dao.HistoryDao;
import com.obdera.tv.dao.MainTabDao;
import com.obdera.tv.entity.Course;
import com.obdera.tv.entity.CourseCategory;
import com.obdera.tv.entity.CourseItem;
import com.obdera.tv.entity.CwareGroup;
import com.obdera.tv.entity.ForeignCourse;
import com.obdera.tv.entity.ModuleItem;
import com.obdera.tv.entity.VideoItem;
import com.obdera.tv.parser.CwareGroupParser;
import com.obdera.tv.request.RequestBuilder;
import com.obdera.tv.request.RequestKey;

import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/**
 * The rules the requests rest on: how RequestBuilder signs (salt, the user login stored, the empty
 * sign key, the site key), how encoded fields are decoded, and what the history and tab tables
 * give back.
 */
public class RulesTest extends JobTestBase {

	@Test
	public void requestsAreSignedWithTheStoredUser() {
		// The uid and user name must be stored before getParams, because the USER_SID pkey is
		// built from them during that call.
		GlobalState.saveUid("10001");
		GlobalState.saveUserName("tvlearner");
		// The version and time are read back from the same map, so the expected hash uses whatever
		// values this call produced.
		Map<String, String> sid = new RequestBuilder().getParams(RequestKey.USER_SID);
		assertEquals("10001", sid.get("uid"));
		// Expected hash input for USER_SID, in this order: 10001, tvlearner, the digit 1, version,
		// time, the user salt. Changing the order or a single part gives a different pkey.
		assertEquals(EncryptUtil.encrypt("10001tvlearner1" + sid.get("version") + sid.get("time") + "USER_SALT_PLACEHOLDER"),
				sid.get("pkey"));

		// The key is a shared constant, and addParam stores the values on it, so these chapter
		// parameters stay on USER_CHAPTER_LIST for later calls.
		RequestKey chapters = RequestKey.USER_CHAPTER_LIST;
		chapters.addParam("pageSiteID", "4");
		chapters.addParam("cwID", "cw1");
		chapters.addParam("isFree", "1");
		Map<String, String> signed = new RequestBuilder().getParams(chapters);
		// no reply stores a sign key or ltime: both are empty; site 4 shares site 1's key
		assertEquals("", signed.get("ltime"));
		// Expected input: 1, tvlearner, cw1, the isFree value 1, version, time, then site 1's key.
		// The uid 10001 and the pageSiteID 4 do not appear in this sign.
		assertEquals(EncryptUtil.encrypt("1tvlearnercw11" + signed.get("version") + signed.get("time") + "SITE_KEY_1"),
				signed.get("pkey"));
	}

	@Test
	public void encodedFieldsAreDecodedBeforeParsing() {
		// cwareName carries HTML tags, so the assertions also show that <b>会计</b> is read back as
		// 会计.
		String cwList = "{\"cwList\":[{\"cwID\":\"cw1\",\"cYearName\":\"2024\",\"cwareClassName\":\"精讲班\",\"cwareClassID\":\"1\","
				+ "\"cwareID\":\"w1\",\"cwareName\":\"<b>会计</b>\",\"cwareImg\":\"\",\"cwareUrl\":\"\",\"mobileCourseOpen\":\"1\","
				+ "\"teacherName\":\"\"}]}";
		// The result carries CWARE, with its courseID set, as its config when it reaches the
		// parser.
		RequestKey.CWARE.addParam("courseID", "c1");
		BuilderResult<CwareGroup> result = new BuilderResult<CwareGroup>(0);
		result.setConfig(RequestKey.CWARE);
		// The reply holds the cwList JSON as UTF-8 bytes in Base64 under paramValue, with code 1.
		// The Chinese class name only survives if the parser decodes it as UTF-8 before reading.
		List<CwareGroup> groups = new CwareGroupParser<CwareGroup>().parse(result, "{\"code\":1,\"paramValue\":\""
				+ Base64.getEncoder().encodeToString(cwList.getBytes(StandardCharsets.UTF_8)) + "\"}");
		// The group's name comes from cwareClassName, and the group holds the cware entries.
		assertEquals("精讲班", groups.get(0).getName());
		assertEquals("会计", groups.get(0).getCwares().get(0).getCwareName());
	}

	@Test
	public void historyKeepsOneRowPerCourseWithWhatTheScreensReadBack() {
		Course course = new Course();
		course.setEduSubjectId("5001");
		course.setPageSiteId("1");
		course.setIconUrl("icon-5001");
		VideoItem video = new VideoItem();
		video.setCwID("cw1011");
		video.setVideoId("v10112");
		// Both saves are for the same course, subject 5001, but with different videos. The second
		// save (v10121 at 300) replaces the row, so the earlier video v10112 now reports position
		// 0.
		HistoryDao.saveVideoHistory(course, video, 120, "1");
		video.setVideoId("v10121");
		HistoryDao.saveVideoHistory(course, video, 300, "1");
		assertEquals(0, HistoryDao.getPositionByVideo("cw1011", "v10112"));
		assertEquals(300, HistoryDao.getPositionByVideo("cw1011", "v10121"));

		ForeignCourse foreign = new ForeignCourse();
		foreign.setCourseId("f1");
		foreign.setCourseName("Everyday English");
		foreign.setIcon("icon-f1");
		foreign.setCwareId("w-f1");
		foreign.setCwareUrl("cware-url-f1");
		// The foreign course is saved with type 2 and position 45, and it is found again by its
		// course id.
		HistoryDao.saveForeignHistory(foreign, 45, "2");
		assertEquals(45, HistoryDao.getPosition("f1"));

		List<CourseItem> all = HistoryDao.findAll();
		// One row for subject 5001 after its two saves, plus one for f1, gives 2.
		assertEquals(2, all.size());
		CourseItem item = HistoryDao.findByTypeAndSubject("f1", "2").get(0);
		// The row looked up by course id f1 and type 2 keeps the icon, cware id and cware URL that
		// were set on the ForeignCourse.
		assertEquals("icon-f1 w-f1 cware-url-f1", item.getIconUrl() + " " + item.getCwareId() + " " + item.getCwareUrl());
		assertEquals("icon-5001", HistoryDao.findByTypeAndSubject("5001", "1").get(0).getIconUrl());
	}

	@Test
	public void tabContentsFollowTheTabId() {
		CourseCategory tab = new CourseCategory();
		tab.setTvMenuID("30");
		tab.setName("课程");
		// Saving the same module 101 twice, then the tab again with a new name, leaves one tab and
		// one module, each holding its latest value.
		MainTabDao.saveTab(tab);
		ModuleItem module = new ModuleItem();
		module.setModuleID("101");
		module.setType("1");
		module.setModuleName("备考精选");
		MainTabDao.saveTabContent(tab.getTvMenuID(), module);
		module.setModuleName("备考精选2024");
		MainTabDao.saveTabContent(tab.getTvMenuID(), module);
		tab.setName("全部课程");
		MainTabDao.saveTab(tab);

		List<CourseCategory> tabs = MainTabDao.getTabs();
		// the foreign-course tab goes before the last stored tab, here the only one
		assertEquals("外网课程", tabs.get(0).getName());
		assertNull(tabs.get(0).getModules());
		assertEquals("全部课程", tabs.get(1).getName());
		assertEquals(1, tabs.get(1).getModules().size());
		assertEquals("备考精选2024", tabs.get(1).getModules().get(0).getModuleName());
		// Contents are stored under the tab id 30, so a lookup by the old name 课程 finds nothing.
		assertTrue(MainTabDao.getTabContents("课程").isEmpty());
	}
}
