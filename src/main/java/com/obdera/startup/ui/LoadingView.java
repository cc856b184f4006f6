/*
 * Horizontal loading indicator made of a rotating image and a text line, built in code by the init
 * hook that the BaseLinearLayout constructor calls. It starts hidden; hide sets it GONE, and
 * setMessage and setTextColor change the text after construction.
 */
package com.obdera.startup.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.tv.R;

public class LoadingView extends BaseLinearLayout{
	/**
	 * Assigned by init during the super constructor, so these fields must keep no initializers, or
	 * Java would reset them to null right after init ran.
	 */
	ImageView spinner;
	TextView messageView;

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void initLayout() {
		// Starting GONE means the view takes no space until some caller makes it visible.
		hide();
		setOrientation(LinearLayout.HORIZONTAL);
		setPadding(toDp(15), toDp(15), toDp(15), toDp(15));
		LayoutParams params2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params2.gravity = Gravity.CENTER;
		setLayoutParams(params2);
	}

	private void initSpinner(Context context) {
		spinner = new ImageView(context);
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		params.leftMargin= toDp(8);
		spinner.setBackgroundResource(R.drawable.dialog_loading);
		spinner.setLayoutParams(params);
		Animation anim = AnimationUtils.loadAnimation(context, R.anim.tutorail_rotate);
		// Replaces whatever interpolator the animation resource sets, keeping the rotation at
		// constant speed.
		anim.setInterpolator(new LinearInterpolator());
		spinner.setVisibility(View.VISIBLE);
		spinner.startAnimation(anim);
		addView(spinner);
	}
	
	private void initMessage(Context context){
		messageView = new TextView(context);
		messageView.setTextColor(Color.WHITE);
		messageView.setText("正在加载数据...");
		LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		params.setMargins(toDp(15), toDp(15), toDp(15), toDp(15));
		messageView.setLayoutParams(params);
		addView(messageView);
	}
	
	public void hide(){
		setVisibility(View.GONE);
	}

	
	@Override
	public void init(Context context) {
		initLayout();
		initSpinner(context);
		initMessage(context);
	}
	
	/**
	 * Works any time after construction, since init always creates messageView.
	 */
	public void setMessage(CharSequence message){
		messageView.setText(message);
	}
	
	public void setTextColor(int color){
		messageView.setTextColor(color);
	}

}
