/*
 * Shows a network-failure message with an error image drawn above the text, built through the
 * createViews hook.
 */
package com.obdera.jpush.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.framework.util.DisplayUtil;
import com.obdera.tv.R;
import com.obdera.jpush.ui.widget.BaseRelativeLayout;

/**
 * 加载异常页面
 * 
 */
public class LoadErrMsgPager extends BaseRelativeLayout {
	private TextView messageView;

	public LoadErrMsgPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private void initView(Context context) {
		// messageView must exist before setLoadImage runs, since that method sets the drawable on
		// it.
		messageView = new TextView(context);
		messageView.setText("数据加载失败,请检查网络");
		messageView.setTextColor(Color.parseColor("#CCCCCC"));
		setLoadImage(R.drawable.load_err);
		// -2 is WRAP_CONTENT for both width and height.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2,
				-2);
		params.addRule(RelativeLayout.ABOVE, 89);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		// The padding separates the top drawable from the text by 15 dp.
		messageView.setCompoundDrawablePadding(dpToPx(15));
		messageView.setLayoutParams(params);
		this.addView(messageView);
	}

	@Override
	protected void createViews(Context context) {
		initView(context);
	}

	/**
	 * 设置加载的图片
	 * 
	 * @param resId
	 */
	public void setLoadImage(int resId) {
		// Valid only after createViews has built messageView; the image becomes the text's top
		// compound drawable.
		messageView.setCompoundDrawablesWithIntrinsicBounds(null,
				DisplayUtil.getDrawable(resId), null, null);
	}
}
