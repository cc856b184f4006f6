/*
 * Reads the "list" array of a reply with code 1 into CourseSummary items holding name, teacher,
 * start and end time and course code. Empty content, another code or an empty array give null.
 */
package com.obdera.tv.parser;

import android.text.TextUtils;

import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.framework.data.provider.net.ResultParser;
import com.obdera.tv.entity.CourseSummary;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseInfoParser<S> extends ResultParser<S> {
	@Override
	public List<S> parse(BuilderResult<S> result, String content) {
		List<S> entities = null;
		if (TextUtils.isEmpty(content)) {
			return entities;
		}
		try {
			JSONObject jsonObject = new JSONObject(content);
			int code = jsonObject.optInt("code");
			if (code == 1) {
				JSONArray array = jsonObject.getJSONArray("list");
				// An empty array leaves entities null, so callers see null instead of an empty
				// list.
				if (array != null && array.length() > 0) {
					entities = new ArrayList<>();
					for (int i = 0; i < array.length(); i++) {
						JSONObject course = array.getJSONObject(i);
						CourseSummary item = new CourseSummary();
						item.setName(course.optString("coursename"));
						item.setTeacher(course.optString("teachername"));
						item.setTime(course.optString("starttime"));
						item.setEndTime(course.optString("endtime"));
						item.setCourseCode(course.optString("coursecode"));
						entities.add((S) item);
					}
				}
			}
		} catch (JSONException e) {
			// The list is created before the loop, so a bad entry partway through returns the
			// items already parsed; a failure before the loop returns null.
			e.printStackTrace();
		}
		return entities;
	}
}
