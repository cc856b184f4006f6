/*
 * Turns a course-ware list reply into groups of course-ware, one per year name, ordered by year
 * name from high to low. parse first reads videoList into a map from trimmed cwid to progress
 * rounded to two decimals. It then builds one CourseCware per cwList entry, collects each usable
 * year name, attaches the matching progress and leaves out entries whose specialFlag is 2.
 * groupCwares then puts the kept course-ware into buckets by year name and sorts the buckets. Any
 * exception while reading the JSON is swallowed, so whatever was built up to that point is still
 * grouped and returned.
 */
package com.obdera.tv.parser;

import android.text.Html;
import android.text.TextUtils;

import com.obdera.framework.log.Logger;
import com.obdera.framework.data.provider.net.ResultParser;
import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.tv.common.GlobalState;
import com.obdera.tv.entity.CourseCware;
import com.obdera.tv.entity.CwareGroup;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseCwareParser<S> extends ResultParser<S> {

	/**
	 * Returns an empty list when either input is null or empty. Each map key (the value is
	 * ignored) becomes at most one group holding the course-ware whose year name equals it; groups
	 * that end up empty are dropped.
	 */
	public static List<CwareGroup> groupCwares(
			Map<String, String> gradeGroupIds, List<CourseCware> cwareList) {
		List<CwareGroup> groupList = new ArrayList<CwareGroup>();
		if (gradeGroupIds != null && !gradeGroupIds.isEmpty()
				&& cwareList != null && !cwareList.isEmpty()) {
			// Iterating a CopyOnWriteArrayList walks a snapshot, so removing a matched item inside
			// the loop does not throw, and later keys skip items already placed; each course-ware
			// lands in at most one group.
			CopyOnWriteArrayList<CourseCware> cwareCopyList = new CopyOnWriteArrayList<CourseCware>(
					cwareList);
			for (Map.Entry<String, String> entry : gradeGroupIds.entrySet()) {
				String gradeName = entry.getKey();
				CwareGroup group = new CwareGroup();
				List<CourseCware> waresList = new ArrayList<CourseCware>();
				group.setName(gradeName);
				for (CourseCware c : cwareCopyList) {
					if (gradeName.equals(c.getYearName())) {
						waresList.add(c);
						cwareCopyList.remove(c);
					}
				}
				if (!waresList.isEmpty()) {
					group.setCwares(waresList);
					groupList.add(group);
				}

			}
		}
		// descending order of group name
		Collections.sort(groupList, new Comparator<CwareGroup>() {

			@Override
			public int compare(CwareGroup lhs, CwareGroup rhs) {
				// Negating compareTo gives descending lexicographic order, e.g. "2019" before
				// "2018" and "9" before "10".
				return -lhs.getName().compareTo(rhs.getName());
			}
		});
		return groupList;
	}

	@Override
	public List<S> parse(BuilderResult<S> result, String source) {
		// Year names seen in cwList; key and value are the same string, and groupCwares reads only
		// the keys.
		Map<String, String> gradeGroupIds = new HashMap<String, String>();
		List<CourseCware> cwareList = new ArrayList<CourseCware>();
		String userId = GlobalState.getSavedUid();

		// Progress per trimmed cwid, filled from videoList before cwList is read so each
		// course-ware can look its progress up.
		Map<String, Double> progressMap = new HashMap<String, Double>();

		if (source != null && !TextUtils.isEmpty(source)) {
			try {
				JSONObject jsonObj = new JSONObject(source);
				if (jsonObj.has("code")
						&& "1".equals(jsonObj.getString("code"))) {

					// 进度数据
					JSONArray videoLogArr = jsonObj.optJSONArray("videoList");
					if (videoLogArr != null) {
						int len = videoLogArr.length();
						for (int i = 0; i < len; i++) {
							// 进度
							JSONObject log = videoLogArr.optJSONObject(i);
							// Entries whose cwid is empty or the literal text "null" have no
							// usable key and are skipped.
							String cwareId = log.optString("cwid").trim();
							if (TextUtils.isEmpty(cwareId)
									|| "null".equals(cwareId)) {
								continue;
							}
							Double progress = log.optDouble("thisProgress");
							// Rounds to two decimals by way of text, e.g. 0.4567 becomes "0.46"
							// and then 0.46; if parseDouble rejects the formatted text, the
							// unrounded value is kept.
							DecimalFormat df = new DecimalFormat("0.00");
							try {
								progress = Double.parseDouble(df
										.format(progress));
							} catch (Exception e) {
								e.printStackTrace();
							}

							// The first entry for a cwid wins; later duplicates are ignored.
							if (progressMap.containsKey(cwareId)) {
								continue;
							}
							progressMap.put(cwareId, progress);

						}
					}

					// 课件列表数据
					if (jsonObj.has("cwList")) {
						String uid = jsonObj.has("uid") ? jsonObj
								.getString("uid") : userId;
						if (TextUtils.isEmpty(uid)) {
							uid = GlobalState.getSavedUid();
						}
						JSONArray jsArr = jsonObj.optJSONArray("cwList");
						for (int i = 0; i < jsArr.length(); i++) {

							JSONObject jsObj = jsArr.getJSONObject(i);
							String isOpen = "";// 课件开通
							String updateTime = "";// 课件更新时间

							CourseCware courseCware = new CourseCware();
							// Progress is matched on this trimmed cwID; the separate cwareID field
							// is stored as-is further down.
							String cwareID = jsObj.optString("cwID", "");
							if (cwareID != null) {
								cwareID = cwareID.trim();
							}
							updateTime = jsObj.optString("updateTime", "");
							isOpen = jsObj.optString("mobileCourseOpen", "");
							String cwareName = jsObj.optString("cwareName", "");
							// Html.fromHtml strips markup and decodes entities, e.g. "A&amp;B"
							// becomes "A&B"; if it throws, the raw name is kept.
							try {
								cwareName = Html.fromHtml(cwareName).toString()
										.trim();
							} catch (Exception e) {
								e.printStackTrace();
							}

							courseCware.setCwareName(cwareName);
							courseCware.setPathUrl(jsObj.optString("cwareUrl", ""));
							courseCware.setBoardId(jsObj.optString("boardID", ""));
							courseCware.setImageUrl(jsObj.optString("cwareImg", ""));
							courseCware.setUpdateTime(updateTime);
							courseCware.setClassName(jsObj
									.optString("cwareClassName", ""));
							courseCware.setMobileCourseOpen(isOpen);
							courseCware.setYearName(jsObj.optString("cYearName", "")); // 年份
							courseCware.setCourseOpenExplain(jsObj.optString("courseOpenExplain",
									""));
							courseCware.setPrompt(jsObj.optString("prompt", ""));
							courseCware.setOpenTime(jsObj.optString("openTime", ""));
							courseCware.setMobileTitle(jsObj.optString("mobileTitle", ""));
							courseCware.setHomeShowYear(jsObj.optString("homeShowYear", "1"));
							// Only non-empty year names other than "null" become group keys, so
							// course-ware without one is never placed in any group.
							String gradeName = courseCware.getYearName();
							if (!TextUtils.isEmpty(gradeName)
									&& !"null".equals(gradeName)) {
								if (!gradeGroupIds.containsKey(gradeName)) {
									gradeGroupIds.put(gradeName, gradeName);
								}
							}

							courseCware.setCwareId(jsObj.optString("cwareID", ""));
							courseCware.setCwId(cwareID);
							courseCware.setTitle(jsObj.optString("cwareTitle", ""));
							courseCware.setCwareClassId(jsObj.optString("cwareClassID", ""));
							// A missing or empty teacherName falls back to the default name.
							String teacherName = jsObj.optString("teacherName", "");
							if (TextUtils.isEmpty(teacherName)) {
								teacherName = "网校名师";
							}
							courseCware.setTeacherName(teacherName);
							// 0为不可以下载，1为可以下载
							int isDownload = 0;
							// Only the exact value "Y" marks the course-ware downloadable.
							if ("Y".equals(jsObj.optString("downLoad"))) {
								isDownload = 1;
							}

							courseCware.setDownload(isDownload);
							courseCware.setDateEnd(jsObj.optString("dateEnd"));

							int specialFlag = jsObj.optInt("specialFlag");
							courseCware.setSpecialFlag(specialFlag);
							courseCware.setIsMobileClass(jsObj.optInt("isMobileClass"));
							courseCware.setClassOrder(jsObj.optInt("classOrder"));
							// Course-ware with specialFlag 2 is left out of the result, though it
							// still takes its progress entry below.
							if (specialFlag != 2) {
								cwareList.add(courseCware);
							}
							// A matched progress entry is removed after use, so a second
							// course-ware with the same cwId gets no progress from this map.
							if (progressMap != null && !progressMap.isEmpty()) {
								for (Iterator<Map.Entry<String, Double>> iterator = progressMap
										.entrySet().iterator(); iterator
										.hasNext();) {
									Map.Entry<String, Double> item = iterator
											.next();
									if (item.getKey().equals(
											courseCware.getCwId())) {
										courseCware.setProgress(item.getValue()
												.doubleValue());
										iterator.remove();
										break;
									}
								}
							}
						}
					}
				} else if (jsonObj.has("code")
						&& "-8".equals(jsonObj.getString("code"))) {
					Logger.info("GetCourseCwareResquest", "sid过期，请重新登录");
				}
			} catch (Exception e) {
				// Any exception, including a null array or element, stops parsing here; the
				// course-ware built before it is still grouped below.
				e.printStackTrace();
			}
		}
		// The list holds CwareGroup items; the cast is unchecked, so callers reading it as
		// anything but CwareGroup get a ClassCastException.
		return (List<S>) groupCwares(gradeGroupIds, cwareList);
	}
}
