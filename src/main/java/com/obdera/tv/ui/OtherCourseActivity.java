/*
 * Shows the list of courses handed over in the starting intent as a five-column grid of cards, or
 * an error message when that list is missing or empty. initData sets the layout and screen size,
 * initView reads the list, initListener finds the scroll view, grid container and focus cursor,
 * and initRequest chooses between showCourses and showMessage. Each card moves the cursor view
 * when it gains focus and opens PlayerActivity with its course when clicked.
 */
package com.obdera.tv.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdera.baseui.activity.views.FooterView;
import com.obdera.baseui.activity.views.OverlayView;
import com.obdera.baseui.activity.views.TitleView;
import com.obdera.framework.util.DisplayUtil;
import com.obdera.tv.R;
import com.obdera.tv.common.ScreenScale;
import com.obdera.tv.common.StretchImageLoader;
import com.obdera.tv.entity.ForeignCourse;
import com.obdera.tv.player.PlayerActivity;
import com.obdera.tv.widget.MetroCursorViewForMain;

import java.io.Serializable;
import java.util.List;

/**
 * 其他课程界面
 */
public class OtherCourseActivity<S> extends BaseModelActivity {

	/**
	 * Focus cursor drawn over the focused card; each card's focus listener moves it.
	 */
	private MetroCursorViewForMain cursorView;
	private int screenWidth;
	private int screenHeight;
	private ScrollView contentScrollView;// 内容滚动容器
	private RelativeLayout contentLayout4;// 内容容器
	/**
	 * Courses from the "foreignCourses" intent extra; null when the extra is absent.
	 */
	private List<ForeignCourse> foreignCourses;// 课程列表

	/**
	 * 显示消息
	 * 
	 * @param message
	 */
	private void showMessage(String message) {
		// Clears the grid and centres the error layout in a screen-sized box. The image is sized
		// through ScreenScale from screenWidth*160 and screenHeight*160, and the text from
		// screenHeight*18.
		contentLayout4.removeAllViews();
		View view = View.inflate(this, R.layout.error_layout, null);
		ImageView image = (ImageView) view.findViewById(R.id.error_image);
		TextView text = (TextView) view.findViewById(R.id.error_text);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				screenWidth, screenHeight);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) image
				.getLayoutParams();
		params.width = ScreenScale.widthRatio(screenWidth * 160);
		params.height = ScreenScale.heightRatio(screenHeight * 160);

		text.setTextSize(ScreenScale.scaleHeight(screenHeight * 18));

		params = (android.widget.RelativeLayout.LayoutParams) text
				.getLayoutParams();
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		text.setText(message);
		contentLayout4.addView(view, layoutParams);
	};

	/**
	 * 设置列表项容器的LayoutParams
	 * 
	 * @param position
	 * @return
	 */
	private RelativeLayout.LayoutParams createItemParams(int position) {
		// 设置item的width和height
		int itemWidth = screenWidth * 154 / 1280;
		// Cards are 154x189 on a 1280-wide screen and 231x283 on a 1920-wide one (231*189/154 =
		// 283).
		int itemHeight = itemWidth * 189 / 154;
		// 设置layout属性
		RelativeLayout.LayoutParams itemParams;
		// Five cards to a row by view id, where card i has id i+1. Positions 1-4 go RIGHT_OF the
		// previous card, a multiple of 5 starts a row BELOW a card of the row above, and the rest
		// go RIGHT_OF the previous card and BELOW one above. Example: position 6 is BELOW id 4 and
		// RIGHT_OF id 6, which is card 5.
		if (position == 0) {
			itemParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
		} else if (position > 0 && position < 5) {
			itemParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
			itemParams.addRule(RelativeLayout.RIGHT_OF, position);
		} else if ((position - 5) % 5 == 0) {
			itemParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
			itemParams.addRule(RelativeLayout.BELOW, position - 1);
		} else if ((position - 6) % 5 == 0) {
			itemParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
			itemParams.addRule(RelativeLayout.BELOW, position - 2);
			itemParams.addRule(RelativeLayout.RIGHT_OF, position);
		} else if ((position - 7) % 5 == 0) {
			itemParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
			itemParams.addRule(RelativeLayout.BELOW, position - 3);
			itemParams.addRule(RelativeLayout.RIGHT_OF, position);
		} else if ((position - 8) % 5 == 0) {
			itemParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
			itemParams.addRule(RelativeLayout.BELOW, position - 4);
			itemParams.addRule(RelativeLayout.RIGHT_OF, position);
		} else if ((position - 9) % 5 == 0) {
			itemParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
			itemParams.addRule(RelativeLayout.BELOW, position - 5);
			itemParams.addRule(RelativeLayout.RIGHT_OF, position);
		} else if ((position - 10) % 5 == 0) {
			itemParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
			itemParams.addRule(RelativeLayout.BELOW, position - 6);
			itemParams.addRule(RelativeLayout.RIGHT_OF, position);
		} else {
			itemParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
			itemParams.addRule(RelativeLayout.BELOW, position);
		}
		itemParams.setMargins(DisplayUtil.dpToPx(12), DisplayUtil.dpToPx(12),
				DisplayUtil.dpToPx(12), DisplayUtil.dpToPx(12));

		return itemParams;
	}

	/**
	 * 显示中间部分的课程
	 * 
	 */
	protected void showCourses(final List<ForeignCourse> list) {
		// Rebuilds the grid; no card's left focus is linked to another column.
		contentLayout4.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			final int position = i;
			View itemlayout = LayoutInflater.from(currentActivity).inflate(
					R.layout.main_course_item, null);
			final TextView titleView = (TextView) itemlayout
					.findViewById(R.id.title);
			ImageView bg = (ImageView) itemlayout
					.findViewById(R.id.backgroundImageView);
			ImageView icon = (ImageView) itemlayout
					.findViewById(R.id.iconImageView);
			final View itemView = itemlayout;
			RelativeLayout.LayoutParams layParams = (android.widget.RelativeLayout.LayoutParams) icon.getLayoutParams();
			layParams.width = screenWidth * 70 / 1280;
			layParams.height = screenWidth * 70 / 1280;
			titleView.setText(list.get(i).getCourseName());
			// The background comes from bgUrl when it is non-empty, otherwise from the bundled bg
			// drawable.
			if (list.get(i).getBgUrl() != null && !"".equals(list.get(i).getBgUrl())) {
				StretchImageLoader.getInstance().loadThumbnail(bg,
						list.get(i).getBgUrl());
			} else {
				bg.setImageResource(R.drawable.bg);
			}
			// The icon shows only when the course has a non-empty icon URL.
			if (list.get(i).getIcon() != null
					&& !"".equals(list.get(i).getIcon())) {
				icon.setVisibility(View.VISIBLE);
				StretchImageLoader.getInstance().loadImage(icon,
						list.get(i).getIcon());
			} else {
				icon.setVisibility(View.GONE);
				icon.setImageResource(R.drawable.bg_icon);
			}
			itemView.setId(1 + i);
			// The first row (0-4) keeps up-focus on itself, and the last five cards keep
			// down-focus on themselves; with 12 cards, these are indexes 7 to 11.
			if ((i == 0) || (i > 0 && i < 5)) {
				itemView.setNextFocusUpId(itemView.getId());
			}
			if (i < list.size() && i > list.size() - 6) {
				itemView.setNextFocusDownId(itemView.getId());
			}
			// Gaining focus moves the shared cursor onto this card and marks its title selected;
			// losing focus reverses both.
			itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						cursorView.setFocusViewDelayed(itemView);
						titleView.setSelected(true);
					} else {
						cursorView.setUnFocusView(itemView);
						titleView.setSelected(false);
					}
				}
			});
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The course goes to PlayerActivity as a Serializable extra, tagged with from
					// "other".
					Intent intent = new Intent(currentActivity,
							PlayerActivity.class);
					intent.putExtra("foreignCourse",
							(Serializable) list.get(position));
					intent.putExtra("from", "other");
					currentActivity.startActivity(intent);
				}
			});
			RelativeLayout.LayoutParams params = createItemParams(position);
			contentLayout4.addView(itemView, params);
		}
	};

	/**
	 * 加载页面资源
	 */
	@Override
	protected void initData() {
		// Sets the layout and records the screen size that every size below scales from.
		setContentView(R.layout.other_course_layout);
		WindowManager wm = getWindowManager();
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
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

	/**
	 * 获取传过来的参数
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void initView() {
		foreignCourses = (List<ForeignCourse>) getIntent().getSerializableExtra("foreignCourses");
	}

	/**
	 * 初始化控件并按屏幕尺寸设置布局
	 */
	@Override
	protected void initListener() {
		contentScrollView = (ScrollView) findViewById(R.id.contentScrollView);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		// The grid sits 160/1280 from the left, 134/720 from the top and 26/720 from the bottom,
		// which is 240, 201 and 39 px on a 1920x1080 screen.
		params.setMargins(screenWidth * 160 / 1280,
				screenHeight * 134 / 720, 0, screenHeight * 26 / 720);
		contentScrollView.setLayoutParams(params);
		contentLayout4 = (RelativeLayout) findViewById(R.id.contentLayout);
		cursorView = (MetroCursorViewForMain) findViewById(R.id.mcv_main);
	}

	@Override
	protected void initLogic() {

	}

	/**
	 * 请求
	 */
	@Override
	protected void initRequest() {
		// A null list and an empty list both end in the same message.
		if (foreignCourses != null) {
			if (foreignCourses.size() > 0) {
				showCourses(foreignCourses);
			} else {
				showMessage("暂无数据！");
			}
		} else {
			showMessage("暂无数据！");
		}
	}

	@Override
	protected void releaseResources() {
	}

	/**
	 * 销毁处理
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
