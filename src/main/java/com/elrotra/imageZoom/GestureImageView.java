/*
 * Lets the user pinch-zoom the image. A ScaleGestureDetector sees every touch and scales the view
 * itself, and the event is consumed while a pinch is in progress; otherwise ImageView's normal
 * touch handling, clicks included, runs.
 */
package com.elrotra.imageZoom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView the user zooms with two fingers (1x to 4x); a single tap stays a click.
 */
public class GestureImageView extends ImageView {
	private static final float MIN_SCALE = 1f;
	private static final float MAX_SCALE = 4f;
	private float scale = MIN_SCALE;
	private ScaleGestureDetector scaleDetector;

	public GestureImageView(Context context) {
		this(context, null);
	}

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The scale accumulates multiplicatively and is clamped to 1 to 4; for example,
				// 3.0 with a factor of 1.5 gives 4.0.
				scale = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				// setScaleX and setScaleY scale the whole view around its pivot, not the drawable
				// inside it.
				setScaleX(scale);
				setScaleY(scale);
				return true;
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		if (scaleDetector.isInProgress()) {
			return true;
		}
		return super.onTouchEvent(event);
	}
}
