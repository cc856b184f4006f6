/*
 * Shows a QR code for a login URL and waits while LoginThread, which posts to handler, watches for
 * the scan to finish. Message 199213 means success: it stops the thread, shows a toast and closes
 * the screen. The thread is stopped in onStop and recreated in onRestart. The screen also closes
 * on a "finish.login.activity" broadcast, or on back with the login mode as result code. Callers
 * must pass a non-zero "login" extra.
 */
package com.obdera.tv.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obdera.baseui.activity.BaseFragmentActivity;
import com.obdera.baseui.activity.views.FooterView;
import com.obdera.baseui.activity.views.OverlayView;
import com.obdera.baseui.activity.views.TitleView;
import com.obdera.framework.data.config.Request;
import com.obdera.tv.R;
import com.obdera.tv.common.ScreenScale;
import com.obdera.tv.request.RequestBuilder;
import com.obdera.tv.request.RequestKey;
import com.obdera.tv.util.LoginThread;
import com.obdera.tv.util.QrCodeUtil;
import com.obdera.tv.widget.ExitToast;

/**
 * 登录窗口，收到广播后直接关闭
 * 
 * 
 */
public class LoginActivity<S> extends BaseFragmentActivity {
    private LinearLayout loginBackground;
    private ImageView loginImage;
    private Request loginImageUrl;
    private LoginThread imageThread;
    /**
     * Value of the "login" extra, returned as the result code when the user presses back.
     */
    private int loginMode;
    /**
     * Set in resizeViews and used to size the success toast.
     */
    int screenHeight;


    /**
     * Registered in initBundle and unregistered in onDestroy.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("finish.login.activity")) {
                finish();
            }
        }

    };

    /**
     * Sizes the background from an 800x600 design and the QR image from an 803x450 design through
     * ScreenScale, with scaled margins around the image.
     */
    private void resizeViews() {
        WindowManager mWindowManager = getWindowManager();
        int w = mWindowManager.getDefaultDisplay().getWidth();
        int h = mWindowManager.getDefaultDisplay().getHeight();
        screenHeight = mWindowManager.getDefaultDisplay().getHeight();
        RelativeLayout.LayoutParams params1 = (RelativeLayout.LayoutParams) loginBackground.getLayoutParams();
        params1.width = ScreenScale.widthRatio(w * 800);
        params1.height = ScreenScale.heightRatio(h * 600);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) loginImage.getLayoutParams();
        params.width = ScreenScale.widthRatio(w * 803);
        params.height = ScreenScale.heightRatio(h * 450);
        params.setMargins(ScreenScale.widthRatio(w * 20), ScreenScale.heightRatio(h * 40), ScreenScale.widthRatio(w * 20),
                ScreenScale.heightRatio(h * 40));
    }

    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Calling run() directly executes the thread's body on the thread that owns this
                // handler, not on the started thread.
                case 199212:
                    if (imageThread != null)
                        imageThread.run();
                    break;
                // Success message: stops the polling thread, shows "登录成功" while a context exists,
                // then closes the screen without setting a result.
                case 199213:
                    if (imageThread != null) {
                        imageThread.interrupt();
                    }
                    if (activityContext != null) {
                        ExitToast exitToast = new ExitToast(activityContext, screenHeight, "登录成功");
                        exitToast.show();
                    }
                    finish();
            }

        };
    };

    // 关闭该窗口时 以登录标识作为结果码返回
    private void finishWithResult() {
        // The result code is the login mode; the intent carries no extras.
        Intent data = new Intent();
        setResult(loginMode, data);
        finish();
    }


    @Override
    protected void initView() {
        loginBackground = (LinearLayout) findViewById(R.id.ll_login_bg);
        loginImage = (ImageView) findViewById(R.id.login_image);
        loginImageUrl = RequestKey.LOGIN_IMAGE_URL;
        String url = new RequestBuilder().getExtraUrl(loginImageUrl);
        // The QR code encodes the extra URL built for the login image request, with a source=tv
        // parameter appended.
        Bitmap qrCodeBitmap = QrCodeUtil.createQrCode(url + "&source=tv");
        loginImage.setImageBitmap(qrCodeBitmap);
        // Polling starts only after the QR code is on screen.
        imageThread = new LoginThread(handler);
        imageThread.start();
        resizeViews();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListener() {

    }


    @Override
    protected void releaseResources() {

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
    protected void onDestroy() {
        try {
            // Recycles the QR bitmap. A null or non-bitmap drawable throws inside the try and is
            // only logged.
            Bitmap bitmap = ((BitmapDrawable) loginImage.getDrawable()).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
        unregisterReceiver(finishReceiver);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sets the login mode as the result and finishes; the key is still passed to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishWithResult();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Interrupts and renames the thread, then drops the reference. Dropping it makes queued
        // 199212 messages no-ops through the null check and lets onRestart create a new thread.
        if (imageThread != null) {
            imageThread.interrupt();
            imageThread.setName("stop");
            imageThread = null;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (imageThread == null) {
            // Removes stale 199212 messages before a fresh thread starts polling.
            handler.removeMessages(199212);
            imageThread = new LoginThread(handler);
            imageThread.start();
        }
    }

    @Override
    protected void initWindow() {
        setContentView(R.layout.login_layout);
    }

    @Override
    protected void initBundle() {
        Intent intent = getIntent();
        loginMode = intent.getIntExtra("login", 0);

        IntentFilter filter = new IntentFilter();
        filter.addAction("finish.login.activity");
        // Sent from outside the app too; targetSdk 34 wants that said.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(finishReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(finishReceiver, filter);
        }

        // A missing or zero "login" extra aborts start-up with an exception. This check runs after
        // the receiver is already registered.
        if (loginMode == 0)
            throw new NullPointerException("登录标识不能为0，请检查");
    }

}
