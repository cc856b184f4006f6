/*
 * Pairs a bitmap with an image view; the Parcelable methods report no special contents and write
 * nothing to the parcel.
 */
package com.elrotra.vo;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

public class BitmapData implements Parcelable {
	public Bitmap bitmap;
	public ImageView imageView;

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
	}
}
