/*
 * Holds a live-course detail panel: createView inflates it, scales its title and content text, and
 * keeps the title, content and scroll views. setTitle and setContent then render HTML strings into
 * those views, so createView must run before them or before getScrollView.
 */
package com.obdera.tv.widget.personal;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdera.tv.R;
import com.obdera.tv.common.ScreenScale;

/**
 * 直播详情
 * 
 */
public class LivingMsgView {
	private TextView titleView;
	private TextView contentView;
	private ScrollView scrollView;
	
	private int offset = 0;
	private boolean visible = false;
	private Context context;
	private int widthScale;
	private int heightScale;

	public LivingMsgView(Context context, boolean visible, int widthScale,int heightScale) {
		this.context = context;
		this.widthScale = widthScale;
		this.heightScale = heightScale;
		this.visible = visible;
	}

	/**
	 * Must run before setTitle, setContent or getScrollView, since those use the fields set here.
	 */
	public View createView() {
		View rootView = View.inflate(context, R.layout.view_livingmsg_item, null);
		titleView = (TextView) rootView.findViewById(R.id.tv_title);
		contentView = (TextView) rootView.findViewById(R.id.tv_content);
		titleView.setTextSize(ScreenScale.scaleHeight(18 * heightScale));
		contentView.setTextSize(ScreenScale.scaleHeight(15 * heightScale));
		scrollView = (ScrollView) rootView.findViewById(R.id.sc_living);
		// Making the ScrollView focusable lets it take key focus, so its content can scroll from
		// the keys.
		scrollView.setFocusable(true);

		return rootView;
	}

	/**
	 * The title is parsed as HTML; a null or empty title leaves the current text unchanged.
	 */
	public void setTitle(String title) {
		if (!TextUtils.isEmpty(title)) {
			titleView.setText(Html.fromHtml(title));
		}
	}

	public ScrollView getScrollView() {
		return scrollView;
	}

	public void setContent(String content) {
		if (!TextUtils.isEmpty(content)) {
			contentView.setText(Html.fromHtml(content));
		}
	}
}
