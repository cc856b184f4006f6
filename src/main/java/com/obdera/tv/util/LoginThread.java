/*
 * Runs a LoginTask for RequestKey.LOIGN_REQUEST on its own thread. It sends the Handler what-code
 * 199213 when the task starts and 199212 when it stops, each two seconds late, so the handler's
 * owner must handle those codes.
 */
package com.obdera.tv.util;

import android.os.Handler;

import com.obdera.framework.log.Logger;
import com.obdera.framework.util.DateUtil;
import com.obdera.tv.callback.PageCallback;
import com.obdera.tv.request.RequestKey;
import com.obdera.tv.api.LoginTask;

import java.util.Date;

/**
 * 实现登录线程
 */
public class LoginThread extends Thread {

	private Handler handler;

	public LoginThread(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		RequestKey requestKey = RequestKey.LOIGN_REQUEST;
		LoginTask runningTask = new LoginTask(requestKey,
				new PageCallback<String>() {
					@Override
					public void onStart() {
						// 向消息队列发送延时2秒的消息
						handler.sendEmptyMessageDelayed(199213,
								1000 * 2);
					}

					@Override
					public void onStop() {
						handler.sendEmptyMessageDelayed(199212,
								1000 * 2);
					}
				});
		Logger.info("login", DateUtil.format(new Date()));
		runningTask.execute();
	}
}
