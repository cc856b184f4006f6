/*
 * Parses an encoded courseware-list reply into CourseCware objects, then groups them by class name
 * into CwareGroup objects sorted by name. parse decodes "paramValue", reads every "cwList" entry,
 * collects each usable class name, and always hands the results to groupCwares. groupCwares copies
 * its input, gives each courseware to the group whose name equals its class name and drops groups
 * that end up empty.
 */
package com.obdera.tv.parser;

import android.text.Html;
import android.text.TextUtils;

import com.obdera.framework.crypto.Decoder;
import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.framework.data.provider.net.ResultParser;
import com.obdera.tv.entity.CourseCware;
import com.obdera.tv.entity.CwareGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课件分组解析
 */
public class CwareGroupParser<S> extends ResultParser<S> {
	/**
	 * Takes no ownership of its arguments and does not change them; it works on a copy.
	 */
	public static List<CwareGroup> groupCwares(Map<String, String> classNames, List<CourseCware> courseCwares) {
		// 不能对输入的参数进行修改，所以这里进行复制
		List<CwareGroup> result = new ArrayList<>();
		// Null or empty inputs return an empty, modifiable list, never null.
		if (classNames == null || classNames.isEmpty() || courseCwares == null || courseCwares.isEmpty()) {
			return result;
		}
		// A CopyOnWriteArrayList lets matched items be removed while it is iterated: each loop
		// walks a snapshot, and removed items are gone from the next group's pass.
		CopyOnWriteArrayList<CourseCware> cwaresToBeGrouped = new CopyOnWriteArrayList<>(courseCwares);
		for (Map.Entry<String, String> entry : classNames.entrySet()) {
			String name = entry.getKey();
			CwareGroup group = new CwareGroup();
			List<CourseCware> cwares = new ArrayList<>();
			group.setName(name);
			for (CourseCware cware : cwaresToBeGrouped) {
				// Coursewares whose class name is not a key of classNames are never placed in any
				// group.
				if (name.equals(cware.getClassName())) {
					cwares.add(cware);
					cwaresToBeGrouped.remove(cware);
				}
			}
			// Groups with no matching courseware are left out of the result.
			if (!cwares.isEmpty()) {
				group.setCwares(cwares);
				result.add(group);
			}
		}
		Collections.sort(result, new Comparator<CwareGroup>() {
			public int compareByName(CwareGroup group1, CwareGroup group2) {
				// The sign is negated, so names sort in descending order: groups named "A", "C"
				// and "B" come out as C, B, A.
				return -group1.getName().compareTo(group2.getName());
			}

			@Override
			public int compare(CwareGroup group1, CwareGroup group2) {
				return compareByName(group1, group2);
			}
		});
		return result;
	}

	@Override
	public List<S> parse(BuilderResult<S> result, String content) {
		// entities is never assigned before the check below, so the grouped list is always what is
		// returned.
		List<S> entities = null;
		// 学科分类
		Map<String, String> classNames = new HashMap<>();
		// 全部课件
		List<CourseCware> courseCwares = new ArrayList<>();
		String courseId = (String) result.getConfig().getParams().get("courseID");
		try {
			if (!TextUtils.isEmpty(content)) {
				JSONObject jsonObject = new JSONObject(content);
				int code = jsonObject.optInt("code");
				if (code == 1) {
					String paramVal = jsonObject.optString("paramValue");
					// "paramValue" holds encoded JSON; Decoder.decode must turn it into JSON text,
					// or the catch ends parsing with nothing collected.
					JSONObject paramJson = new JSONObject(Decoder.decode(paramVal));
					String cid;
					if (paramJson.has("courseID")) {
						cid = paramJson.optString("courseID");
					} else {
						cid = courseId;
					}
					if (TextUtils.isEmpty(cid)) {
						cid = (String) result.getConfig().getParams().get("courseID");
					}
					JSONArray array = paramJson.getJSONArray("cwList");
					int length = array.length();
					if (length > 0) {
						for (int i = 0; i < length; i++) {
							CourseCware cware = new CourseCware();
							JSONObject currentCware = array.getJSONObject(i);
							// getString throws when a required key is missing; parsing then stops,
							// but coursewares already collected are still grouped below.
							String cwareId = currentCware.getString("cwID");

							cware.setYearName(currentCware.getString("cYearName"));
							cware.setCwId(cwareId);
							cware.setClassName(currentCware.getString("cwareClassName"));// 分组信息
							cware.setCwareClassId(currentCware.getString("cwareClassID"));
							cware.setCwareId(currentCware.getString("cwareID"));
							// "boardID" is optional, so it is read only when present.
							if (currentCware.has("boardID")) {
								cware.setBoardId(currentCware.getString("boardID"));
							}
							String cwareName = currentCware.optString("cwareName", "");
							try {
								// cwareName can carry HTML; it is turned into plain text and
								// trimmed, and if that throws, the raw value is kept.
								String cwareNameStr = Html.fromHtml(cwareName).toString();
								cwareName = cwareNameStr.trim();
							} catch (Exception e) {
								e.printStackTrace();
							}
							cware.setCwareName(cwareName);
							cware.setImageUrl(currentCware.getString("cwareImg"));
							cware.setPathUrl(currentCware.getString("cwareUrl"));
							cware.setMobileCourseOpen(currentCware.getString("mobileCourseOpen"));
							String teacherName = currentCware.getString("teacherName");
							// An empty teacher name is replaced by the default "网校名师".
							if (TextUtils.isEmpty(teacherName)) {
								teacherName = "网校名师";
							}
							cware.setTeacherName(teacherName);
							cware.setCourseOpenExplain(currentCware.optString("courseOpenExplain", ""));
							cware.setPrompt(currentCware.optString("prompt", ""));
							cware.setOpenTime(currentCware.optString("openTime", ""));
							cware.setMobileTitle(currentCware.optString("mobileTitle", ""));
							// "homeShowYear" defaults to "1" when absent.
							cware.setHomeShowYear(currentCware.optString("homeShowYear", "1"));
							String className = cware.getClassName();
							// Empty names and the literal text "null" never become groups; the map
							// is used as a set of names, so duplicates are added once.
							if (!TextUtils.isEmpty(className) && !"null".equals(className) && !classNames.containsKey(className)) {
								classNames.put(className, className);
							}
							courseCwares.add(cware);
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Grouping runs even after a parse failure, so partial input still yields groups and an
		// empty result is an empty list.
		if (entities == null || entities.isEmpty()) {
			entities = (List<S>) groupCwares(classNames, courseCwares);
		}
		return entities;
	}

}
