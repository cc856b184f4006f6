/*
 * On creation, inflates update_layout into an UpdateDialogView, makes it the content and sizes the
 * window to three quarters of the display width, centred. The view's message, version, confirm and
 * close children are public fields for outside code to fill and wire.
 */
package com.obdera.startup.update;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.tv.R;
import com.obdera.startup.ui.BaseLinearLayout;
import com.obdera.startup.ui.CustomDialog;

/**
 * 对话框
 * 
 */
public class UpdateDialog extends CustomDialog {
	/**
	 * Null until onCreate runs, on first show or create, so reading its fields before then fails.
	 */
	private UpdateDialogView updateView;

	public UpdateDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		updateView = new UpdateDialogView(getContext());
		setContentView(updateView);
		int screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		setDialogLayout(screenWidth * 3 / 4, Gravity.CENTER);
	}

	/**
	 * Inner, not static, so each instance is tied to an enclosing dialog.
	 */
	public class UpdateDialogView extends BaseLinearLayout {
		public TextView messageView;
		public TextView confirmButton;
		public ImageView closeButton;
		public TextView versionView;

		public UpdateDialogView(Context context) {
			super(context);
		}

		@Override
		protected void init(Context context) {
			super.init(context);
			View view = View.inflate(context, R.layout.update_layout, null);
			messageView = (TextView) view.findViewById(R.id.update_message);
			closeButton = (ImageView) view.findViewById(R.id.update_close);
			confirmButton = (TextView) view.findViewById(R.id.update_btn);
			versionView = (TextView) view.findViewById(R.id.update_version);
			addView(view);
		}
	}
}
