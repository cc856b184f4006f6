package com.obdera.baseui.activity.views;

import android.view.View;

/**
 * 界面基类中的底部区域
 */
public interface FooterView {
	/**
	 * 加入界面的视图
	 */
	View getView();

	/**
	 * 加入界面时初始化
	 */
	void init();
}
