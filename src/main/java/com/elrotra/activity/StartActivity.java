/*
 * Hosts a WebView that logs the user in to a live-course site and then opens the Welcome screen.
 * onCreate reads user and domain extras, sets up the title bar and the WebView, and exposes this
 * activity and an exit helper to page script. It then loads a login URL carrying a hashed key.
 * When the page calls setUserInfo with a sign matching a locally recomputed hash, the user data go
 * into AppConstants' static fields, the websocket service starts, and Welcome opens; its result
 * codes come back as toasts. onPause and onResume also add watch time to shared preferences.
 */
package com.elrotra.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.tv.R;
import com.elrotra.config.ApiUrls;
import com.elrotra.config.AppConstants;
import com.elrotra.util.HashUtil;
import com.c.a.c;
import com.obdera.framework.util.DeviceUtils;
import com.obdera.framework.util.DisplayUtil;
import com.obdera.framework.util.ExitCheck;
import com.obdera.framework.util.StringUtil;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StartActivity extends Activity {

    private static boolean active = false;

    private WebView webView;
    private String userName;
    private String sessionTag;
    private String domain;
    private String deviceId;
    private String loginTime;
    private int titleColor;
    /**
     * Joined into both the login key in onCreate and the check in setUserInfo, so both hashes must
     * use the same value.
     */
    private String salt = "";
    /**
     * Each resume-to-pause span adds to the total watch time in onPause.
     */
    private long pauseTime, resumeTime;
    private RelativeLayout rootLayout;
    private TextView titleBar;
    private TextView leftBar;
    /**
     * 启动相关业务服务
     */
    private void startWebsocketService() {
        Intent bootintent = new Intent();
        bootintent.setAction("com.app.websocketServer");
        // Setting the package keeps the action-only intent inside this app, which Android requires
        // for starting a service by action.
        bootintent.setPackage(getPackageName());
        startService(bootintent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Only request code 1, used when Welcome is started, is handled; other request and result
        // codes are ignored.
        switch (requestCode) {
            case 1:
                // Codes 2, 3 and 5 toast that the user was removed from the classroom, logged in
                // elsewhere, or lost the long-lived connection.
                switch (resultCode) {
                    case 2:
                        Toast.makeText(StartActivity.this, "你被请出了该教室!!!", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:

                        Toast.makeText(StartActivity.this, "你的帐户在其他地方登录!!!", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    case 4:
                        Toast.makeText(StartActivity.this, "", Toast.LENGTH_SHORT).show();
                        break;
                    case 5:
                        Toast.makeText(StartActivity.this, "长连接连接异常!!!", Toast.LENGTH_SHORT).show();
                        break;
                }
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webcast_layout);
        // Starts the first timed span for onPause.
        resumeTime = new Date().getTime();
        Intent intent = getIntent();
        userName = intent.getStringExtra("uname");
        sessionTag = intent.getStringExtra("");
        deviceId = intent.getStringExtra("deviceId");
        domain = intent.getStringExtra("domain");
        // Keeps the literal text null out of the hash key and the URL.
        if (StringUtil.isEmpty(domain)) {
            domain = "";
        }
        // 0 means no color was passed, so the layout's background stays.
        titleColor = intent.getIntExtra("titleColor", 0);
        new com.obdera.common.startup.StartupTask(this).execute();
        c.c(true);
        c.c(this);
        c.b(false);
        c.a(true);

        rootLayout =(RelativeLayout)findViewById(R.id.webcast_relayout);
        if(titleColor!=0){
            rootLayout.setBackgroundColor(titleColor);
        }
         leftBar=(TextView)findViewById(R.id.webcast_bar_left);
        DisplayUtil.expandTouchArea(leftBar, 100, 100, 100,100);
        titleBar = (TextView) findViewById(R.id.webcast_bar_title);
        webView = (WebView) findViewById(R.id.webcast_webView);
        titleBar.setText("我的直播课堂");

        leftBar.setOnClickListener(backClickListener);

        // The client below handles every link followed in the page and every SSL error.
        webView.setWebViewClient(new TrustingWebViewClient());
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        // The page can call this activity's annotated methods, setUserInfo and startCall, as
        // window.StartActivity.
        webView.addJavascriptInterface(this, "StartActivity");

        // This anonymous object has no annotated methods, so the page can call nothing on it.
        webView.addJavascriptInterface(new Object() {
        }, "demo");
        webView.addJavascriptInterface(new ExitJsInterface(this), "getExitValue");
        long sysTime = new Date().getTime();
        // The key covers the user, session tag, domain, salt and current time in milliseconds; the
        // same time value also goes into the URL.
        String key = HashUtil.hash(userName + sessionTag + domain + salt + sysTime, 16);
        String url = ApiUrls.loginUrl
                + "?gotoURL=" + ApiUrls.liveCourseListUrl
                + "&userName=" + userName + ""
                + sysTime + "&domain=" +domain+ "" + sessionTag
                + "&key=" + key;

        webView.loadUrl(url);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.out.println("初始界面的onDestroy方法");
    }

    /**
     * Page script sends 0 to step back in history and 1 to exit after a second press. goBack is
     * posted because bridge calls arrive off the main thread.
     */
    private class ExitJsInterface {

        Context context;

        public ExitJsInterface(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void jsMethod(String paramFromJS) {
            if (paramFromJS.equals("0")) {
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.goBack();
                    }
                });
            } else if (paramFromJS.equals("1")) {
                // A second 1 within 2000 ms ends the process: calls at 0 and 1500 ms exit, while
                // calls at 0 and 2500 ms show the toast twice.
                if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                    Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT)
                            .show();
                    lastBackPressTime = System.currentTimeMillis();
                } else {
                    finish();
                    System.exit(0);
                }
            }
        }

    }

    /**
     * Starting at 0 ensures the first exit request only shows the toast.
     */
    private long lastBackPressTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back either finishes when ExitCheck says so, or walks the page history and finishes once
        // it runs out. Returning true stops the default back handling from also running.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (ExitCheck.shouldExit()) {
                finish();
            } else {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // 设置数据统计
        pauseTime = new Date().getTime();
        // Integer division drops part-seconds from each span, so 2999 ms adds 2. The total is kept
        // in a static field and stored as text.
        AppConstants.totalWatchSeconds += (pauseTime - resumeTime) / 1000;
        SharedPreferences sharedPreferences = getSharedPreferences(
                AppConstants.prefsName, MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString("totalTime", AppConstants.totalWatchSeconds + "");
        System.out.println("初始界面的onPause方法____总时间：" + AppConstants.totalWatchSeconds);

        // 程序运行信息，格式：设备信息#最后运行时间
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Stored as device info, then #, then the pause time as year-month-day hour:minute.
        String runSP = DeviceUtils.getDeviceInfo(this) + "#"
                + format.format(pauseTime);
        edit.putString("runSP", runSP);
        // Both values are written in this one commit.
        edit.commit();
        c.b("StartActivity");
        c.a(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        System.out.println("初始界面的onResume方法");
        // Restarts the span so only time in the foreground is counted.
        resumeTime = new Date().getTime();
        c.a("StartActivity");
        c.b(this);
    }

    /**
     * shouldOverrideUrlLoading returns true in both branches, so the WebView never also loads the
     * link itself.
     */
    class TrustingWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {

            super.onPageFinished(view, url);
        }

        // 覆盖shouldOverrideUrlLoading 方法
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 只有直播站点的页面在本页打开（本页挂着 JS 接口），其他链接交给系统浏览器
            if (ApiUrls.isAppPage(url)) {
                view.loadUrl(url);
            } else {
                try {
                    // If no app can open the link, the exception is printed and the link is
                    // dropped.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    System.out.println("" + e.toString());
                }
            }
            return true;
        }

        @Override
        public void onReceivedSslError(WebView view,
                                       SslErrorHandler handler, SslError error) {
            handler.cancel(); // 证书无效时不继续加载
        }

        /**
         * Load errors get no handling here.
         */
        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
        }
    }

    /**
     * 网页回传用户信息，校验通过后进入教室
     */
    @JavascriptInterface
    public void setUserInfo(String courseCode, String userName,
                            String liveUserId, String displayName, String loginTime,
                            String sign) {
        // 签名校验通过后才写入用户信息、启动服务并进入教室
        String tmpkey = HashUtil.hash(courseCode + liveUserId
                + loginTime + userName + salt, 16);

        // The fields are hashed in a different order from the login key and must match sign
        // exactly. On a mismatch nothing is stored or started.
        if (tmpkey.equals(sign)) {
            startWebsocketService();

            AppConstants.userName = userName;
            AppConstants.displayName = displayName;
            // A null or empty display name falls back to the user name.
            if (AppConstants.displayName == null || AppConstants.displayName.equals("")) {
                AppConstants.displayName = AppConstants.userName;
            }
            AppConstants.userId = liveUserId;
            AppConstants.courseCode = courseCode;
            this.loginTime = loginTime;
            Intent intent = new Intent(this,
                    Welcome.class);
            intent.putExtra("loginTime", loginTime);
            intent.putExtra("", sessionTag);
            intent.putExtra("domain", domain);
            intent.putExtra("deviceId", deviceId);
            // Request code 1 sends Welcome's result codes to onActivityResult.
            startActivityForResult(intent, 1);
        }
    }

    /**
     * 拨打电话
     */
    @JavascriptInterface
    public void startCall(String callnumber) {
        String url = "" + callnumber;

        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));

        // Without the CALL_PHONE permission the request is silently dropped.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
            startActivity(intent);
        }


    }

    /**
     * Repeats the back-key logic in onKeyDown, so a change to one should be made in both.
     */
    protected View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (ExitCheck.shouldExit()) {
                finish();
            } else {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        }
    };
}
