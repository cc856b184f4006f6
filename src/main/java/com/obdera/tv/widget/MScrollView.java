/*
 * ScrollView variant that scrolls a rectangle being brought on screen, as on a focus move, so that
 * it lands near the vertical middle rather than just inside an edge.
 */
package com.obdera.tv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MScrollView extends ScrollView {
	private int halfHeight;

	public MScrollView(Context context) {
		this(context, null, 0);
	}

	public MScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		if (getChildCount() == 0)
			return 0;

		int height = getHeight();
		int screenTop = getScrollY();
		int screenBottom = screenTop + height;

		halfHeight = height / 2;

		// 使焦点区域保持在可见区域的中间
		if (rect.top > 0) {
			// Shifting the top edge down and the bottom edge up by half the height shrinks the
			// target band to a line at mid-height; a rect touching the child's top or bottom keeps
			// the real edge, so the first and last items can rest there.
			screenTop += halfHeight;
		}

		if (rect.bottom < getChildAt(0).getHeight()) {
			screenBottom -= halfHeight;
		}

		int scrollYDelta = 0;

		// Example: height 800, scrollY 0, rect 900 to 1000, child 3000 tall. Both edges become
		// 400, so the delta is 1000 - 400 = 600, under the limit 3000 - 400, and the rect's bottom
		// ends at mid-height.
		if (rect.bottom > screenBottom && rect.top > screenTop) {
			if (rect.height() > height) {
				scrollYDelta += (rect.top - screenTop);
			} else {
				scrollYDelta += (rect.bottom - screenBottom);
			}
			int bottom = getChildAt(0).getBottom();
			int distance = bottom - screenBottom;
			scrollYDelta = Math.min(scrollYDelta, distance);
		} else if (rect.top < screenTop && rect.bottom < screenBottom) {
			if (rect.height() > height) {
				scrollYDelta -= (screenBottom - rect.bottom);
			} else {
				scrollYDelta -= (screenTop - rect.top);
			}
			// Upward scrolls are capped at -getScrollY(), so the scroll position never goes below
			// 0.
			scrollYDelta = Math.max(scrollYDelta, -getScrollY());
		}
		return scrollYDelta;
	}
}
