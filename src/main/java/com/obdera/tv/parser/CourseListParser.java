/*
 * Maps the "courseList" array of a reply whose code is the string "1" to Course objects, taking
 * ids, urls, subject, price, info, images and teachers. Any other code returns null, and an empty
 * array gives an empty list.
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

public class CourseListParser<S> extends ResultParser<S> {
	@Override
	public List<S> parse(BuilderResult<S> result, String content) {
		List<S> entities = null;
		try {
			JSONObject jsonObject = new JSONObject(content);
			String code = jsonObject.optString("code");
			// The code is compared as a string, so a reply with code "1" or 1 both match, since
			// optString renders a number as its text.
			if (code.equals("1")) {
				JSONArray courseArray = jsonObject.getJSONArray("courseList");
				if (courseArray == null) {
					return null;
				}
				// The list is made before the loop, so an empty "courseList" returns an empty
				// list, not null.
				entities = new ArrayList<>();
				for (int i = 0; i < courseArray.length(); i++) {
					JSONObject courseObj = courseArray.getJSONObject(i);
					Course course = new Course();
					course.setCourseId(courseObj.optString("courseID"));
					course.setCwareUrl(courseObj.optString("cwareUrl"));
					course.setDemoCwareUrl(courseObj.optString("demoCwareUrl"));
					course.setPageSiteId(courseObj.optString("page_siteID"));
					course.setVideoUrl(courseObj.optString("videoUrl"));
					course.setEduSubjectName(courseObj.optString("eduSubjectName"));
					course.setEduSubjectId(courseObj.optString("eduSubjectID"));
					// Each optional field is set inside its own try, so that setting one field
					// cannot stop the course from being added.
					try {
						course.setPriceSection(courseObj.optString("priceSection"));
					} catch (Exception e) {
					}
					try {
						course.setCourseInfo(courseObj.optString("courseInfo"));
					} catch (Exception e1) {
					}
					try {
						course.setBgUrl(courseObj.optString("bgUrl"));
					} catch (Exception e) {
					}
					try {
						course.setIconUrl(courseObj.optString("icon"));
					} catch (Exception e) {
					}
					try {
						course.setTeachers(courseObj.optString("teachers"));
					} catch (Exception e) {
					}
					entities.add((S) course);
				}
			} else {
				return null;
			}
		} catch (JSONException e) {
			// A failure before the loop, such as a missing "courseList", returns null; a failure
			// inside it returns the courses parsed so far.
			e.printStackTrace();
		}
		return entities;
	}
}
