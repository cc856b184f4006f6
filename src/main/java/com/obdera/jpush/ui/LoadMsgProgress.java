/*
 * Builds a loading indicator: an image placed above a centred row made of a spinning progress bar
 * and a loading label. createViews runs initImage and then initProgressLayout. The image is tied
 * to the row by id 999 and the label to the spinner by id 899, so each id must stay in step
 * between its layout rule and its setId call.
 */
package com.obdera.jpush.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.framework.util.DisplayUtil;
import com.obdera.tv.R;
import com.obdera.jpush.ui.widget.BaseRelativeLayout;

/**
 * 推送详情加载
 * 
 */
public class LoadMsgProgress extends BaseRelativeLayout {
	private ImageView imageView;
	private TextView loadTextView;
	private ProgressBar progressBar;

	public LoadMsgProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void initImage(Context context) {
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2,
				-2);
		// Anchors the image above the row whose id is set to 999 in initProgressLayout.
		params.addRule(RelativeLayout.ABOVE, 999);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		imageView = new ImageView(context);
		imageView.setImageResource(R.drawable.common_load);
		imageView.setLayoutParams(params);
		this.addView(imageView);// 将视图添加到 RelativeLayout 中
	}

	private void initProgressLayout(Context context) {
		RelativeLayout relativeLayout = new RelativeLayout(context);
		relativeLayout.setId(999);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2,
				-2);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The row's top margin keeps a 15 dp gap between it and the image anchored above it.
		params.topMargin = dpToPx(15);// 设置视图的位置
		relativeLayout.setLayoutParams(params);
		// The spinner is a fixed 30 dp square.
		RelativeLayout.LayoutParams params_progress = new RelativeLayout.LayoutParams(
				dpToPx(30), dpToPx(30));// 实例一个 RelativeLayout.LayoutParams 并且设置尺寸
		// 创建一个 ProgressBar 类的对象
		progressBar = new ProgressBar(context);
		params_progress.addRule(RelativeLayout.CENTER_VERTICAL);
		progressBar.setLayoutParams(params_progress);// 设置 ProgressBar 类的尺寸
		progressBar.setIndeterminateDrawable(DisplayUtil
				.getDrawable(R.drawable.progress_rotate)); // 设置 ProgressBar 的旋转图片
		// Id 899 is the anchor for the label's RIGHT_OF rule below.
		progressBar.setId(899);
		// 创建一个 TextView 类的对象
		loadTextView = new TextView(context);
		// TextView 类对象对应的 Layout 属性
		RelativeLayout.LayoutParams buttonLP = new RelativeLayout.LayoutParams(
				-2, -2);
		// 让文字垂直居中并显示在 ProgressBar 右侧
		buttonLP.addRule(RelativeLayout.CENTER_VERTICAL);
		buttonLP.addRule(RelativeLayout.RIGHT_OF, 899);
		// 15 dp separates the label from the spinner.
		buttonLP.leftMargin = dpToPx(15);
		// TextView 类对象设置 Layout 属性
		loadTextView.setLayoutParams(buttonLP);
		loadTextView.setTextColor(Color.parseColor("#CCCCCC"));
		loadTextView.setText("正在加载数据");// 设置 TextView 类的 Text 属性
		relativeLayout.addView(progressBar);
		relativeLayout.addView(loadTextView);
		this.addView(relativeLayout);
	}

	@Override
	protected void createViews(Context context) {
		initImage(context);
		initProgressLayout(context);
	}

	/**
	 * 设置加载的图片
	 * 
	 * @param resId
	 */
	public void setLoadImage(int resId) {
		// Like the setters below, usable only after createViews has created the views.
		imageView.setImageResource(resId);
	}

	/**
	 * 设置提示信息
	 * 
	 * @param resId
	 */
	public void setLoadText(int resId) {
		// The string resource is resolved through DisplayUtil before being shown.
		loadTextView.setText(DisplayUtil.getString(resId));
	}

	/**
	 * 设置提示信息
	 * 
	 * @param mes
	 */
	public void setLoadText(CharSequence mes) {
		loadTextView.setText(mes);
	}

}
