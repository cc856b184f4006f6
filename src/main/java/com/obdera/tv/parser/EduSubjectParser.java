/*
 * Rebuilds the stored list of live-course subjects from a reply. Stored subjects and living
 * entries are cleared first, then a fixed "全部直播" entry with id "allcourse" is saved and put first.
 * Each item of "zbCourseEduMessage" in a reply with code "1" is then saved and appended.
 */
package com.obdera.tv.parser;

import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.framework.data.provider.net.ResultParser;
import com.obdera.tv.dao.LivingDao;
import com.obdera.tv.entity.EduSubject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播学科分类解析
 */
public class EduSubjectParser<S> extends ResultParser<S> {

	@Override
	public List<S> parse(BuilderResult<S> result, String content) {
		// Clearing happens before any parsing, so a failed or non-"1" reply leaves only the fixed
		// entry stored.
		LivingDao.clearSubjects();
		LivingDao.clearLivingBySelcourse(null);
		List<S> entities = new ArrayList<>();
		EduSubject subject = new EduSubject();
		// The fixed entry is always first in both the list and the store, so the result is never
		// empty.
		subject.setId("allcourse");
		subject.setName("全部直播");
		entities.add((S) subject);
		LivingDao.saveSubject(subject);
		try {
			JSONObject jsonObject = new JSONObject(content);
			String code = jsonObject.optString("code");
			if ("1".equals(code)) {
				JSONArray array = jsonObject.getJSONArray("zbCourseEduMessage");
				if (array != null && array.length() > 0) {
					for (int i = 0; i < array.length(); i++) {
						JSONObject course = array.getJSONObject(i);
						EduSubject item = new EduSubject();
						item.setId(course.optString("courseEduID"));
						item.setName(course.optString("courseEduName"));
						// Each subject is saved before it is added, keeping the store and the list
						// in the same order.
						LivingDao.saveSubject(item);
						entities.add((S) item);
					}
				}
			}
		} catch (JSONException e) {
			// On a parse failure the subjects read so far stay both saved and returned.
			e.printStackTrace();
		}
		return entities;
	}

}
