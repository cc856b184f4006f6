/*
 * Builds a TV header bar in code, with a title icon at the left, a clock text at the right, a
 * weather text just left of the clock, and a barrage view stretched between icon and weather. Each
 * constructor calls initViews, which sizes everything from the display of the Activity passed as
 * context. initViews also hands the clock and barrage views to BarrageClock.start. setTv_weather
 * replaces the weather text later.
 */
package com.obdera.tv.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.framework.util.DisplayUtil;
import com.obdera.tv.R;
import com.obdera.tv.common.BarrageClock;
import com.obdera.tv.common.GlobalState;
import com.obdera.tv.common.ScreenScale;
import com.obdera.tv.entity.Weather;

/**
 * 电视版头部的Android组件
 */
public class TimmerLayout extends RelativeLayout {

	private TextView weatherView;
	private MsgBarrageView barrageView;

	public TimmerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	
		initViews(context);

	}

	public TimmerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews(context);

	}

	public TimmerLayout(Context context) {
		super(context);

		initViews(context);
	}

	/**
	 * Sibling ids used by the RelativeLayout rules below, so they must stay distinct. Instance
	 * initializers run before any constructor body, so these are set when initViews reads them.
	 */
	private final int timeViewId = 1;
	private final int weatherViewId = 2;
	private final int iconViewId = 3;

	private void initViews(Context context) {
		// The context must be an Activity, or this cast throws ClassCastException.
		WindowManager wm = ((Activity) context).getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		TextView timeView = new TextView(context);
		RelativeLayout.LayoutParams layoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		layoutParams.setMargins(0, ScreenScale.heightRatio(height * 15),
				ScreenScale.widthRatio(width * 10), 0);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		timeView.setLayoutParams(layoutParams);
		timeView.setTextColor(Color.WHITE);
		// Text size follows a 20 px font on a 720-pixel-high design: a 1080-pixel display gives
		// 1080*20/720 = 30 px before conversion to sp.
		timeView.setTextSize(DisplayUtil.pxToSp(height * 20 / 720));
		timeView.setText("00:0000");
		timeView.setId(timeViewId);

		ImageView icon = new ImageView(context);
		weatherView = new TextView(context);
		LayoutParams layoutParams_1 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams_1.addRule(RelativeLayout.LEFT_OF, timeViewId);
		weatherView.setLayoutParams(layoutParams_1);
		weatherView.setTextColor(Color.WHITE);
		weatherView.setTextSize(DisplayUtil.pxToSp(height * 20 / 720));
		weatherView.setPadding(0, ScreenScale.heightRatio(height * 15),
				DisplayUtil.dpToPx(width * 10 / 1280), 0);
		weatherView.setId(weatherViewId);

		// Uses weather already stored in GlobalState when present. Otherwise the text stays empty
		// until setTv_weather is called.
		Weather wInfo = GlobalState.getWeather();
		if (wInfo != null) {
			String temperature = "今日： " + wInfo.getWeather() + "," + wInfo.getHighTemperature() + " "
					+ wInfo.getLowTemperature();
			weatherView.setText(temperature);
		}

		// Icon size scales a 128x28 design, giving 192x42 pixels on a 1920x1080 display.
		LayoutParams icon_param = new LayoutParams(width * 128 / 1280,
				height * 28 / 720);
		icon_param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		icon_param.setMargins(ScreenScale.widthRatio(width * 10),
				ScreenScale.heightRatio(height * 15), 0, 0);
		icon.setLayoutParams(icon_param);
		icon.setImageResource(R.drawable.title_icon);
		icon.setId(iconViewId);

		barrageView = new MsgBarrageView(context);

		RelativeLayout.LayoutParams barrageViewParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		barrageViewParams.setMargins(ScreenScale.heightRatio(height * 15),
				ScreenScale.heightRatio(height * 15),
				ScreenScale.heightRatio(height * 15), 0);
		// Anchoring to both the icon and the weather view makes the barrage fill the header width
		// left between them.
		barrageViewParams.addRule(RelativeLayout.RIGHT_OF, iconViewId);
		barrageViewParams.addRule(RelativeLayout.LEFT_OF, weatherViewId);
		barrageView.setSelected(true);
		barrageView.setLayoutParams(barrageViewParams);

		new BarrageClock().start(timeView, barrageView);

		RelativeLayout simpleLayout = new RelativeLayout(context);
		LayoutParams fl_Params_1 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		simpleLayout.setLayoutParams(fl_Params_1);
		simpleLayout.setBackgroundResource(R.drawable.rementuijian2_normal_mask);

		// Children are drawn in add order, so simpleLayout, added last with a mask background and
		// no position rules, sits at the top-left over the others. bringToFront then raises this
		// header above its siblings in its parent.
		addView(weatherView);
		addView(barrageView);
		addView(timeView);
		addView(icon);
		addView(simpleLayout);
		bringToFront();

	}

	/**
	 * A null argument leaves the current text. Here the high and low temperatures are joined with
	 * a dash instead of the space used in initViews.
	 */
	public void setTv_weather(Weather wInfo) {
		if (wInfo != null) {
			String temperature = "今日： " + wInfo.getWeather() + "," + wInfo.getHighTemperature() + "-"
					+ wInfo.getLowTemperature();
			weatherView.setText(temperature);
		}
	}

}
