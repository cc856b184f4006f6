/*
 * Serves one push-history table through a single content URI, so other components can query,
 * insert, update and delete rows with a ContentResolver. Storage goes through PushHistoryDbHelper,
 * created in onCreate with version 2. Any other URI is ignored: query and insert return null,
 * delete and update return 0. Inserts fill in missing required columns, and writes that change
 * rows send a change notification.
 */
package com.obdera.tv.jpush;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * 极光推送历史记录 采用 ContentProvider 封装，供所有模块访问
 */
public class JPushHistoryContentProvider extends ContentProvider {

    private com.obdera.jpush.ui.PushHistoryDbHelper dbHelper;

    private int dbVersion = 2;

    private static final Uri historyUri = Uri.parse("content://com.obdera.tv.jpush.history");

    @Override
    public boolean onCreate() {
        dbHelper = new com.obdera.jpush.ui.PushHistoryDbHelper(getContext(), dbVersion);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        if(historyUri.equals(uri)){
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            // 默认则是查询同一个包中的
            if (selection == null) {
                // Without a caller selection, only rows whose package column equals this app's
                // package name are returned. Any selection the caller passes replaces this filter,
                // so rows from other packages can then match.
                selection = "package=?";
                selectionArgs = new String[] { getContext().getPackageName() };
            }
            cursor = db.query("jpush_history", projection, selection, selectionArgs, null, null, sortOrder);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "vnd.android.cursor.dir/jpush";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri _uri = null;
        if(historyUri.equals(uri)) {
            // 补全未写入的必填项
            if (values.containsKey("date") == false) {
                // The caller's ContentValues is changed in place. For example, inserting only a
                // title gives a row with the current epoch-millisecond time, this app's package
                // name and state false.
                values.put("date", System.currentTimeMillis());
            }
            if (values.containsKey("package") == false) {
                values.put("package", getContext().getPackageName());
            }
            if (values.containsKey("state") == false) {
                values.put("state", false);
            }
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // The second argument names the column SQLite would set to NULL if values were empty,
            // but the defaults above mean values always has entries here.
            long rowID = db.insert("jpush_history", "query", values);
            if (rowID > 0) {
                _uri = ContentUris.withAppendedId(historyUri, rowID);
            }

            // SQLiteDatabase.insert returns -1 on failure, and that reaches the caller as an
            // IllegalArgumentException, not a null URI.
            if (rowID < 0)
                throw new IllegalArgumentException("Unknown Uri");
            getContext().getContentResolver().notifyChange(_uri, null);
        }
        return _uri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        if(historyUri.equals(uri)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            count = db.delete("jpush_history", selection, selectionArgs);
            // Observers hear only about real changes, so a delete that matches no rows sends no
            // notification.
            if (count > 0) {
                getContext().getContentResolver().notifyChange(historyUri, null);
            }
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int count = 0;
        if(historyUri.equals(uri)) {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            count = db.update("jpush_history", values, selection, selectionArgs);
            if (count > 0) {
                getContext().getContentResolver().notifyChange(historyUri, null);
            }
        }
        return count;
    }
}
