/*
 * Shows a subject's courseware on a TV screen: a left column of course groups and, to its right, a
 * four-column grid of the focused group's courses. initData stores the screen size that
 * initListener and both builder methods scale from, and initListener must find the views before
 * initRequest shows the loading layer and calls loadData. loadData starts a VideoBuilder whose
 * callback picks the group and course that match the first history entry, then showSubjects builds
 * the group column and focuses the selected group. That focus change calls showCourses, which
 * rebuilds the grid; clicking a course either opens the player or shows the course's explanation.
 */
package com.obdera.tv.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdera.baseui.activity.views.FooterView;
import com.obdera.baseui.activity.views.OverlayView;
import com.obdera.baseui.activity.views.TitleView;
import com.obdera.framework.data.builder.BuilderListener;
import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.framework.data.config.Request;
import com.obdera.framework.util.DisplayUtil;
import com.obdera.tv.R;
import com.obdera.tv.common.ScreenScale;
import com.obdera.tv.common.StretchImageLoader;
import com.obdera.tv.dao.HistoryDao;
import com.obdera.tv.dao.VideoDao;
import com.obdera.tv.net.builder.VideoBuilder;
import com.obdera.tv.request.RequestKey;
import com.obdera.tv.entity.CourseCware;
import com.obdera.tv.entity.CourseItem;
import com.obdera.tv.entity.CwareGroup;
import com.obdera.tv.player.MyPlayerActivity;
import com.obdera.tv.widget.BorderView;
import com.obdera.tv.widget.ExitToast;

import java.io.Serializable;
import java.util.List;

/**
 * 课程界面
 */
public class MyCwareActivity<S> extends BaseModelActivity {

	/**
	 * Subject id from the intent. It is sent as the eduSubjectID request parameter (an empty
	 * string when null), used to look up history, and passed on to the player.
	 */
	private String eduSubjectId;
	private String pageSiteId;
	private String eduSubjectName;
	/**
	 * Display size in pixels, set in initData. Sizes here are scaled from a 1280x720 design; for
	 * example, an item width of 200 on a 1920-wide screen becomes 300.
	 */
	private int screenWidth;
	private int screenHeight;
	private VideoBuilder loader;// 加载器
	private Request requestType;// 请求类型
	private ScrollView contentScrollView;// 内容滚动容器
	private LinearLayout leftLinearLayout;// 放左侧专题的窗口
	private LinearLayout leftLayout;// 专题的容器
	private RelativeLayout contentLayout3;// 内容容器
	private RelativeLayout loadingLayout;// loading效果
	private RelativeLayout contentLoadingLayout;
	/**
	 * Group index that showSubjects focuses after loading; it stays 0 unless a history match is
	 * found.
	 */
	private int selectedGroup;// 当前选中的组位置
	private int selectedIndex;// 当前选中的组内的课程位置
	/**
	 * Group whose courses the grid shows. -1 means none yet, so the first focused group always
	 * renders, and refocusing the same group does not rebuild the grid.
	 */
	private int focusedGroup = -1;// 当前获得焦点的组的位置
	private CourseCware currentCware;// 当前课程
	private CourseItem history;// 历史课程

	/**
	 * 数据加载结束处理，更新UI显示
	 */
	private BuilderListener<S> loadCallback = new BuilderListener<S>() {
		// Runs when the builder finishes. Only a result whose config is the same
		// RequestKey.USER_CWARE object is handled, and the loading layer is hidden on every path,
		// including when no groups came back.
		@SuppressWarnings("unchecked")
		@Override
		public void onBuildComplete(BuilderResult<S> result) {
			if (result.getConfig() == RequestKey.USER_CWARE) {
				List<CwareGroup> cwareGroups = (List<CwareGroup>) result
						.getData();
				// History entries of type "1" for this subject; the first entry decides which
				// course starts selected.
				List<CourseItem> historys = HistoryDao.findByTypeAndSubject(
						eduSubjectId, "1");
				if (historys != null && historys.size() > 0) {
					history = historys.get(0);
				}
				if (cwareGroups == null || cwareGroups.isEmpty()) {
					contentLoadingLayout.setVisibility(View.GONE);
					return;
				}
				// Default selection is the first course of the first group.
				currentCware = cwareGroups.get(0).getCwares().get(0);
				// Scans every group for the history course. The break ends only the inner loop, so
				// a match in a later group overrides an earlier one. Example: the history cwId
				// found at group 2, course 5 gives selectedGroup 2 and selectedIndex 5.
				for (int i = 0; i < cwareGroups.size(); i++) {
					CwareGroup cwareGroup = cwareGroups.get(i);
					List<CourseCware> courses = cwareGroup.getCwares();
					for (int j = 0; j < courses.size(); j++) {
						CourseCware course = courses.get(j);
						if ((history != null) && history.getCwId().equals(course.getCwId())) {
							selectedGroup = i;
							selectedIndex = j;
							currentCware = cwareGroups.get(i).getCwares().get(j);
							break;
						}
					}
					
				}
				// Builds the group column, whose focus request then triggers the first
				// showCourses.
				showSubjects(cwareGroups);
				
			}
			contentLoadingLayout.setVisibility(View.GONE);
		}

	};

	/**
	 * 加载数据
	 */
	private void loadData() {
		// USER_CWARE is a shared request key. Its parameters are set on it directly before each
		// start, and the callback recognises its result by this same object.
		requestType = RequestKey.USER_CWARE;
		if (eduSubjectId != null) {
			requestType.addParam("eduSubjectID", eduSubjectId);
		} else {
			requestType.addParam("eduSubjectID", "");
		}
		requestType.addParam("pageSiteID", pageSiteId);
		loader = new VideoBuilder<>(requestType, loadCallback);
		loader.start();
		// Clears the stored chapters and videos after the request has been started.
		VideoDao.clearChapters();
		VideoDao.clearVideos();
	}

	/**
	 * 设置列表项容器的LayoutParams
	 * 
	 * @param position
	 * @return
	 */
	private RelativeLayout.LayoutParams createItemParams(int position) {
		// 设置item的width和height
		int itemWidth = screenWidth * 200 / 1280;
		// An item is 200x114 on a 1280-wide screen (200*40/70 = 114) and 300x171 on a 1920-wide
		// one.
		int itemHeight = itemWidth * 40 / 70;
		// 设置layout属性
		RelativeLayout.LayoutParams itemParams;
		// Lays items out four to a row by view id, where item i has id i+1. Positions 1-3 sit
		// RIGHT_OF the previous item. A position that is a multiple of 4 starts a row BELOW an
		// item of the row above. Other positions sit RIGHT_OF the previous item and BELOW one in
		// the row above. Example: position 5 goes BELOW id 3 and RIGHT_OF id 5, which is item 4.
		if (position == 0) {
			itemParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
		} else if (position > 0 && position < 4) {
			itemParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
			itemParams.addRule(RelativeLayout.RIGHT_OF, position);
		} else if ((position - 4) % 4 == 0) {
			itemParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
			itemParams.addRule(RelativeLayout.BELOW, position - 1);
		} else if ((position - 5) % 4 == 0) {
			itemParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
			itemParams.addRule(RelativeLayout.BELOW, position - 2);
			itemParams.addRule(RelativeLayout.RIGHT_OF, position);
		} else if ((position - 6) % 4 == 0) {
			itemParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
			itemParams.addRule(RelativeLayout.BELOW, position - 3);
			itemParams.addRule(RelativeLayout.RIGHT_OF, position);
		} else if ((position - 7) % 4 == 0) {
			itemParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
			itemParams.addRule(RelativeLayout.BELOW, position - 4);
			itemParams.addRule(RelativeLayout.RIGHT_OF, position);
		} else if ((position - 8) % 4 == 0) {
			itemParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
			itemParams.addRule(RelativeLayout.BELOW, position - 5);
			itemParams.addRule(RelativeLayout.RIGHT_OF, position);
		} else {
			itemParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
			itemParams.addRule(RelativeLayout.BELOW, position);
		}
		// The 12dp margin on each side makes the gaps between grid cells.
		itemParams.setMargins(DisplayUtil.dpToPx(12), DisplayUtil.dpToPx(12),
				DisplayUtil.dpToPx(12), DisplayUtil.dpToPx(12));

		return itemParams;
	}

	/**
	 * 显示专题列表
	 * 
	 * @param list
	 */
	protected void showSubjects(final List<CwareGroup> list) {
		// Rebuilds the column from scratch. Each row gets id 1000+i, apart from the course ids
		// 1..n in the grid, and its up and down focus point to the neighbouring ids.
		leftLayout.removeAllViews();
		for (int i = 0; i < list.size(); i++) {
			final int groupIndex = i;
			View itemlayout = LayoutInflater.from(currentActivity).inflate(
					R.layout.subject_item, null);
			itemlayout.setId(1000 + i);
			final TextView titleView = (TextView) itemlayout
					.findViewById(R.id.title);
			final View itemView = itemlayout;
			titleView.setText(list.get(i).getName());
			// Text is 16px at a height of 720, converted to sp.
			titleView.setTextSize(DisplayUtil.pxToSp(screenHeight * 16 / 720));
			itemView.setNextFocusUpId(itemView.getId() - 1);
			itemView.setNextFocusDownId(itemView.getId() + 1);
			// The last group points down to itself so that focus stays in the column.
			if (i == list.size() - 1) {
				itemView.setNextFocusDownId(itemView.getId());
			}
			// Focusing a group highlights it. When it is a different group with a non-null course
			// list, the listener records it in focusedGroup and shows its courses.
			itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						titleView.setSelected(true);
						itemView.setBackgroundResource(R.drawable.search2_button1);
						List<CourseCware> courses = list.get(groupIndex).getCwares();
						if (courses != null && (focusedGroup != groupIndex)) {
							focusedGroup = groupIndex;
							showCourses(courses);
						}
					} else {
						titleView.setSelected(false);
						itemView.setBackgroundResource(0);
					}
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					screenWidth * 96 / 1280, screenHeight * 33 / 720);
			int margin = DisplayUtil.dpToPx(13);
			params.setMargins(margin, margin, margin, margin);
			leftLayout.addView(itemView, params);
		}
		// A BorderView using the border_highlight drawable is attached to the course grid.
		BorderView<View> mBorderView = new BorderView<View>(
				this);
		mBorderView.setTargetBackground(R.drawable.border_highlight);
		mBorderView.setParentView(contentLayout3);
		// Requesting focus here fires the listener above, which renders the selected group's
		// courses.
		leftLayout.getChildAt(selectedGroup).requestFocus();// 选中的专题获取焦点
	}

	/**
	 * 加载页面资源
	 */

	@Override
	protected void initData() {
		// Must run before initListener and the builder methods, which all scale from screenWidth
		// and screenHeight.
		setContentView(R.layout.cware_layout);
		WindowManager wm = getWindowManager();
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
	}

	/**
	 * 显示中间部分的课程
	 * 
	 */
	@SuppressWarnings("deprecation")
	protected void showCourses(final List<CourseCware> list) {
		// Replaces the grid with one item per course, with ids 1+i, laid out by createItemParams.
		contentLayout3.removeAllViews();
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
			ImageView cwareByIcon = (ImageView) itemlayout
					.findViewById(R.id.cware_buy_icon);
			// The icon is given a square size but is then hidden for every course.
			RelativeLayout.LayoutParams layParams = (android.widget.RelativeLayout.LayoutParams) icon.getLayoutParams();
			layParams.width = screenWidth * 70 / 1280;
			layParams.height = screenWidth * 70 / 1280;
            // The title falls back to the cware name when the course title is empty.
            if(TextUtils.isEmpty(list.get(i).getTitle())){
            	if(TextUtils.isEmpty(list.get(i).getCwareName())){
            		titleView.setText(list.get(i).getCwareName());
            	} else 
            		titleView.setText(list.get(i).getCwareName());
            } else {
            	titleView.setText(list.get(i).getTitle());
            }
			// The background is loaded from imageUrl when it is non-empty, otherwise from the
			// bundled cwarebg drawable.
			if (list.get(i).getImageUrl() != null && !"".equals(list.get(i).getImageUrl())) {
				StretchImageLoader.getInstance().loadThumbnail(bg,
						list.get(i).getImageUrl());
			} else {
				bg.setImageResource(R.drawable.cwarebg);
			}
			icon.setVisibility(View.GONE);
			
			RelativeLayout.LayoutParams buyIconParams = (RelativeLayout.LayoutParams) cwareByIcon.getLayoutParams();
			buyIconParams.width = ScreenScale.heightRatio(screenHeight * 100);
			buyIconParams.height = ScreenScale.heightRatio(screenHeight * 100);
			buyIconParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			// mobileCourseOpen "1" marks a playable course: it shows the badge, and a click opens the
			// player. Any other value makes a click show the course message instead.
			if ("1".equals(list.get(i).getMobileCourseOpen())) {
				cwareByIcon.setVisibility(View.VISIBLE);
				cwareByIcon.setBackgroundResource(R.drawable.kechengjieshao_normal_shiting);
			} else {
				cwareByIcon.setVisibility(View.GONE);
			}
			
			itemView.setId(1 + i);
			// First-column items (i a multiple of 4) move left to the focused group's row, so
			// focusedGroup must already be set when this runs.
			if (i == 0 || i % 4 == 0) {
				itemView.setNextFocusLeftId(leftLayout.getChildAt(focusedGroup).getId());
			}
			// First-row items keep up-focus on themselves.
			if (i == 0 || (i > 0 && i < 4)) {
				itemView.setNextFocusUpId(itemView.getId());
			}
			// The last four items keep down-focus on themselves; with 10 items, these are indexes
			// 6 to 9.
			if (i < list.size() && i > list.size() - 5) {
				itemView.setNextFocusDownId(itemView.getId());
			}
			itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						titleView.setSelected(true);
					} else {
						titleView.setSelected(false);
					}
				}
			});
			// A playable course is passed as a Serializable extra, together with the subject name,
			// the subject id, the page site id and isFree "2".
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if ("1".equals(list.get(position).getMobileCourseOpen())) {
						Intent intent = new Intent(currentActivity,
								MyPlayerActivity.class);
						intent.putExtra("cware",
								(Serializable) list.get(position));
						intent.putExtra("eduSubjectName", eduSubjectName);
						intent.putExtra("eduSubjectID", eduSubjectId);
						intent.putExtra("pageSiteID", pageSiteId);
						intent.putExtra("isFree", "2");
						currentActivity.startActivity(intent);
					} else {
						new ExitToast(currentActivity, screenHeight, list.get(position).getCourseOpenExplain()).show();
					}
				}
			});
			RelativeLayout.LayoutParams params = createItemParams(position);
			contentLayout3.addView(itemView, params);
		}

	};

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
	@Override
	protected void initView() {
		// Reads the subject id, name and page site id from the starting intent; a missing
		// eduSubjectID stays null and is later sent as empty.
		eduSubjectId = getIntent().getStringExtra("eduSubjectID");
		eduSubjectName = getIntent().getStringExtra("eduSubjectName");
		pageSiteId = getIntent().getStringExtra("pageSiteID");
	}

	/**
	 * 初始化控件并按屏幕尺寸设置布局
	 */
	@Override
	protected void initListener() {

		// The left column is 218/1280 of the width and starts 134/720 down. The scroll view to its
		// right uses the same top margin and a 50/720 bottom margin.
		leftLinearLayout = (LinearLayout) findViewById(R.id.leftLinearLayout);
		RelativeLayout.LayoutParams params0 = new RelativeLayout.LayoutParams(
				screenWidth * 218 / 1280,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		params0.setMargins(0, screenHeight * 134 / 720, 0, 0);
		leftLinearLayout.setLayoutParams(params0);

		contentScrollView = (ScrollView) findViewById(R.id.contentScrollView);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.setMargins(0, screenHeight * 134 / 720, 0,
				screenHeight * 50 / 720);
		params.addRule(RelativeLayout.RIGHT_OF, R.id.leftLinearLayout);
		contentScrollView.setLayoutParams(params);

		leftLayout = (LinearLayout) findViewById(R.id.leftLayout);
		contentLayout3 = (RelativeLayout) findViewById(R.id.contentLayout);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
		contentLoadingLayout = (RelativeLayout) findViewById(R.id.contentLoadingLayout);

	}

	@Override
	protected void initLogic() {

	}

	/**
	 * 请求
	 */
	@Override
	protected void initRequest() {
		// Shows the loading layer, which loadCallback hides.
		contentLoadingLayout.setVisibility(View.VISIBLE);
		loadData();
	}

	@Override
	protected void releaseResources() {
	}

	/**
	 * 销毁处理
	 */
	@Override
	protected void onDestroy() {
		// Only drops the references; the shared request key keeps the parameters set on it.
		super.onDestroy();
		if (loader != null) {
			loader = null;
		}
		if (requestType != null) {
			requestType = null;
		}
	}

}
