package com.obdera.tv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A focusable frame that wraps one content view, so the cursor view (MetroCursorViewForMain)
 * outlines the frame while clicks and layout stay with the content. With the reflection on, a
 * faded mirror image of the content is drawn below it; the cursor view turns it off once the
 * frame has the focus, and measures the highlight on the content's height alone.
 */
public class FocusFrame extends FrameLayout {

	private View contentView;

	private boolean reflection;

	public FocusFrame(Context context) {
		super(context);
	}

	/**
	 * Puts the view in the frame as its content, replacing any earlier content.
	 */
	public void setContent(View view, FrameLayout.LayoutParams params) {
		if (contentView != null) {
			removeView(contentView);
		}
		contentView = view;
		addView(view, params);
	}

	public View getContentView() {
		return contentView;
	}

	/** The content holds the click listener: a click or OK on the focused frame reaches it. */
	@Override
	public boolean performClick() {
		return contentView != null ? contentView.performClick() : super.performClick();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (KeyEvent.isConfirmKey(keyCode) && contentView != null) {
			return contentView.performClick();
		}
		return super.onKeyUp(keyCode, event);
	}

	public void setReflection(boolean reflection) {
		this.reflection = reflection;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (reflection && contentView != null && contentView.getHeight() > 0) {
			// The mirror image starts at the content's bottom edge and is drawn at a third of
			// its opacity, clipped to the frame.
			int bottom = contentView.getBottom();
			canvas.save();
			canvas.clipRect(0, bottom, getWidth(), getHeight());
			canvas.translate(0, 2 * bottom);
			canvas.scale(1f, -1f);
			canvas.saveLayerAlpha(0, 0, getWidth(), bottom, 85);
			drawChild(canvas, contentView, getDrawingTime());
			canvas.restore();
			canvas.restore();
		}
	}
}
