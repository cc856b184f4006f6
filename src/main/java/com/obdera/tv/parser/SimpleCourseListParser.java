/*
 * Maps the "courseList" array of a reply whose code is the string "1" to Course objects carrying
 * id, background, site id, subject and icon. Any other code returns null.
 */
package com.obdera.tv.parser;

import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.framework.data.provider.net.ResultParser;
import com.obdera.tv.entity.Course;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 简单课程列表解析
 */
public class SimpleCourseListParser<S> extends ResultParser<S> {

	@Override
	public List<S> parse(BuilderResult result, String content) {
		List<S> entities = null;
		try {
			JSONObject jsonObject = new JSONObject(content);
			String code = jsonObject.optString("code");
			if (code.equals("1")) {
				JSONArray courseArray = jsonObject.getJSONArray("courseList");
				if (courseArray == null) {
					return null;
				}
				// Created before the loop, so an empty "courseList" returns an empty list, not
				// null.
				entities = new ArrayList<>();
				for (int i = 0; i < courseArray.length(); i++) {
					JSONObject courseObj = courseArray.getJSONObject(i);
					Course course = new Course();
					course.setCourseId(courseObj.optString("courseID"));
					course.setBgUrl(courseObj.optString("bgUrl"));
					course.setPageSiteId(courseObj.optString("page_siteID"));
					course.setEduSubjectName(courseObj.optString("eduSubjectName"));
					course.setIconUrl(courseObj.optString("icon"));
					course.setEduSubjectId(courseObj.optString("eduSubjectID"));
					entities.add((S) course);
				}
			}
		} catch (JSONException e) {
			// A failure before the loop returns null, while a failure inside it returns the
			// courses already parsed.
			e.printStackTrace();
		}
		return entities;
	}
}
