package com.obdera.baseui.activity.views;

import android.view.View;

/**
 * 界面基类中的标题栏
 */
public interface TitleView {
	/**
	 * 加入界面的视图
	 */
	View getView();
}
