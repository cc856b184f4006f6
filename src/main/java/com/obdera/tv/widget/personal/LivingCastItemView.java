/*
 * Builds one replay list cell. createView inflates the layout and scales its text sizes, padding
 * and margins by the width and height factors given to the constructor. It then fills in the site
 * icon, title and a time-and-teacher line from a CourseSummary. The title and teacher views are
 * kept in fields so callers can reach them through the getters after createView.
 */
package com.obdera.tv.widget.personal;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.tv.R;
import com.obdera.tv.entity.CourseSummary;
import com.obdera.tv.common.ScreenScale;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 直播回访的item样式
 * 
 */
public class LivingCastItemView {
	private TextView teacherView;
	private TextView titleView;
	private Context context;
	private RelativeLayout bottomLayout;
	private View rootView;
	private int heightScale;
	private int widthScale;

	public LivingCastItemView(Context context, int widthScale, int heightScale) {
		this.context = context;
		this.heightScale = heightScale;
		this.widthScale = widthScale;
	}

	/**
	 * Treats millis as milliseconds since the epoch and formats it in the default time zone and
	 * locale; a bad pattern is caught and yields "".
	 */
	public static String formatTime(String pattern, long millis) {
		String result = "";
		try {
			result = new SimpleDateFormat(pattern).format(new Date(0L + millis));
		} catch (Exception e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Returns null when context is null. Otherwise each call inflates a fresh view and overwrites
	 * the stored title, teacher and bottom references, so the getters refer to the most recently
	 * built cell.
	 */
	public View createView(CourseSummary item, String type) {
		if (context != null) {
			rootView = View.inflate(context, R.layout.view_living_cast_item, null);
			ImageView siteIcon = (ImageView) rootView.findViewById(R.id.iv_site_icon);
			titleView = (TextView) rootView.findViewById(R.id.tv_living_name);
			TextView stateLabel = (TextView) rootView.findViewById(R.id.tv_isopen);
			TextView priceLabel = (TextView) rootView.findViewById(R.id.tv_isfree);
			teacherView = (TextView) rootView.findViewById(R.id.tv_treacher);
			bottomLayout = (RelativeLayout) rootView.findViewById(R.id.rl_bottom);
			titleView.setTextSize(ScreenScale.scaleHeight(20 * heightScale));
			stateLabel.setTextSize(ScreenScale.scaleHeight(15 * heightScale));
			priceLabel.setTextSize(ScreenScale.scaleHeight(15 * heightScale));
			teacherView.setTextSize(ScreenScale.scaleHeight(15 * heightScale));
			// Horizontal spacing scales with widthScale and vertical spacing with heightScale. verticalGap
			// serves as both padding and margin, so the badge and title stay evenly spaced.
			int horizontalGap = ScreenScale.widthRatio(10 * widthScale);
			int verticalGap = ScreenScale.heightRatio(5 * heightScale);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) stateLabel.getLayoutParams();
			lp.setMargins(0, verticalGap, horizontalGap, verticalGap);
			stateLabel.setPadding(verticalGap, verticalGap, verticalGap, verticalGap);
			titleView.setPadding(verticalGap, verticalGap, verticalGap, verticalGap);

			lp = (RelativeLayout.LayoutParams) priceLabel.getLayoutParams();
			// The price badge is sized from 90 design units on each axis, the width scaled by
			// widthScale and the height by heightScale.
			lp.width = ScreenScale.widthRatio(90 * widthScale);
			lp.height = ScreenScale.heightRatio(90 * heightScale);
			lp = (RelativeLayout.LayoutParams) teacherView.getLayoutParams();
			lp.setMargins(verticalGap, verticalGap, verticalGap, 0);

			lp = (RelativeLayout.LayoutParams) bottomLayout.getLayoutParams();
			lp.height = ScreenScale.heightRatio(80 * heightScale);
			priceLabel.setBackgroundResource(R.drawable.living_isbuy);
			// type must not be null. Only these two values show a site icon; any other value
			// leaves the icon as the layout defines it.
			if (type.equals("med66")) {
				siteIcon.setImageResource(R.drawable.classification_icon6);
				siteIcon.setVisibility(View.VISIBLE);
			} else if (type.equals("jianshe99")) {
				siteIcon.setImageResource(R.drawable.classification_icon2);
				siteIcon.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(item.getName())) {
				// 直播名称
				titleView.setText(item.getName());
			}
			String text = "";
			if (!TextUtils.isEmpty(item.getTime())) {
				// getTime must hold a decimal count of milliseconds. Long.valueOf runs before
				// formatTime's try block, so other text throws from this line.
				text = "时间：" + formatTime("yy/MM/dd HH:mm", Long.valueOf(item.getTime()));
			}
			if (!TextUtils.isEmpty(item.getTeacher())) {
				// When the time is empty but a teacher is set, the line starts with the separator,
				// for example " | Li".
				text += " | " + item.getTeacher();
			}
			// 讲师
			teacherView.setText(text);
		}
		return rootView;
	}

	public TextView getTeacherView() {
		return teacherView;
	}

	public TextView getTitleView() {
		return titleView;
	}
}
