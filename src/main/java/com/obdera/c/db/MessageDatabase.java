/*
 * Holds one shared MessageDatabase whose open step obtains a writable database from the
 * MessageDbHelper singleton.
 */
package com.obdera.c.db;

import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.db.BaseDatabase;

/**
 * 推送消息数据库
 */
public class MessageDatabase extends BaseDatabase {
	/**数据库对象*/
	private static MessageDatabase instance;

	/**
	 * Created lazily on first call, and the same instance is reused afterwards.
	 */
	public static MessageDatabase getInstance() {
		if (instance == null) {
			instance = new MessageDatabase();
		}
		return instance;
	}

	/**
	 * 打开db
	 */
	@Override
	public void openDatabase() {
		// The helper is built with the application context, so opening needs no caller-supplied
		// Context.
		database = MessageDbHelper.getInstance(BaseVolleyApplication.appContext).getWritableDatabase();
	}
}
