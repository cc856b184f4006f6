package com.obdera.tv.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

import com.obdera.tv.R;

/**
 * 子视图滚入屏幕时，左右两侧各留出 edgeOffset 的距离
 */
public class SmoothHorizontalScrollView extends HorizontalScrollView {
	private int edgeOffset;

	public SmoothHorizontalScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SmoothHorizontalScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.SmoothHorizontalScrollView);
		// Index 0 of the styleable is read as a plain int, defaulting to 100 when unset. It is
		// used as pixels in the scroll math.
		edgeOffset = a.getInt(0,
				(int) 100);
		a.recycle();
	}

	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		if (getChildCount() == 0)
			return 0;

		// The variable named height holds the visible width. screenTop and screenBottom are the
		// left and right edges of the visible area.
		int height = getWidth();
		int screenTop = getScrollX();
		int screenBottom = screenTop + height;

		int fadingEdge = edgeOffset;

		// leave room for the left edge as long rect isn't at very left
		if (rect.left > 0) {
			screenTop += fadingEdge;
		}
		// leave room for the right edge as long rect isn't at very right
		if (rect.right < getChildAt(0).getWidth()) {
			screenBottom -= fadingEdge;
		}

		int scrollXDelta = 0;
		// Scrolls right only when the rect runs past the inset right edge and starts after the
		// inset left edge. A rect crossing both edges gets delta 0. Example: width 1000, scrollX
		// 0, offset 100 leaves 100..900, so rect 850..1050 gives 150.
		if (rect.right > screenBottom && rect.left > screenTop) {

			if (rect.width() > height) {
				// align to left
				scrollXDelta += (rect.left - screenTop);
			} else {
				// align to right
				scrollXDelta += (rect.right - screenBottom);
			}

			// make sure we aren't scrolling beyond the end of our content
			int right = getChildAt(0).getRight();
			// Caps the delta so the child's right edge never scrolls past the visible right edge.
			int distanceToRight = right - screenBottom;
			scrollXDelta = Math.min(scrollXDelta, distanceToRight);

		} else if (rect.left < screenTop && rect.right < screenBottom) {
			if (rect.width() > height) {
				// align to right
				scrollXDelta -= (screenBottom - rect.right);
			} else {
				// align to left
				scrollXDelta -= (screenTop - rect.left);
			}

			// make sure we aren't scrolling any further than the left of our content
			scrollXDelta = Math.max(scrollXDelta, -getScrollX());
		}
		return scrollXDelta;
	}
}
