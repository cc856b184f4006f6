/*
 * Shows a pushed message's web page: the Message2 from the "msg" extra gives a header title and a
 * URL that a WebView loads. initViews turns JavaScript on and zoom off, then attaches
 * PageLoadClient, which swaps a loading view and the WebView as each page starts and finishes.
 * checkLogin starts the load, so it needs initData and initViews to have run before it.
 */
package com.obdera.tv.jpush;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obdera.jpush.model.Message2;
import com.obdera.tv.R;
import com.obdera.tv.ui.BaseTimerActivity;

public class JMessageWebActivity extends BaseTimerActivity {


    private TextView titleView;
    private WebView webView;
    private View loadingView;
    private Message2 message;
    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_message_web);
    }

    @Override
    protected void initData() {
        message = (Message2) getIntent().getSerializableExtra("msg");
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.meg_title);
        webView = (WebView)findViewById(R.id.msg_web);
        loadingView = findViewById(R.id.msg_loading);

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        settings.setBuiltInZoomControls(false);
        settings.setDefaultTextEncodingName("UTF-8");
        // Attached here so it is in place before checkLogin calls loadUrl; without it the loading
        // view is never shown or hidden.
        webView.setWebViewClient(new PageLoadClient());
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected void checkLogin() {
        if (message != null) {
            String title = message.getTitle();
            if(!TextUtils.isEmpty(title))
                titleView.setText(title);
            String url = message.getUrl();
            // With no URL nothing loads, and both views keep the visibility the layout gives them.
            if(!TextUtils.isEmpty(url))
                webView.loadUrl(url);
        }
    }

    @Override
    protected void releaseResources() {

    }

    private class PageLoadClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            webView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // shouldOverrideUrlLoading defers to the default, so links followed inside the page
            // load in this WebView too. Each of those loads hides the WebView behind the loading
            // view until onPageFinished reverses it.
            webView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode,
                                    String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }
}
