/*
 * Lazily created shared wrapper that shows a URL in an ImageView through Universal Image Loader
 * with one fixed option set.
 */
package com.obdera.tv.common;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.obdera.tv.R;

public class FixedImageLoader {
	private DisplayImageOptions options;
	private static FixedImageLoader instance;

	public static FixedImageLoader getInstance() {
		if (instance == null) {
			instance = new FixedImageLoader();
		}
		return instance;
	}

	public FixedImageLoader() {
		// The default drawable shows while loading, for an empty URL and on failure. Images are
		// cached in memory and on disk, scaled EXACTLY, and decoded as RGB_565, which takes 2
		// bytes per pixel instead of ARGB_8888's 4.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.deafult)
				.showImageForEmptyUri(R.drawable.deafult).showImageOnFail(R.drawable.deafult).cacheInMemory(true)
				.cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	public void loadImage(ImageView view,String url){
		// ImageLoader must already be initialised with a configuration; the null listener means no
		// load callbacks.
		ImageLoader.getInstance().displayImage(url, view, options, null);
	}
}
