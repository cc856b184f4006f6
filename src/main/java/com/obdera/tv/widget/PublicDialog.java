/*
 * Shows a centred dialog holding a vertical panel with a purchase question and, below it, a row
 * with a buy button and a cancel button. onCreate builds the CourseView, sets it as the content,
 * sizes the dialog from the display width and makes cancel dismiss. Sizes are scaled from the
 * display size, which CourseView.init reads before anything is built. The buy button gets no
 * listener here; callers reach it through getCourseView.
 */
package com.obdera.tv.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.startup.ui.CustomDialog;
import com.obdera.startup.ui.BaseLinearLayout;
import com.obdera.tv.R;
import com.obdera.tv.common.ScreenScale;

public class PublicDialog extends CustomDialog {

	/**
	 * Assigned only in onCreate, so getCourseView returns null until the dialog has been created
	 * (for example by show).
	 */
	private CourseView courseView;

	public PublicDialog(Context context) {
		super(context);
	}

	public CourseView getCourseView() {
		return courseView;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		courseView = new CourseView(getContext());
		setContentView(courseView);
		// Dialog width is 676/1280 of the display width, multiplied before dividing so integer
		// division loses little: a 1920-pixel display gives 1920*676/1280 = 1014 pixels.
		setDialogLayout(getWindow().getWindowManager().getDefaultDisplay().getWidth() *676
				/ 1280,
				Gravity.CENTER);

		courseView.cancelButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	/**
	 * Inner, non-static class, so init can reach the enclosing dialog's window through
	 * PublicDialog.this to read the display size.
	 */
	public class CourseView extends BaseLinearLayout {
		
		public LinearLayout buyLayout;
		public LinearLayout cancelLayout;
		public TextView buyButton;
		public TextView cancelButton;
		/**
		 * Display size in pixels, filled by init. Every scaled size below is computed from these,
		 * so they must be set before initMessage and storeContext run.
		 */
		private int screenWidth;
		private int screenHeight;
		public TextView messageView;

		public CourseView(Context context) {
			super(context);
		}
		private void initMessage(Context context) {
			messageView = new TextView(context);
			messageView.setGravity(Gravity.CENTER);
			messageView.setTextColor(Color.parseColor("#FFFFFF"));
			messageView.setTextSize(ScreenScale.scaleHeight(screenHeight * 30));
			// The message is HTML: two line breaks separate the question from a smaller red note.
			messageView.setText(Html.fromHtml("本小讲暂不支持试听，是否购买课程？<br/><br/><font color='#d8310e'><small>＊已购买的请到“我的已购”里进行观看学习</small></font>"));
			messageView.setPadding(0, ScreenScale.heightRatio(screenHeight * 80), 0, ScreenScale.heightRatio(screenHeight*110));
			LinearLayout.LayoutParams layoutParams_fl = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams_fl.leftMargin=ScreenScale.widthRatio(screenWidth*25);
			layoutParams_fl.rightMargin=ScreenScale.widthRatio(screenWidth*25);
			messageView.setLayoutParams(layoutParams_fl);
			addView(messageView);
		}
		@Override
		protected void init(Context context) {
			// Reads the display size first because both builders below depend on it. The message
			// is added before the button row, so it sits above the row in this vertical layout.
			super.init(context);
			screenWidth = PublicDialog.this.getWindow().getWindowManager().getDefaultDisplay().getWidth();
			screenHeight = PublicDialog.this.getWindow().getWindowManager().getDefaultDisplay().getHeight();
			setOrientation(LinearLayout.VERTICAL);
			this.setBackgroundResource(R.drawable.bg_search_board);
			initMessage(context);
			storeContext(context);
		}

		/**
		 * Builds the button row. Each button sits in its own padded horizontal wrapper, and the
		 * two wrappers, each with weight 1, share a horizontal row added under the message.
		 */
		protected void storeContext(Context context) {
			LinearLayout buttonLayout = new LinearLayout(context);
			buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
			buyLayout = new LinearLayout(context);
			buyLayout.setOrientation(LinearLayout.HORIZONTAL);
			buyLayout.setPadding(4, 4, 4, 4);
			LinearLayout.LayoutParams layoutParams_fl = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					1.0f);
			buyButton = new TextView(context);
			buyButton.setGravity(Gravity.CENTER);
			buyButton.setTextSize(ScreenScale.scaleHeight(screenHeight * 30));
			buyButton.setTextColor(Color.parseColor("#FFFFFF"));
			buyButton
					.setBackgroundResource(R.drawable.kechengjieshao_sel_normal_);
			buyButton.setText("去购买");
			buyButton.setPadding(0, ScreenScale.widthRatio(screenWidth * 12), 0,
					ScreenScale.widthRatio(screenWidth * 12));
			// Fixed button size scaled from a 1280x720 design: on 1920x1080 it is 249*1920/1280 =
			// 373 by 92*1080/720 = 138 pixels.
			LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
					249*PublicDialog.this.getWindow().getWindowManager().getDefaultDisplay().getWidth()/1280,
					92*PublicDialog.this.getWindow().getWindowManager().getDefaultDisplay().getHeight()/720,1.0f);
			buyButton.setLayoutParams(layoutParams1);
			buyLayout.addView(buyButton);

			layoutParams_fl.leftMargin = ScreenScale.widthRatio(screenWidth * 25);
			layoutParams_fl.rightMargin = ScreenScale.widthRatio(screenWidth * 25);
			layoutParams_fl.bottomMargin=ScreenScale.heightRatio(screenHeight*25);
			buyLayout.setLayoutParams(layoutParams_fl);

			cancelLayout = new LinearLayout(context);
			cancelLayout.setOrientation(LinearLayout.HORIZONTAL);
			cancelLayout.setPadding(4, 4, 4, 4);
			LinearLayout.LayoutParams layoutParams_fl_ = new LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					1.0f);
			cancelButton = new TextView(context);
			cancelButton.setGravity(Gravity.CENTER);
			cancelButton.setTextSize(ScreenScale.scaleHeight(screenHeight * 30));
			cancelButton.setTextColor(Color.parseColor("#FFFFFF"));
			cancelButton
					.setBackgroundResource(R.drawable.kechengjieshao_sel_normal_);
			cancelButton.setText("取消");
			cancelButton.setPadding(0, ScreenScale.widthRatio(screenWidth * 12), 0,
					ScreenScale.widthRatio(screenWidth * 12));
			LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
					249*PublicDialog.this.getWindow().getWindowManager().getDefaultDisplay().getWidth()/1280,
					92*PublicDialog.this.getWindow().getWindowManager().getDefaultDisplay().getHeight()/720,1.0f);
			cancelButton.setLayoutParams(layoutParams2);
			cancelLayout.addView(cancelButton);

			// The cancel wrapper's margins differ from the buy wrapper's: 20 left, 50 right, and a
			// bottom margin scaled by width instead of height.
			layoutParams_fl_.leftMargin = ScreenScale
					.widthRatio(screenWidth * 20);
			layoutParams_fl_.rightMargin = ScreenScale
					.widthRatio(screenWidth * 50);
			layoutParams_fl_.bottomMargin = ScreenScale
					.widthRatio(screenWidth * 60);
			cancelLayout.setLayoutParams(layoutParams_fl_);
			
			buttonLayout.addView(buyLayout);
			buttonLayout.addView(cancelLayout);

			addView(buttonLayout);
		}
	}
}
