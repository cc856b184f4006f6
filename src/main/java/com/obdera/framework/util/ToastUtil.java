/*
 * Shows short toasts, posting to a main-thread Handler when called from another thread.
 */
package com.obdera.framework.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 提示，可在任意线程调用（在主线程显示）
 */
public class ToastUtil {
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void show(final Context context, final CharSequence text) {
		if (context == null) {
			return;
		}
		// Comparing loopers detects the main thread. Off it, the toast is queued and shows after
		// the main thread's current work.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
