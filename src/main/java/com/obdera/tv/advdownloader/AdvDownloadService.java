/*
 * Android service that downloads a list of ad items one at a time. onStartCommand copies the
 * "list" extra into a deque and starts the first item that needs fetching. FileDownloader then
 * reports through downloadListener, and both callbacks end by calling downloadNext, so the queue
 * drains as a chain of callbacks. An item is skipped when its tag is "2" or its file path is
 * already non-empty.
 */
package com.obdera.tv.advdownloader;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.obdera.framework.log.Logger;
import com.obdera.tv.dao.AdvDao;
import com.obdera.tv.entity.AdvItem;

import java.util.List;
import java.util.concurrent.BlockingDeque;
import java.util.concurrent.LinkedBlockingDeque;

public class AdvDownloadService extends Service {
	private BlockingDeque<AdvItem> pendingTasks;
	private FileDownloader downloader;
	/**
	 * Success callbacks come from FileDownloader's worker thread, so AdvDao.update and
	 * downloadNext run there; an onError raised inside download() runs on whichever thread called
	 * download().
	 */
	private DownloadListener downloadListener = new DownloadListener() {
		@Override
		public void onDownloaded(AdvItem advItem) {
			AdvDao.update(advItem);
			downloadNext();
		}

		@Override
		public void onError(String string) {
			Logger.error("AdvDownloadService", string);
			downloadNext();
		}
	};

	/**
	 * Recurses once per skipped item until it starts a download or the deque is empty.
	 */
	private void downloadNext() {
		if (pendingTasks != null && pendingTasks.size() > 0) {
			AdvItem t = pendingTasks.poll();
			if ((t.getAdvTag().equals("2"))
					|| !(TextUtils.isEmpty(t.getFilePath()))) {
				downloadNext();
			} else {
				// the downloader is not created yet when the first queued item was skipped
				if (downloader == null) {
					downloader = new FileDownloader(downloadListener);
				}
				downloader.download(t);
			}
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@SuppressWarnings("unchecked")
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			List<AdvItem> tasks = (List<AdvItem>) intent.getExtras().get("list");
			if (tasks != null) {
				// A new non-null list replaces any earlier deque; without one, the previous deque
				// is reused.
				pendingTasks = new LinkedBlockingDeque<AdvItem>();
				for (AdvItem s : tasks) {
					pendingTasks.add(s);
				}
			}
			if (pendingTasks != null) {
				AdvItem t = pendingTasks.poll();
				if ((t.getAdvTag().equals("2"))
						|| !(TextUtils.isEmpty(t.getFilePath()))) {
					downloadNext();
				} else {
					downloader = new FileDownloader(downloadListener);
					downloader.download(t);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return super.onStartCommand(intent, flags, startId);
	}

}
