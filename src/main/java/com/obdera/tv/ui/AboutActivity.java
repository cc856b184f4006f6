/*
 * Shows the about screen and offers a hidden log upload. initWindow sets the layout, then initView
 * sizes the site text and its margins from the display size. Pressing the menu key twice within
 * two seconds opens a confirmation dialog. Confirming starts a LogUploadTask on a text file in
 * external storage, and the task reports back through logHandler as a toast. lastBackTime is the
 * only state kept between key presses.
 */
package com.obdera.tv.ui;

import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseFragmentActivity;
import com.obdera.baseui.activity.views.FooterView;
import com.obdera.baseui.activity.views.OverlayView;
import com.obdera.baseui.activity.views.TitleView;
import com.obdera.framework.util.AppUtil;
import com.obdera.framework.util.StorageUtil;
import com.obdera.framework.util.ToastUtil;
import com.obdera.startup.request.LogUploadTask;
import com.obdera.tv.R;
import com.obdera.tv.common.ScreenScale;
import com.obdera.tv.widget.PublicDialog;

import java.io.File;

/**
 * 关于我们
 */
public class AboutActivity extends BaseFragmentActivity {

    /**
     * Time in ms of the menu press that opened the current two-second window. It starts at 0, so
     * the first press always just records the time.
     */
    private long lastBackTime;

    @Override
    protected void initView() {
        WindowManager wm = getWindowManager();
        int height = wm.getDefaultDisplay().getHeight();
        int width = wm.getDefaultDisplay().getWidth();
        TextView tvAbout = (TextView) findViewById(R.id.about);
        tvAbout.setTextSize(ScreenScale.scaleHeight(height * 20));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) ((RelativeLayout) findViewById(R.id.rl_about))
                .getLayoutParams();
        // Left and right margins get the same scaled value, so the text block has equal space on
        // both sides; the bottom margin is 0.
        layoutParams.setMargins(ScreenScale.widthRatio(width * 165),
                ScreenScale.heightRatio(height * 91),
                ScreenScale.widthRatio(width * 165), 0);
        // The leading spaces in the format indent the first line of the site text.
        String format = "          %s";
        tvAbout.setText(String.format(format, getResources().getString(R.string.site_string)));
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void initData() {

    }

    @Override
    public TitleView createTitleView() {
        return null;
    }

    @Override
    public OverlayView createOverlayView() {
        return null;
    }

    @Override
    public FooterView createFooterView() {
        return null;
    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void initWindow() {
        setContentView(R.layout.about_layout);
    }

    @Override
    protected void initBundle() {

    }

    // 日志上传结果handler
    private Handler logHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // LogUploadTask reports through these messages: 11111 shows the success toast and 101
            // the failure toast. Any other what value is ignored.
            if (msg.what == 11111) {
                ToastUtil.show(activityContext, "上传日志成功");
            } else if (msg.what == 101) {
                ToastUtil.show(activityContext, "上传日志失败");
            }

        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean isConsume = false;
        // Only the menu key is handled here, and it is always reported as consumed. Every other
        // key goes to the base class, and its return value is passed on.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MENU:
                handleBackPress();
                isConsume = true;
                break;
            default:
                isConsume = super.onKeyDown(keyCode, event);
                break;
        }
        return isConsume;
    }

    /**
     * 两秒内连按两次菜单键时弹出上传日志对话框
     *
     */
    public void handleBackPress() {
        // Example: presses at 0 ms and 1500 ms open the dialog. lastBackTime is not updated then,
        // so a press at 1800 ms opens another dialog, while a press at 2500 ms starts a new
        // window.
        if (System.currentTimeMillis() - lastBackTime > 2000) {
            lastBackTime = System.currentTimeMillis();
        } else {
            showUploadDialog();
        }
    }

    public void showUploadDialog() {
        final PublicDialog dialog = new PublicDialog(activityContext);

        // Back cancels the dialog, but false is returned so the key event still reaches the
        // dialog's own handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.cancel();
                }
                return false;
            }
        });

        dialog.show();

        final PublicDialog.CourseView view = dialog.getCourseView();
        view.messageView.setText("是否上传日志到后台？");

        view.buyButton.setFocusable(true);
        view.cancelButton.setFocusable(true);
        // Each button swaps between two backgrounds as focus enters or leaves, so the focused
        // button is marked by its background.
        view.buyButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean focus) {
                if (focus){
                    view.buyButton.setBackgroundResource(R.drawable.kechengjieshao_sel_normal);
                }else {
                    view.buyButton.setBackgroundResource(R.drawable.kechengjieshao_sel_normal_);
                }
            }
        });
        view.cancelButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean focus) {
                if (focus){
                    view.cancelButton.setBackgroundResource(R.drawable.kechengjieshao_sel_normal);
                }else {
                    view.cancelButton.setBackgroundResource(R.drawable.kechengjieshao_sel_normal_);
                }
            }
        });

        view.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // buyButton is the confirm action: the dialog closes first, then the upload
                // starts.
                dialog.cancel();
                uploadLogFile();
            }
        });

        view.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        // Initial focus goes to the confirm button, so an immediate click starts the upload.
        view.buyButton.requestFocus();
    }

    // 上传log日志
    private void uploadLogFile() {
        // Without an available SD card nothing happens, and no toast is shown.
        if (StorageUtil.isSdCardAvailable()) {
            String eplatformDir = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            String eplatformName = AppUtil.getPackageInfo(AboutActivity.this).packageName; // 获得包名
            // The path is the external storage root plus the package name and .txt. For example,
            // root /sdcard and package com.example.app give /sdcard/com.example.app.txt.
            final String name = eplatformDir + File.separator + eplatformName
                    + ".txt";
            new LogUploadTask(AboutActivity.this, ".txt", logHandler)
                    .execute(name);
        }
    }
}
