/*
 * LinearLayout base that keeps its context in a protected field and calls the overridable init
 * hook at the end of both constructors, so subclasses build their children there.
 */
package com.obdera.startup.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obdera.framework.util.DisplayUtil;

public class BaseLinearLayout extends LinearLayout{


	protected Context context;

	/**
	 * 代码调用
	 * @param context
	 */
	public BaseLinearLayout(Context context) {
		super(context);
		storeContext(context);
		init(context);
	}

	/**
	 * xml布局调用
	 * @param context
	 * @param attrs
	 */
	public BaseLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		storeContext(context);
		init(context);
	}


	private void storeContext(Context context) {
		// 保存context
		this.context = context;
	}


	/**
	 * Scales by DisplayUtil.density and truncates, so at density 1.5, toDp(15) gives 22.
	 */
	public int toDp(int i){
		return (int) (i * DisplayUtil.density);
	}

	/**
	 * 供子类覆盖
	 */
	protected void init(Context context) {
	}

}
