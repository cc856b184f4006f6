/*
 * Defines the SQLite file and the jpush_message schema used by MessageDao, and exposes one shared
 * helper instance. The column names created here must match those MessageDao reads and writes. On
 * a version change it runs the same create statement, and because of IF NOT EXISTS an existing
 * table is left unchanged, with no columns added or removed.
 */
package com.obdera.c.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class MessageDbHelper extends SQLiteOpenHelper {
	/** 数据库名称 */
	private static final String DB_NAME = "jmesssage.db";
	/** 数据库版本号 */
	private static final int DB_VERSION = 1;
	/** 数据库 */
	private static MessageDbHelper instance;

	private MessageDbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	/**
	 * @方法说明：获取数据库
	 * @参数：@param context
	 * @参数：@return
	 * @返回值：MessageDbHelper
	 */
	public static MessageDbHelper getInstance(Context context) {
		// The context from the first call is kept; contexts passed in later calls are ignored.
		if (instance == null) {
			instance = new MessageDbHelper(context);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The _id column is autoincremented and nothing else is unique, so uniqueness by pushID
		// rests entirely on MessageDao.exists.
		StringBuilder mesBuilder = new StringBuilder();
		mesBuilder
				.append("CREATE TABLE IF NOT EXISTS jpush_message")
				.append("(")
				.append("_id integer primary key autoincrement,")
				.append("msg TEXT,")
				.append("uid TEXT,")
				.append("msgID TEXT,")
				.append("pushStyle TEXT,")
				.append("pushContent TEXT,")
				.append("url TEXT,")
				.append("publisher TEXT,")
				.append("styleName TEXT,")
				.append("categoryName TEXT,")
				.append("pushDate TEXT,")
				.append("pushID TEXT," )
				.append("pushAction TEXT,")
				.append("pushCategory TEXT,")
				.append("action TEXT,")
				.append("rowNum TEXT,")
				.append("pushTitle TEXT,")
				.append("pushData TEXT,")
				.append("isRead integer")
				.append(")");
		db.execSQL(mesBuilder.toString());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading only re-runs the create statement, so the schema of an existing table stays as
		// it was.
		onCreate(db);
	}
}
