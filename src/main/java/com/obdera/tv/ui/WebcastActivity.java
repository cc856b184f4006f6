/*
 * Hosts a WebView for the live-course pages. On each resume it checks network and login, then
 * loads a login URL that carries the user name, user id, domain, a timestamp and a hash key. The
 * page's JavaScript can call setUserInfo through the "StartActivity" bridge. When the signature
 * matches, setUserInfo stores the user fields in AppConstants, starts a socket service and opens
 * Welcome for a result; onActivityResult shows a toast chosen by the result code. AppWebViewClient
 * keeps app pages inside the WebView and hands other links to the system.
 */
package com.obdera.tv.ui;

import android.Manifest.permission;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.elrotra.activity.Welcome;
import com.elrotra.config.ApiUrls;
import com.elrotra.config.AppConstants;
import com.elrotra.util.HashUtil;
import com.obdera.framework.util.ConfigLoader;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.tv.R;
import com.obdera.tv.common.GlobalState;

import java.util.Date;
import java.util.Properties;

/**
 * 
 * 直播页面
 */

public class WebcastActivity extends BaseModelActivity {
	private WebView webView;
	private String cpuAbi;
	/**
	 * 拼接网址需要的参数
	 */
	private String salt = "";
	/**
	 * Set in loadWebUrl from the "domain" config property, taking the text from index 1 up to the
	 * first dot. If there is no dot, substring throws, the catch logs it, and the value stays as
	 * it was.
	 */
	private String domain = "";
	private String userName;
	private String userId;

	/**
	 * Hides the WebView when hasError is true and shows it otherwise.
	 */
	private void setWebViewHidden(boolean hasError, boolean isNoNetwork, String playUrl) {

		if (hasError) {
			webView.setVisibility(View.GONE);
		} else {
			webView.setVisibility(View.VISIBLE);
		}

	}

	private void loadWebUrl() {
		try {
			Properties properties = ConfigLoader.getInstance().getProperties();
			if (null != properties) {
				String domain = properties.getProperty("domain");
				if (StringUtil.isNotEmpty(domain)) {
					int startIndex = 1;
					int endIndex = domain.indexOf(".");
					this.domain = domain.substring(startIndex, endIndex);
				}
			}
		} catch (Exception e) {
			System.out.println("" + e.toString());
		}

		// The key hashes user name, user id, domain, salt and a millisecond timestamp, in that
		// order; the timestamp changes each load.
		long timeStamp = new Date().getTime();
		userName = GlobalState.getSavedUserName();
		userId = GlobalState.getSavedSid();
		String key = HashUtil.hash(userName + userId + domain + salt + timeStamp, 16);
		String url = ApiUrls.loginUrl + "?gotoURL=" + ApiUrls.liveCourseListUrl + "&userName=" + userName + "" + timeStamp + "&domain="
				+ domain + "" + userId + "&key=" + key + "&device=Pad";
		webView.loadUrl(url);
	}

	/**
	 * 检测cpu类型
	 */
	private void checkCpuAndLoad() {
		cpuAbi = Build.CPU_ABI;
		if (cpuAbi.toLowerCase().contains("")) {
			checkNetworkAndLoad();
		} else {
			setWebViewHidden(true, false, "");
		}
	}

	// 启动服务
	private void startSocketService() {
		// The action and this app's own package name pick the service to start.
		Intent intent = new Intent();
		intent.setAction("com.app.websocketServer");
		intent.setPackage(this.getPackageName());
		startService(intent);
	}

	// 检测网络
	public void checkNetworkAndLoad() {
		// Offline or logged out hides the page. Since onResume calls this path, the page reloads
		// on every resume.
		if (NetworkUtil.isConnected(this)) {
			if (GlobalState.isLoggedIn()) {
				loadWebUrl();
				setWebViewHidden(false, false, "");
			} else {
				setWebViewHidden(true, false, "");
			}
		} else {
			setWebViewHidden(true, true, "");
		}
	}

	@Override
	protected void initData() {
		setContentView(R.layout.webcast_activity);
		webView = (WebView) findViewById(R.id.tv_web);
		webView.setWebViewClient(new AppWebViewClient());
		WebSettings webSettings = webView.getSettings();
		// Needed for the page to call the bridges added below.
		webSettings.setJavaScriptEnabled(true); // 开启js支持
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE); // 默认缩放
		// 以下三句是WebView自动适应屏幕
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); // 滚动条style,没有空白
		// Exposes this activity as "StartActivity", so the page can call its @JavascriptInterface
		// methods setUserInfo and startCall.
		webView.addJavascriptInterface(this, "StartActivity");
		webView.addJavascriptInterface(new Object() {

		}, "demo");
		webView.addJavascriptInterface(new ExitValueBridge(this), "getExitValue");

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 matches the startActivityForResult call in setUserInfo; other codes are
		// ignored.
		if (requestCode == 1) {
			if (resultCode == 2) {
				Toast.makeText(WebcastActivity.this, "你被请出了该教室!!!", Toast.LENGTH_SHORT).show();
			} else if (resultCode == 3) {
				Toast.makeText(WebcastActivity.this, "你的帐户在其他地方登录!!!", Toast.LENGTH_SHORT).show();
			} else if (resultCode == 4) {
				Toast.makeText(WebcastActivity.this, "", Toast.LENGTH_SHORT).show();
			} else if (resultCode == 5) {
				Toast.makeText(WebcastActivity.this, "长连接连接异常!!!", Toast.LENGTH_SHORT).show();
			}
		}
	}

	// JS回调返回键处理
	private class ExitValueBridge {
		Context context;

		public ExitValueBridge(Context context) {

			this.context = context;
		}

		@JavascriptInterface
		public void jsMethod(String id) {
			// Bridge calls arrive off the UI thread, so goBack is posted to the WebView. Any id
			// other than "0" does nothing.
			if (id.equals("0")) {
				webView.post(new Runnable() {
					@Override
					public void run() {
						webView.goBack();
					}
				});
			} else if (id.equals("1")) {

			}
		}
	}

	class AppWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true stops the WebView's default loading: app pages are loaded explicitly,
			// and other URLs go to any app that handles ACTION_VIEW.
			if (ApiUrls.isAppPage(url)) {
				view.loadUrl(url);
			} else {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					System.out.println("" + e.toString());
				}
			}
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			// Any load error hides the page.
			setWebViewHidden(true, true, "");
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
			// Cancelling stops the load on any SSL error.
			handler.cancel();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		checkCpuAndLoad();
	}

	@JavascriptInterface
	public void setUserInfo(String courseCode, String loginName, String liveUserId, String displayName, String time, String sign) {
		// 签名校验通过后才写入用户信息、启动服务并进入教室
		String md5 = HashUtil.hash(courseCode + liveUserId + time + loginName + salt, 16);
		// Runs only when sign equals the hash of courseCode, liveUserId, time, loginName and salt;
		// on a mismatch nothing happens. An empty displayName falls back to loginName.
		if (md5.equals(sign)) {
			startSocketService();
			AppConstants.userName = loginName;
			AppConstants.displayName = displayName;
			if (AppConstants.displayName == null || AppConstants.displayName.equals("")) {
				AppConstants.displayName = AppConstants.userName;
			}
			AppConstants.userId = liveUserId;
			AppConstants.courseCode = courseCode;
			this.userLoginTime = time;
			Intent intent = new Intent(WebcastActivity.this, Welcome.class);
			intent.putExtra("loginTime", time);
			intent.putExtra("", userId);
			intent.putExtra("domain", domain);
			startActivityForResult(intent, 1);
		}
	}

	private String userLoginTime;

	@JavascriptInterface
	public void startCall(String telephone) {
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("" + telephone));
		// Opens the dialer only when CALL_PHONE is granted; otherwise the call is ignored
		// silently.
		if (ActivityCompat.checkSelfPermission(this, permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED) {
			startActivity(intent);
		}
	}
}
