/*
 * Shows paper HTML inside a WebView by driving script functions of a local blank.html page. The
 * constructor loads that page and registers a JsBridge as "js", and PaperWebViewClient sets
 * pageLoaded when the page finishes. showPaper then polls through the main-thread handler until
 * both html and the page are present. loadHtml applies the stored text size and background colour
 * and passes the escaped html to the page's setContent. Calls from the page arrive on JsBridge,
 * which forwards divId changes to the PaperEventListener.
 */
package com.obdera.classroom.cdelplayer.paper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.TextSize;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdera.baseui.activity.BaseApplication;
import com.obdera.classroom.AppResources;
import com.obdera.classroom.cdelplayer.PlayerSettings;
import com.obdera.framework.codec.EscapeUtil;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.StringUtil;

public class BasePaper extends WebView {
	protected PaperEventListener listener;
	protected String html;
	protected TimeList timelist;
	protected Context context;
	protected boolean ready = false;
	protected boolean loading = false;
	private boolean pageLoaded = false;
	protected String divId = "";
	/**
	 * Bound to the main looper so that the WebView calls it makes run on the UI thread. Message 2
	 * retries showPaper and message 1 runs loadHtml directly.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				loadHtml();
				break;
			case 2:
				showPaper();
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		};
	};

	public BasePaper(Context context) {
		super(context);
		this.context = context;
		timelist = TimeList.getInstance();
		init();
	}

	public String getDivID() {
		return divId;
	}

	/**
	 * Maps the WebView TextSize back to the percentage scale setFontSize accepts; for example,
	 * LARGER gives 130, and any value outside the five cases stays at 100.
	 */
	public int getFontSize() {
		int size = 100;
		WebSettings ws = getSettings();
		TextSize fontsize = ws.getTextSize();
		if (fontsize == TextSize.SMALLEST) {
			size = 40;
		} else if (fontsize == TextSize.SMALLER) {
			size = 70;
		} else if (fontsize == TextSize.NORMAL) {
			size = 100;
		} else if (fontsize == TextSize.LARGER) {
			size = 130;
		} else if (fontsize == TextSize.LARGEST) {
			size = 160;
		}
		return size;
	}

	public String getHtml() {
		return html;
	}

	public TimeList getTimelist() {
		return timelist;
	}

	public boolean hasTimeList() {
		if (timelist == null || timelist.isEmpty() == true) {
			return false;
		}
		return true;
	}

	@SuppressLint("SetJavaScriptEnabled")
	protected void init() {
		WebSettings ws = getSettings();
		ws.setJavaScriptEnabled(true);
		ws.setSaveFormData(false);
		ws.setSavePassword(false);
		ws.setSupportZoom(true);

		this.setWebChromeClient(new PaperChromeClient());
		this.setWebViewClient(new PaperWebViewClient());
		this.addJavascriptInterface(new JsBridge(), "js");
		loadUrl("file:///android_asset/blank.html");

		setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
	}

	public boolean isReady() {
		return ready;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);
	}

	/**
	 * Cancels work tagged "BasePaper" and drops queued handler messages so that no pending
	 * showPaper retry fires. Afterwards handler and context are null, so release must be the last
	 * call on this object.
	 */
	public void release() {
		BaseApplication.getInstance().cancelAll("BasePaper");

		timelist = null;
		handler.removeCallbacksAndMessages(null);
		handler = null;
		context = null;
	}

	/**
	 * Clears content state but leaves pageLoaded set, so showPaper can go straight to loadHtml
	 * once html is supplied again.
	 */
	protected void reset() {
		ready = false;
		loading = false;
		html = "";
	}

	public void setBasePaperListener(PaperEventListener e) {
		this.listener = e;
	}

	public void setDivID(String did) {
		this.divId = did;
	}

	// 修改paper的字号大小
	public void setFontSize(int size) {
		WebSettings ws = getSettings();
		// Only the five percentages 40, 70, 100, 130 and 160 select a size; any other value, such
		// as 85, falls back to NORMAL.
		switch (size) {
		case 40:
			ws.setTextSize(TextSize.SMALLEST);
			break;
		case 70:
			ws.setTextSize(TextSize.SMALLER);
			break;
		case 100:
			ws.setTextSize(TextSize.NORMAL);
			break;
		case 130:
			ws.setTextSize(TextSize.LARGER);
			break;
		case 160:
			ws.setTextSize(TextSize.LARGEST);
			break;
		default:
			ws.setTextSize(TextSize.NORMAL);
			break;
		}

	}
	
	public void setHtml(String html) {
		this.html = html;
	}

	public void setIBackgroundColor(String value) {
		loadUrl("javascript:setBackgroundColor('" + toJsString(value) + "')");
	}

	private static String toJsString(String value) {
		String text = String.valueOf(value);
		StringBuilder sb = new StringBuilder(text.length());
		for (char c : text.toCharArray()) {
			if (c == '\\' || c == '\'' || c == '"' || c == '%' || c == '<' || c == '>' || c == '&'
					|| c < 0x20 || c == 0x2028 || c == 0x2029) {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	protected void setReady(boolean value) {
		this.ready = value;
	}

	// 设置文档为白天显示模式
	public void setStyleDay() {
		loadUrl("javascript:setStyleDay()");
	}

	// 设置文档为夜间显示模式
	public void setStyleNight() {
		loadUrl("javascript:setStyleNight()");
	}

	public void setTextColor(String value) {
		loadUrl("javascript:setTextColor('" + toJsString(value) + "')");
	}

	public void setTimelist(TimeList timelist) {
		this.timelist = timelist;
	}

	/**
	 * Ignored until pageLoaded is set, so a call made before blank.html finishes shows nothing.
	 */
	public void showLoading() {
		if (pageLoaded) {
			loadUrl("javascript:showLoading()");
		}
	}

	public void showPaper() {
		// Empty html is polled every 500 ms until content arrives. If the page is not loaded yet,
		// showPaper is retried every 1 s, checking pageLoaded again each time.
		if (StringUtil.isNotEmpty(html)) {
			if (pageLoaded) {
				Logger.info("BasePaper", "拿到讲义数据即将显示");
				loadHtml();
			} else {
				handler.sendEmptyMessageDelayed(2, 1000);
			}
		} else {
				handler.sendEmptyMessageDelayed(2, 500);
		}
	}

	/**
	 * Does nothing until loadHtml has marked the paper ready; divId changes only when the call
	 * goes through.
	 */
	public void syncPaper(String did) {
		if (isReady() && StringUtil.isNotEmpty(did)) {
			this.divId = did;
			loadUrl("javascript:setDIV('" + toJsString(divId) + "')");
		}
	}

	/**
	 * Sets ready first, which is what lets syncPaper start sending setDIV calls. The html goes
	 * through EscapeUtil.escape, and JsBridge.unescape applies the reverse call for the page.
	 */
	private void loadHtml() {
		this.setReady(true);
		webSetting();
		setIBackgroundColor(PlayerSettings.getInstance().getBackgroundColor());
		loadUrl("javascript:setContent('" + EscapeUtil.escape(html) + "')");
	}

	/**
	 * Reads the stored percentage from PlayerSettings and uses the same five-value mapping as
	 * setFontSize; an unknown value keeps NORMAL.
	 */
	private void webSetting() {
		WebSettings ws = getSettings();

		int fontsize = PlayerSettings.getInstance().getPaperTextSize();
		TextSize ts = TextSize.NORMAL;
		switch (fontsize) {
		case 40:
			ts = TextSize.SMALLEST;
			break;
		case 70:
			ts = TextSize.SMALLER;
			break;
		case 100:
			ts = TextSize.NORMAL;
			break;
		case 130:
			ts = TextSize.LARGER;
			break;
		case 160:
			ts = TextSize.LARGEST;
			break;
		default:
			break;
		}
		ws.setTextSize(ts);
	}

	/**
	 * Page script calls these methods on a WebView background thread, not on the UI thread.
	 */
	class JsBridge {

		@JavascriptInterface
		public void clickOnAndroid() {
			// Posted to the main-looper handler because loadUrl must run on the UI thread.
			handler.post(new Runnable() {
				@Override
				public void run() {
					loadUrl("javascript:setContent()");
				}
			});
		}

		@JavascriptInterface
		public void syncPlayer(String divId) {
			if (BasePaper.this.listener != null)
				BasePaper.this.listener.onSyncPlayer(divId);
		}

		@JavascriptInterface
		public String unescape(String text) {
			// On any decode failure this returns the player_error_paper text and logs it, so the
			// page still receives a string.
			String html = null;
			try {
				html = EscapeUtil.unescape(text);
			} catch (Exception e) {
				e.printStackTrace();
				html = context.getString(AppResources.StringRes.player_error_paper);
				Logger.error("BasePaper", html);
			}
			return html;
		}
	}

	final class PaperChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			// Confirms every alert at once and returns true, so no dialog appears and the page
			// script carries on.
			result.confirm();
			return true;
		}
	}

	class PaperWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			// Only the blank.html load counts. Other finished URLs leave pageLoaded unchanged, and
			// nothing sets it back to false.
			if (url.equalsIgnoreCase("file:///android_asset/blank.html")) {
				pageLoaded = true;
			}
			super.onPageFinished(view, url);
		}
	}

}
