/*
 * An activity without its own layout that shows an alert built from the intent extras. Pressing
 * download opens the URI with ACTION_VIEW. Download, cancel and the back key all dismiss the
 * alert, and the dismiss listener then finishes the activity.
 */
package com.obdera.jpush.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * 推送的应用更新提示：显示标题和内容，确定后用浏览器打开下载地址
 * （extras：NOTIFICATION_URI、NOTIFICATION_TITLE、NOTIFICATION_MESSAGE）
 */
public class DownLoadDailog extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read once and kept final so the click listener can use it.
		final String uri = getIntent().getStringExtra("NOTIFICATION_URI");
		new AlertDialog.Builder(this)
				.setTitle(getIntent().getStringExtra("NOTIFICATION_TITLE"))
				.setMessage(getIntent().getStringExtra("NOTIFICATION_MESSAGE"))
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
					}
				})
				.setNegativeButton("取消", null)
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
				})
				.show();
	}
}
