package com.obdera.tv.widget;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * BorderView's BorderCallback: keeps the border view (the target) inside the border container and
 * lays it over the focused view whenever that view lies inside the container; otherwise, and in
 * touch mode, the border is hidden.
 */
public class BorderHelper implements BorderView.BorderCallback {

	private ViewGroup container;

	private View focused;

	@Override
	public void attachBorder(View target, View parentView) {
		if (!(parentView instanceof ViewGroup)) {
			return;
		}
		container = (ViewGroup) parentView;
		if (target.getParent() == null) {
			target.setVisibility(View.INVISIBLE);
			container.addView(target, new ViewGroup.LayoutParams(0, 0));
		}
	}

	@Override
	public void onFocusChange(View target, View oldFocus, View newFocus) {
		focused = newFocus;
		place(target);
	}

	@Override
	public void onLayoutChange(View target, View parentView) {
		place(target);
	}

	@Override
	public void onScrollChange(View target, View parentView) {
		place(target);
	}

	@Override
	public void onTouchModeChange(View target, View parentView, boolean isInTouchMode) {
		if (isInTouchMode) {
			target.setVisibility(View.INVISIBLE);
		} else {
			place(target);
		}
	}

	/** Lays the border over the focused view when the container holds it, else hides it. */
	private void place(View target) {
		if (container == null) {
			return;
		}
		if (focused == null || focused == target || !isInside(focused)) {
			target.setVisibility(View.INVISIBLE);
			return;
		}
		// The container may have dropped its views (a new page of items): put the border back.
		if (target.getParent() == null) {
			container.addView(target, new ViewGroup.LayoutParams(0, 0));
		}
		Rect rect = new Rect(0, 0, focused.getWidth(), focused.getHeight());
		container.offsetDescendantRectToMyCoords(focused, rect);
		ViewGroup.LayoutParams lp = target.getLayoutParams();
		if (lp.width != rect.width() || lp.height != rect.height()) {
			lp.width = rect.width();
			lp.height = rect.height();
			target.setLayoutParams(lp);
		}
		target.setX(rect.left);
		target.setY(rect.top);
		target.setVisibility(View.VISIBLE);
	}

	private boolean isInside(View view) {
		ViewParent parent = view.getParent();
		while (parent != null) {
			if (parent == container) {
				return true;
			}
			parent = parent.getParent();
		}
		return false;
	}
}
