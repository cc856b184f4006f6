/*
 * Callback pair FileDownloader uses to report a finished item or a failure message.
 */
package com.obdera.tv.advdownloader;

import com.obdera.tv.entity.AdvItem;

public interface DownloadListener {
	 void onDownloaded(AdvItem task);
	 void onError(String errorMessage);
}
