/*
 * Builds one live-course list cell whose content depends on the type string given to the
 * constructor. createView inflates the layout and scales its text and spacing by the width and
 * height factors. It then fills in the price badge, time text, title and a state label from a
 * CourseItem2. The icon, title and teacher views are stored so callers can reach them after
 * createView. For type "1" the icon's image URL is only stored on the view's tag; it is not loaded
 * here.
 */
package com.obdera.tv.widget.personal;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.tv.R;
import com.obdera.tv.entity.CourseItem2;
import com.obdera.tv.common.ScreenScale;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 直播课程的item样式
 * 
 */
public class LivingItemView {
	private TextView teacherView;
	private TextView titleView;
	private Context context;
	private ImageView iconView;
	private View rootView;
	private String type;
	private int heightScale;
	private int widthScale;

	public LivingItemView(Context context, String type, int widthScale, int heightScale) {
		this.context = context;
		this.heightScale = heightScale;
		this.widthScale = widthScale;
		this.type = type;
	}

	/**
	 * Returns null when context is null; each call inflates a new view and replaces the stored
	 * view references.
	 */
	public View createView(CourseItem2 item) {
		if (context != null) {
			rootView = View.inflate(context, R.layout.view_living_item, null);
			iconView = (ImageView) rootView.findViewById(R.id.iv_living_icon);
			titleView = (TextView) rootView.findViewById(R.id.tv_living_name);
			TextView stateLabel = (TextView) rootView.findViewById(R.id.tv_isopen);
			TextView priceLabel = (TextView) rootView.findViewById(R.id.tv_isfree);
			teacherView = (TextView) rootView.findViewById(R.id.tv_treacher);
			RelativeLayout bottomLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bottom);
			titleView.setTextSize(ScreenScale.scaleHeight(20 * heightScale));
			stateLabel.setTextSize(ScreenScale.scaleHeight(15 * heightScale));
			priceLabel.setTextSize(ScreenScale.scaleHeight(15 * heightScale));
			teacherView.setTextSize(ScreenScale.scaleHeight(15 * heightScale));
			int horizontalGap = ScreenScale.widthRatio(10 * widthScale);
			int verticalGap = ScreenScale.heightRatio(5 * heightScale);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) stateLabel.getLayoutParams();
			lp.setMargins(0, verticalGap, horizontalGap, verticalGap);
			stateLabel.setPadding(verticalGap, verticalGap, verticalGap, verticalGap);
			titleView.setPadding(verticalGap, verticalGap, verticalGap, verticalGap);

			lp = (RelativeLayout.LayoutParams) priceLabel.getLayoutParams();
			lp.width = ScreenScale.widthRatio(90 * widthScale);
			lp.height = ScreenScale.heightRatio(90 * heightScale);
			lp = (RelativeLayout.LayoutParams) teacherView.getLayoutParams();
			lp.setMargins(verticalGap, verticalGap, verticalGap, 0);

			lp = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
			lp.height = ScreenScale.heightRatio(80 * heightScale);
			String text = "";
			// type "1" is the live-course style; "5" and "4" show a site icon and a formatted
			// time, and any other type sets no time text, so the fallback below applies.
			if (type.equals("1")) {
				// 直播
				if (!TextUtils.isEmpty(item.getImageUrl())) {
					String iconUrl = item.getImageUrl();
					String imageUrl = (iconUrl.startsWith("http://") || iconUrl.startsWith("https://")) ? iconUrl : "http://" + iconUrl;
					// The URL goes on the tag rather than into the ImageView, so the picture
					// depends on whatever later reads this tag.
					iconView.setTag(imageUrl);
				}
				if (item.getFreeType() == 1) {// 免费
					priceLabel.setBackgroundResource(R.drawable.living_isfree);
				} else
					priceLabel.setBackgroundResource(R.drawable.living_ismoney);
				// The literal text "null" counts as a missing value, the same as an empty one.
				if (!TextUtils.isEmpty(item.getTime()) && !"null".equals(item.getTime())) {
					// The full-width bar is added even when no teacher follows, so the text can
					// end with "｜".
					text = "时间：" + item.getTime() + "｜";
				} else {
					// With no time, the teacher name is appended directly after this phrase, with
					// no separator.
					text = "即将开始";
				}
				if (!TextUtils.isEmpty(item.getTeacherName()) && !"null".equals(item.getTeacherName())) {
					text += item.getTeacherName();
				}
			} else if (type.equals("5")) {
				ImageView siteIcon = (ImageView) rootView.findViewById(R.id.iv_site_icon);
				siteIcon.setImageResource(R.drawable.classification_icon6);
				siteIcon.setVisibility(View.VISIBLE);
				priceLabel.setBackgroundResource(R.drawable.living_isbuy);
				if (!TextUtils.isEmpty(item.getTime()) && !"null".equals(item.getTime())) {
					text = "时间：" + formatTime("yy/MM/dd HH:mm", Long.valueOf(item.getTime()));
				}
			} else if (type.equals("4")) {
				ImageView siteIcon = (ImageView) rootView.findViewById(R.id.iv_site_icon);
				siteIcon.setImageResource(R.drawable.classification_icon2);
				siteIcon.setVisibility(View.VISIBLE);
				priceLabel.setBackgroundResource(R.drawable.living_isbuy);
				if (!TextUtils.isEmpty(item.getTime()) && !"null".equals(item.getTime())) {
					text = "时间：" + formatTime("yy/MM/dd HH:mm", Long.valueOf(item.getTime()));
				}
			}

			if (!TextUtils.isEmpty(item.getName())) {
				titleView.setText(item.getName());
			}
			// Live states 1 to 4 map to a label and colour; any other value makes the label
			// INVISIBLE, which keeps its space in the layout.
			if (item.getLiveState() == 1) {// 直播中
				stateLabel.setText("直播中");
				stateLabel.setBackgroundColor(context.getResources().getColor(R.color.red_f84e33));
			} else if (item.getLiveState() == 4) {// 制作中
				stateLabel.setText("制作中");
				stateLabel.setBackgroundColor(Color.GRAY);
			} else if (item.getLiveState() == 3) {// 回播
				stateLabel.setText("录播");
				stateLabel.setBackgroundColor(context.getResources().getColor(R.color.green_49c46f));
			} else if (item.getLiveState() == 2) {
				stateLabel.setText("预告");
				stateLabel.setBackgroundColor(context.getResources().getColor(R.color.yellow_ff9933));
			} else {
				stateLabel.setVisibility(View.INVISIBLE);
			}
			// Covers types "4" and "5" with no time, and any unrecognised type.
			if (TextUtils.isEmpty(text))
				teacherView.setText("即将开始");
			else
				teacherView.setText(text);
		}
		return rootView;
	}

	public TextView getTeacherView() {
		return teacherView;
	}

	/**
	 * Same logic as LivingCastItemView.formatTime but an instance method: milliseconds since the
	 * epoch, default time zone, "" on error.
	 */
	public String formatTime(String pattern, long millis) {
		String result = "";
		try {
			result = new SimpleDateFormat(pattern).format(new Date(0L + millis));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public ImageView getIconView() {
		return iconView;
	}

	public TextView getTitleView() {
		return titleView;
	}
}
