/*
 * Keeps advertisement rows in adv_table through the shared DbManager instance. insert adds a row
 * with an empty filePath, and update, which matches on advurl, is what later records the stored
 * file's path. clear reads those paths through findAll so it can delete the files before emptying
 * the table. findAll returns rows as AdvItem objects, highest sortID first, and returns null
 * rather than an empty list when the table has no rows. hasAdv and hasTaggedAdv run their own
 * queries and only report whether any row came back.
 */
package com.obdera.tv.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.framework.util.FileUtil;
import com.obdera.tv.entity.AdvItem;

import java.util.ArrayList;
import java.util.List;

public class AdvDao {
    /**
     * Stored files are deleted before the rows, because their paths are only known from the table.
     * If deleting fails, the error is logged and the rows are still removed; an empty table (findAll
     * gives null) has no files to delete.
     */
    public static void clear() {
        try {
            List<AdvItem> list = findAll();
            for (AdvItem item : list != null ? list : new ArrayList<AdvItem>()) {
                FileUtil.deleteFile(item.getFilePath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String sql = "delete from adv_table";
        DbManager.getInstance().execSQL(sql);
    }

    public static List<AdvItem> findAll() {
        // Descending sortID puts the largest value first, so rows with sortID 5, 1 and 3 come back
        // as 5, 3, 1.
        String sql = "select * from adv_table order by sortID DESC";

        Cursor cursor = DbManager.getInstance().rawQuery(sql, null);

        // The list is created only when the cursor has rows, so callers get null, not an empty
        // list, for an empty table.
        List<AdvItem> list = null;
        if (cursor.getCount() > 0) {
            list = new ArrayList<AdvItem>();
            while (cursor.moveToNext()) {
                AdvItem item = new AdvItem();
                item.setAdvTag(cursor.getString(cursor.getColumnIndex("advtag")));
                item.setAdvUrl(cursor.getString(cursor.getColumnIndex("advurl")));
                item.setSortID(cursor.getInt(cursor.getColumnIndex("sortID")));
                item.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                list.add(item);
            }
        }
        // The cursor is closed on both the empty and the filled path before the list is returned.
        cursor.close();
        return list;
    }

    public static void insert(AdvItem item) {
        // A null item is ignored without error.
        if (item == null)
            return;
        ContentValues values = new ContentValues();
        values.put("advtag", item.getAdvTag());
        values.put("advurl", item.getAdvUrl());
        values.put("sortID", item.getSortID());
        // filePath always starts empty here, and only update writes a real path, so a row that is
        // inserted but never updated has no stored path for clear to use.
        values.put("filePath", "");
        DbManager.getInstance().insert("adv_table", null, values);
    }

    public static void update(AdvItem item) {
        if (item == null)
            return;
        // advurl serves as the key: every row with the same URL is overwritten. If none matches,
        // nothing is written, because this method never falls back to insert.
        String where = "advurl = ?";
        String[] whereValue = {item.getAdvUrl()};
        ContentValues values = new ContentValues();
        values.put("advtag", item.getAdvTag());
        values.put("advurl", item.getAdvUrl());
        values.put("sortID", item.getSortID());
        values.put("filePath", item.getFilePath());
        DbManager.getInstance().update("adv_table", values, where, whereValue);
    }

    /**
     * 判断是否有广告
     */
    public static boolean hasAdv() {

        String sql = "select * from adv_table";

        Cursor cursor = DbManager.getInstance().rawQuery(sql, null);

        List<AdvItem> list = null;
        if (cursor.getCount() > 0) {
            list = new ArrayList<AdvItem>();
            while (cursor.moveToNext()) {
                AdvItem item = new AdvItem();
                item.setAdvTag(cursor.getString(cursor.getColumnIndex("advtag")));
                item.setAdvUrl(cursor.getString(cursor.getColumnIndex("advurl")));
                item.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                list.add(item);
            }
        }
        cursor.close();
        // list is non-null exactly when the query returned at least one row, so the items built
        // above only serve this test.
        if (list == null) {
            return false;
        }
        return true;
    }

    public static boolean hasTaggedAdv() {

        // Unlike hasAdv, only rows whose advtag column equals 3 count here.
        String sql = "select * from adv_table where advtag = 3";

        Cursor cursor = DbManager.getInstance().rawQuery(sql, null);

        List<AdvItem> list = null;
        if (cursor.getCount() > 0) {
            list = new ArrayList<AdvItem>();
            while (cursor.moveToNext()) {
                AdvItem item = new AdvItem();
                item.setAdvTag(cursor.getString(cursor.getColumnIndex("advtag")));
                item.setAdvUrl(cursor.getString(cursor.getColumnIndex("advurl")));
                item.setFilePath(cursor.getString(cursor.getColumnIndex("filePath")));
                list.add(item);
            }
        }
        cursor.close();
        if (list == null) {
            return false;
        }
        return true;
    }

}
