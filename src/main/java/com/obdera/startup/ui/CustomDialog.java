/*
 * Dialog base whose subclasses call setDialogLayout once the window has content, to give it a
 * width and gravity, full opacity, a background dimmed by half, and cancellation on a touch
 * outside.
 */
package com.obdera.startup.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class CustomDialog extends Dialog{
	
	protected CustomDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * 设置弹出框宽度与位置
	 */
	protected void setDialogLayout(int width, int gravity) {
		Window w = this.getWindow();
		WindowManager.LayoutParams lp = w.getAttributes();
		lp.width = width;
		lp.gravity = gravity;
		lp.alpha=1.0f;
		lp.dimAmount=0.5f;

		w.setAttributes(lp);
		setCanceledOnTouchOutside(true);
	}
}
