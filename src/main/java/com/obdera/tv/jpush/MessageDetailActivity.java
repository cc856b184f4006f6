/*
 * Shows a PushMessage from the "push_info" extra in a WebView, choosing how by its action. A web
 * action loads the message URL, and a text action fetches the body by message ID through a Volley
 * MessageRequest. A short or empty action renders the inline content. Before loading, HTML has its
 * root-relative image paths made absolute against a site root picked from BaseApplication.appName.
 * A loading view and the WebView swap visibility while content is pending, and releaseResources
 * cancels any open request.
 */
package com.obdera.tv.jpush;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.baseui.activity.BaseApplication;
import com.obdera.baseui.activity.BaseFragmentActivity;
import com.obdera.baseui.activity.views.FooterView;
import com.obdera.baseui.activity.views.OverlayView;
import com.obdera.baseui.activity.views.TitleView;
import com.obdera.jpush.model.PushMessage;
import com.obdera.jpush.model.PushMessageResponse;
import com.obdera.jpush.request.MessageRequest;
import com.obdera.tv.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessageDetailActivity extends BaseFragmentActivity {
	private RelativeLayout loadingView;
	private WebView webView;
	private PushMessage pushInfo;

	private Request request;


    /**
     * Turns single-quoted root-relative image paths into double-quoted absolute ones, then hands
     * off to resolveQuotedImagePaths. Example with baseUrl B ending in a slash: src='/img/a.jpg'
     * matches, group 2 is img/a.jpg, and it becomes src="B" plus img/a.jpg. The result no longer
     * starts with a quote and slash, so the second pass skips it.
     */
    private String resolveImagePaths(String contents,String baseUrl) {
		String regex = "(\'/([^>\']+.[g|j][i|p][f|g])\')";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(contents);
		while (matcher.find()) {
			String bbb = matcher.group(1);
			contents = contents.replace(bbb, "\"" + baseUrl
					+ matcher.group(2) + "\"");
			// The string changed, so a new matcher is needed. replace rewrites every copy of that
			// path at once, so each distinct path is handled a single time.
			matcher = pattern.matcher(contents);
		}
		contents = resolveQuotedImagePaths(contents,baseUrl);
		return contents;

	}

	private void showContent(String content){
		loadingView.setVisibility(View.GONE);
		webView.setVisibility(View.VISIBLE);
		// The HTML loads with no base URL, which is why image paths are made absolute first; empty
		// or null content shows a fixed failure text instead.
		if (!TextUtils.isEmpty(content)) {
			String html =resolveImagePaths(content,getBaseUrl());
			webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
		} else {
			webView.loadData("页面请求失败!", "text/html; charset=UTF-8", null);
		}
	}

    private String resolveQuotedImagePaths(String contents,String baseUrl) {
        String regex = "(\"/([^>\"]+.[g|j][i|p][f|g])\")";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(contents);
        while (matcher.find()) {
            String bbb = matcher.group(1);
            // The reverse of resolveImagePaths: double-quoted paths end up wrapped in single
            // quotes.
            contents = contents.replace(bbb, "'" + baseUrl
                    + matcher.group(2) + "'");
            matcher = pattern.matcher(contents);
        }
        return contents;

    }
	private void loadPushInfo() {
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getSerializable("push_info") != null)
			pushInfo = (PushMessage) getIntent().getExtras().getSerializable(
					"push_info");

	}

	private void handlePushAction() {
		if (pushInfo != null) {
			// A null pushInfo does nothing, and so does an action that is set but matches none of
			// the three names.
			if (!TextUtils.isEmpty(pushInfo.getAction())) {
				// 根据不同的命令执行不同的动作
				if (pushInfo.getAction().equals("command_action_web")) {
					webView.setWebViewClient(new PageLoadClient());
					webView.loadUrl(pushInfo.getUrl());
				} else if (pushInfo.getAction().equals("command_action_text")) {
					loadRemoteContent();
				} else if (pushInfo.getAction().equals("command_action_short")) {
					showContent(pushInfo.getContent());
				}
			} else {
					showContent(pushInfo.getContent());
			}
		}
	}



	/*
	* 请求网络数据加载显示
	* */
	private void loadRemoteContent(){
		// Cancelling the earlier request keeps one fetch in flight, so an older reply cannot
		// overwrite a newer one; Volley calls no listener for a cancelled request.
		if (request != null) {
			request.cancel();
		}
		request = null;
		loadingView.setVisibility(View.VISIBLE);
		webView.setVisibility(View.GONE);
		request = new MessageRequest(this, pushInfo.getMessageId(),new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				loadingView.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
				webView.loadData("页面请求失败,请检查网络是否异常!", "text/html; charset=UTF-8", null);

			}
		}, new Response.Listener<PushMessageResponse>() {
			@Override
			public void onResponse(PushMessageResponse pushMessageResponse) {
				String content = pushMessageResponse.getContent();
				showContent(content);
			}
		});
		// Given to BaseApplication's addRequest; one of the two listeners later replaces the
		// loading view with the fetched content or an error text.
		BaseApplication.getInstance().addRequest(request);

	}

	@Override
	protected void initView() {
		loadingView = (RelativeLayout) findViewById(R.id.loading);
		webView = (WebView) findViewById(R.id.msg_web);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setDefaultTextEncodingName("UTF-8");

	}

	@Override
	protected void initListener() {
		// handlePushAction uses webView and loadingView, so initView must already have run.
		loadPushInfo();
		handlePushAction();
	}

	@Override
	protected void releaseResources() {
		// Cancelling here stops a late reply from touching this activity's views after release.
		if (request != null) {
			request.cancel();
			request = null;
		}
	}

	@Override
	protected void initBundle() {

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
	protected void initData() {

	}


	@Override
	protected void initWindow() {
		setContentView(R.layout.activity_message_detail);
	}

	protected String getBaseUrl() {
		// Each known app name maps to a mobile site root ending in a slash, which
		// resolveImagePaths needs because the captured path has no leading slash. Any other name,
		// null included, falls back to the first site.
		if ("@brand-a.example".equals(BaseApplication.appName)) {
			return "http://m.brand-a.example/";
		} else if ("@brand-b.example".equals(BaseApplication.appName)) {
			return "http://m.brand-b.example/";
		} else if ("@brand-c.example".equals(BaseApplication.appName)) {
			return "http://m.brand-c.example/";
		} else if ("@brand-d.example".equals(BaseApplication.appName)) {
			return "http://m.brand-d.example/";
		} else if ("@brand-e.example".equals(BaseApplication.appName)) {
			return "http://m.brand-e.example/";
		} else if ("@brand-f.example".equals(BaseApplication.appName)) {
			return "http://m.brand-f.example/";
		} else if ("@brand-g.example".equals(BaseApplication.appName)) {
			return "http://m.brand-h.example/";
		} else if ("@brand-i.example".equals(BaseApplication.appName)) {
			return "http://m.brand-j.example/";
		} else if ("@brand-k.example".equals(BaseApplication.appName)) {
			return "http://m.brand-k.example/";
		}
		return "http://m.brand-a.example/";
	}

	private class PageLoadClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			loadingView.setVisibility(View.GONE);
			webView.setVisibility(View.VISIBLE);
			super.onPageFinished(view, url);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			loadingView.setVisibility(View.VISIBLE);
			webView.setVisibility(View.GONE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

}
