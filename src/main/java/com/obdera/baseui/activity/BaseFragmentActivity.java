/*
 * FragmentActivity-based counterpart of BaseActivity that uses the same title, content, overlay
 * and footer frame through setContentView, and the same show-time accounting on resume and pause.
 * onCreate calls initWindow first, then sets the tag and context, then runs initBundle, initView,
 * initData and initListener in that order. Unlike BaseActivity, it neither registers with the
 * activity manager nor loads the configuration.
 */
package com.obdera.baseui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;

import com.obdera.tv.R;
import com.obdera.baseui.activity.views.FooterView;
import com.obdera.baseui.activity.views.OverlayView;
import com.obdera.baseui.activity.views.TitleView;
import com.obdera.framework.log.Logger;
import com.obdera.startup.usage.UsageTimeManager;

/**
 * 基于FragmentActivity的界面基类
 * 
 */
public abstract class BaseFragmentActivity extends FragmentActivity {

	/** 当前Activity的类名，作为Log日志的标记 */
	protected String tag = "BaseFragmentActivity";

	/** 当前界面 */
	protected Context activityContext;

	/** 标题栏区域 */
	protected TitleView titleView;

	/** 浮层界面 */
	protected OverlayView overlayView;

	/** 底部区域 */
	protected FooterView footerView;

	/** activity的标题区域和正文区域 */
	private FrameLayout titleLayout, contentLayout;

	/** 记录resume调用的时间，用以计算界面展示的时长 */
	protected long resumeTime = 0;

	/**
	 * 给xml布局文件添加标题栏，中间区域以及底部区域
	 * 
	 * @param layoutId
	 */
	protected void addContentViews(int layoutId) {
		// 创建标题栏、浮层和底部区域
		titleView = createTitleView();
		overlayView = createOverlayView();
		footerView = createFooterView();

		// 更新标题栏
		if (titleView != null) {
			// This only works after setContentView has looked up titleLayout; otherwise the layout
			// reference is still null.
			titleLayout.addView(titleView.getView());
		}

		// 更新中间区域
		View inflater = getLayoutInflater().inflate(layoutId, null);
		contentLayout.addView(inflater);

		// The overlay and footer are stacked above the content in the order they are added. Each
		// is initialised before its view is attached.
		if (overlayView != null) {
			overlayView.init();
			contentLayout.addView(overlayView.getView());
		}

		// 更新底部区域
		if (footerView != null) {
			footerView.init();
			contentLayout.addView(footerView.getView());
		}

	}

	/**
	 * 页面中的标题栏
	 * 
	 * @return
	 */
	public abstract TitleView createTitleView();

	/**
	 * 页面中间的浮层部分
	 * 
	 * @return
	 */
	public abstract OverlayView createOverlayView();

	/**
	 * 页面中底部的区域
	 * 
	 * @return
	 */
	public abstract FooterView createFooterView();

	/**
	 * 配置Activity的外观
	 */
	protected abstract void initWindow();

	/**
	 * 页面初始化
	 */
	protected abstract void initView();

	/**
	 * 事件绑定代码
	 */
	protected abstract void initListener();

	/**
	 * 参数、数据以及监听器的初始化
	 */
	protected abstract void initData();

	/**
	 * 初始化Bundle参数
	 */
	protected abstract void initBundle();

	/**
	 * 释放资源
	 */
	protected abstract void releaseResources();

	/**
	 * 执行顺序:<br>
	 * 1. {@link #initWindow()} <br>
	 * 2. {@link #initBundle()} <br>
	 * 3. {@link #initView()} <br>
	 * 4. {@link #initData()} <br>
	 * 5. {@link #initListener()} <br>
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initWindow runs immediately after super.onCreate and before the tag is set, so it still
		// sees the default tag. Window features that Android requires before content is set belong
		// here.
		initWindow();

		tag = this.getClass().getName();
		activityContext = this;

		// initBundle runs before initView and initData, so those hooks can use the values it
		// reads.
		initBundle();
		initView();
		initData();
		initListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// activityContext is nulled before releaseResources runs, so subclass cleanup cannot use
		// it.
		activityContext = null;
		releaseResources();

		Logger.info(tag, "销毁");
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		Logger.info(tag, "暂停");

		com.c.a.c.a(activityContext);

		// 获取已经显示的时间
		long existTime = UsageTimeManager.getInstance().getShowTime();
		// Elapsed time is counted in whole seconds and truncated, so 4,999 ms counts as 4.
		long showTime = (System.currentTimeMillis() - resumeTime) / 1000;
		// 更新界面显示时间
		UsageTimeManager.getInstance().setShowTime(existTime + showTime);

		Logger.info(tag, "界面显示时长：" + String.valueOf(showTime) + "秒");
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Logger.info(tag, "重新显示");
		com.c.a.c.b(activityContext);
		// 记录当前resume调用的时间
		resumeTime = System.currentTimeMillis();
	}

	@Override
	public void setContentView(int layoutId) {
		super.setContentView(R.layout.activity_base);
		// 标题区域和正文区域
		titleLayout = (FrameLayout) findViewById(R.id.base_title);
		contentLayout = (FrameLayout) findViewById(R.id.base_content);
		addContentViews(layoutId);
	}
}
