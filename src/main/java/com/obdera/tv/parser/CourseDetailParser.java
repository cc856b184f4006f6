/*
 * Turns a course-detail reply into one Course that carries its courseware list, returned in a
 * single-element list. The reply's "course" object fills the Course fields, and each entry of its
 * "course_Cware" array becomes a CourseWare. Empty content gives null; any other input gives a
 * list, which stays empty unless the code is 1 and parsing finishes.
 */
package com.obdera.tv.parser;

import android.text.TextUtils;

import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.framework.data.provider.net.ResultParser;
import com.obdera.framework.util.StringUtil;
import com.obdera.tv.entity.Course;
import com.obdera.tv.entity.CourseWare;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程详情解析
 */
public class CourseDetailParser<S> extends ResultParser<S> {
	@Override
	public List<S> parse(BuilderResult<S> result, String content) {
		List<S> entities = null;
		// Null or empty content returns null, before any list is created.
		if (TextUtils.isEmpty(content)) {
			return entities;
		}
		// From here on the result is never null: a code other than 1 or a parse failure returns
		// this list empty.
		entities = new ArrayList<>();
		try {
			JSONObject jsonObject = new JSONObject(content);
			if (jsonObject.optInt("code") == 1) {
				Course course = new Course();
				// If "course" is missing, the first setter below throws; the catch then returns
				// the empty list, because the course is added only at the very end.
				JSONObject courseDetailObj = jsonObject.optJSONObject("course");
				course.setAppUrl(courseDetailObj.optString("appUrl"));
				course.setBuyMessage(courseDetailObj.optString("buyMessage"));
				course.setBuyMessageTitle(courseDetailObj.optString("buyMessageTittle"));
				course.setBuyUrl(courseDetailObj.optString("buyUrl"));
				course.setCourseId(courseDetailObj.optString("courseID"));
				course.setCourseInfo(courseDetailObj.optString("courseInfo"));
				course.setCwareUrl(courseDetailObj.optString("cwareUrl"));
				course.setDemoCwareUrl(courseDetailObj.optString("demoCwareUrl"));
				course.setEduSubjectId(courseDetailObj.optString("eduSubjectID"));
				course.setCourseEduId(courseDetailObj.optString("courseEduID"));
				course.setEduSubjectName(courseDetailObj.optString("eduSubjectName"));
				course.setPageSiteId(courseDetailObj.optString("page_siteID"));
				course.setPriceSection(courseDetailObj.optString("priceSection"));
				course.setTeachers(courseDetailObj.optString("teachers"));
				course.setVideoUrl(courseDetailObj.optString("videoUrl"));
				// getJSONArray throws when "course_Cware" is absent, so a detail reply with no
				// courseware array gives an empty list rather than a course without wares.
				JSONArray course_Cware = courseDetailObj.getJSONArray("course_Cware");
				ArrayList<CourseWare> courseWares = new ArrayList<>();
				for (int i = 0; i < course_Cware.length(); i++) {
					JSONObject jsonObj = course_Cware.getJSONObject(i);
					CourseWare courseWare = new CourseWare();
					courseWare.setCwId(jsonObj.optString("cwID"));
					courseWare.setCwareId(jsonObj.optString("cwareID"));
					courseWare.setCwareTitle(jsonObj.optString("cwareTitle"));
					courseWare.setChapterId(jsonObj.optString("chapterID"));
					// The key is read exactly as "chaptertName", the spelling this reply uses.
					courseWare.setChapterName(jsonObj.optString("chaptertName"));
					// nodeID goes through StringUtil.trim, the same as NodeID in
					// CoursewareParser, so stored node ids match across both parsers.
					courseWare.setVideoId(StringUtil.trim(jsonObj.optString("nodeID")));
					courseWare.setVideoName(jsonObj.optString("videoName"));
					courseWare.setMobileUrl(jsonObj.optString("videoUrl"));
					courseWare.setLiveUrl(jsonObj.optString("videoHDurl"));
					courseWares.add(courseWare);
				}
				course.setCourseWares(courseWares);
				// The Course is added only after all its wares are parsed, so a failing ware entry
				// drops the whole course.
				entities.add((S) course);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return entities;
	}

}
