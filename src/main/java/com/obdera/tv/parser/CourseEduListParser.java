/*
 * Reads the course-education list reply into CourseEdu items and records the reply's default
 * courseEduID in GlobalState.
 */
package com.obdera.tv.parser;

import android.text.TextUtils;

import com.obdera.framework.data.provider.net.ResultParser;
import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.tv.common.GlobalState;
import com.obdera.tv.entity.CourseEdu;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseEduListParser<S> extends ResultParser<S> {

	@Override
	public List<S> parse(BuilderResult<S> result, String source) {
		// An empty source gives null; every other input gives a list, possibly empty.
		if(TextUtils.isEmpty(source))
			return null;
		List<S> datas = new ArrayList<S>();
		
		try {
			JSONObject jsonObj = new JSONObject(source);
			int code = jsonObj.optInt("code");
			// Saved before the code is checked, so even a failed reply overwrites the default id,
			// with an empty string when the field is absent.
			GlobalState.setDefaultCourseEduId(jsonObj.optString("courseEduID"));
			if(code == 1) {
				// getJSONArray throws when courseEduList is missing; the catch below then returns
				// whatever was parsed before the failure.
				JSONArray array = jsonObj.getJSONArray("courseEduList");
				if(array != null && array.length() > 0) {
					for(int i = 0; i < array.length(); i++) {
						JSONObject courseObj = array.getJSONObject(i);
						CourseEdu courseEdu = new CourseEdu();
						courseEdu.setId(courseObj.optString("courseEduID"));
						courseEdu.setSortId(courseObj.optString("sortID"));
						courseEdu.setPageSiteId(courseObj.optString("page_siteID"));
						courseEdu.setName(courseObj.optString("courseEduName"));
						datas.add((S) courseEdu);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return datas;
	}
}
