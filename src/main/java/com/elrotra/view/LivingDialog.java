/*
 * Shows a centered two-button confirmation dialog built entirely in code. onCreate creates the
 * CourseView content, sizes the dialog, and wires the cancel button to dismiss it. The confirm
 * button gets no listener here, so callers reach it through getCourseView after the dialog is
 * created. CourseView stacks a prompt above a row of two framed buttons. Every size is scaled from
 * the display dimensions against reference sizes 1080 or 1280 wide and 720 high.
 */
package com.elrotra.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrotra.AppSettingsKeys.Drawable2;
import com.obdera.startup.ui.CustomDialog;
import com.obdera.framework.util.DisplayUtil;
import com.obdera.startup.ui.BaseLinearLayout;

public class LivingDialog extends CustomDialog {

	private CourseView courseView;

	public LivingDialog(Context context) {
		super(context);
	}

	/**
	 * Null until onCreate has run.
	 */
	public CourseView getCourseView() {
		return courseView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		courseView = new CourseView(getContext());
		this.setContentView(courseView);
		// Height is the display width scaled by 676/1280, so a 1920 px wide display gives 1920 ×
		// 676 / 1280 = 1014 px.
		int dialogHeight = getWindow().getWindowManager().getDefaultDisplay()
				.getWidth() * 676 / 1280;
		setDialogLayout(dialogHeight, Gravity.CENTER);

		courseView.cancelButton.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

	/**
	 * Content view whose sizes are all integer fractions of the display size, read in init through
	 * the enclosing dialog's window.
	 */
	public class CourseView extends BaseLinearLayout {
		public TextView confirmButton;// 确定
		public TextView cancelButton;// 取消
		private int screenWidth;
		private int screenHeight;
		public TextView exitText;
		public LinearLayout confirmLayout;// 确定按钮布局
		public LinearLayout cancelLayout;// 取消按钮布局

		public CourseView(Context context) {
			super(context);
		}

		private void addExitText(Context context) {
			// 退出教室布局
			exitText = new TextView(context);
			exitText.setGravity(Gravity.CENTER);
			exitText.setTextColor(Color.parseColor("#FFFFFF"));
			// Scaling uses integer math: on a 1080 px high display the text is 1080 × 25 / 720 =
			// 37 px before sp conversion, with top and bottom padding of 120 and 165 px.
			exitText.setTextSize(DisplayUtil.pxToSp(screenHeight * 25 / 720));
			exitText.setText("确认退出教室 ？");
			exitText.setPadding(0, screenHeight * 80 / 720, 0,
					screenHeight * 110 / 720);
			LinearLayout.LayoutParams exitParam = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			exitParam.leftMargin = screenWidth * 25 / 1080;
			exitParam.rightMargin = screenWidth * 25 / 1080;
			exitText.setLayoutParams(exitParam);
			this.addView(exitText);
		}

		@Override
		protected void init(Context context) {
			super.init(context);
			// Display size is read once here and reused by addExitText and storeContext, so both
			// must run after these assignments.
			screenWidth = LivingDialog.this.getWindow().getWindowManager().getDefaultDisplay()
					.getWidth();
			screenHeight = LivingDialog.this.getWindow().getWindowManager().getDefaultDisplay()
					.getHeight();
			this.setOrientation(LinearLayout.VERTICAL);
			this.setBackgroundResource(Drawable2.bg_exit_dialog);
			addExitText(context);
			// storeContext builds and appends the button row, so it must follow addExitText to sit
			// below the prompt.
			storeContext(context);
		}

		/**
		 * Each button is a fixed-size TextView wrapped in a padded LinearLayout. Both wrappers
		 * have weight 1, so they share the row's spare width equally.
		 */
		protected void storeContext(Context context) {
			LinearLayout buttonLayout = new LinearLayout(context);
			buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
			confirmLayout = new LinearLayout(context);
			confirmLayout.setOrientation(LinearLayout.HORIZONTAL);
			confirmLayout.setPadding(4, 4, 4, 4);
			LinearLayout.LayoutParams confirmLayoutParam = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f);
			confirmButton = new TextView(context);
			confirmButton.setGravity(Gravity.CENTER);
			confirmButton.setTextSize(DisplayUtil.pxToSp(screenHeight * 30 / 720));
			confirmButton.setTextColor(Color.parseColor("#FFFFFF"));
			confirmButton.setBackgroundResource(Drawable2.kechengjieshao_sel_normal_);
			confirmButton.setText("确认");
			confirmButton.setPadding(0, screenWidth * 12 / 1080, 0,
					screenWidth * 12 / 1080);
			// Button size re-reads the display: 249/1280 of its width by 92/720 of its height,
			// which is 373 × 138 px on a 1920 × 1080 display.
			LinearLayout.LayoutParams confirmTextParam = new LinearLayout.LayoutParams(
					LivingDialog.this.getWindow().getWindowManager().getDefaultDisplay()
							.getWidth()
							* 249
							/ 1280,
					LivingDialog.this.getWindow().getWindowManager().getDefaultDisplay()
							.getHeight()
							* 92
							/ 720, 1);
			confirmButton.setLayoutParams(confirmTextParam);
			confirmLayout.addView(confirmButton);
			// Side margins scale by display width, but the bottom margin uses 25/720 of display
			// height.
			confirmLayoutParam.leftMargin = screenWidth * 25 / 1080;
			confirmLayoutParam.rightMargin = screenWidth * 25 / 1080;
			confirmLayoutParam.bottomMargin = screenHeight * 25 / 720;
			confirmLayout.setLayoutParams(confirmLayoutParam);
			// 取消布局
			cancelLayout = new LinearLayout(context);
			cancelLayout.setOrientation(LinearLayout.HORIZONTAL);
			cancelLayout.setPadding(4, 4, 4, 4);
			LinearLayout.LayoutParams cancelLayoutParam = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1f);
			cancelButton = new TextView(context);
			cancelButton.setGravity(Gravity.CENTER);
			cancelButton.setTextSize(DisplayUtil.pxToSp(screenHeight * 30 / 720));
			cancelButton.setTextColor(Color.parseColor("#FFFFFF"));
			cancelButton.setBackgroundResource(Drawable2.kechengjieshao_sel_normal_);
			cancelButton.setText("取消");
			cancelButton.setPadding(0, screenWidth * 12 / 1080, 0,
					screenWidth * 12 / 1080);
			LinearLayout.LayoutParams cancelTextParam = new LinearLayout.LayoutParams(
					LivingDialog.this.getWindow().getWindowManager().getDefaultDisplay()
							.getWidth()
							* 249
							/ 1280,
					LivingDialog.this.getWindow().getWindowManager().getDefaultDisplay()
							.getHeight()
							* 92
							/ 720, 1);
			cancelButton.setLayoutParams(cancelTextParam);
			cancelLayout.addView(cancelButton);
			// All cancel margins scale by display width and are uneven: 20, 50 and 60 per 1080 for
			// left, right and bottom.
			cancelLayoutParam.leftMargin = screenWidth * 20 / 1080;
			cancelLayoutParam.rightMargin = screenWidth * 50 / 1080;
			cancelLayoutParam.bottomMargin = screenWidth * 60 / 1080;
			cancelLayout.setLayoutParams(cancelLayoutParam);
			// 两个布局添加到横向布局
			buttonLayout.addView(confirmLayout);
			buttonLayout.addView(cancelLayout);
			this.addView(buttonLayout);
		}
	}
}
