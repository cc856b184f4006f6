/*
 * Caches the home screen's menu tabs and each tab's modules in the main_tab and main_tab_content
 * tables, linked by tvMenuID. The save methods update a matching row and insert only when no row
 * matched, so saving the same tab or module again leaves a single row. The clear methods wipe a
 * whole table. getTabs rebuilds the tab list, fills in each tab's modules through getTabContents,
 * and adds one fixed extra entry.
 */
package com.obdera.tv.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.tv.R;
import com.obdera.tv.entity.CourseCategory;
import com.obdera.tv.entity.ModuleItem;

import java.util.ArrayList;
import java.util.List;

public class MainTabDao {

    /**
     * siteID is matched against tvMenuID, the same value saveTabContent writes there. Because
     * sortID is NUMERIC, descending order puts 10 before 9.
     */
    public static ArrayList<ModuleItem> getTabContents(String siteID) {
        String sql = "select * from main_tab_content where tvMenuID=?" + " order by sortID desc";
        String[] args = new String[]{siteID};
        Cursor cursor = DbManager.getInstance().rawQuery(sql, args);
        ArrayList<ModuleItem> contents = new ArrayList<ModuleItem>();
        while (cursor.moveToNext()) {
            ModuleItem tabContent = new ModuleItem();
            tabContent.setTvMenuID(cursor.getString(cursor.getColumnIndex("tvMenuID")));
            tabContent.setBgUrl(cursor.getString(cursor.getColumnIndex("bgUrl")));
            tabContent.setIcon(cursor.getString(cursor.getColumnIndex("icon")));
            tabContent.setModuleID(cursor.getString(cursor.getColumnIndex("moduleID")));
            tabContent.setModuleName(cursor.getString(cursor.getColumnIndex("moduleName")));
            tabContent.setSortID(cursor.getString(cursor.getColumnIndex("sortID")));
            tabContent.setType(cursor.getString(cursor.getColumnIndex("type")));
            tabContent.setPageSiteID(cursor.getString(cursor.getColumnIndex("pageSiteID")));
            contents.add(tabContent);
        }
        cursor.close();
        return contents;
    }


    /**
     * 获取标签
     */
    public static List<CourseCategory> getTabs() {
        // There is no ORDER BY, so tabs come back in the order SQLite returns rows. orderID is
        // read here but is not used for sorting.
        Cursor cursor = DbManager.getInstance().rawQuery("select * from main_tab", null);
        List<CourseCategory> list = new ArrayList<CourseCategory>();
        CourseCategory tab;
        while (cursor.moveToNext()) {
            tab = new CourseCategory();
            tab.setTvMenuID(cursor.getString(cursor.getColumnIndex("tvMenuID")));
            tab.setIconUrl(cursor.getString(cursor.getColumnIndex("tvMenuIcon")));
            tab.setName(cursor.getString(cursor.getColumnIndex("tvMenuName")));
            tab.setOrderID(cursor.getString(cursor.getColumnIndex("orderID")));
            tab.setIconSelect(cursor.getString(cursor.getColumnIndex("iconSelect")));
            tab.setTempletID(cursor.getString(cursor.getColumnIndex("templetID")));
            // Runs a second query for each tab while this cursor is still open, so n tabs mean n+1
            // queries.
            tab.setModules(MainTabDao.getTabContents(tab.getTvMenuID()));
            list.add(tab);
        }
        cursor.close();
        // Copies the tabs and inserts one fixed extra entry just before the last one. The extra
        // entry is built from string literals and drawable resources rather than the database, and
        // its modules are never set. With tabs A, B, C the result is A, B, extra, C. With one tab
        // A it is extra, A. With no rows the loop never runs and the list is empty, without the
        // extra entry.
        List<CourseCategory> newlist = new ArrayList<CourseCategory>();
        for (int i = 0; i < list.size(); i++) {
            if (i == list.size() - 1) {
                CourseCategory ot = new CourseCategory();
                ot.setGroupName("其他");
                ot.setName("外网课程");
                ot.setTvMenuID("外网课程");
                ot.setTempletID("外网课程");
                ot.setIconRes(R.drawable.recommendedinterface_english);
                ot.setSelectedIconRes(R.drawable.recommendedinterface_english_stretching);
                newlist.add(ot);
            }
            newlist.add(list.get(i));
        }
        return newlist;
    }

    /**
     * 保存标签
     */
    public static void saveTab(CourseCategory tab) {
        if (tab != null) {
            String sql = "tvMenuID = ?";
            String[] args = new String[]{tab.getTvMenuID()};
            ContentValues cv = new ContentValues();
            cv.put("tvMenuID", tab.getTvMenuID());
            cv.put("tvMenuIcon", tab.getIconUrl());
            cv.put("tvMenuName", tab.getName());
            cv.put("orderID", tab.getOrderID());
            cv.put("iconSelect", tab.getIconSelect());
            cv.put("templetID", tab.getTempletID());
            // update returns how many rows matched tvMenuID. Zero means the tab is new, so it is
            // inserted with the same values.
            int rows = DbManager.getInstance().update("main_tab", cv, sql, args);
            if (rows <= 0) {
                DbManager.getInstance().insert("main_tab", null, cv);
            }
        }
    }

    /**
     * 保存标签内容
     */
    public static void saveTabContent(String siteId, ModuleItem tab) {
        if (tab != null) {
            String sql = "tvMenuID = ? and moduleID = ? and type = ?";
            // A module is identified by the tab ID, its moduleID and its type together, so the
            // same moduleID under two types is saved as two rows.
            String[] args = new String[]{siteId, tab.getModuleID(), tab.getType()};
            ContentValues cv = new ContentValues();
            cv.put("tvMenuID", siteId);
            cv.put("bgUrl", tab.getBgUrl());
            cv.put("icon", tab.getIcon());
            cv.put("moduleID", tab.getModuleID());
            cv.put("moduleName", tab.getModuleName());
            cv.put("sortID", tab.getSortID());
            cv.put("type", tab.getType());
            cv.put("pageSiteID", tab.getPageSiteID());
            int rows = DbManager.getInstance().update("main_tab_content", cv, sql, args);
            if (rows <= 0) {
                DbManager.getInstance().insert("main_tab_content", null, cv);
            }
        }
    }

    /**
     * 清空标签
     */
    public static void clearTabs() {
        DbManager.getInstance().execSQL("delete from main_tab");
    }

    /**
     * 清空标签内容
     */
    public static void clearTabContents() {
        DbManager.getInstance().execSQL("delete from main_tab_content");
    }

}
