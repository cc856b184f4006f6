/*
 * Shows one image full screen with Universal Image Loader and switches to an error panel if
 * loading fails. onCreateView sets up the loader, binds the views, reads the image path from the
 * arguments and calls loadImage. The loader's listener then either fills the GestureImageView or
 * hides it and shows the error layout. Taps on the image, the root view or the error panel all ask
 * the hosting MainScene to close it through removeRadioFragment.
 */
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class FullscreenImageFragment extends Fragment{
	private View rootView;
	private GestureImageView imageView;
	private ImageView loadingImage;
	private RelativeLayout errorLayout;
	private DisplayImageOptions displayOptions;
	public FullscreenImageFragment(){
	}
	
	/**
	 * Runs every time a view is created, and sets up the shared ImageLoader singleton with the
	 * application context. It also builds display options that cache in memory and on disc, decode
	 * as RGB_565 and show the launcher icon on failure.
	 */
	private void initImageLoader(){
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getActivity().getApplicationContext()).build();
		ImageLoader.getInstance().init(config);
		displayOptions = new DisplayImageOptions.Builder().showImageOnFail(AppSettingsKeys.Drawable2.ic_launcher)
		.cacheInMemory().cacheOnDisc().
		bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	private void loadImage(String path) {
		ImageLoader.getInstance().displayImage(path, imageView, displayOptions, new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
						// Hides the error panel in case an earlier failure left it visible.
						errorLayout.setVisibility(View.GONE);
						((ImageView) view).setImageBitmap(loadedImage);
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				System.out.println("failReason.getType():"+failReason.getType());
				// Every fail type takes the default branch: the image view is removed from layout
				// and the error panel appears.
				switch (failReason.getType()) {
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
		// Must run before loadImage, which uses the set-up loader and displayOptions.
		initImageLoader();
		errorLayout = (RelativeLayout) rootView.findViewById(ViewResIds.errorWarn);
		imageView = (GestureImageView) rootView.findViewById(ViewResIds.image);
		loadingImage = (ImageView) rootView.findViewById(ViewResIds.loading_image);
		Bundle bundle = getArguments();
		String path = "";
		if(bundle!=null){
			path = bundle.getString("imagePath");
		}else {
			path = "";
		}
		// Each view gets its own listener instance, and all of them behave the same.
		imageView.setOnClickListener(new CloseImageListener());
		rootView.setOnClickListener(new CloseImageListener());
		errorLayout.setOnClickListener(new CloseImageListener());
		loadImage(path);
		return rootView;
	}
	public class CloseImageListener implements View.OnClickListener{

		@Override
		public void onClick(View view) {
			((MainScene)getActivity()).removeRadioFragment();
		}
		
	}

}
