/*
 * Builds a toast shown briefly at screen centre, using the exit_toastview layout, with the message
 * text size set to 20 times scaleHeight passed through ScreenScale.scaleHeight. The two-argument
 * constructor keeps the layout's own message text; the three-argument one also replaces it with
 * mMessage.
 */
package com.obdera.tv.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.tv.R;
import com.obdera.tv.common.ScreenScale;

public class ExitToast extends Toast {

	public ExitToast(Context context, int scaleHeight) {
		super(context);
		View view = View.inflate(context, R.layout.exit_toastview, null);
		TextView messageView = (TextView) view.findViewById(R.id.toast_message);
		messageView.setTextSize(ScreenScale.scaleHeight(20 * scaleHeight));
		setGravity(Gravity.CENTER, 0, 0);
		setDuration(Toast.LENGTH_SHORT);
		// setView replaces the default toast view, so the inflated layout is what gets shown.
		setView(view);
	}
	
	public ExitToast(Context context, int scaleHeight, String mMessage) {
		super(context);
		View view = View.inflate(context, R.layout.exit_toastview, null);
		TextView messageView = (TextView) view.findViewById(R.id.toast_message);
		messageView.setTextSize(ScreenScale.scaleHeight(20 * scaleHeight));
		messageView.setText(mMessage);
		setGravity(Gravity.CENTER, 0, 0);
		setDuration(Toast.LENGTH_SHORT);
		setView(view);
	}

}
