/*
 * Static helpers for pixel conversions, resource lookups and enlarging touch areas. Metrics are
 * cached by init, and getContext calls init lazily from the application context, so conversions
 * use real metrics once either has run.
 */
package com.obdera.framework.util;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.TouchDelegate;
import android.view.View;

import com.obdera.framework.BaseVolleyApplication;

/**
 * 屏幕尺寸换算和资源读取。init 之前使用应用的 Context。
 */
public class DisplayUtil {
	/** 屏幕密度，init 之前为 1 */
	public static float density = 1f;
	private static float scaledDensity = 1f;
	private static Context context;

	public static void init(Context ctx) {
		// Keeps the application context when available, so the static field does not hold an
		// Activity.
		context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
		DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
		density = metrics.density;
		scaledDensity = metrics.scaledDensity;
	}

	private static Context getContext() {
		if (context == null && BaseVolleyApplication.appContext != null) {
			init(BaseVolleyApplication.appContext);
		}
		return context;
	}

	/**
	 * dp 转 px，四舍五入
	 */
	public static int dpToPx(float dp) {
		// Called only for its side effect of initializing density.
		getContext();
		// Adding 0.5 before truncating rounds the result. For example, 3 dp at density 1.5 is 4.5,
		// plus 0.5 gives 5 px.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * px 转 sp（setTextSize 使用 sp）
	 */
	public static float pxToSp(float px) {
		getContext();
		return px / scaledDensity;
	}

	public static Drawable getDrawable(int resId) {
		return getContext().getResources().getDrawable(resId);
	}

	public static String getString(int resId) {
		return getContext().getString(resId);
	}

	/**
	 * 扩大 view 的点击区域（px），通过父 View 的 TouchDelegate；需等 view 布局完成，所以延后执行
	 */
	public static void expandTouchArea(final View view, final int top, final int bottom,
			final int left, final int right) {
		// Without a parent, there is nowhere to attach a TouchDelegate, so nothing happens.
		final View parent = (View) view.getParent();
		if (parent == null) {
			return;
		}
		parent.post(new Runnable() {
			@Override
			public void run() {
				Rect bounds = new Rect();
				view.getHitRect(bounds);
				bounds.top -= top;
				bounds.bottom += bottom;
				bounds.left -= left;
				bounds.right += right;
				// A parent holds only one TouchDelegate, so expanding a second child of the same
				// parent replaces the first.
				parent.setTouchDelegate(new TouchDelegate(bounds, view));
			}
		});
	}
}
