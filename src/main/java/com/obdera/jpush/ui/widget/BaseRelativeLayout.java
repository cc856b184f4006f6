/*
 * Base for XML-inflated RelativeLayouts. Its only constructor calls createViews before the
 * subclass constructor body runs.
 */
package com.obdera.jpush.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * xml 中使用的 RelativeLayout 基类：构造时调用 createViews 由子类建立视图
 */
public abstract class BaseRelativeLayout extends RelativeLayout {

	public BaseRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		createViews(context);
	}

	protected abstract void createViews(Context context);

	public int dpToPx(int dp) {
		// Truncates toward zero, e.g. 15 dp at density 1.5 gives 22 px.
		return (int) (dp * getResources().getDisplayMetrics().density);
	}
}
