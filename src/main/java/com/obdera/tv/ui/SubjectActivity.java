/*
 * Shows a TV screen with a column of subjects on the left and a grid of course tiles, five per
 * row, on the right. initRequest fetches the subject list, and subjectCallback handles the reply:
 * it picks the selected subject (the global default or the first one), builds the left column and
 * requests that subject's courses. Moving focus to another subject starts a new course request.
 * Replies to course requests pass through latestCourseList, which drops all but the newest. Sizes
 * scale from a 1280x720 design using the screen size read in initData, so initData must run before
 * initListener, and initListener must find the views before initRequest and initLogic use them.
 */
package com.obdera.tv.ui;

import android.content.Intent;
import android.graphics.Color;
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
import com.obdera.tv.common.GlobalState;
import com.obdera.tv.common.StretchImageLoader;
import com.obdera.tv.entity.Course;
import com.obdera.tv.entity.CourseEdu;
import com.obdera.tv.net.builder.QuestionBuilder;
import com.obdera.tv.net.builder.ReviewBuilder;
import com.obdera.tv.request.RequestKey;
import com.obdera.tv.player.PlayerActivity;
import com.obdera.tv.widget.MetroCursorViewForMain;

import java.util.List;

/**
 * S is the result type of the builders; subjectCallback casts each result to the list type its
 * request key returns.
 */
public class SubjectActivity<S> extends BaseModelActivity {
	// ================== Defined ==================
	/** 学科 */
	private LinearLayout leftLayout;
	/** 课程 */
	private RelativeLayout contentLayout;
	/** 课程滚动 */
	private ScrollView contentScrollView;
	/** 滚动 */
	private ScrollView leftScrollView;
	/** 加载 */
	private RelativeLayout loadingLayout;
	/** 加载 */
	private RelativeLayout contentLoadingLayout;
	/** 搜索按钮 */
	private LinearLayout searchButton;
	/** 左侧布局 */
	private LinearLayout leftLinearLayout;
	/** up icon */
	private ImageView upIcon;
	/** down icon */
	private ImageView downIcon;
	/** select */
	private int selectedIndex;
	/** moduleId */
	private String moduleId;
	/** pageSiteId */
	private String pageSiteId;
	/** type */
	private String type;
	/** Request */
	private Request subjectListRequest;
	/** PageFactory */
	private ReviewBuilder subjectListTask;
	/** Request */
	private Request courseRequest;
	/** PageFactory */
	private QuestionBuilder courseTask;
	/** 课程列表请求的次数，只显示最后一次请求的结果 */
	private int courseRequestCount;
	/** data */
	private List<CourseEdu> subjects;
	/** data */
	private List<Course> courses;
	/** selected 学科id */
	private String selectedSubjectId;
	/** cursor view */
	private MetroCursorViewForMain cursorView;
	/** 分辨率宽 */
	private int screenWidth;
	/**
	 * Screen height in pixels, set in initData; vertical sizes scale from a 720-pixel design, e.g.
	 * screenHeight * 33 / 720.
	 */
	private int screenHeight;
	/**
	 * Search button icon, swapped between its selected and normal drawables as the search button
	 * gains or loses focus.
	 */
	private ImageView iconImage;
	/**
	 * Serves both requests and tells them apart by request key. The subject list reply comes here
	 * directly, while course list replies come only through latestCourseList.
	 */
	private BuilderListener<S> subjectCallback = new BuilderListener<S>() {
		@SuppressWarnings("unchecked")
		@Override
		public void onBuildComplete(BuilderResult<S> result) {
			// Compares by identity because the requests were built from these same RequestKey
			// objects.
			if (result.getConfig() == RequestKey.SUBJECT_LIST) {
				loadingLayout.setVisibility(View.GONE);
				subjects = (List<CourseEdu>) result.getData();
				if (null != subjects && subjects.size() > 0) {
					// With more than six subjects the down arrow starts visible; the focus
					// listener in showSubjects toggles both arrows after that.
					if (subjects.size() > 6) {
						downIcon.setVisibility(View.VISIBLE);
					}
					// If the global default id matches no subject, showSubjects focuses no item,
					// but courses are still requested for that id.
					if (GlobalState.getDefaultCourseEduId() != null && !"".equals(GlobalState.getDefaultCourseEduId())) {
						selectedSubjectId = GlobalState.getDefaultCourseEduId();
					} else {
						selectedSubjectId = subjects.get(0).getId();
					}
					showSubjects(subjects);
					contentLoadingLayout.setVisibility(View.VISIBLE);
					// Reuses the shared SUBJECT_COURSE_LIST request object and adds this subject's
					// parameters to it.
					courseRequest = RequestKey.SUBJECT_COURSE_LIST;
					courseRequest.addParam("courseEduID", selectedSubjectId);
					courseRequest.addParam("pageSiteID",pageSiteId );
					courseTask = new QuestionBuilder<>(courseRequest, latestCourseList());
					courseTask.start();
				}
			} else if (result.getConfig() == RequestKey.SUBJECT_COURSE_LIST) {
				// The spinner is hidden even for an empty or null list; in that case the previous
				// tiles stay on screen.
				contentLoadingLayout.setVisibility(View.GONE);
				courses = (List<Course>) result.getData();
				if (null != courses && courses.size() > 0) {
					showCourses(courses);
				}
			}
		}
	};

	/**
	 * (重新设置)Item Color
	 */
	private void refreshItemColors() {
		// Runs on every focus change in both columns, so the item at selectedIndex stays white
		// even when focus sits in the course grid.
		for (int i = 0; i < leftLayout.getChildCount(); i++) {
			if (selectedIndex == i) {
				TextView title = (TextView) leftLayout.getChildAt(i).findViewById(R.id.title);
				title.setTextColor(getResources().getColor(R.color.whiteColor));
			} else {
				TextView title = (TextView) leftLayout.getChildAt(i).findViewById(R.id.title);
				title.setTextColor(getResources().getColor(R.color.personal_item_textcolor));
			}
		}
	}

	/**
	 * 返回课程项的布局参数，每行五个
	 * 
	 * @param i
	 *            item index
	 * @return RelativeLayout.LayoutParams
	 */
	private RelativeLayout.LayoutParams createItemLayoutParams(int i) {
		RelativeLayout.LayoutParams layoutParams = null;
		// Tile width is 154 of 1280 design pixels, and height keeps the 154:189 ratio; e.g. a
		// screenWidth of 1920 gives 231 by 283.
		int itemWidth = screenWidth * 154 / 1280;
		int itemHeight = itemWidth * 189 / 154;
		// 第一个
		if (i == 0) {
			layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);

		} else if (0 < i && i < 5) { // 一个到四个
			layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
			layoutParams.addRule(RelativeLayout.RIGHT_OF, i);

		} else if ((i - 5) % 5 == 0) {
			layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
			layoutParams.addRule(RelativeLayout.BELOW, i - 1);
		} else if ((i - 6) % 5 == 0) {
			layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
			layoutParams.addRule(RelativeLayout.BELOW, i - 2);
			layoutParams.addRule(RelativeLayout.RIGHT_OF, i);
		} else if ((i - 7) % 5 == 0) {
			layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
			layoutParams.addRule(RelativeLayout.BELOW, i - 3);
			layoutParams.addRule(RelativeLayout.RIGHT_OF, i);
		} else if ((i - 8) % 5 == 0) {
			layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
			layoutParams.addRule(RelativeLayout.BELOW, i - 4);
			layoutParams.addRule(RelativeLayout.RIGHT_OF, i);
		} else if ((i - 9) % 5 == 0) {
			layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
			layoutParams.addRule(RelativeLayout.BELOW, i - 5);
			layoutParams.addRule(RelativeLayout.RIGHT_OF, i);
		} else if ((i - 10) % 5 == 0) {
			layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
			layoutParams.addRule(RelativeLayout.BELOW, i - 6);
			layoutParams.addRule(RelativeLayout.RIGHT_OF, i);
		} else {
			layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
			layoutParams.addRule(RelativeLayout.BELOW, i);
		}
		layoutParams.setMargins(DisplayUtil.dpToPx(12), DisplayUtil.dpToPx(12), DisplayUtil.dpToPx(12),
				DisplayUtil.dpToPx(12));

		return layoutParams;

	}

	/**
	 * Passes a course list on only if no later course request was made, so a late reply for a
	 * subject the focus has left does not replace the selected subject's courses.
	 */
	private BuilderListener<S> latestCourseList() {
		// Each request captures its own number when the wrapper is created. Example: requests 3
		// and 4 start, then reply 3 arrives while the count is 4, so it is dropped.
		final int number = ++courseRequestCount;
		return new BuilderListener<S>() {
			@Override
			public void onBuildComplete(BuilderResult<S> result) {
				if (number == courseRequestCount) {
					subjectCallback.onBuildComplete(result);
				}
			}
		};
	}

	/**
	 * show subject
	 * 
	 * @param subjects
	 *            subjects
	 */
	protected void showSubjects(final List<CourseEdu> subjects) {
		// 初始化 内容
		// 移除所有布局
		leftLayout.removeAllViews();
		// 遍历添加
		for (int i = 0; i < subjects.size(); i++) {
			// Stops building once currentActivity is null; the focus loop at the end is then
			// skipped too.
			if (null == currentActivity) {
				return;
			}
			final View itemView = LayoutInflater.from(currentActivity).inflate(R.layout.subject_item, null);
			final TextView titleView = (TextView) itemView.findViewById(R.id.title);
			titleView.setText(subjects.get(i).getName());
			// 16 px at a height of 720, scaled to the screen and then converted to sp.
			titleView.setTextSize(DisplayUtil.pxToSp(16 * screenHeight / 720));
			// 设置上下焦点
			itemView.setId(i + 1000);
			itemView.setNextFocusUpId(itemView.getId() - 1);
			itemView.setNextFocusDownId(itemView.getId() + 1);
			if (i == subjects.size() - 1) {
				itemView.setNextFocusDownId(itemView.getId());
			}
			final int position = i;
			// 布局焦点
			itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						titleView.setSelected(true);
						itemView.setBackgroundResource(R.drawable.search2_button1);
						if (subjects.size() > 6) {
							if (position > selectedIndex && position == 5) {
								upIcon.setVisibility(View.VISIBLE);
								searchButton.setVisibility(View.GONE);
							} else if (position > selectedIndex && position == subjects.size() - 1) {
								downIcon.setVisibility(View.GONE);
							} else if (position < selectedIndex && position == subjects.size() - 6) {
								downIcon.setVisibility(View.VISIBLE);
							} else if (position < selectedIndex && position == 0) {
								upIcon.setVisibility(View.GONE);
								searchButton.setVisibility(View.VISIBLE);
							}
						}
						// Refocusing the current subject, e.g. when coming back from the grid,
						// does not reload its courses.
						if (selectedIndex != position) {
							selectedIndex = position;
							contentLoadingLayout.setVisibility(View.VISIBLE);
							Request courseRequest = RequestKey.SUBJECT_COURSE_LIST;
							courseRequest.addParam("courseEduID", SubjectActivity.this.subjects.get(position).getId());
							courseRequest.addParam("pageSiteID",pageSiteId );
							courseTask = new QuestionBuilder<>(courseRequest, latestCourseList());
							courseTask.start();
						}
					} else {
						titleView.setSelected(false);
						itemView.setBackgroundResource(0);
					}
					// Recolours after the focus change has updated selectedIndex.
					refreshItemColors();
				}
			});
			// Each subject item is 96x33 at the 1280x720 design size, with 13 dp margins on every
			// side.
			LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(screenWidth * 96 / 1280,
					screenHeight * 33 / 720);
			int paddingTop = DisplayUtil.dpToPx(13);
			itemParams.setMargins(paddingTop, paddingTop, paddingTop, paddingTop);
			leftLayout.addView(itemView, itemParams);
		}
		// 接收 焦点
		for (int i = 0; i < leftLayout.getChildCount(); i++) {
			if (subjects.get(i).getId().equals(selectedSubjectId)) {
				leftLayout.getChildAt(i).requestFocus();
			}
		}

	}

	@Override
	protected void initData() {
		setContentView(R.layout.subject_layout);
		WindowManager manager = this.getWindowManager();
		// Pixel size of the default display, the base for all scaling; initListener and both show
		// methods read it.
		screenWidth = manager.getDefaultDisplay().getWidth();
		screenHeight = manager.getDefaultDisplay().getHeight();
	}

	/**
	 * show courses
	 * 
	 * @param courses
	 *            courses
	 */
	protected void showCourses(final List<Course> courses) {
		// Clears the previous subject's tiles before adding the new ones.
		this.contentLayout.removeAllViews();
		for (int i = 0; i < courses.size(); i++) {
			if (null == currentActivity) {
				return;
			}
			final View itemView = LayoutInflater.from(currentActivity).inflate(R.layout.main_course_item, null);
			final TextView titleView = (TextView) itemView.findViewById(R.id.title);
			final ImageView backgroundImageView = (ImageView) itemView.findViewById(R.id.backgroundImageView);
			final ImageView iconImageView = (ImageView) itemView.findViewById(R.id.iconImageView);
			RelativeLayout.LayoutParams iconImageViewParams = (RelativeLayout.LayoutParams) iconImageView.getLayoutParams();
			// Both sides come from the width, so the icon is square: 70 of 1280 design pixels.
			iconImageViewParams.width = screenWidth * 70 / 1280;
			iconImageViewParams.height = screenWidth * 70 / 1280;
			titleView.setText(courses.get(i).getEduSubjectName());

			if (null != courses.get(i).getBgUrl() && !"".equals(courses.get(i).getBgUrl())) {
				StretchImageLoader.getInstance().loadThumbnail(backgroundImageView, courses.get(i).getBgUrl());
			} else {
				backgroundImageView.setImageResource(R.drawable.bg);
			}
			if (null != courses.get(i).getIconUrl() && !"".equals(courses.get(i).getIconUrl())) {
				iconImageView.setVisibility(View.VISIBLE);
				StretchImageLoader.getInstance().loadImage(iconImageView, courses.get(i).getIconUrl());
			} else {
				iconImageView.setVisibility(View.GONE);
				iconImageView.setImageResource(R.drawable.bg_icon);
			}
			// Tile ids run from 1 upward; createItemLayoutParams uses them as anchors.
			itemView.setId(i + 1);
			// 每行第一个的左焦点指向当前学科
			if (i == 0 || i % 5 == 0) {
				itemView.setNextFocusLeftId(leftLayout.getChildAt(selectedIndex).getId());
			}
			// Up from a first-row tile points to itself, so focus does not leave the grid upward.
			if (i == 0 || 0 < i && i < 5) {
				itemView.setNextFocusUpId(itemView.getId());
			}
			// Down points to self on the last five tiles. With 12 tiles, indices 7 to 11 qualify,
			// and no tile sits directly below any of them.
			if (i < courses.size() && i > courses.size() - 6) {
				itemView.setNextFocusDownId(itemView.getId());
			}
			itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						// The cursor view draws the focus frame around the tile.
						cursorView.setFocusViewDelayed(itemView);
						titleView.setSelected(true);
					} else {
						cursorView.setUnFocusView(itemView);
						titleView.setSelected(false);
					}
					refreshItemColors();
				}
			});
			final int index = i;
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the player with the clicked course's subject id, icon, background and
					// the page site id.
					Intent intent = new Intent(currentActivity, PlayerActivity.class);
					intent.putExtra("eduSubjectID", courses.get(index).getEduSubjectId());
					intent.putExtra("icon",courses.get(index).getIconUrl());
					intent.putExtra("bgUrl",courses.get(index).getBgUrl());
					intent.putExtra("", courses.get(index).getCourseEduId());
					intent.putExtra("pageSiteID",pageSiteId);
					currentActivity.startActivity(intent);
				}
			});
			RelativeLayout.LayoutParams layoutParams = createItemLayoutParams(i);
			this.contentLayout.addView(itemView, layoutParams);
		}
	}

	/**
	 * No title, overlay or footer view is supplied for this screen.
	 */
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

	@Override
	protected void initView() {
		// Reads the intent extras that initRequest sends as the subject list parameters.
		moduleId = getIntent().getStringExtra("moduleID");
		pageSiteId = getIntent().getStringExtra("pageSiteID");
		type = getIntent().getStringExtra("type");
	}

	@Override
	protected void initListener() {
		leftLinearLayout = (LinearLayout) this.findViewById(R.id.leftLinearLayout);
		// The left column is 218 of 1280 design pixels wide.
		RelativeLayout.LayoutParams linearParams = new RelativeLayout.LayoutParams((screenWidth * 218 / 1280),
				RelativeLayout.LayoutParams.MATCH_PARENT);
		leftLinearLayout.setLayoutParams(linearParams);
		contentScrollView = (ScrollView) this.findViewById(R.id.contentScrollView);
		RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The course area sits right of the left column, 176/720 of the height below the top and
		// 50/720 above the bottom.
		scrollParams.setMargins(0, (screenHeight * 176 / 720), 0, screenHeight * 50 / 720);
		scrollParams.addRule(RelativeLayout.RIGHT_OF, R.id.leftLinearLayout);
		contentScrollView.setLayoutParams(scrollParams);
		searchButton = (LinearLayout) this.findViewById(R.id.searchButton);
		iconImage = (ImageView) this.findViewById(R.id.iconImage);
		upIcon = (ImageView) this.findViewById(R.id.upIcon);
		downIcon = (ImageView) this.findViewById(R.id.downIcon);
		searchButton.setNextFocusDownId(0);
		leftLayout = (LinearLayout) this.findViewById(R.id.leftLayout);
		leftScrollView = (ScrollView) this.findViewById(R.id.leftScrollView);

		contentLayout = (RelativeLayout) this.findViewById(R.id.contentLayout);
		loadingLayout = (RelativeLayout) this.findViewById(R.id.loading_layout);
		contentLoadingLayout = (RelativeLayout) this.findViewById(R.id.contentLoadingLayout);
		cursorView = (MetroCursorViewForMain) findViewById(R.id.mcv_main);
	}

	@Override
	protected void initLogic() {
		// 搜索按钮事件
		searchButton.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					iconImage.setImageResource(R.drawable.recommendedinterface_search_selected);
				} else {
					iconImage.setImageResource(R.drawable.recommendedinterface_search);
				}
			}
		});
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(currentActivity, SearchActivity.class);
				currentActivity.startActivity(intent);
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initRequest() {
		// Shows the full-screen spinner until subjectCallback gets the subject list. That reply
		// skips latestCourseList.
		loadingLayout.setVisibility(View.VISIBLE);
		subjectListRequest = RequestKey.SUBJECT_LIST;
		subjectListRequest.addParam("moduleID", moduleId);
		subjectListRequest.addParam("pageSiteID", pageSiteId);
		subjectListRequest.addParam("type", type);
		subjectListTask = new ReviewBuilder<>(subjectListRequest, subjectCallback);
		subjectListTask.start();
	}

	@Override
	protected void releaseResources() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears only the fields; nothing is called on the builders or requests.
		if (null != subjectListTask) {
			subjectListTask = null;
		}
		if (null != courseTask) {
			courseTask = null;
		}
		if (null != subjectListRequest) {
			subjectListRequest = null;
		}

		if (null != courseRequest) {
			courseRequest = null;
		}
	}
}
