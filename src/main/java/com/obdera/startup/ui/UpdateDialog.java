/*
 * Update prompt dialog whose content is an UpdateView built from update_layout, sized in onCreate
 * to three quarters of the display width and centred. The four child views are public so other
 * code can set text and listeners. They exist only after onCreate has run, that is, after the
 * dialog is first shown or created.
 */
package com.obdera.startup.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.tv.R;

public class UpdateDialog extends CustomDialog{
	private UpdateView updateView;

	public UpdateDialog(Context context) {
		super(context);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		updateView = new UpdateView(getContext());
		setContentView(updateView);
		int screenWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		// Integer maths with the multiply first: a 1366-pixel display gives 4098 / 4 = 1024.
		setDialogLayout(screenWidth * 3 / 4, Gravity.CENTER);
	}
	
	
	public class UpdateView extends BaseLinearLayout{
		public TextView messageView;
		public TextView confirmButton;
		public ImageView closeButton;
		public TextView versionView;

		public UpdateView(Context context) {
			super(context);
		}

		@Override
		protected void init(Context context) {
			super.init(context);
			View view = View.inflate(context, R.layout.update_layout, null);
			messageView = (TextView) view.findViewById(R.id.update_message);
			confirmButton = (TextView) view.findViewById(R.id.update_btn);
			closeButton = (ImageView) view.findViewById(R.id.update_close);
			versionView= (TextView) view.findViewById(R.id.update_version);
			addView(view);
		}
		
	}

}
