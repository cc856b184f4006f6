package com.elrotra.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elrotra.AppSettingsKeys;
import com.elrotra.AppSettingsKeys.LayoutResIds;
import com.elrotra.AppSettingsKeys.ViewResIds;
import com.elrotra.activity.MainScene;
import com.elrotra.imageZoom.GestureImageView;
import com.b.a.b.a.b_2;
import com.b.a.b.a.h;
import com.b.a.b.c_2;
import com.b.a.b.d_2;
import com.b.a.b.e_2;

public class FullscreenImageFragment extends Fragment{
	private View rootView;
	private GestureImageView imageView;
	private ImageView loadingImage;
	private RelativeLayout errorLayout;
	private c_2 displayOptions;
	public FullscreenImageFragment(){
	}
	
	/**
	 * This runs before loadImage in onCreateView because loadImage uses displayOptions. RGB_565
	 * stores 2 bytes per pixel instead of 4 and has no alpha, so a 1000x1000 image takes 2,000,000
	 * bytes.
	 */
	private void initImageLoader(){
		e_2 config = new e_2.a_2(k().getApplicationContext()).b();
		d_2.a().a(config);
		displayOptions = new c_2.a_2().d(AppSettingsKeys.Drawable2.ic_launcher)
		.b().c().
		a(Bitmap.Config.RGB_565).d();
	}

	private void loadImage(String path) {
		d_2.a().a(path, imageView, displayOptions, new h(){
			@Override
			public void a(String imageUri, View view,
					Bitmap loadedImage) {
						errorLayout.setVisibility(View.GONE);
						((ImageView) view).setImageBitmap(loadedImage);
			}
			@Override
			public void a(String imageUri, View view, b_2 failReason) {
				System.out.println("failReason.getType():"+failReason.a());
				// Every failure type takes the default branch, which hides the image and shows the
				// error layout.
				switch (failReason.a()) {
				default:
					imageView.setVisibility(View.GONE);
					errorLayout.setVisibility(View.VISIBLE);
					break;
				}

			}
		});
	}
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(LayoutResIds.fullscreen_image, container, false);
		initImageLoader();
		errorLayout = (RelativeLayout) rootView.findViewById(ViewResIds.errorWarn);
		imageView = (GestureImageView) rootView.findViewById(ViewResIds.image);
		loadingImage = (ImageView) rootView.findViewById(ViewResIds.loading_image);
		// Without arguments the loader gets an empty path. getString yields null when the key is
		// absent.
		Bundle bundle = i();
		String path = "";
		if(bundle!=null){
			path = bundle.getString("imagePath");
		}else {
			path = "";
		}
		// A tap on the image, the background or the error layout closes the view.
		imageView.setOnClickListener(new CloseImageListener());
		rootView.setOnClickListener(new CloseImageListener());
		errorLayout.setOnClickListener(new CloseImageListener());
		loadImage(path);
		return rootView;
	}
	public class CloseImageListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			((MainScene)k()).removeRadioFragment();
		}
		
	}

}
