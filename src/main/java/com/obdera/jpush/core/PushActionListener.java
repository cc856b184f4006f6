package com.obdera.jpush.core;

import android.content.Context;

import com.obdera.jpush.model.PushMessage;

/**
 * 功能：提供外部来处理推送消息的Listener
 * <p/>
 */
public interface PushActionListener {

	/**
	 * 处理短文本类型的推送消息
	 *
	 * @param context
	 * @param message
	 */
	public void handleShortMessage(Context context, PushMessage message);

	/**
	 * 处理H5详情类型的推送消息
	 *
	 * @param context
	 * @param message
	 */
	public void handleWebMessage(Context context, PushMessage message);

	/**
	 * 处理异步文本类型的推送消息
	 *
	 * @param context
	 * @param message
	 */
	public void handleTextMessage(Context context, PushMessage message);
}
