/*
 * Reads the TV menu reply into CourseCategory tabs with their ModuleItem lists, saves the login
 * URL, and replaces the tabs and tab contents stored through MainTabDao. A fixed open course tab,
 * built here and never stored, is then inserted just before the last server tab in the returned
 * list. On a code other than 1 or a JSON error, the result is marked failed and the returned list
 * is empty.
 */
package com.obdera.tv.parser;

import android.text.TextUtils;

import com.obdera.framework.data.provider.net.ResultParser;
import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.tv.R;
import com.obdera.tv.common.UserPrefs;
import com.obdera.tv.dao.MainTabDao;
import com.obdera.tv.entity.CourseCategory;
import com.obdera.tv.entity.ModuleItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuParser<S> extends ResultParser<S> {

	@Override
	public List<S> parse(BuilderResult<S> result, String source) {
		List<CourseCategory> courseCategoryList = null;
		if (!TextUtils.isEmpty(source)) {
			try {
				JSONObject jsonObj = new JSONObject(source);
				int code = jsonObj.optInt("code");
				if (code == 1) {
					// Stored tabs and contents are cleared as soon as the code is 1, so a
					// JSONException later on leaves only the tabs saved before it.
					MainTabDao.clearTabs();
					MainTabDao.clearTabContents();

					// loginUrl is required: getString throws when it is missing, after the stored
					// tabs have already been cleared.
					UserPrefs.getInstance().saveLoginUrl(jsonObj.getString("loginUrl"));
					
					JSONArray array = jsonObj.getJSONArray("menuList");
					if (array != null && array.length() > 0) {
						courseCategoryList = new ArrayList<CourseCategory>();
						for (int i = 0; i < array.length(); i++) {
							JSONObject categoryObj = array.getJSONObject(i);
							CourseCategory courseCategory = new CourseCategory();
							courseCategory.setOrderID(categoryObj.optString("orderID"));
							courseCategory.setIconUrl(categoryObj.optString("tvMenuIcon"));
							courseCategory.setIconSelect(categoryObj.optString("iconSelect"));
							courseCategory.setTvMenuID(categoryObj.optString("tvMenuID"));
							courseCategory.setTempletID(categoryObj.optString("templetID"));
							courseCategory.setName(categoryObj.optString("tvMenuName"));
							// Each menu entry must carry a module array, or the whole parse fails
							// here.
							JSONArray moduleArray = categoryObj.getJSONArray("module");
							ArrayList<ModuleItem> moduleItems = new ArrayList<ModuleItem>();
							for (int j = 0; j < moduleArray.length(); j++) {
								JSONObject moduleObj = moduleArray.getJSONObject(j);
								ModuleItem moduleItem = new ModuleItem();
								moduleItem.setBgUrl(moduleObj.optString("bgUrl"));
								moduleItem.setIcon(moduleObj.optString("icon"));
								moduleItem.setModuleID(moduleObj.optString("moduleID"));
								moduleItem.setModuleName(moduleObj.optString("moduleName"));
								moduleItem.setSortID(moduleObj.optString("sortID"));
								moduleItem.setType(moduleObj.optString("type"));
								moduleItem.setPageSiteID(moduleObj.optString("page_siteID"));
								moduleItems.add(moduleItem);
								// Module contents are keyed by the menu id (MainTabDao.getTabContents
								// reads them by it), so the id must be set before this loop.
								MainTabDao.saveTabContent(courseCategory.getTvMenuID(), moduleItem);
							}
							courseCategory.setModules(moduleItems);
							courseCategoryList.add(courseCategory);
							// The tab is saved after all of its module contents.
							MainTabDao.saveTab(courseCategory);
						}
					}
				} else {
					// A code other than 1 leaves the stored tabs untouched.
					result.setSuccess(false);
					result.setMessage(jsonObj.optString("msg"));
				}

			} catch (JSONException e) {
				e.printStackTrace();
				result.setSuccess(false);
				result.setMessage("解析数据错误");
			}
		}
			
		List<S> tabs = new ArrayList<S>();
		
		if (courseCategoryList != null){
			for(int i=0;i<courseCategoryList.size();i++){
				// the open course tab goes in front of the last tab
				if( i == courseCategoryList.size()-1){
					CourseCategory courseCategory = new CourseCategory();
					courseCategory.setGroupName("其他");
					courseCategory.setName("公开课");
					courseCategory.setTvMenuID("外网课程");
					courseCategory.setTempletID("外网课程");
					courseCategory.setIconRes(R.drawable.open_course_blue);
					courseCategory.setSelectedIconRes(R.drawable.open_course_heilight);
					tabs.add((S)courseCategory);
				}
				tabs.add((S) courseCategoryList.get(i));
			}
		}

		// A code other than 1 or a parse failure is reported as a failure with the server's message.
		return tabs;
	}
}
