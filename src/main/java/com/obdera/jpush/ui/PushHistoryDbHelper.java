/*
 * Opens or creates the push history database, with its single jpush_history table, at the schema
 * version the caller supplies.
 */
package com.obdera.jpush.ui;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 极光推送历史记录库（表 jpush_history），由 JPushHistoryContentProvider 使用
 */
public class PushHistoryDbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "jpush_history.db";

	public PushHistoryDbHelper(Context context, int version) {
		super(context, DB_NAME, null, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// IF NOT EXISTS lets onUpgrade reuse this statement right after dropping the table.
		db.execSQL("CREATE TABLE IF NOT EXISTS jpush_history("
				+ "_id integer primary key autoincrement,"
				+ "package TEXT,"
				+ "action TEXT,"
				+ "uid TEXT,"
				+ "date TEXT,"
				+ "msg_id TEXT,"
				+ "title TEXT,"
				+ "message TEXT,"
				+ "url TEXT,"
				+ "pushID TEXT,"
				+ "pushDate TEXT,"
				+ "pushCategory TEXT,"
				+ "categoryName TEXT,"
				+ "pushStyle TEXT,"
				+ "publisher TEXT,"
				+ "state integer)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every upgrade drops the table and recreates it empty, so all stored history is lost.
		db.execSQL("DROP TABLE IF EXISTS jpush_history");
		onCreate(db);
	}
}
