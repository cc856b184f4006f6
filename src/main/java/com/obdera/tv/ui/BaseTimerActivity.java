/*
 * Fixes the startup order for its subclasses and tracks how long each screen stays visible.
 * onCreate reads the display size and runs the abstract hooks in a set sequence. onResume stamps
 * the start time, and onPause adds the elapsed whole seconds to the shared UsageTimeManager total.
 * showLoading and showError replace a given RelativeLayout's contents with a placeholder sized
 * from the stored screen dimensions. context also marks the screen as live: onDestroy clears it,
 * and showError then does nothing.
 */
package com.obdera.tv.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c.a.c;
import com.obdera.framework.log.Logger;
import com.obdera.startup.usage.UsageTimeManager;
import com.obdera.tv.R;
import com.obdera.tv.common.ScreenScale;
import com.obdera.tv.widget.LoadingView;

/**
 * 基类
 */
public abstract class BaseTimerActivity extends Activity {

    /**
     * onCreate replaces this with the runtime class name, so log lines name the concrete screen.
     */
    protected String logTag = "BaseFragmentActivity";

    protected Context context;

    public int screenWidth;

    public int screenHeight;

    protected long resumeTime = 0l;

    protected abstract void initLayout();

    protected abstract void initData();

    protected abstract void initViews();

    protected abstract void initListeners();

    protected abstract void checkLogin();

    protected abstract void releaseResources();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initLayout runs before the screen size and context are set, so it sees screenWidth and
        // screenHeight as 0 and context as null. The later hooks see real values, and checkLogin
        // runs last.
        initLayout();
        WindowManager wm = getWindowManager();
        screenWidth = wm.getDefaultDisplay().getWidth();
        screenHeight = wm.getDefaultDisplay().getHeight();
        logTag = this.getClass().getName();
        context = this;
        initData();
        initViews();
        initListeners();
        checkLogin();
    }

    /**
     * 界面销毁时执行的操作
     *
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // context is cleared before releaseResources, so subclass cleanup cannot use it.
        context = null;
        releaseResources();
        Logger.info(logTag, "销毁");
    }

    @Override
    protected void onPause() {
        super.onPause();
        Logger.info(logTag, "暂停");
        c.a(context);
        // Adds this visit's time to the running total kept by the UsageTimeManager singleton.
        long studyTime = UsageTimeManager.getInstance().getShowTime();
        // Whole seconds shown since the last resume. Integer division truncates, so 2999 ms adds 2
        // s to the UsageTimeManager total.
        long stayTime = (System.currentTimeMillis() - resumeTime) / 1000;
        UsageTimeManager.getInstance().setShowTime(studyTime + stayTime);
        Logger.info(logTag, "界面显示时长：" + String.valueOf(stayTime) + "秒");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.info(logTag, "重新显示");
        c.b(context);
        resumeTime = System.currentTimeMillis();
    }

    public void showLoading(RelativeLayout group) {
        // The group loses its old children, and its tag records which placeholder it now holds.
        group.removeAllViews();
        group.setTag("loading");
        LoadingView loadingView = new LoadingView(context);
        int fw = screenWidth;
        int fh = screenHeight;
        RelativeLayout.LayoutParams llLoading = null;
        // The loading view takes the full screen size and is centred, whatever the size of the
        // group itself.
        llLoading = new RelativeLayout.LayoutParams(fw, fh);
        llLoading.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout.LayoutParams llLoadingMsg = (RelativeLayout.LayoutParams) loadingView.getMessageView()
                .getLayoutParams();
        llLoadingMsg.addRule(RelativeLayout.CENTER_HORIZONTAL);
        loadingView.getMessageView().setLayoutParams(llLoadingMsg);
        loadingView.getView().setLayoutParams(llLoading);
        loadingView.getMessageView().setTextSize(
                ScreenScale.scaleHeight(screenHeight * Integer.parseInt("15")));
        loadingView.getProgressView().setVisibility(View.VISIBLE);
        loadingView.setMessage("正在加载，请稍候...");
        group.addView(loadingView.getView());
    }

    public void showError(RelativeLayout group, String errorTip) {
        // Returns early once onDestroy has cleared context, so a late callback does not inflate
        // views for a destroyed screen.
        if (context == null) {
            return;
        }
        group.removeAllViews();
        group.setTag("error");
        View errorLayout = View.inflate(context, R.layout.error_layout, null);
        ImageView errorImage = (ImageView) errorLayout.findViewById(R.id.error_image);
        TextView errorTextView = (TextView) errorLayout.findViewById(R.id.error_text);
        int fw = screenWidth;
        int fh = screenHeight;
        RelativeLayout.LayoutParams llError = null;
        // The error view is full width and screen height, and centred. Its image is 160 design
        // units on each side, scaled separately for width and height.
        llError = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, fh);
        llError.addRule(RelativeLayout.CENTER_IN_PARENT);
        RelativeLayout.LayoutParams lpItem = (RelativeLayout.LayoutParams) errorImage
                .getLayoutParams();
        lpItem.width = ScreenScale.widthRatio(fw * Integer.parseInt("160"));
        lpItem.height = ScreenScale.heightRatio(fh * 160);
        errorTextView.setTextSize(ScreenScale.scaleHeight(fh * Integer.parseInt("18")));
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) errorTextView
                .getLayoutParams();
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        errorTextView.setText(errorTip);
        errorLayout.setLayoutParams(llError);
        group.addView(errorLayout);

    }

}
