/*
 * Reads a topic reply, saves its background and display name to GlobalState, and returns its
 * courses as Course items.
 */
package com.obdera.tv.parser;

import android.text.TextUtils;

import com.obdera.framework.data.provider.net.ResultParser;
import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.tv.common.GlobalState;
import com.obdera.tv.entity.Course;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicCourseParser<S> extends ResultParser<S> {

	@Override
	public List<S> parse(BuilderResult<S> result, String source) {
		// Null comes back for an empty source, a code other than 1, an empty courseList, or a
		// JSONException before the first course; a failure partway through the loop returns the
		// courses read so far.
		if(TextUtils.isEmpty(source))
			return null;
		List<S> datas = null;
		try {
			JSONObject jsonObj = new JSONObject(source);
			int code = jsonObj.optInt("code");
			if(code != 1) {
				return null;
			}
			// The reply must carry a topic object: optJSONObject gives null without one, and the
			// NullPointerException on the next line is not caught by the JSONException handler.
			JSONObject topic = jsonObj.optJSONObject("topic");
			topic.optString("topicID");
			// These topic fields go into GlobalState's topic fields (not the user's) before
			// courseList is read, so they stay set even when the list fails to parse.
			GlobalState.setTopicBackground(topic.optString("topicBackground"));
			GlobalState.setTopicNameDisplay(topic.optString("topicNameDisplay"));
			// getJSONArray throws when topic has no courseList, which leaves datas null.
			JSONArray jsonArray = topic.getJSONArray("courseList");
			if(jsonArray != null && jsonArray.length() > 0) {
				datas = new ArrayList<S>();
				for(int i = 0; i < jsonArray.length(); i++) {
					JSONObject courseObj = jsonArray.getJSONObject(i);
					Course course = new Course();
					course.setBgUrl(courseObj.optString("bgUrl"));
					course.setCourseId(courseObj.optString("courseID"));
					course.setEduSubjectId(courseObj.optString("eduSubjectID"));
					course.setEduSubjectName(courseObj.optString("eduSubjectName"));
					course.setIconUrl(courseObj.optString("icon"));
					course.setPageSiteId(courseObj.optString("page_siteID"));
					course.setSortId(courseObj.optString("sortID"));
					datas.add((S) course);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return datas;
	}

}
