/*
 * Builds a loading indicator in code as a RelativeLayout holding a centred ProgressBar with a
 * white TextView anchored under it. It serves as a FooterView: getView hands out the container,
 * and init hides it until the screen shows it. The two inner views stay reachable so callers can
 * restyle them or change the message.
 */
package com.obdera.tv.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.views.FooterView;

/**
 * 加载提示：居中的转圈和其下方的文字，放在 RelativeLayout 中（调用方按 RelativeLayout 调整位置）
 */
public class LoadingView implements FooterView {
	private RelativeLayout contentView;
	private ProgressBar progressView;
	private TextView messageView;

	public LoadingView(Context context) {
		contentView = new RelativeLayout(context);
		progressView = new ProgressBar(context);
		// The message below is anchored with a BELOW rule that needs a real view id here; a view
		// with no id cannot serve as that anchor.
		progressView.setId(View.generateViewId());
		RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		contentView.addView(progressView, progressParams);

		messageView = new TextView(context);
		// The message is white, so it needs a dark background behind it to be read.
		messageView.setTextColor(Color.WHITE);
		RelativeLayout.LayoutParams messageParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The text sits under the spinner but takes no horizontal rule, so it lines up with the
		// container's left edge rather than with the spinner.
		messageParams.addRule(RelativeLayout.BELOW, progressView.getId());
		contentView.addView(messageView, messageParams);
	}

	@Override
	public View getView() {
		return contentView;
	}

	/**
	 * 作为界面底部区域时先隐藏，需要时由界面显示
	 */
	@Override
	public void init() {
		// GONE rather than INVISIBLE, so the hidden indicator takes no room in the layout.
		contentView.setVisibility(View.GONE);
	}

	public TextView getMessageView() {
		return messageView;
	}

	public View getProgressView() {
		return progressView;
	}

	/**
	 * Only the text changes; the spinner keeps running and the container's visibility is left as
	 * it is.
	 */
	public void setMessage(CharSequence message) {
		messageView.setText(message);
	}
}
