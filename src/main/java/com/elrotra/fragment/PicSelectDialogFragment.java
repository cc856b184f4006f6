/*
 * A dialog anchored bottom right that offers to take a photo with the camera, pick one from the
 * gallery, or cancel. onClick starts the camera, writing into a new file under a folder on
 * external storage (request code 1), or starts the gallery picker (request code 2).
 * onActivityResult copies the returned intent and fills in the saved photoUri when the camera
 * returned no URI. It then forwards the result to the target fragment and dismisses the dialog.
 * photoUri is written in onClick and read in onActivityResult, so the two share it across the
 * camera round trip.
 */
package com.elrotra.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elrotra.AppSettingsKeys.LayoutResIds;
import com.elrotra.AppSettingsKeys.ViewResIds;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public class PicSelectDialogFragment extends DialogFragment implements View.OnClickListener,View.OnTouchListener {
	private View contentView;
	private LinearLayout popLayout;
	private Button takePhotoBtn, pickPhotoBtn, cancelBtn;
	/**
	 * Stays null until the camera button has created the output file.
	 */
	private Uri photoUri = null;// 存储照片的路径
	private String photoPath;
	public PicSelectDialogFragment() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE); //无标题
	    // Anchors the dialog window at the bottom right corner.
	    getDialog().getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.RIGHT;
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000)); //Dialog背景透明
		contentView = inflater.inflate(LayoutResIds.pic_select_dialog, container, false);
		takePhotoBtn = (Button) contentView.findViewById(ViewResIds.btn_take_photo);
		pickPhotoBtn = (Button) contentView.findViewById(ViewResIds.btn_pick_photo);
		cancelBtn = (Button) contentView.findViewById(ViewResIds.btn_cancel);
		popLayout=(LinearLayout) contentView.findViewById(ViewResIds.pop_layout);
		bindListeners();
		return contentView;

	}
	private void bindListeners() {
		// A tap on the panel itself only shows a toast hint and does not close the dialog.
		popLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Toast.makeText(getActivity().getApplicationContext(), "提示：点击窗口外部关闭窗口！", Toast.LENGTH_SHORT).show();
			}
		});
		cancelBtn.setOnClickListener(this);
		pickPhotoBtn.setOnClickListener(this);
		takePhotoBtn.setOnClickListener(this);
	}
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		System.out.println("onConfigurationChanged");
		// A landscape configuration is marked portrait before it is passed on to super. Portrait
		// configurations pass through unchanged.
		if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
			System.out.println("横屏");
			newConfig.orientation=Configuration.ORIENTATION_PORTRAIT;
			newConfig.setTo(newConfig);
		}else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
			System.out.println("竖屏");
		}
		super.onConfigurationChanged(newConfig);
		
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK is ignored, and the dialog stays open.
		if (resultCode == Activity.RESULT_OK) {
			Intent data2 = new Intent();
			// Gallery picks return data, so their extras and URI are copied. A camera that wrote
			// to EXTRA_OUTPUT may return no URI, and then the stored photoUri is sent instead.
			if (data != null) {
				if (data.getExtras() != null) {
					data2.putExtras(data.getExtras());
				}
				if (data.getData() != null) {
					data2.setData(data.getData());
				}
			}
			// Request code 1 is the camera launch from onClick.
			if (requestCode == 1 && data2.getData() == null) {
				// 摄像
				data2.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
				data2.setData(photoUri);
			}
			// Without a target fragment the result is dropped, but the dialog still closes.
			if(getTargetFragment()!=null)
				getTargetFragment().onActivityResult(requestCode, resultCode, data2);
			dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == ViewResIds.btn_take_photo) {
			// Without mounted external storage, only a toast is shown and nothing is launched.
			if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				System.out.println("有sdcard！");
			
				try {
					if (Environment.getExternalStorageState().equals(
							Environment.MEDIA_MOUNTED)) {
						String dirpath = Environment.getExternalStorageDirectory()
								.getAbsoluteFile() + "/cdel";
						File f = new File(dirpath);
						if (!f.exists()) // 不存在自动创建
							f.mkdir();
						// The file name is the current millisecond timestamp followed by .jpg.
						String fileName = (new Date().getTime() + ".jpg").trim();
						File f2 = new File(dirpath, fileName);
	
						// The empty file is created before the camera opens. If creation fails,
						// the method returns without starting the camera.
						if (!f2.exists()) {
							try {
								f2.createNewFile(); // 创建新文件
							} catch (IOException e) {
								e.printStackTrace();
								return;
							}
						}
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						// Saved before launch so that onActivityResult can hand this file URI back
						// when the camera returns no data URI.
						photoUri = Uri.fromFile(f2);
						photoPath = photoUri.getPath();
						intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
						startActivityForResult(intent, 1);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				Toast.makeText(getActivity(), "内存卡不存在", Toast.LENGTH_LONG).show();
			}
		} else if (id == ViewResIds.btn_pick_photo) {
			try {
				Intent intent = new Intent();
				// Opens the system picker over external images. If no app can handle it, the
				// exception is caught and nothing happens.
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 2);
			} catch (ActivityNotFoundException e) {
				}
		} else if (id == ViewResIds.btn_cancel) {
			dismiss();
		}

	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}

}
