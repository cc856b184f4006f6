/*
 * Draws an enlarged copy of the focused view, with a highlight frame behind it, over the layout.
 * ObjectAnimators set the properties "ScaleUp", "ScaleDown" and "Update" by calling setScaleUp,
 * setScaleDown and setUpdate by reflection. Each setter invalidates, and onDraw then redraws the
 * focus view at the current scaleUp. setFocusView restarts the grow and refresh animations for a
 * new view. setFocusViewDelayed also holds off drawing until the grow ends, and setUnFocusView
 * clears the focus view so nothing is drawn.
 */
package com.obdera.tv.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.obdera.tv.R;

/**
 * 控件焦点效果控件<br/>
 * 
 */
@TargetApi(11)
public class MetroCursorViewForMain extends View {

	/**
	 * 聚焦视图的边框
	 */
	private Drawable highlight;
	private View focusView;
	private View unFocusView;
	private float scaleUp = 1.0f;
	private float scaleDown = 1.1f;
	private int[] windowLocation = new int[2];
	private int[] focusLocation = new int[2];
	private Paint paint = new Paint();

	/**
	 * The grow and shrink animations last 1 ms, acting almost as a jump between 1.0 and 1.1;
	 * bounceAnimator goes 1.1 to 1.15 and back over 30 ms.
	 */
	ObjectAnimator scaleUpAnimator = ObjectAnimator
			.ofFloat(this, "ScaleUp", 1.f, 1.1f).setDuration(1);
	ObjectAnimator scaleDownAnimator = ObjectAnimator
			.ofFloat(this, "ScaleDown", 1.1f, 1.f).setDuration(1);
	ObjectAnimator bounceAnimator = ObjectAnimator.ofFloat(this, "ScaleUp",
			1.1f, 1.15f, 1.1f).setDuration(30);
	/**
	 * Animates a constant 1 for 400 ms only so that setUpdate invalidates each frame, letting the
	 * copy follow the focus view while it moves or scrolls.
	 */
	ObjectAnimator updateAnimator = ObjectAnimator.ofFloat(this, "Update",
			1.f, 1.f).setDuration(400);

	public MetroCursorViewForMain(Context context) {
		super(context);
		init(context);
	}

	public MetroCursorViewForMain(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	void init(Context context) {
		this.highlight = getResources()
				.getDrawable(R.drawable.item_highlight);
		paint.setColor(Color.BLACK);
		scaleUpAnimator.setInterpolator(new DecelerateInterpolator());
		scaleDownAnimator.setInterpolator(new DecelerateInterpolator());
		bounceAnimator.setInterpolator(new AccelerateInterpolator());
	}

	/***
	 * 绘制焦点效果
	 */
	public void drawFocusEffect(Canvas canvas, View view, float scale,
			boolean drawHighlight) {
		if (view == null)
			return;
		canvas.save();
		if (windowLocation == null) {
			windowLocation = new int[2];
		}
		if (focusLocation == null) {
			focusLocation = new int[2];
		}
		// Both locations are window coordinates, so their difference places the focused view in
		// this view's canvas.
		getLocationInWindow(windowLocation);
		view.getLocationInWindow(focusLocation);
		int width = view.getWidth();
		int height = view.getHeight();
		if (view instanceof FocusFrame) {
			// FocusFrame焦点控件
			View contentView = ((FocusFrame) view).getContentView();
			// For a FocusFrame the height comes from its content view, so the frame and the
			// centring use only that part's height.
			height = contentView.getHeight();
		}
		// 按缩放比例使焦点视图保持居中
		float tempX = focusLocation[0] - windowLocation[0] - width
				* (scale - 1f) / 2f;
		float tempY = focusLocation[1] - windowLocation[1] - height
				* (scale - 1f) / 2f;
		// Example: focus at window x 200, this view at 0, width 100, scale 1.1: tempX = 200 - 100
		// * 0.1 / 2 = 195, and the scaled width 110 then spans 195 to 305, centred on 250 like the
		// original.
		canvas.translate((int) tempX, (int) tempY);
		canvas.scale(scale, scale);
		// 绘制边框
		if (drawHighlight) {
			Rect padding = new Rect();
			highlight.getPadding(padding);
			// The frame extends past the view by the drawable's padding plus one pixel on each
			// side.
			highlight.setBounds(-padding.left - 1, -padding.top - 1, width
					+ padding.right + 1, height + padding.bottom + 1);
			// Alpha follows the scale: 1.0 gives 0, 1.05 gives 127 and 1.1 gives 255, so the frame
			// fades in as the view grows.
			highlight.setAlpha((int) (255 * (scale - 1f) * 10));
			highlight.draw(canvas);
		}
		view.draw(canvas);
		canvas.restore();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (drawEnabled) {
			drawFocusEffect(canvas, focusView, scaleUp, true);
		}
	}

	public void setFocusView(View view) {
		if (focusView != view) {
			focusView = view;
			// Reset to 1 so the new view starts unscaled before the animators restart.
			scaleUp = 1.f;
			scaleUpAnimator.setStartDelay(0);
			updateAnimator.setStartDelay(0);
			scaleUpAnimator.start();
			updateAnimator.start();
		}
	}

	private boolean drawEnabled = true;

	public void setFocusViewDelayed(final View view) {
		if (focusView != view) {
			drawEnabled = false;
			focusView = view;
			scaleUp = 1.f;
			scaleUpAnimator.setStartDelay(1);
			updateAnimator.setStartDelay(1);
			scaleUpAnimator.start();
			updateAnimator.start();
			// Until this listener fires, drawEnabled stays false and onDraw skips the new view
			// entirely.
			scaleUpAnimator.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animator) {
				}

				@Override
				public void onAnimationRepeat(Animator animator) {
				}

				@Override
				public void onAnimationEnd(Animator animator) {
					// Removing itself on end means each call's listener fires once and listeners
					// don't pile up on the shared animator.
					animator.removeListener(this);
					drawEnabled = true;
					if (view instanceof FocusFrame) {
						((FocusFrame) view).setReflection(false);
						view.invalidate();
					}
				}

				@Override
				public void onAnimationCancel(Animator animator) {
				}

			});
		}
	}

	public void setScaleDown(float val) {
		scaleDown = val;
		invalidate();
	}

	public void setScaleUp(float val) {
		scaleUp = val;
		invalidate();
	}

	public void setUnFocusView(View view) {
		// Cleared before the check, so even a repeated call with the same view stops the focus
		// drawing.
		focusView = null;
		if (unFocusView != view) {
			unFocusView = view;
			scaleDownAnimator.start();
		}
		invalidate();
	}

	public void setUpdate(float val) {
		// The value is ignored; only the redraw matters.
		invalidate();
	}
}
