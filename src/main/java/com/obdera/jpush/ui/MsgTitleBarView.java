/*
 * Builds a title bar in code: a back button on the left, a centred white title, and a right button
 * that is 40 dp square. createViews runs inside the superclass constructor, so the setters work
 * right after inflation. The right button's look and visibility are controlled through
 * setRightBtnBackgroundRes.
 */
package com.obdera.jpush.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.jpush.ui.widget.BaseRelativeLayout;

/**
 * 推送详情页标题栏：左侧返回按钮，中间标题，右侧按钮
 */
public class MsgTitleBarView extends BaseRelativeLayout {
	/**
	 * These fields are assigned in createViews, which runs from the superclass constructor before
	 * this class's field initializers. Giving them an initializer such as = null would wipe the
	 * views again.
	 */
	private Button leftButton;
	private TextView titleView;
	private Button rightButton;

	public MsgTitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void createViews(Context context) {
		leftButton = new Button(context);
		leftButton.setText("返回");
		// -2 is LayoutParams.WRAP_CONTENT, used here for both width and height.
		RelativeLayout.LayoutParams left = new RelativeLayout.LayoutParams(-2, -2);
		left.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		left.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(leftButton, left);

		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams title = new RelativeLayout.LayoutParams(-2, -2);
		title.addRule(RelativeLayout.CENTER_IN_PARENT);
		addView(titleView, title);

		rightButton = new Button(context);
		// 40 dp is converted with the screen density, e.g. 80 px at density 2.0.
		RelativeLayout.LayoutParams right = new RelativeLayout.LayoutParams(dpToPx(40), dpToPx(40));
		right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		right.addRule(RelativeLayout.CENTER_VERTICAL);
		addView(rightButton, right);
	}

	public void setLeftOnClickListener(OnClickListener listener) {
		leftButton.setOnClickListener(listener);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	/**
	 * 0 表示不显示右侧按钮
	 */
	public void setRightBtnBackgroundRes(int resId) {
		rightButton.setBackgroundResource(resId);
		// GONE removes the button from the layout, so it takes no space. Any non-zero id shows the
		// button again.
		rightButton.setVisibility(resId == 0 ? GONE : VISIBLE);
	}
}
