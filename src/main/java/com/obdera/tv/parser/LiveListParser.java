/*
 * Reads a live class list reply into CourseItem2 items and reports success, or a message, on the
 * shared BuilderResult. Each item is stored through LivingDao as soon as it is built. Its
 * purchased flag depends on which request this parser is serving. The index count from the reply
 * is saved to UserPrefs before the list is read.
 */
package com.obdera.tv.parser;

import android.text.TextUtils;

import com.obdera.framework.data.provider.net.ResultParser;
import com.obdera.framework.data.config.Request;
import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.tv.common.UserPrefs;
import com.obdera.tv.dao.LivingDao;
import com.obdera.tv.entity.CourseItem2;
import com.obdera.tv.request.RequestKey;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveListParser<S> extends ResultParser<S> {

	@Override
	public List<S> parse(BuilderResult<S> result, String source) {
		List<S> datas = new ArrayList<S>();
		try {
			JSONObject jsonObject = new JSONObject(source);
			String code = jsonObject.optString("code");
			if ("1".equals(code)) {

				int indexCount = jsonObject.optInt("indexCount");
				// Saved before liveClassList is read, so it is kept even when the list is empty or
				// fails to parse; a missing field saves 0.
				UserPrefs.getInstance().saveIndexCount(indexCount);

				JSONArray jsonArray = jsonObject.getJSONArray("liveClassList");

				if (jsonArray != null) {
					if (jsonArray.length() > 0) {
						result.setSuccess(true);
						for (int i = 0; i < jsonArray.length(); i++) {
							JSONObject subObject = jsonArray.getJSONObject(i);
							CourseItem2 item = new CourseItem2();
							item.setId(subObject.optInt("id"));
							item.setEndTime(subObject.optString("endtime"));
							item.setImageUrl(subObject.optString("imageurl"));
							item.setIsOpen(subObject.optInt("isOpen"));
							item.setMobileVideoUrl(subObject.optString("mobileVideoUrl"));
							item.setName(subObject.optString("name"));
							item.setLiveState(subObject.optInt("playFlag"));
							item.setRoomNum(subObject.optString("roomNum"));
							item.setTitle(subObject.optString("title"));
							item.setTime(subObject.optString("starttime"));
							item.setPrice(subObject.optInt("price"));
							item.setSelcourseId(subObject.optString("selcourseId"));
							item.setSiteId(subObject.optString("siteID"));
							item.setZbCode(subObject.optString("zbCode"));
							item.setTutorshipId(subObject.optString("tutorshipId"));
							item.setLoginFlag(subObject.optString("loginFlag"));
							item.setTeacherName(subObject.optString("teacherName"));
							// Free type is 1 when no selcourseId is given and 2 otherwise.
							if (TextUtils.isEmpty(item.getSelcourseId())) {
								item.setFreeType(1);
							} else {
								item.setFreeType(2);
							}
							// getRequest tells which request this reply answers: USERCAST_LIST
							// marks every item purchased, LIVING_LIST uses isSale equal to 1, and
							// any other request marks the item not purchased.
							Request request = getRequest();
							if (request == RequestKey.USERCAST_LIST) {
								item.setPurchased(true);
							} else if (request == RequestKey.LIVING_LIST) {
								if (subObject.optInt("isSale") == 1) {
									item.setPurchased(true);
								} else {
									item.setPurchased(false);
								}
							} else {
								item.setPurchased(false);
							}

							// Stored before the next entry is read, so items saved ahead of a
							// JSONException stay stored while the result reports failure.
							LivingDao.saveLiving(item);
							datas.add((S) item);
						}
					} else {
						result.setSuccess(false);
						result.setMessage("暂无直播数据");
					}

				} else {
					result.setSuccess(false);
					result.setMessage("暂无直播数据");
				}

			} else {
				String msg = jsonObject.optString("msg");
				result.setSuccess(false);
				result.setMessage(msg);
			}
		} catch (JSONException e) {
			// The list is still returned with the items parsed before the failure.
			result.setSuccess(false);
			result.setMessage("解析数据错误");
			e.printStackTrace();
		}

		return datas;
	}
}
