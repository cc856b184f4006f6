/*
 * Displays one push message passed in the push_info extra and chooses the content source by its
 * action. Web messages load their URL in the WebView with a client that toggles the progress bar.
 * Text messages fetch their content by pushID through a MessageRequest queued on the application,
 * and short or action-less messages render their body. Fetched and body HTML both pass through
 * loadContent, which rewrites root-relative image paths to absolute URLs under a site root chosen
 * from the application name. The pending request is cancelled when a new one starts or the
 * activity is destroyed.
 */
package com.obdera.jpush.ui;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.tv.R;
import com.obdera.jpush.model.PushMessage;
import com.obdera.jpush.model.PushMessageResponse;
import com.obdera.jpush.request.MessageRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 功能：推送消息详情页面
 * <p/>
 */
public class MsgDetailActivity extends BaseMsgTitleActivity {
    private PushMessage pushMessage;
    private WebView webView;// 消息详情显示控件
    private ProgressBar progressBar;
    private MessageRequest msgRequest;

    // 修复单引号图片
    private String fixSingleQuoteImages(String html, String domain) {
        String str = "('/([^>']+.[g|j][i|p][f|g])')";
        Pattern pattern = Pattern.compile(str);
        Matcher m = pattern.matcher(html);
        while (m.find()) {
            // replace swaps every copy of the matched text and changes the string, so a fresh
            // matcher is built for the next pass; the result no longer starts with a quote and a
            // slash, which ends the loop.
            html = html.replace(m.group(1), "\"" + domain + m.group(2)
                    + "\"");
            m = pattern.matcher(html);
        }
        html = fixDoubleQuoteImages(html, domain);// 先修正单引号的图片再修正双引号的图片
        return html;
    }

    // 加载内容
    private void loadContent(String msg) {
        progressBar.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(msg)) {
            msg = fixSingleQuoteImages(msg, getBaseUrl());
            // The base URL passed is null, so the page has no site to resolve relative paths
            // against, which is why image paths were made absolute first.
            webView.loadDataWithBaseURL(null, msg, "text/html", "UTF-8", null);// 加载推送消息内容
        } else {
            String err = "页面请求失败!";
            webView.loadData(err, "text/html; charset=UTF-8", null);
        }
    }

    // 修复双引号图片
    private String fixDoubleQuoteImages(String html, String domain) {
        String str = "(\"/([^>\"]+.[g|j][i|p][f|g])\")";
        Pattern pattern = Pattern.compile(str);
        Matcher m = pattern.matcher(html);
        while (m.find()) {
            // Double-quoted paths come out single-quoted, the opposite swap of the single-quote
            // pass, and the same fresh-matcher loop applies.
            html = html.replace(m.group(1), "'" + domain + m.group(2) + "'");
            m = pattern.matcher(html);
        }
        return html;
    }

    /**
     * 显示消息详情
     */
    private void showMessageContent() {
        if (pushMessage == null)
            return;
        // 根据activity类型不同来打开不同内容的消息
        if (!TextUtils.isEmpty(pushMessage.getAction())) {
            // A non-empty action other than these three loads nothing into the page.
            if (pushMessage.getAction().equals("command_action_web")) { // 如果类型是H5详情页类型
                webView.setWebViewClient(new DetailWebViewClient());
                webView.loadUrl(pushMessage.getUrl());
            } else if (pushMessage.getAction().equals("command_action_text")) {// 如果类型是推送异步请求接口类型
                requestTextMessage();
            } else if (pushMessage.getAction().equals("command_action_short")) {
                // 如果类型是推送文本类型
                loadContent(pushMessage.getMessage());
            }
        } else {
            loadContent(pushMessage.getMessage());
        }
    }

    /**
     * 重写的WebClient
     */
    private class DetailWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning the default result lets links open inside this WebView.
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The progress bar tracks page loads for web messages only; the other paths hide it in
            // loadContent or the error listener.
            progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }
    }

    /**
     * 获取推送消息
     */
    private void readPushMessage() {
        if (getIntent().getExtras() != null) {
            // Without a push_info extra, pushMessage stays null and showMessageContent does
            // nothing.
            if (getIntent().getExtras().getSerializable("push_info") != null)
                pushMessage = (PushMessage) getIntent().getExtras().getSerializable("push_info");
        }
    }

    // 初始化webView
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        webView = (WebView) findViewById(R.id.detail_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);// 设置支持javascript
        settings.setSupportZoom(false);// 设置WebView不可缩放
        settings.setBuiltInZoomControls(false);// 设置是否显示放大缩小的按钮
        settings.setDefaultTextEncodingName("UTF-8");
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        progressBar.setIndeterminate(true);
    }

    /**
     * 初始化顶部标题栏
     */
    private void initTitleBar() {
        titleBar.setTitle(pushMessage.getTitle());
        titleBar.setRightBtnBackgroundRes(0);
    }

    /**
     * 异步请求消息，加载异步信息的消息详情
     */
    private void requestTextMessage() {
        if (msgRequest != null)
            msgRequest.cancel();
        // A pending request is cancelled first, so only the latest response can reach the WebView.
        msgRequest = null;
        progressBar.setVisibility(View.VISIBLE);
        msgRequest = new MessageRequest(this, pushMessage.getPushId(),
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        webView.loadData("页面请求失败,请检查网络是否异常!",
                                "text/html; charset=UTF-8", null);
                    }
                }, new Response.Listener<PushMessageResponse>() {
            @Override
            public void onResponse(PushMessageResponse response) {
                // The response content goes through loadContent, which hides the progress bar and
                // shows a failure text when the content is empty.
                String msg = response.getContent();
                loadContent(msg);
            }
        });
        BaseApplication.getInstance().addRequest(msgRequest);
    }

    protected String getBaseUrl() {
        // Each application name maps to a site root ending in a slash, which joins with the
        // slash-less path from the image regex; any unlisted name falls back to the first root.
        return "@alpha.example".equals(BaseApplication.appName) ? "http://m.alpha.example/"
                : "@bravo.example".equals(BaseApplication.appName) ? "http://m.bravo.example/"
                : "@charlie.example".equals(BaseApplication.appName) ? "http://m.charlie.example/"
                        : "@delta.example".equals(BaseApplication.appName) ? "http://m.delta.example/"
                        : "@echo.example".equals(BaseApplication.appName) ? "http://m.echo.example/"
                        : "@foxtrot.example".equals(BaseApplication.appName) ? "http://m.foxtrot.example/"
                        : "@golf.example".equals(BaseApplication.appName) ? "http://m.hotel.example/"
                        : "@india.example".equals(BaseApplication.appName) ? "http://m.juliet.example/"
                        : "@kilo.example".equals(BaseApplication.appName) ? "http://m.kilo.example/"
                        : "http://m.alpha.example/";
    }

    public void onBtnClick_Ding(View view) {
        webView.scrollTo(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jpush_msg_detail);
        // Views are bound before the message is read and shown, since showMessageContent needs
        // webView and progressBar; the message is read before the title bar uses its title.
        initWebView();
        readPushMessage();
        initTitleBar();
        showMessageContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a late response from loading into a finished activity's WebView.
        if (msgRequest != null)
            msgRequest.cancel();
        msgRequest = null;
    }

}
