package com.obdera.tv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.obdera.framework.util.DisplayUtil;

/**
 * 子视图滚入屏幕时，上下两侧各留出 edgeOffset 的距离
 */
public class SmoothScrollView extends ScrollView {
	/**
	 * 30dp is converted to pixels at construction. The three-argument constructor relies on this
	 * initializer alone.
	 */
	private int edgeOffset = DisplayUtil.dpToPx(30);

	public SmoothScrollView(Context context) {
		this(context, null, 0);
	}

	public SmoothScrollView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.edgeOffset = DisplayUtil.dpToPx(30);
	}

	public SmoothScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {

		if (getChildCount() == 0)
			return 0;

		int height = getHeight();
		int screenTop = getScrollY();
		// Example: height 800, scrollY 0, offset 60 px gives an inset window of 60..740 when the
		// rect touches neither content end.
		int screenBottom = screenTop + height;

		int fadingEdge = edgeOffset;

		// leave room for the top edge as long rect isn't at very top
		if (rect.top > 0) {
			screenTop += fadingEdge;
		}

		// leave room for the bottom edge as long rect isn't at very bottom
		if (rect.bottom < getChildAt(0).getHeight()) {
			screenBottom -= fadingEdge;
		}

		int scrollYDelta = 0;

		// A rect crossing both inset edges matches neither branch and causes no scroll.
		if (rect.bottom > screenBottom && rect.top > screenTop) {

			if (rect.height() > height) {
				// align to top
				scrollYDelta += (rect.top - screenTop);
			} else {
				// align to bottom
				scrollYDelta += (rect.bottom - screenBottom);
			}

			// make sure we aren't scrolling beyond the end of our content
			int bottom = getChildAt(0).getBottom();
			// Caps the delta so the child's bottom never scrolls past the visible bottom.
			int distanceToBottom = bottom - screenBottom;
			scrollYDelta = Math.min(scrollYDelta, distanceToBottom);

		} else if (rect.top < screenTop && rect.bottom < screenBottom) {

			if (rect.height() > height) {
				// align to bottom
				scrollYDelta -= (screenBottom - rect.bottom);
			} else {
				// align to top
				scrollYDelta -= (screenTop - rect.top);
			}

			// make sure we aren't scrolling any further than the top our content
			scrollYDelta = Math.max(scrollYDelta, -getScrollY());
		}
		return scrollYDelta;
	}

}
