/*
 * Lazily created shared wrapper that shows a URL in an ImageView through Universal Image Loader
 * with a stretch-to-fit option set.
 */
package com.obdera.tv.common;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obdera.tv.R;

public class StretchImageLoader {
	private DisplayImageOptions options;
	private static StretchImageLoader instance;

	public static StretchImageLoader getInstance() {
		if (instance == null) {
			instance = new StretchImageLoader();
		}
		return instance;
	}

	public StretchImageLoader() {
		// The bg drawable covers loading, empty URL and failure. EXACTLY_STRETCHED may scale an
		// image up to fill the target size, while FixedImageLoader's EXACTLY only scales down.
		// Caching and RGB_565 decoding match FixedImageLoader.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.bg)
				.showImageForEmptyUri(R.drawable.bg).showImageOnFail(R.drawable.bg).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	public void loadImage(ImageView view,String url){
		ImageLoader.getInstance().displayImage(url, view, options, null);
	}
	/**
	 * Uses the same options and call as loadImage, so thumbnails get no separate size or cache
	 * handling.
	 */
	public void loadThumbnail(ImageView view,String url){
		ImageLoader.getInstance().displayImage(url, view, options, null);
	}
}
