package com.obdera.tv.common;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.b.a.b.c_2;
import com.b.a.b.d_2;
import com.obdera.tv.R;

/**
 * Lazily created singleton. getInstance has no locking, so lazy creation assumes calls come from
 * one thread.
 */
public class StretchImageLoader {
	private c_2 options;
	private static StretchImageLoader instance;

	public static StretchImageLoader getInstance() {
		if (instance == null) {
			instance = new StretchImageLoader();
		}
		return instance;
	}

	public StretchImageLoader() {
		options = new c_2.a_2().b(R.drawable.bg)
				.c(R.drawable.bg).d(R.drawable.bg).a(true).b(true).a(com.b.a.b.a.d.EXACTLY_STRETCHED)
				.a(Bitmap.Config.RGB_565).d();
	}
	public void loadImage(ImageView view,String url){
		d_2.a().a(url, view, options, null);
	}
	/**
	 * Uses the same options as loadImage.
	 */
	public void loadThumbnail(ImageView view,String url){
		d_2.a().a(url, view, options, null);
	}
}
