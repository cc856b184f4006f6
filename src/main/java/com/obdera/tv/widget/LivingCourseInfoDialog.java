/*
 * Shows live-course information in a dialog whose content is an InfoView: a vertical layout with a
 * board background holding one white, left-aligned message text. onCreate builds the view and
 * stretches the window to fill the screen, centred and fully opaque, with the content behind it
 * dimmed by half. InfoView's init reads the display size from the dialog's window before inflating
 * the layout, so the text size, padding and margins are computed from those dimensions.
 */
package com.obdera.tv.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.startup.ui.CustomDialog;
import com.obdera.startup.ui.BaseLinearLayout;
import com.obdera.tv.R;
import com.obdera.tv.common.ScreenScale;

/**
 * 直播课程信息对话框
 * 
 */
public class LivingCourseInfoDialog extends CustomDialog {
	private InfoView infoView;

	public LivingCourseInfoDialog(Context context) {
		super(context);
	}

	/**
	 * Returns null until onCreate has run, because infoView is created only there; callers reach
	 * the text through its public messageView.
	 */
	public InfoView getInfoView() {
		return infoView;
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		infoView = new InfoView(getContext());
		setContentView(infoView);
		WindowManager.LayoutParams attributes = getWindow().getAttributes();
		attributes.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		attributes.height = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		attributes.gravity = Gravity.CENTER;
		attributes.alpha = 1.0f;
		attributes.dimAmount = 0.5f;
		getWindow().setAttributes(attributes);
	}

	public class InfoView extends BaseLinearLayout {
		public TextView messageView;
		private int screenWidth;
		private int screenHeight;

		public InfoView(Context context) {
			super(context);
		} 
		private void storeContext(Context context) {
			View view = View.inflate(context, R.layout.living_course_dialog,
					null);
			messageView = (TextView) view.findViewById(R.id.living_message);
			messageView.setGravity(Gravity.LEFT);
			messageView.setTextColor(Color.parseColor("#FFFFFF"));
			messageView.setTextSize(ScreenScale.scaleHeight(25 * screenHeight)); 
			messageView.setPadding(ScreenScale.widthRatio(150 * screenWidth), ScreenScale.heightRatio(80 * screenHeight),
					0, ScreenScale.heightRatio(110 * screenHeight));
			LinearLayout.LayoutParams paramParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT);
			// The margins go on the message view's own params, while the inflated root is added to
			// this layout with default params.
			paramParams.leftMargin = ScreenScale.widthRatio(25 * screenWidth);
			paramParams.rightMargin =ScreenScale.widthRatio(25 * screenWidth);
			messageView.setLayoutParams(paramParams);
			this.addView(view);
		}

		@Override
		protected void init(Context context) {
			super.init(context);
			// Both sizes are read before storeContext, which uses them for every scaled value;
			// they come from the dialog window's default display, so that window must exist when
			// init runs.
			screenWidth= LivingCourseInfoDialog.this.getWindow().getWindowManager()
					.getDefaultDisplay().getWidth();
			screenHeight= LivingCourseInfoDialog.this.getWindow().getWindowManager()
					.getDefaultDisplay().getHeight();
			setOrientation(VERTICAL);
			setBackgroundResource(R.drawable.bg_search_board);
			storeContext(context);
		}
	} 

}
