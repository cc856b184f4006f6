/*
 * Listens, while the service runs, for the com.cdeledu.upload_log broadcast and starts a new
 * UploadLogTask on each one. The task reports back through the handler. The receiver is registered
 * in onCreate and unregistered in onDestroy, so it lives exactly as long as the service.
 */
package com.obdera.startup.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.obdera.framework.log.Logger;
import com.obdera.startup.task.UploadLogTask;

/**
 * 本类用于执行上传log日志的任务
 */
public class UpLoadLogService extends Service {
	private UploadLogReceiver receiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 注册广播
		receiver = new UploadLogReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.cdeledu.upload_log");
		// Sent from outside the app too; targetSdk 34 wants that said.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
		} else {
			registerReceiver(receiver, filter);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// 取消注册广播
		unregisterReceiver(receiver);
	}

	private class UploadLogReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.cdeledu.upload_log".equals(intent.getAction())) {
				// Each broadcast gets its own task, and nothing here reuses or queues tasks.
				UploadLogTask uploadTask = new UploadLogTask(context, handler);
				uploadTask.upload();
			}
		}
	}

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the service. 104 is logged as success, 105 as failure, and any other code is ignored.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 105:
				Logger.info("UpLoadLogService", "UPLOAD_FAULT");
				break;
			case 104:
				Logger.info("UpLoadLogService", "UPLOAD_SUCCESS");
				break;
			}
		}
	};

}
