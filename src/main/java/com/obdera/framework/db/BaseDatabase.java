/*
 * Thin wrapper over an SQLiteDatabase that subclasses open lazily. Each operation goes through
 * getDatabase, which reopens the database when it is null or closed, then passes the arguments
 * unchanged to the matching SQLiteDatabase call.
 */
package com.obdera.framework.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 数据库基类：子类在 openDatabase 中给 database 赋值，每次操作前如未打开则先打开
 */
public abstract class BaseDatabase {
	protected SQLiteDatabase database;

	/**
	 * 打开数据库，给 database 赋值
	 */
	public abstract void openDatabase();

	/**
	 * Synchronized so two threads cannot run openDatabase at once. openDatabase must assign
	 * database, or the call made on the result fails.
	 */
	private synchronized SQLiteDatabase getDatabase() {
		if (database == null || !database.isOpen()) {
			openDatabase();
		}
		return database;
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return getDatabase().rawQuery(sql, selectionArgs);
	}

	public long insert(String table, String nullColumnHack, ContentValues values) {
		return getDatabase().insert(table, nullColumnHack, values);
	}

	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return getDatabase().update(table, values, whereClause, whereArgs);
	}

	public int delete(String table, String whereClause, String[] whereArgs) {
		return getDatabase().delete(table, whereClause, whereArgs);
	}

	public void execSQL(String sql) {
		getDatabase().execSQL(sql);
	}

	public void execSQL(String sql, Object[] bindArgs) {
		// SQLiteDatabase.execSQL rejects a null bindArgs array, so null is sent to the form
		// without arguments.
		if (bindArgs == null) {
			getDatabase().execSQL(sql);
		} else {
			getDatabase().execSQL(sql, bindArgs);
		}
	}
}
