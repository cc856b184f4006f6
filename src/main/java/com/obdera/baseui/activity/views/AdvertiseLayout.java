/*
 * Shows a full-screen image over the activity's content. The ImageView is built and added to
 * android.R.id.content only on the first show; after that, show and hide just toggle visibility.
 */
package com.obdera.baseui.activity.views;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 闪屏广告浮层：全屏图片盖在界面内容之上
 */
public class AdvertiseLayout {
	private Activity activity;
	private String url;
	private ImageView adView;

	public AdvertiseLayout(Activity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	public void show() {
		if (adView == null) {
			adView = new ImageView(activity);
			adView.setScaleType(ImageView.ScaleType.FIT_XY);
			// If the image loader has not been initialized, the view is still added and covers the
			// content, but it stays empty.
			if (ImageLoader.getInstance().isInited()) {
				ImageLoader.getInstance().displayImage(url, adView);
			}
			ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
			content.addView(adView, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		}
		adView.setVisibility(View.VISIBLE);
	}

	public void hide() {
		if (adView != null) {
			adView.setVisibility(View.GONE);
		}
	}
}
