/*
 * Shared base for screens with a common frame. onCreate registers the activity with the
 * application's activity manager, loads the configuration, then runs the five subclass init hooks
 * in a fixed order. setContentView is overridden to load a common base layout and nest the
 * subclass layout inside it, along with optional title, overlay and footer views. onResume records
 * the time, and onPause adds the whole seconds since then to the running total kept by
 * UsageTimeManager. onDestroy releases subclass resources and unregisters the activity.
 */
package com.obdera.baseui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.obdera.tv.R;
import com.obdera.baseui.activity.views.FooterView;
import com.obdera.baseui.activity.views.OverlayView;
import com.obdera.baseui.activity.views.TitleView;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.startup.usage.UsageTimeManager;

import java.util.Properties;

/**
 * 具备界面的基类
 */
public abstract class BaseActivity extends Activity {
    
    /** 当前Activity的类名，作为Log日志的标记 */
    protected String logTag = "BaseActivity";
    
    /** 记录resume调用的时间，用以计算界面展示的时长 */
    protected long resumeTime = 0;
    
    /** 应用程序配置信息 */
    protected Properties config;
    
    /** 当前界面 */
    protected BaseActivity currentActivity;
    
    /** 标题栏区域 */
    protected TitleView titleView;
    
    /** 浮层界面 */
    protected OverlayView overlayView;
    
    /** 底部区域 */
    protected FooterView footerView;
    
    /** activity的标题区域和正文区域 */
    private FrameLayout titleLayout, contentLayout;
    
    /**
     * 给xml布局文件添加标题栏，中间区域以及底部区域
     * 
     * @param layoutId
     */
    protected void addContentViews(int layoutId) {
        // 创建标题栏、浮层和底部区域
        titleView = createTitleView();
        // All three factory methods run before any view is attached, and any of them may return
        // null; a null result simply leaves that area out of the screen.
        overlayView = createOverlayView();
        footerView = createFooterView();
        
        // 更新标题栏
        if (titleView != null) {
            // titleLayout and contentLayout are assigned only in setContentView, so this method
            // must run after those findViewById calls or it fails on a null layout.
            titleLayout.addView(titleView.getView());
        }
        
        // 更新中间区域
        View inflater = getLayoutInflater().inflate(layoutId, null);
        // The layout is inflated with no parent, so its root's XML layout attributes are not
        // applied; it takes the FrameLayout defaults when added.
        contentLayout.addView(inflater);
        
        // The overlay and footer are added after the content, so in the FrameLayout they draw on
        // top of it in that order. Each gets init() before its view is taken.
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
     * 参数、数据以及监听器的初始化
     */
    protected abstract void initData();
    
    /**
     * 页面初始化
     */
    protected abstract void initView();
    
    /**
     * 事件绑定代码
     */
    protected abstract void initListener();
    
    /**
     * 一些辅助代码 
     */
    protected abstract void initLogic();
    
    /**
     * 网络请求相关的代码
     */
    protected abstract void initRequest();
    
    /**
     * 释放资源
     */
    protected abstract void releaseResources();
    
    /**
     * 执行顺序:<br>
     * 1. initData()<br>
     * 2. initView()<br>
     * 3. initListener()<br>
     * 4. initLogic()<br>
     * 5. initRequest()<br>
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This replaces the default tag with the runtime subclass's full class name, so every
        // later log line names the concrete screen.
        logTag = this.getClass().getName();
        currentActivity = this;
        
        // activity层用于管理
        ((BaseApplication) getApplication()).getActivityManager().addActivity(this);
        
        // 初始化配置信息
        config = ConfigLoader.getInstance().getProperties();
        
        // The hooks run only after the configuration has loaded, so any of them can read config.
        // Subclasses that call setContentView from a hook have their frame built at that point.
        initData();
        initView();
        initListener();
        initLogic();
        initRequest();
        
        Logger.info(logTag, "创建");
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // currentActivity is cleared before releaseResources runs, so subclass cleanup must not
        // rely on it.
        currentActivity = null;
        releaseResources();
        ((BaseApplication) getApplication()).getActivityManager().removeActivity(this);
        Logger.info(logTag, "销毁");
    }
    
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        super.onPause();
        Logger.info(logTag, "暂停");
        com.c.a.c.a(currentActivity);
        
        // 获取已经显示的时间
        long existTime = UsageTimeManager.getInstance().getShowTime();
        // The result is truncated to whole seconds: a visit of 2,900 ms adds 2. resumeTime is set
        // in onResume, which the lifecycle runs before each onPause.
        long showTime = (System.currentTimeMillis() - resumeTime) / 1000;
        // 更新界面显示时间
        UsageTimeManager.getInstance().setShowTime(existTime + showTime);
        
        Logger.info(logTag, "界面显示时长：" + String.valueOf(showTime) + "秒");
    }
    
    /*
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
        
        Logger.info(logTag, "重新显示");
        com.c.a.c.b(currentActivity);
        // 记录当前resume调用的时间
        resumeTime = System.currentTimeMillis();
    }
    
    @Override
    public void setContentView(int layoutId) {
        // The given layoutId is not installed directly. The common base layout is installed
        // instead, and addContentViews places the subclass layout inside its content frame.
        super.setContentView(R.layout.activity_base);
        
        // 标题区域和正文区域
        titleLayout = (FrameLayout) findViewById(R.id.base_title);
        contentLayout = (FrameLayout) findViewById(R.id.base_content);
        addContentViews(layoutId);
    }
}
