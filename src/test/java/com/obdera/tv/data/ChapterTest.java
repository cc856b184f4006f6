package com.obdera.tv.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obdera.testing.StubNet;
import com.obdera.tv.dao.StudyRecordSync;
import com.obdera.tv.entity.ChapterData;
import com.obdera.tv.entity.CourseCware;
import com.obdera.tv.entity.VideoItem;
import com.obdera.tv.net.builder.ExamBuilder;
import com.obdera.tv.request.RequestKey;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stub.server.StubServer;

/**
 * A courseware's chapters as the player asks for them: the database first (ExamBuilder's order),
 * the network when nothing is stored, then the database again with what the network step stored.
 * A trial lists every video but only the trial video can be played; the buyer's list plays all,
 * and the player's study record for one of them is posted to the course's site.
 */
public class ChapterTest extends JobTestBase {

	@Test
	public void chaptersComeFromTheStandInThenFromTheDatabase() {
		RequestKey chapters = RequestKey.USER_CHAPTER_LIST;
		chapters.addParam("pageSiteID", "1");
		chapters.addParam("cwID", "cw1011");
		chapters.addParam("isFree", "1");
		List<ChapterData> nothingStored = fetch(l -> new ExamBuilder<ChapterData>(chapters, l));
		assertTrue(nothingStored.get(0).getParts().isEmpty());

		List<ChapterData> trial = fetch(0, l -> new ExamBuilder<ChapterData>(chapters, l));
		assertEquals(2, trial.get(0).getParts().size());
		assertEquals(Arrays.asList("v10111", "v10112", "v10121"), videoIds(trial.get(0)));
		assertEquals(Arrays.asList(true, false, false), playable(trial.get(0)));

		List<ChapterData> stored = fetch(l -> new ExamBuilder<ChapterData>(chapters, l));
		assertEquals("ch1", stored.get(0).getParts().get(0).getChapterId());
		assertEquals(Arrays.asList("v10111", "v10112", "v10121"), videoIds(stored.get(0)));

		signIn("10001", "tvlearner");
		StubServer.recordPurchase("10001", "c101");
		chapters.addParam("isFree", "0");
		List<ChapterData> bought = fetch(0, l -> new ExamBuilder<ChapterData>(chapters, l));
		assertEquals(Arrays.asList(true, true, true), playable(bought.get(0)));

		// The player's study record for the video being watched, posted to the course's site
		CourseCware cware = new CourseCware();
		cware.setCwareId("w1011");
		cware.setPathUrl(StubServer.base() + "/media/cware/w1011/");
		VideoItem video = bought.get(0).getVideos().get(1);
		new StudyRecordSync(RuntimeEnvironment.getApplication(), cware, video, 95, "1").submit();
		StubNet.await(() -> !StubServer.studyRecords().isEmpty(), 20000);
		assertTrue(StubServer.requests().contains("POST http://member.site1.example/mapi/versionm/classroom/course/saveNextBeginTime"));
		JSONObject record = StubServer.studyRecords().get(0);
		assertEquals("10001 w1011 v10112 95", record.optString("uid") + " " + record.optString("cwareid") + " "
				+ record.optString("videoid") + " " + record.optString("nextBegineTime"));
	}

	private static List<String> videoIds(ChapterData data) {
		List<String> ids = new ArrayList<String>();
		for (VideoItem video : data.getVideos()) {
			ids.add(video.getVideoId());
		}
		return ids;
	}

	private static List<Boolean> playable(ChapterData data) {
		List<Boolean> playable = new ArrayList<Boolean>();
		for (VideoItem video : data.getVideos()) {
			playable.add(!video.getVideoUrl().isEmpty());
		}
		return playable;
	}
}
