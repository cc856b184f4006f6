/*
 * LogSink that appends one timestamped line per entry to a text file chosen once, at construction.
 * Each write opens, writes and closes the file, so no stream is held between calls, and IO
 * failures are dropped.
 */
package com.obdera.framework.log;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 把日志追加到 <外部存储>/<包名>.txt（关于页面上传的就是这个文件）；没有外部存储时写到应用的 files 目录。
 * 文件超过 1MB 时重新开始。
 */
public class LogFileWriter implements LogSink {
	private static final long MAX_SIZE = 1024 * 1024;
	private final File file;
	/**
	 * SimpleDateFormat is not thread-safe; it is only used inside the synchronized write.
	 */
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

	public LogFileWriter(Context context) {
		File dir;
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			dir = Environment.getExternalStorageDirectory();
		} else {
			dir = context.getFilesDir();
		}
		file = new File(dir, context.getPackageName() + ".txt");
	}

	@Override
	public synchronized void write(int priority, String tag, String message) {
		Writer writer = null;
		try {
			// Example: at 1048576 bytes, append is false, so the stream truncates the file and the
			// next line starts a fresh file.
			boolean append = !file.exists() || file.length() < MAX_SIZE;
			writer = new OutputStreamWriter(new FileOutputStream(file, append), "UTF-8");
			// Line layout is timestamp, numeric priority, slash, tag, colon, message. For example,
			// priority 4 with tag Net gives "4/Net: ...".
			writer.write(format.format(new Date()) + " " + priority + "/" + tag + ": " + message + "\n");
		} catch (IOException e) {
			// 无法写文件时丢弃
		} finally {
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
