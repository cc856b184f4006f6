/*
 * Draws the current drawable as a circle, with an optional stroked ring, in place of the normal
 * ImageView drawing. The border width and color are read once from XML attributes, default 0 and
 * white. Each draw turns the drawable into a bitmap, scales it to a square the size of the view's
 * shorter side, and paints it through a clamped shader.
 */
package com.obdera.baseui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.obdera.tv.R;

/**
 * 圆形图片（头像），可带边框：属性 border_width、border_color
 */
public class CircleImageView extends ImageView {
	private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int borderWidth;

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The styled attributes are read and recycled right away; only the width is kept in a
		// field, because onDraw needs it to shrink the image circle.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
		borderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_border_width, 0);
		int borderColor = a.getColor(R.styleable.CircleImageView_border_color, Color.WHITE);
		a.recycle();
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
		borderPaint.setColor(borderColor);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = toBitmap(getDrawable());
		int size = Math.min(getWidth(), getHeight());
		// Without a drawable or with a zero size, nothing is drawn at all, since super.onDraw is
		// never called.
		if (bitmap == null || size == 0) {
			return;
		}
		// The circle is centred at (radius, radius), so in a non-square view it sits against the
		// top-left edge rather than the middle.
		float radius = size / 2f;
		// A non-square source is stretched, not cropped, to fill the square.
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size, size, true);
		bitmapPaint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// The image radius is reduced by the full border width. For example, with a size of 100
		// and a border of 4, the radius is 50 and the image fills 46, while the ring stroke is
		// centred on 48 and covers 46 to 50.
		canvas.drawCircle(radius, radius, radius - borderWidth, bitmapPaint);
		if (borderWidth > 0) {
			canvas.drawCircle(radius, radius, radius - borderWidth / 2f, borderPaint);
		}
	}

	private static Bitmap toBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables with no intrinsic size report -1, so each dimension is raised to at least 1
		// pixel.
		int w = Math.max(drawable.getIntrinsicWidth(), 1);
		int h = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, w, h);
		drawable.draw(canvas);
		return bitmap;
	}
}
