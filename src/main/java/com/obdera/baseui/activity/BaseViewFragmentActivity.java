/*
 * FragmentActivity base that creates the title, footer and overlay views in onCreate, before any
 * layout exists. setContentView later attaches them around the subclass layout. onCreate then runs
 * initWindow, initView, initListener, initLogic, initData and initEvent in that order. Show time
 * is accumulated in whole seconds between onResume and onPause, as in the other base activities.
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

public abstract class BaseViewFragmentActivity extends FragmentActivity {

	/** 当前Activity的类名，作为Log日志的标记 */
	protected String tag = "BaseViewFragmentActivity";

	/** 当前界面 */
	protected Context activityContext;

	/** 标题栏区域 */
	protected TitleView titleView;
	/** 底部区域 */
	protected FooterView footerView;
	/** 浮层界面 */
	protected OverlayView overlayView;

	/** activity的标题区域和正文区域 */
	private FrameLayout titleLayout, contentLayout;

	/** 记录resume调用的时间，用以计算界面展示的时长 */
	protected long resumeTime = 0;

	/**
	 * 配置Activity的外观
	 */
	protected abstract void initWindow();

	/**
	 * 页面中的标题栏
	 * 
	 * @return
	 */
	protected abstract TitleView createTitleView();

	/**
	 * 页面中底部的区域
	 * 
	 * @return
	 */
	protected abstract FooterView createFooterView();

	/**
	 * 页面中间的浮层部分
	 * 
	 * @return
	 */
	protected abstract OverlayView createOverlayView();

	/**
	 * 页面初始化
	 */
	protected abstract void initView();

	/**
	 * 参数、数据以及监听器的初始化
	 */
	protected abstract void initData();

	/**
	 * 事件绑定代码
	 */
	protected abstract void initListener();

	/**
	 * 一些逻辑代码
	 */
	protected abstract void initLogic();

	/**
	 * 初始化完后执行事件
	 */
	protected abstract void initEvent();

	/**
	 * 释放资源
	 */
	protected abstract void releaseResources();

	/**
	 * 执行顺序:<br>
	 * 1. {@link #initWindow()} <br>
	 * 2. {@link #initView()} <br>
	 * 3. {@link #initListener()} <br>
	 * 4. {@link #initLogic()} <br>
	 * 5. {@link #initData()} <br>
	 * 6. {@link #initEvent()} <br>
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = this;

		// The factory methods run before initWindow and before any hook can call setContentView,
		// so the views exist by the time setContentView attaches them. A null result leaves that
		// area empty.
		titleView = createTitleView();
		footerView = createFooterView();
		overlayView = createOverlayView();
		initWindow();

		// The tag is set after initWindow, so initWindow logs with the default tag.
		tag = this.getClass().getName();

		initView();
		initListener();
		initLogic();
		initData();
		initEvent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The context is cleared before releaseResources, so cleanup code cannot use it.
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
		// Truncated to whole seconds: 61,500 ms adds 61 to the stored total.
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
		// This uses a different base layout from the other two base activities. The views are not
		// created here; they come from onCreate.
		super.setContentView(R.layout.base_activity_layout);
		// 标题区域和正文区域
		titleLayout = (FrameLayout) findViewById(R.id.base_title);
		contentLayout = (FrameLayout) findViewById(R.id.base_content);

		if (titleView != null) {
			titleLayout.addView(titleView.getView());
		}

		View inflater = getLayoutInflater().inflate(layoutId, null);
		contentLayout.addView(inflater);

		if (overlayView != null) {
			// Here each view is attached before its init() call, the reverse of the order in the
			// other base activities.
			contentLayout.addView(overlayView.getView());
			overlayView.init();
		}

		if (footerView != null) {
			contentLayout.addView(footerView.getView());
			footerView.init();
		}
	}
}
