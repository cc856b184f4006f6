/*
 * Reads a course list reply into Course items, one per courseList entry, copying id, subject,
 * site, sort and image fields.
 */
package com.obdera.tv.parser;

import android.text.TextUtils;

import com.obdera.framework.data.provider.net.ResultParser;
import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.tv.entity.Course;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseListParser2<S> extends ResultParser<S> {

	@Override
	public List<S> parse(BuilderResult<S> result, String source) {
		// An empty source gives null; otherwise a list comes back, empty when the code is not 1.
		if(TextUtils.isEmpty(source))
			return null;
		List<S> datas = new ArrayList<S>();
		
		try {
			JSONObject jsonObj = new JSONObject(source);
			// optInt yields 0 when code is missing or not numeric, which counts as a failed reply.
			int code = jsonObj.optInt("code");
			if(code == 1) {
				// A missing courseList or an entry that is not an object throws JSONException,
				// which is caught below, so the items added before the failure are returned.
				JSONArray array = jsonObj.getJSONArray("courseList");
				if(array != null && array.length() > 0) {
					for(int i = 0; i < array.length(); i++) {
						JSONObject courseObj = array.getJSONObject(i);
						Course course = new Course();
						course.setCourseId(courseObj.optString("courseID"));
						course.setEduSubjectId(courseObj.optString("eduSubjectID"));
						course.setEduSubjectName(courseObj.optString("eduSubjectName"));
						course.setPageSiteId(courseObj.optString("page_siteID"));
						course.setSortId(courseObj.optString("sortID"));
						course.setBgUrl(courseObj.optString("bgUrl"));
						course.setIconUrl(courseObj.optString("icon"));
						datas.add((S) course);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
				
		return datas;
	}

}
