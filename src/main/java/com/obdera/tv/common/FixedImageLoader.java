package com.obdera.tv.common;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.b.a.b.c_2;
import com.b.a.b.d_2;
import com.obdera.tv.R;

/**
 * Same as StretchImageLoader, except it uses R.drawable.deafult and EXACTLY instead of
 * EXACTLY_STRETCHED. Its lazy getInstance also has no locking.
 */
public class FixedImageLoader {
	private c_2 options;
	private static FixedImageLoader instance;

	public static FixedImageLoader getInstance() {
		if (instance == null) {
			instance = new FixedImageLoader();
		}
		return instance;
	}

	public FixedImageLoader() {
		options = new c_2.a_2().b(R.drawable.deafult)
				.c(R.drawable.deafult).d(R.drawable.deafult).a(true).b(true).a(com.b.a.b.a.d.EXACTLY)
				.a(Bitmap.Config.RGB_565).d();
	}
	public void loadImage(ImageView view,String url){
		d_2.a().a(url, view, options, null);
	}
}
