/*
 * Process-wide BaseDatabase that the DAO classes query through getInstance; it opens its database
 * as a writable handle from the shared DatabaseHelper.
 */
package com.obdera.tv.dao;

import com.obdera.framework.BaseVolleyApplication;
import com.obdera.framework.db.BaseDatabase;

public class DbManager extends BaseDatabase {
	private static DbManager instance;
	
	public static DbManager getInstance(){
		if(instance == null){
			instance = new DbManager();
		}
		return instance;
	}
	
	@Override
	public void openDatabase() {
		database = DatabaseHelper.getInstance(BaseVolleyApplication.appContext).getWritableDatabase();
	}

}
