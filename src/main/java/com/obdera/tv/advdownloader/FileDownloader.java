/*
 * Downloads one AdvItem's URL to a file under external storage on a background thread and reports
 * the result through a DownloadListener. download() builds the local path and creates the file,
 * then stores task, url, localPath and file in fields before starting a DownloadThread. The thread
 * streams the HTTP body into the file, sets the item's file path and calls onDownloaded; failures
 * call onError. Run only one download per instance at a time: the thread reads fields that a
 * second download() call would overwrite.
 */
package com.obdera.tv.advdownloader;

import android.os.Environment;
import android.text.TextUtils;

import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.framework.util.StringUtil;
import com.obdera.tv.entity.AdvItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class FileDownloader {

	public File file;
	private AdvItem task;
	private DownloadListener listener;
	private String localPath;
	private String url;

	class DownloadThread extends Thread {
		@Override
		public void run() {
			if (TextUtils.isEmpty(localPath) || TextUtils.isEmpty(url)) {
				listener.onError("下载地址或存储地址错误");
			}
			DefaultHttpClient client = new DefaultHttpClient();
			// Connect and socket timeouts are both 5000 ms; a stalled transfer throws and is
			// reported through the catch below.
			client.getParams().setParameter("http.connection.timeout", Integer.valueOf(5000));
			client.getParams().setParameter("http.socket.timeout", Integer.valueOf(5000));
			int tmpCount = 0;
			InputStream is = null;
			OutputStream os = null;
			try {
				HttpGet get = new HttpGet(url);
				HttpResponse response = client.execute(get);
				int statusCode = response.getStatusLine().getStatusCode();
				// Non-2xx responses become an IOException before the file is opened, so an error
				// page is not written into it.
				if (statusCode < 200 || statusCode >= 300) {
					throw new IOException("HTTP status " + statusCode);
				}
				HttpEntity entity = response.getEntity();
				long length = entity.getContentLength();
				int position = 0;
				is = entity.getContent();
				if (is != null) {
					// FileOutputStream truncates the file created in download(), so any earlier
					// content is overwritten.
					os = new FileOutputStream(file);
					byte[] buffer = new byte[1024];
					int ch;
					while ((ch = is.read(buffer)) != -1) {
						tmpCount = tmpCount + ch;
						// Progress percent is used for the log only: 51200 of 102400 bytes gives
						// 51200*100/102400 = 50.
						position = (int) (tmpCount * 100 / length);
						Logger.debug("AdvDownLoader", position+"%");
						os.write(buffer, 0, ch);
					}
					os.flush();
					if (os != null) {
						os.close();
					}
					if (file.exists()) {
						// The non-empty file path set here is what AdvDownloadService's skip test
						// checks.
						task.setFilePath(localPath);
						listener.onDownloaded(task);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				Logger.error("AdvDownLoader", e.toString());
				listener.onError("下载失败");
			} finally {
				if (os != null) {
					try {
						os.close();
					} catch (IOException e) {
						Logger.error("AdvDownLoader", e.toString());
					}
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						Logger.error("AdvDownLoader", e.toString());
					}
				}
				client.getConnectionManager().shutdown();
			}

		}
	}

	public FileDownloader(DownloadListener listener) {
		this.listener = listener;
	}

	public void download(AdvItem task) {
		String targetPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath()
				+ "/"
				+ ConfigLoader.getInstance().getProperty("imagepath");
		// The filename is the last URL segment; split drops trailing empty strings, so a URL
		// ending in "/a.jpg/" still yields "a.jpg".
		String[] tmp = task.getAdvUrl().split("/");
		String fileName = tmp[tmp.length - 1];
		this.task = task;
		localPath = targetPath + "/" + fileName;
		url = task.getAdvUrl();
		if (StringUtil.isEmpty(url) || StringUtil.isEmpty(localPath)) {
			listener.onError("地址为空");
			return;
		}
		file = new File(localPath);
		// createNewFile throws if the imagepath directory is missing; that case is reported
		// through onError and no thread starts.
		if (!file.exists()) {

			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				Logger.error("AdvDownLoader", e.toString());
				listener.onError("无法生成文件");
				return;
			}
		}
		new DownloadThread().start();
	}

}
