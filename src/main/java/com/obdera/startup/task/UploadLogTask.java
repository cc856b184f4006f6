/*
 * Picks the log file named after the package, on the SD card when it is available and in internal
 * files otherwise. It uploads the file through LogUploadTask and forwards the outcome to the
 * caller's handler.
 */
package com.obdera.startup.task;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.obdera.framework.util.StorageUtil;
import com.obdera.startup.request.LogUploadTask;

import java.io.File;

/**
 * 上传日志文件（与关于页面同一个文件、同一流程 LogUploadTask），结果 104 成功 / 105 失败
 */
public class UploadLogTask {
	private Context context;
	private Handler handler;

	public UploadLogTask(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void upload() {
		File dir = StorageUtil.isSdCardAvailable() ? Environment.getExternalStorageDirectory()
				: context.getFilesDir();
		String path = new File(dir, context.getPackageName() + ".txt").getAbsolutePath();
		// LogUploadTask 回复 11111 成功、101 失败
		new LogUploadTask(context, ".txt", new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				handler.sendEmptyMessage(msg.what == 11111 ? 104 : 105);
			}
		}).execute(path);
	}
}
