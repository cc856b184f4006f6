/*
 * Refreshes the foreign-language course list from a reply. With code 1, stored courses are cleared
 * and each "foreignCourse" entry is saved and returned as a ForeignCourse. Any other code, or a
 * JSON failure, marks the BuilderResult as failed with a message. Empty content returns null and
 * leaves the result untouched.
 */
package com.obdera.tv.parser;

import android.text.TextUtils;

import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.framework.data.provider.net.ResultParser;
import com.obdera.tv.dao.ForeignCourseDao;
import com.obdera.tv.entity.ForeignCourse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 外语视频课程列表解析
 */
public class ForeignCourseParser<S> extends ResultParser<S> {
	@Override
	public List<S> parse(BuilderResult<S> result, String content) {
		List<S> entities = null;
		if (!TextUtils.isEmpty(content)) {
			// Non-empty content always returns a list; it stays empty when the code differs from 1
			// or the array is empty.
			entities = new ArrayList<>();
			try {
				JSONObject jsonObject = new JSONObject(content);
				if (jsonObject.optInt("code") == 1) {
					// 先清空
					ForeignCourseDao.clear();
					// 在找最新的
					JSONArray array = jsonObject.getJSONArray("foreignCourse");
					if (array != null && array.length() > 0) {
						// A fresh list replaces the one above, holding the same empty state before
						// the loop.
						entities = new ArrayList<>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject course = array.getJSONObject(i);
							ForeignCourse item = new ForeignCourse();
							item.setBgUrl(course.optString("bgUrl"));
							item.setIcon(course.optString("icon"));
							item.setCourseId(course.optString("courseID"));
							item.setCourseName(course.optString("courseName"));
							item.setSortID(course.optString("sortID"));
							item.setCourseInfo(course.optString("courseInfo"));
							item.setPlayUrl(course.optString("playUrl"));
							item.setTeacher(course.optString("teacher"));
							item.setVideoSource(course.optString("videoSource"));
							entities.add((S) item);
							// Each course is added to the list before it is saved.
							ForeignCourseDao.saveForeignCourse(item);
						}
					}
				} else {
					// The server's "msg" becomes the failure message, and the empty list is still
					// returned.
					result.setSuccess(false);
					result.setMessage(jsonObject.optString("msg"));
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// A failure after the clear leaves the store holding only the courses saved before
				// it, while the list returned keeps those same items.
				result.setSuccess(false);
				result.setMessage("解析数据错误");
			}
		}
		return entities;
	}
}
