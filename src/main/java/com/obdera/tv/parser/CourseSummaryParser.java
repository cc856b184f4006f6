/*
 * Builds Course items with background, icon, ids, subject, site id and order id from the
 * "courseList" array of a reply with code 1. Empty content gives null; every other input gives a
 * list, empty when the code differs, the array is empty or parsing fails.
 */
package com.obdera.tv.parser;

import android.text.TextUtils;

import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.framework.data.provider.net.ResultParser;
import com.obdera.tv.entity.Course;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课程概要解析
 */
public class CourseSummaryParser<S> extends ResultParser<S> {
	@Override
	public List<S> parse(BuilderResult<S> result, String content) {
		List<S> entities = null;
		if (TextUtils.isEmpty(content)) {
			return entities;
		}
		// Created up front, so a reply with another code still returns an empty list rather than
		// null.
		entities = new ArrayList<>();
		try {
			JSONObject jsonObject = new JSONObject(content);
			if (jsonObject.optInt("code") == 1) {
				// A missing "courseList" throws here and the catch returns the empty list.
				JSONArray array = jsonObject.getJSONArray("courseList");
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject course = array.getJSONObject(i);
						Course item = new Course();
						item.setBgUrl(course.optString("bgUrl"));
						item.setIconUrl(course.optString("icon"));
						item.setCourseId(course.optString("courseID"));
						item.setEduSubjectId(course.optString("eduSubjectID"));
						item.setEduSubjectName(course.optString("eduSubjectName"));
						item.setPageSiteId(course.optString("page_siteID"));
						item.setOrderId(course.optString("orderID"));
						entities.add((S) item);
					}
				}
			}
		} catch (JSONException e) {
			// A failure inside the loop keeps the courses added before it.
			e.printStackTrace();
		}
		return entities;
	}
}
