/*
 * Scrolls queued messages as single-line text views that slide right to left across the top of the
 * layout, one at a time. setData queues a message and starts a one-second ScrollHandler tick. Each
 * tick measures how far the current item has moved since startTime, which is set when its
 * animation starts. Once the item's right end is delayThreshold pixels past the right edge, the
 * tick calls showNextItem. showNextItem takes the queue head, builds and measures its view, and
 * hands it to displayItem, which animates the view and removes it at the end. An empty queue stops
 * the tick until setData restarts it.
 */
package com.elrotra.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrotra.AppSettingsKeys.Drawable2;
import com.elrotra.config.AppConstants;
import com.elrotra.vo.BaseData;
import com.elrotra.vo.GaugeData;
import com.elrotra.vo.TextData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BarrageView extends RelativeLayout {

	/**
	 * Pixels per millisecond, fixed by the first createAnimation call and reused for every later
	 * item's duration.
	 */
	private float pixelsPerMs;
	private boolean speedSet;
	private BarrageItem currentItem;
	private int containerWidth;
	private long startTime;
	private Context context;
	private ScrollHandler handler = new ScrollHandler();
	private int textSize = 30;
	private int measuredHeight = 0;
	private int lineHeight = 0;
	private int lineCount = 0;
	private String[] texts = { "这是我见过的最", "这是我见过的最" };
	private int delayThreshold = 200;
	/**
	 * Never changed here, so messages are taken from the queue head in arrival order.
	 */
	private int index = 0;
	private int defaultDuration = 15000;
	private int fontSize = 20;
	private int maxSize = 30;
	private List<BaseData> dataList = Collections
			.synchronizedList(new ArrayList<BaseData>());
	private boolean handlerStarted = false;
	private boolean visible = true;
	/**
	 * Treats the img src as a drawable resource id; a non-numeric src throws
	 * NumberFormatException.
	 */
	android.text.Html.ImageGetter imageGetter = new Html.ImageGetter() {
		public Drawable getDrawable(String source) {
			int id = Integer.parseInt(source);
			Drawable d = getResources().getDrawable(id);
			d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			return d;
		}
	};
	/**
	 * Set when the queue runs empty; tells setData to schedule a fresh tick.
	 */
	private Boolean idle = false;
	private boolean blocked = false;
	private boolean firstRun = true;

	public BarrageView(Context context) {
		this(context, null);
	}

	public BarrageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public BarrageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * Moves the view from x = containerWidth to x = -width, so it starts and ends fully
	 * off-screen. The first call fixes the speed: width 200, container 800 and duration 15000 give
	 * 1000 / 15000 ≈ 0.0667 px/ms.
	 */
	private TranslateAnimation createAnimation(final BarrageItem item,
			int containerWidth) {
		final int start = containerWidth;
		TranslateAnimation translate = new TranslateAnimation(start,
				-item.width, 0, 0);
		translate.setDuration(item.duration);
		if (!speedSet) {
			pixelsPerMs = (float) (item.width + start) / (float) item.duration;
			speedSet = true;
		}
		translate.setInterpolator(new LinearInterpolator());
		translate.setFillAfter(true);
		return translate;
	}

	private void showNextItem() {
		if (dataList.size() <= 0) {
			idle = true;
			handler.removeMessages(0);
			return;
		}
		BarrageItem item = new BarrageItem();
		String text;
		// Each message-type branch breaks out here, skipping the plain-text path at the end of the
		// block.
		explode: {
			BaseData data = dataList.get(index);

			int messageType = data.getMessageType();
			String nickname = data.getNickname();
			text = "";
			item.view = new TextView(context);
			item.view.setText(nickname + ":");
			text = nickname + ":";
			// Types 1 and 2 add an inline Drawable2 image plus the getSeconds() value; type 3 adds
			// only the image; any other type is cast to TextData.
			if (messageType == 1) {
				GaugeData gaugeData = (GaugeData) data;
				int level = gaugeData.getSeconds();
				Spanned span = Html.fromHtml("<img src='"
						+ Drawable2.default_audio + "'/>", imageGetter, null);
				// text is only measured, so the span contributes its plain-text characters, not
				// the image's drawn width.
				text += span;
				item.view.append(" ");
				item.view.append(span);
				item.view.append(" " + level + "〞");
				break explode;
			}
			if (messageType == 2) {
				GaugeData gaugeData = (GaugeData) data;
				int level = gaugeData.getSeconds();

				Spanned span = Html.fromHtml("<img src='"
						+ Drawable2.default_video + "'/>", imageGetter, null);
				text += span;
				item.view.append(" ");
				item.view.append(span);
				item.view.append(" " + level + "〞");
				break explode;
			}
			if (messageType == 3) {
				Spanned span = Html.fromHtml("<img src='"
						+ Drawable2.default_img + "'/>", imageGetter, null);
				text += span;
				item.view.append(" ");
				item.view.append(span);
				break explode;
			}
			text = ((TextData) data).getText();
			text = text.replaceAll("[\\t\\n\\r]", " ");
			item.view.append(text);
			text = nickname + ":" + text;
		}

		synchronized (dataList) {
			dataList.remove(index);
		}

		item.view.setTextSize(fontSize);
		item.view.setTextColor(Color.WHITE);
		item.view.setSingleLine(true);
		item.view.setEllipsize(TextUtils.TruncateAt.END);

		item.width = (int) measureTextWidth(item, text, fontSize);
		if (item.width > AppConstants.screenWidth) {
			item.width = AppConstants.screenWidth;
		}
		
		// Keeps the speed constant: an 800 px container and a 400 px item at 0.0667 px/ms give
		// 1200 / 0.0667 ≈ 18000 ms. Until the first animation sets the speed, defaultDuration
		// applies.
		int screenWidth = getRight() - getLeft() - getPaddingLeft();
		if (pixelsPerMs > 0) {
			item.duration = (int) ((screenWidth + item.width) / pixelsPerMs);
		} else {// wait until we know the speed
			item.duration = defaultDuration;
		}

		if (lineCount == 0) {
			this.measuredHeight = getMeasuredHeight();
			this.lineHeight = getLineHeight();
			this.lineCount = this.measuredHeight / this.lineHeight;
		}
		// 加20像素空距
		int line = 20;

		item.topMargin = line;
		currentItem = item;
		displayItem(item);
	}

	/**
	 * While the view is hidden, one item still shows and sets blocked. Later items return here
	 * and, already removed from the queue, are dropped until setVisible resets blocked.
	 */
	private void displayItem(final BarrageItem item) {
		if (!visible) {
			if (blocked) {
				return;
			}
			blocked = true;
		}

		containerWidth = getRight() - getLeft() - getPaddingLeft();
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		params.topMargin = item.topMargin;

		this.addView(item.view, params);

		TranslateAnimation animation = createAnimation(item, containerWidth);
		animation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				startTime = System.currentTimeMillis();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				item.view.clearAnimation();
				removeView(item.view);
			}
		});
		item.view.startAnimation(animation);
	}

	/**
	 * Height of texts[0] at textSize, taken from its paint bounds; onWindowFocusChanged divides
	 * the measured height by this value to get lineCount.
	 */
	private int getLineHeight() {
		BarrageItem item = new BarrageItem();
		String text = texts[0];
		item.view = new TextView(context);
		item.view.setText(text);
		item.view.setTextSize(textSize);
		Rect rect = new Rect();
		item.view.getPaint().getTextBounds(text, 0, text.length(), rect);
		return rect.height();
	}

	public float measureTextWidth(BarrageItem item, String text, float textSize) {
		Rect rect = new Rect();
		item.view.getPaint().getTextBounds(text, 0, text.length(), rect);
		return rect.width();
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		this.measuredHeight = getMeasuredHeight();
		this.lineHeight = getLineHeight();
		this.lineCount = this.measuredHeight / this.lineHeight;
	}

	public void setData(BaseData data) {
		// Accepts while the queue holds maxSize or fewer, so it can reach maxSize + 1 items;
		// further messages are dropped.
		if (dataList.size() <= maxSize) {
			synchronized (dataList) {
				dataList.add(data);
			}
			if (!handlerStarted || idle) {
				handler.sendEmptyMessageDelayed(0, 1000);
				handlerStarted = true;
				idle = false;
			}
		}
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		this.blocked = false;
	}

	@SuppressLint("HandlerLeak")
	class ScrollHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (firstRun) {
				showNextItem();
				firstRun = false;
			} else {
				// elapse / 1000 is long division, so only whole seconds count: 6500 ms at 0.0667
				// px/ms gives 6 × 0.0667 × 1000 ≈ 400 px. Minus a 200 px width that leaves 200,
				// which meets delayThreshold.
				long elapse = System.currentTimeMillis() - startTime;
				float traversed = (elapse / 1000) * pixelsPerMs * 1000;
				float x = traversed - currentItem.width;
				if (x >= delayThreshold) {
					showNextItem();
				}
			}
			// Reschedules every second until showNextItem finds the queue empty and sets idle.
			if (!idle) {
				sendEmptyMessageDelayed(0, 1000);
			}
		}
	};
}
