/*
 * Reads and writes push messages in the jpush_message table through the MessageDatabase singleton.
 * save is the write path used by the parser: it inserts only unseen, recent messages with an
 * accepted action, and deletes known messages that have become old. markAsRead flips isRead by
 * pushID, and loadAll and queryUnread map rows back to Message2 objects. The cursor-to-Message2
 * mapping is duplicated in both readers, so a new column must be added to both.
 */
package com.obdera.c.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.obdera.jpush.model.Message2;
import com.obdera.framework.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送消息的数据库读写
 */
public class MessageDao {
	private static String tableName = "jpush_message";

	public static List<Message2> loadAll() {
		// isRead is 0 or 1, so unread rows sort first. pushDate is a TEXT column, so within each
		// group dates are ordered as strings.
		String sql = "select * from " + tableName + " order by isRead asc,pushDate desc";
		Cursor cursor = MessageDatabase.getInstance().rawQuery(sql, null);

		List<Message2> list = new ArrayList<Message2>();
		Message2 msg;
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				msg = new Message2();
				String action = cursor.getString(cursor.getColumnIndex("action"));
				msg.setAction(action);
				String publisher = cursor.getString(cursor.getColumnIndex("publisher"));
				msg.setPublisher(publisher);
				String categoryName = cursor.getString(cursor.getColumnIndex("categoryName"));
				msg.setCategoryName(categoryName);
				// isRead is read as an int and converted, giving "0" or "1".
				int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
				msg.setRead(String.valueOf(isRead));
				String pushCategory = cursor
						.getString(cursor.getColumnIndex("pushCategory"));
				msg.setPushCategory(pushCategory);
				String pushAction = cursor.getString(cursor.getColumnIndex("pushAction"));
				msg.setPushAction(pushAction);
				String pushContent = cursor.getString(cursor.getColumnIndex("pushContent"));
				msg.setPushContent(pushContent);
				String pushData = cursor.getString(cursor.getColumnIndex("pushData"));
				msg.setPushData(pushData);
				String pushDate = cursor.getString(cursor.getColumnIndex("pushDate"));
				msg.setPushDate(pushDate);
				String url = cursor.getString(cursor.getColumnIndex("url"));
				msg.setUrl(url);
				String pushStyle = cursor.getString(cursor.getColumnIndex("pushStyle"));
				msg.setPushStyle(pushStyle);
				String pushID = cursor.getString(cursor.getColumnIndex("pushID"));
				msg.setPushId(pushID);
				String pushTitle = cursor.getString(cursor.getColumnIndex("pushTitle"));
				msg.setPushTitle(pushTitle);
				String rowNum = cursor.getString(cursor.getColumnIndex("rowNum"));
				msg.setRowNum(rowNum);
				String styleName = cursor.getString(cursor.getColumnIndex("styleName"));
				msg.setStyleName(styleName);
				String uid = cursor.getString(cursor.getColumnIndex("uid"));
				msg.setUid(uid);
				String message = cursor.getString(cursor.getColumnIndex("msg"));
				msg.setMsg(message);
				list.add(msg);
			}
		}
		// The cursor is closed on every path, including when no rows match.
		cursor.close();
		return list;
	}

	public static void save(Message2 msg) {
		// A push without a pushID (no "data" in its extras) can be neither checked nor marked read.
		if (msg.getPushId() == null) {
			return;
		}
		// Existence is checked by pushID only, so a message whose pushID is "" is treated like any
		// other key.
		boolean b = exists(msg.getPushId());
		ContentValues values = new ContentValues();
		values.put("pushStyle", msg.getPushStyle());
		values.put("pushContent", msg.getPushContent());
		values.put("url", msg.getUrl());
		values.put("publisher", msg.getPublisher());
		values.put("styleName", msg.getStyleName());
		values.put("categoryName", msg.getCategoryName());
		values.put("pushDate", msg.getPushDate());
		values.put("pushID", msg.getPushId());
		values.put("pushAction", msg.getPushAction());
		values.put("pushCategory", msg.getPushCategory());
		values.put("action", msg.getAction());
		values.put("rowNum", msg.getRowNum());
		values.put("pushTitle", msg.getPushTitle());
		values.put("pushData", msg.getPushData());
		values.put("msgID", msg.getMsgId());
		values.put("uid", msg.getUid());
		// Every inserted row starts unread; existing rows are never updated here, so their read
		// state is kept.
		values.put("isRead", 0);
		values.put("msg", msg.getMsg());
		
		// 新消息只保存三天内且动作有效的，已存在的消息超过三天则删除
		if(!b){
			Integer daysSince = DateUtil.daysSince(msg.getPushDate());
			// Both branches compare strictly with 3. A new message exactly 3 days old is not
			// inserted, and an existing one at 3 days is not deleted. At 4 days an existing row is
			// removed, and at 2 days a new one is saved.
			if(daysSince < 3){
				// The three CAU_ actions and an empty or null action are excluded from the table.
				if (!"CAU_ASK".equals(msg.getAction())
						&& !"CAU_CWARE".equals(msg.getAction())
						&& !"CAU_APP".equals(msg.getAction())
						&& !TextUtils.isEmpty(msg.getAction())) {
					MessageDatabase.getInstance().insert(tableName, null, values);
				}
			}
		}else{
			Integer daysSince = DateUtil.daysSince(msg.getPushDate());
			if(daysSince > 3){
				//删除消息
				delete(msg);
			}
		}
	}
	
	public static void markAsRead(String pushId){
		// Every row sharing the pushID is marked read, and an unknown id simply updates nothing.
		String sql = "update " + tableName + " set isRead = 1 where pushID = ?";
		Object[] args = new Object[]{ pushId };
		MessageDatabase.getInstance().execSQL(sql, args);
	}
	
	public static List<Message2> queryUnread(){
		// No ORDER BY is given, so the rows come back in whatever order SQLite returns.
		String sql = "select * from " + tableName + " where isRead = 0";
		Cursor cursor = MessageDatabase.getInstance().rawQuery(sql, null);
		
		List<Message2> list = new ArrayList<Message2>();
		Message2 msg ;
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				msg = new Message2();
				String action = cursor.getString(cursor.getColumnIndex("action"));
				msg.setAction(action);
				String publisher = cursor.getString(cursor.getColumnIndex("publisher"));
				msg.setPublisher(publisher);
				String categoryName = cursor.getString(cursor.getColumnIndex("categoryName"));
				msg.setCategoryName(categoryName);
				// isRead is read as a string here, whereas loadAll reads an int, but the stored 0
				// maps to "0" either way.
				String isRead = cursor.getString(cursor.getColumnIndex("isRead"));
				msg.setRead(isRead);
				String pushCategory = cursor
						.getString(cursor.getColumnIndex("pushCategory"));
				msg.setPushCategory(pushCategory);
				String pushAction = cursor.getString(cursor.getColumnIndex("pushAction"));
				msg.setPushAction(pushAction);
				String pushContent = cursor.getString(cursor.getColumnIndex("pushContent"));
				msg.setPushContent(pushContent);
				String pushData = cursor.getString(cursor.getColumnIndex("pushData"));
				msg.setPushData(pushData);
				String pushDate = cursor.getString(cursor.getColumnIndex("pushDate"));
				msg.setPushDate(pushDate);
				String url = cursor.getString(cursor.getColumnIndex("url"));
				msg.setUrl(url);
				String pushStyle = cursor.getString(cursor.getColumnIndex("pushStyle"));
				msg.setPushStyle(pushStyle);
				String pushID = cursor.getString(cursor.getColumnIndex("pushID"));
				msg.setPushId(pushID);
				String pushTitle = cursor.getString(cursor.getColumnIndex("pushTitle"));
				msg.setPushTitle(pushTitle);
				String rowNum = cursor.getString(cursor.getColumnIndex("rowNum"));
				msg.setRowNum(rowNum);
				String styleName = cursor.getString(cursor.getColumnIndex("styleName"));
				msg.setStyleName(styleName);
				String uid = cursor.getString(cursor.getColumnIndex("uid"));
				msg.setUid(uid);
				String message = cursor.getString(cursor.getColumnIndex("msg"));
				msg.setMsg(message);
				list.add(msg);
			}
		}
		cursor.close();
		return list;
	}
	
	private static void delete(Message2 msg ){
		// Deletes every row with this pushID, not only a single row.
		String sql = "delete from " + tableName + " where pushID = ?";
		Object[] args = new Object[]{ msg.getPushId() };
		MessageDatabase.getInstance().execSQL(sql, args);
	}	
	
	/**
	 * @方法说明: 检查该通知是否已存在
	 * @参数 @param pushId
	 * @参数 @return
	 * @返回值 boolean
	 */
	public static boolean exists(String pushId) {
		// The table name is written literally here and must stay equal to tableName.
		String sql = "select * from jpush_message where pushID = ?";
		String[] args = new String[]{ pushId };
		Cursor cursor = MessageDatabase.getInstance().rawQuery(sql, args);
		
		// Any matching row, even a duplicate, counts as existing, and the cursor is closed before
		// either return.
		if (cursor.getCount() > 0) {
			// 数据存在 返回true
			cursor.close();
			return true;
		} else {
			cursor.close();
			return false;
		}
	}
}
