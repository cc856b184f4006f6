/*
 * Displays a network image through Universal Image Loader, using one placeholder resource for
 * loading, for an empty URL and for failure. The options are rebuilt on every call: memory caching
 * is always on, disk caching follows the flag, and RGB_565 decoding uses half the memory of
 * ARGB_8888 but drops alpha.
 */
package com.obdera.baseui.picture.loader;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 网络图片显示：加载中和失败时显示占位图
 */
public class PictureHelper {
	private final int placeholder;

	public PictureHelper(int placeholder) {
		this.placeholder = placeholder;
	}

	/**
	 * ImageView 显示为图片内容，其他 View 显示为背景
	 *
	 * @param cacheOnDisk 是否同时缓存到磁盘
	 */
	public void display(boolean cacheOnDisk, String url, final View view) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(placeholder).showImageForEmptyUri(placeholder)
				.showImageOnFail(placeholder).cacheInMemory(true).cacheOnDisk(cacheOnDisk)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		if (view instanceof ImageView) {
			ImageLoader.getInstance().displayImage(url, (ImageView) view, options);
		} else {
			// A plain View has no image slot for the loading placeholder, so the placeholder is
			// set as its background up front.
			view.setBackgroundResource(placeholder);
			ImageLoader.getInstance().loadImage(url, options, new SimpleImageLoadingListener() {
				@Override
				public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
					// This runs only on success; after a failure the placeholder background stays.
					view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), bitmap));
				}
			});
		}
	}
}
