/*
 * Reads the user's course list reply into MyCourse items and replaces the user's stored courses in
 * UserCourseDao with them.
 */
package com.obdera.tv.parser;

import android.text.TextUtils;

import com.obdera.framework.data.provider.net.ResultParser;
import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.tv.common.GlobalState;
import com.obdera.tv.dao.UserCourseDao;
import com.obdera.tv.entity.MyCourse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCourseParser<S> extends ResultParser<S> {

	@Override
	public List<S> parse(BuilderResult<S> result, String source) {

		// An empty source gives null; any other input gives a list, empty when the code is not 1
		// or nothing was parsed.
		if (!TextUtils.isEmpty(source)) {
			List<MyCourse> myCourseList = new ArrayList<MyCourse>();
			try {
				JSONObject jsonObj = new JSONObject(source);
				String uid = jsonObj.optString("uid");
				
				if(("1").equals(jsonObj.optString("code"))){
					// getJSONArray throws when myCourseInfo is missing, which skips the deletion
					// below.
					JSONArray array = jsonObj.getJSONArray("myCourseInfo");
					// Stored courses are deleted only once a good reply with a course list has
					// arrived. The response uid is used, or the saved uid when it is empty.
					UserCourseDao.deleteUserCourses(TextUtils.isEmpty(uid) ? GlobalState.getSavedUid() : uid);
					if (array != null && array.length() > 0) {
						myCourseList = new ArrayList<MyCourse>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject courseObj = array.getJSONObject(i);
							MyCourse myCourse = new MyCourse();
							myCourse.setEduSubjectId(courseObj.optString("eduSubjectID"));
							myCourse.setEduSubjectName(courseObj.optString("eduSubjectName"));
							myCourse.setCourseEduId(courseObj.optString("courseEduID"));
							myCourse.setPageSiteId(courseObj.optString("siteID"));
							// Each course is stored under the saved uid, whichever uid the reply
							// supplied for the deletion above.
							UserCourseDao.saveUserCourse(myCourse, GlobalState.getSavedUid());
							myCourseList.add(myCourse);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// After a JSONException, the courses parsed and stored before it are returned.
			return (List<S>) myCourseList;
		}

		return null;
	}
}
