/*
 * Supplies empty implementations of the BaseActivity hooks for screens to override, so a subclass
 * only fills in the steps it needs. It provides no title or overlay view. It uses a LoadingView
 * built on currentActivity as the footer, and it takes clicks through an empty onClick.
 */
package com.obdera.tv.ui;

import android.view.View;

import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.views.FooterView;
import com.obdera.baseui.activity.views.OverlayView;
import com.obdera.baseui.activity.views.TitleView;
import com.obdera.tv.widget.LoadingView;

/**
 * 基类
 */
public class BaseModelActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void initLogic() {

    }

    /**
     * 标题栏的view
     */
    @Override
    public TitleView createTitleView() {
        return null;
    }

    /**
     * 内容view
     */
    @Override
    protected void initView() {
        // 子类覆盖
    }

    @Override
    protected void initData() {
        // 子类覆盖
    }

    @Override
    protected void initRequest() {
        // 子类覆盖
    }

    @Override
    public OverlayView createOverlayView() {
        return null;
    }

    @Override
    protected void initListener() {
        // 子类覆盖
    }

    @Override
    public FooterView createFooterView() {
        // A new LoadingView is built on every call rather than kept in a field.
        LoadingView loadingView = new LoadingView(currentActivity);
        return loadingView;
    }

    @Override
    protected void releaseResources() {
        // 子类覆盖
    }

    @Override
    public void onClick(View v) {

    }

}
