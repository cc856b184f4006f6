/*
 * Receives PaperLoader's results, with the handout HTML and the time list each reported separately
 * as a success or a failure.
 */
package com.obdera.classroom.cdelplayer.paper;

import java.util.List;

/**
 * PaperLoader 的结果回调（主线程）
 */
public interface PaperCallback {
	void onGetPaperSuccess(String value);

	void onGetPaperFail();

	void onTimeListSuccess(List<TimeListItem> list);

	void onTimeListFail();
}
