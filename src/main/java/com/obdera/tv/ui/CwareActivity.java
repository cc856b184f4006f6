/*
 * Shows a two-pane TV screen: a column of cware group titles on the left and a four-wide grid of
 * cware tiles on the right, all sized from the screen against a 1280x720 layout. Intent extras
 * choose one of two requests, a course's cwares or a subject's user cwares. A shared callback
 * marks the last watched cware from history, builds the group column and focuses the chosen group.
 * Focusing a group title rebuilds the grid for that group. Clicking an open tile starts
 * MyPlayerActivity with the extras this screen was opened with. Group views use ids from 1000 and
 * tiles use ids from 1, so focus links by id stay apart.
 */
package com.obdera.tv.ui;

import android.content.Intent;
import android.graphics.Color;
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
import com.obdera.tv.common.StretchImageLoader;
import com.obdera.tv.dao.HistoryDao;
import com.obdera.tv.dao.VideoDao;
import com.obdera.tv.entity.Course;
import com.obdera.tv.entity.CourseCware;
import com.obdera.tv.entity.CourseItem;
import com.obdera.tv.entity.CwareGroup;
import com.obdera.tv.player.MyPlayerActivity;
import com.obdera.tv.request.RequestKey;
import com.obdera.tv.net.builder.FeedbackBuilder;
import com.obdera.tv.net.builder.VideoBuilder;
import com.obdera.tv.widget.ExitToast;
import com.obdera.tv.widget.MetroCursorViewForMain;

import java.io.Serializable;
import java.util.List;

public class CwareActivity<S> extends BaseModelActivity {

	/** 进入时选择的group索引 */
	private int selectedGroupIndex;

	/** item索引 */
	private int selectedItemIndex;

	/** 记录对象 */
	private CourseItem recordItem;

	/** 选中的课件 */
	private CourseCware selectedCware;

	/** 跟焦点相关 */
	private int focusedGroupIndex = -1;

	private RelativeLayout loadingLayout;

	private LinearLayout leftLayout;

	private RelativeLayout contentLayout2;

	private RelativeLayout contentLoadingLayout;

	private ScrollView contentScrollView;

	/** 是否为免费 */
	private boolean isFree;

	/** 课程对象 */
	private Course course;

	/** 科目ID */
	private String eduSubjectId;

	/** 科目名称 */
	private String eduSubjectName;

	/** 页面ID */
	private String pageSiteId;

	/** 屏幕宽度 */
	private int screenWidth;

	/** 屏幕高度 */
	private int screenHeight;

	/** 移动边框 */
	private MetroCursorViewForMain cursorView;

	/** 左边部分 */
	private LinearLayout leftLinearLayout;

	/** 课件加载器 */
	private FeedbackBuilder cwareLoader;

	/** 用户课件加载器 */
	private VideoBuilder userCwareLoader;

	/**
	 * Set to RequestKey.CWARE itself, and only on the free path; userCwareTask below is set only
	 * on the other path.
	 */
	private Request cwareTask;

	private Request userCwareTask;

	/**
	 * Results are told apart by reference to the RequestKey objects. Either way the raw list is
	 * treated as CwareGroup entries. Free course cwares are matched against history type "0" and
	 * user cwares against "1", the types MyPlayerActivity saves them under.
	 */
	private BuilderListener<S> dataCallback = new BuilderListener<S>() {
		@Override
		public void onBuildComplete(BuilderResult<S> result) {
			// Compared by reference, which works because loadData hands these same RequestKey
			// objects to the builders.
			if (result.getConfig() == RequestKey.CWARE) {
				List<S> cwares = result.getData();

				if (cwares != null && cwares.size() > 0) {
					// Only the first history entry is used, by applyCwares, as the record to
					// preselect.
					List<CourseItem> history = HistoryDao.findByTypeAndSubject(eduSubjectId, "0");
					applyCwares((List) cwares, history);
				}
			} else if (result.getConfig() == RequestKey.USER_CWARE) {
				List<S> cwares = result.getData();

				if (cwares != null && cwares.size() > 0) {
					List<CourseItem> history = HistoryDao.findByTypeAndSubject(eduSubjectId, "1");
					applyCwares((List) cwares, history);
				}
			}

			// Hidden on every result, including an empty list, so the spinner shown by initRequest
			// does not stay up.
			contentLoadingLayout.setVisibility(View.GONE);
		}
	};

	@Override
	protected void initData() {
		setContentView(R.layout.cware_layout);

		WindowManager wm = getWindowManager();
		// Every size set below scales from these two values.
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();
	}

	@Override
	protected void initView() {
		// isFree decides which extras are read. The free path needs a serialized Course under
		// "course" and takes the subject id from it. The other path reads the subject id, name and
		// page id directly and leaves course null.
		isFree = getIntent().getBooleanExtra("isFree", false);

		if (isFree) {
			course = (Course) getIntent().getSerializableExtra("course");
			eduSubjectId = course.getEduSubjectId();
		} else {
			eduSubjectId = getIntent().getStringExtra("eduSubjectID");
			eduSubjectName = getIntent().getStringExtra("eduSubjectName");
			pageSiteId = getIntent().getStringExtra("pageSiteID");
		}
	}

	@Override
	protected void initListener() {

		/** 左边的整体布局 */
		leftLinearLayout = (LinearLayout) findViewById(R.id.leftLinearLayout);
		// Sizes are design pixels of a 1280x720 layout scaled to the screen, multiplying first so
		// integer division loses least. On 1920x1080 the column is 1920*218/1280 = 327 px wide and
		// starts 1080*134/720 = 201 px down. This needs screenWidth and screenHeight from
		// initData.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(screenWidth * 218 / 1280,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.setMargins(0, screenHeight * 134 / 720, 0, 0);
		leftLinearLayout.setLayoutParams(lp);
		contentScrollView = (ScrollView) findViewById(R.id.contentScrollView);

		/** 右边的容器 */
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// Uses the same top offset as the left column plus a 50/720 bottom gap, and is placed
		// right of the column.
		lp.setMargins(0, screenHeight * 134 / 720, 0, screenHeight * 50 / 720);
		lp.addRule(RelativeLayout.RIGHT_OF, R.id.leftLinearLayout);
		contentScrollView.setLayoutParams(lp);

		leftLayout = (LinearLayout) findViewById(R.id.leftLayout);

		contentLayout2 = (RelativeLayout) findViewById(R.id.contentLayout);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
		contentLoadingLayout = (RelativeLayout) findViewById(R.id.contentLoadingLayout);

		cursorView = (MetroCursorViewForMain) findViewById(R.id.mcv_main);
	}

	@Override
	protected void initLogic() {
	}

	@Override
	protected void initRequest() {
		// Shown here and hidden by dataCallback once a result arrives.
		contentLoadingLayout.setVisibility(View.VISIBLE);
		loadData();
	}

	/** 加载课程数据 */
	private void loadData() {

		if (isFree) {
			// Params are added straight onto the RequestKey object, not a copy, and the callback
			// later recognises the result by that reference.
			cwareTask = RequestKey.CWARE;
			cwareTask.addParam("cwareUrl", course.getCwareUrl());
			cwareTask.addParam("courseID", course.getCourseId());
			cwareTask.addParam("pageSiteID", course.getPageSiteId());

			cwareLoader = new FeedbackBuilder<>(cwareTask, dataCallback);
			cwareLoader.start();
		} else {
			userCwareTask = RequestKey.USER_CWARE;
			// A missing subject id is sent as an empty string rather than left out.
			if (eduSubjectId != null) {
				userCwareTask.addParam("eduSubjectID", eduSubjectId);
			} else {
				userCwareTask.addParam("eduSubjectID", "");
			}
			userCwareTask.addParam("pageSiteID", pageSiteId);
			userCwareLoader = new VideoBuilder<>(userCwareTask, dataCallback);
			userCwareLoader.start();
		}

		// Called on every load, right after the request is started and before any result is
		// handled.
		VideoDao.clearChapters();
		VideoDao.clearVideos();
	}

	/** 应用课件 */
	private void applyCwares(List<CwareGroup> cwares, List<CourseItem> history) {
		// recordItem keeps its previous value when history is empty.
		if (history != null && history.size() > 0) {
			recordItem = history.get(0);
		}

		// The default selection is the first cware of the first group, so the first group needs at
		// least one cware; the caller checks only that the group list is non-empty.
		selectedCware = (CourseCware) cwares.get(0).getCwares().get(0);

		for (int i = 0; i < cwares.size(); i++) {

			CwareGroup group = cwares.get(i);

			for (int j = 0; j < group.getCwares().size(); j++) {
				CourseCware cware = (CourseCware) group.getCwares().get(j);

				// Matches by cwId. On a match, the group and item indexes move to it and the inner
				// loop stops.
				if (recordItem != null && recordItem.getCwId().equals(cware.getCwId())) {
					selectedGroupIndex = i;
					selectedItemIndex = j;

					selectedCware = (CourseCware) cwares.get(i).getCwares().get(j);
					break;
				}
			}
		}

		// Builds the group column; its requestFocus on selectedGroupIndex is what fills the grid.
		showSubjects(cwares);
	}

	/**
	 * 取得宫格参数<br>
	 * 1.第一个直接在头部排第一个<br>
	 * 2.第二个直接接着第一个<br>
	 * 3.第三个接着第二个<br>
	 * 4.第四个接着第三个<br>
	 * 5.第五个在第一个的下面<br>
	 * 6.第六个继续在第二个的下面<br>
	 * 7.第七个继续在第三个的下面<br>
	 * 8.第八个继续在第四个的下面<br>
	 * 9.第九个在第五个的下面<br>
	 * 规律，4的倍数+1，在上面4的倍数+2旁边(其实可以为满足条件中的任何一个) <br>
	 * 规律，4的倍数+2，在上面4的倍数+3旁边，且为4的倍数+1的，否则第一个进入不来，有个间隙<br>
	 * 规律，4的倍数+3，在上面4的倍数+4旁边，且为4的倍数+1的，否则第二个进入不来，有个间隙<br>
	 * 规律，4的倍数+0，在上面4的倍数+5旁边，且为4的倍数+1的，否则第三个进入不来，有个间隙<br>
	 */
	private RelativeLayout.LayoutParams createItemParams(int i) {

		// ///////////条目规划
		int leftMargin = 12;
		int topMargin = 12;
		int rightMargin = 12;
		int bottomMargin = 12;

		// Tile width is 200/1280 of the screen and height keeps a 70:40 ratio, so a 1920 px wide
		// screen gives 300 x 171 px.
		int itemWidth = screenWidth * 200 / 1280;
		int itemHeight = itemWidth * 40 / 70;
		RelativeLayout.LayoutParams lp;
		// Rules refer to view ids, and tile i has id i + 1, so id i is the tile before it. From
		// the second row on, each tile is placed below a tile of the row above and right of its
		// left neighbour. Since all tiles share one height, any tile of the row above gives the
		// same top. For example, i = 4 gets BELOW id 3 (tile 2), and i = 5 gets BELOW id 3 and
		// RIGHT_OF id 5 (tile 4).
		if (i == 0) {
			lp = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
		} else if (i > 0 && i < 4) {
			lp = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
			// Top row: each tile sits right of the previous tile, whose id is i.
			lp.addRule(RelativeLayout.RIGHT_OF, i);
		} else if ((i - 4) % 4 == 0) {
			lp = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
			// The first tile of a row (i = 4, 8, ...) has no RIGHT_OF rule, so it starts at the
			// left edge.
			lp.addRule(RelativeLayout.BELOW, i - 1);
		} else if ((i - 5) % 4 == 0) {
			lp = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
			lp.addRule(RelativeLayout.BELOW, i - 2);
			lp.addRule(RelativeLayout.RIGHT_OF, i);
		} else if ((i - 6) % 4 == 0) {
			lp = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
			lp.addRule(RelativeLayout.BELOW, i - 3);
			lp.addRule(RelativeLayout.RIGHT_OF, i);
		} else if ((i - 7) % 4 == 0) {
			lp = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
			lp.addRule(RelativeLayout.BELOW, i - 4);
			lp.addRule(RelativeLayout.RIGHT_OF, i);
		} else if ((i - 8) % 4 == 0) {
			lp = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
			lp.addRule(RelativeLayout.BELOW, i - 5);
			lp.addRule(RelativeLayout.RIGHT_OF, i);
		} else {
			lp = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
			lp.addRule(RelativeLayout.BELOW, i);
		}
		// The 12 dp margin on every side gives 24 dp between neighbouring tiles.
		lp.setMargins(DisplayUtil.dpToPx(leftMargin), DisplayUtil.dpToPx(topMargin), DisplayUtil.dpToPx(rightMargin),
				DisplayUtil.dpToPx(bottomMargin));

		return lp;
	}

	/**
	 * Highlights the title at focusedGroupIndex and dims every other, so the current group stays
	 * marked while focus moves into the grid; it is called from both the title and tile focus
	 * listeners.
	 */
	private void refreshTitleColors() {
		for (int i = 0; i < leftLayout.getChildCount(); ++i) {
			if (focusedGroupIndex == i) {
				((TextView) leftLayout.getChildAt(i).findViewById(R.id.title)).setTextColor(Color.parseColor("#fbfe28"));
			} else {
				((TextView) leftLayout.getChildAt(i).findViewById(R.id.title)).setTextColor(Color.parseColor("#acc4fb"));
			}
		}
	}

	/** 显示科目 */
	protected void showSubjects(final List<CwareGroup> subjects) {
		// Old title views are cleared first so the ids 1000 + i stay unique.
		leftLayout.removeAllViews();

		for (int i = 0; i < subjects.size(); i++) {

			final View subjectView = LayoutInflater.from(currentActivity).inflate(R.layout.subject_item, null);

			final TextView titleText = (TextView) subjectView.findViewById(R.id.title);

			titleText.setText(subjects.get(i).getName());
			// Scales 16 px of a 720 px high layout to the screen height before conversion to sp.
			titleText.setTextSize(DisplayUtil.pxToSp(16 * screenHeight / 720));
			/** ID从1000开始，以防止跟内容部分重复 */
			subjectView.setId(1000 + i);
			// Up and down move to the neighbouring title by id.
			subjectView.setNextFocusUpId(subjectView.getId() - 1);
			subjectView.setNextFocusDownId(subjectView.getId() + 1);

			// The last title points down to itself so focus stays in the column.
			if (i == subjects.size() - 1) {
				subjectView.setNextFocusDownId(subjectView.getId());
			}

			final int groupIndex = i;

			subjectView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						titleText.setSelected(true);
						subjectView.setBackgroundResource(R.drawable.search2_button1);
						List<CourseCware> cwares = subjects.get(groupIndex).getCwares();

						// Rebuilds the grid only when focus lands on a different group, so moving
						// from a tile back to the same title keeps the grid as it is.
						if (cwares != null && focusedGroupIndex != groupIndex) {
							focusedGroupIndex = groupIndex;
							showCwares(cwares);
						}
					} else {
						titleText.setSelected(false);
						subjectView.setBackgroundResource(0);
					}
					refreshTitleColors();
				}
			});

			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(screenWidth * 96 / 1280, screenHeight * 33 / 720);
			int margin = DisplayUtil.dpToPx(13);
			lp.setMargins(margin, margin, margin, margin);
			leftLayout.addView(subjectView, lp);
		}

		// Focusing the chosen title fires its listener, which sets focusedGroupIndex and builds
		// that group's grid.
		leftLayout.getChildAt(selectedGroupIndex).requestFocus();
	}

	/** 显示各个课件 */
	protected void showCwares(final List<CourseCware> cwares) {
		// Old tiles are removed first because the ids 1 + i are reused for each group.
		contentLayout2.removeAllViews();

		for (int i = 0; i < cwares.size(); i++) {

			final View itemView = LayoutInflater.from(currentActivity).inflate(R.layout.main_course_item, null);

			final TextView titleText = (TextView) itemView.findViewById(R.id.title);
			ImageView backgroundImage = (ImageView) itemView.findViewById(R.id.backgroundImageView);
			ImageView iconImage = (ImageView) itemView.findViewById(R.id.iconImageView);
			ImageView buyIcon = (ImageView) itemView.findViewById(R.id.cware_buy_icon);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iconImage.getLayoutParams();
			lp.width = screenWidth * 70 / 1280;
			lp.height = screenWidth * 70 / 1280;

			// The title falls back to the cware name when the cware's own title is empty.
			if (TextUtils.isEmpty(cwares.get(i).getTitle())) {
				if (TextUtils.isEmpty(cwares.get(i).getCwareName())) {
					titleText.setText(cwares.get(i).getCwareName());
				} else {
					titleText.setText(cwares.get(i).getCwareName());
				}
			} else {
				titleText.setText(cwares.get(i).getTitle());
			}

			// Falls back to a bundled background when the image URL is null or empty.
			if (cwares.get(i).getImageUrl() != null && !"".equals(cwares.get(i).getImageUrl())) {
				StretchImageLoader.getInstance().loadImage(backgroundImage, cwares.get(i).getImageUrl());
			} else {
				backgroundImage.setImageResource(R.drawable.cwarebg);
			}

			/** 课件图标都隐藏了 */
			iconImage.setVisibility(View.GONE);

			lp = (RelativeLayout.LayoutParams) buyIcon.getLayoutParams();
			// The buy badge is sized by ScreenScale.heightRatio from 100 units of screen height
			// and pinned to the tile's top.
			lp.width = com.obdera.tv.common.ScreenScale.heightRatio(screenHeight * 100);
			lp.height = com.obdera.tv.common.ScreenScale.heightRatio(screenHeight * 100);

			lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

			// The badge appears only on the free path, for cwares whose mobileCourseOpen is "1".
			if ("1".equals(cwares.get(i).getMobileCourseOpen()) && isFree) {
				buyIcon.setVisibility(View.VISIBLE);
				/** 试听 */
				buyIcon.setBackgroundResource(R.drawable.kechengjieshao_normal_shiting);
			} else {
				buyIcon.setVisibility(View.GONE);
			}

			/** ID从1开始，以防止跟科目部分重复 */
			itemView.setId(1 + i);

			/** 每行第一个，向左指向当前科目 */
			if (i == 0 || i % 4 == 0) {
				// Relies on the title listener having set focusedGroupIndex before it calls
				// showCwares.
				itemView.setNextFocusLeftId(leftLayout.getChildAt(focusedGroupIndex).getId());
			}

			/** 第一个向上，一直自动指向第一个 */
			if (i == 0) {
				itemView.setNextFocusUpId(itemView.getId());
			}

			/** 第一行，都向上指向自己 */
			if (i > 0 && i < 4) {
				itemView.setNextFocusUpId(itemView.getId());
			}

			/** 最后一行，都向下指向自己 */
			if (i < cwares.size() && i > cwares.size() - 5) {
				itemView.setNextFocusDownId(itemView.getId());
			}

			itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						// The moving cursor frame follows the focused tile, and refreshTitleColors
						// keeps the group title highlighted.
						cursorView.setFocusViewDelayed(itemView);

						titleText.setSelected(true);
					} else {
						cursorView.setUnFocusView(itemView);

						titleText.setSelected(false);
					}
					refreshTitleColors();
				}
			});

			final int index = i;
			itemView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Only cwares with mobileCourseOpen "1" open the player; the others show their
					// getCourseOpenExplain text in an ExitToast.
					if ("1".equals(cwares.get(index).getMobileCourseOpen())) {
						Intent intent = new Intent(currentActivity, MyPlayerActivity.class);
						intent.putExtra("cware", (Serializable) cwares.get(index));
						if (isFree) {
							intent.putExtra("course", course);
							// isFree is passed on as a string: "1" for course cwares and "2" for
							// user cwares.
							intent.putExtra("isFree", "1");
						} else {
							intent.putExtra("eduSubjectName", eduSubjectName);
							intent.putExtra("eduSubjectID", eduSubjectId);
							intent.putExtra("pageSiteID", pageSiteId);
							intent.putExtra("isFree", "2");
						}
						currentActivity.startActivity(intent);
					} else {
						new ExitToast(currentActivity, screenHeight, cwares.get(index).getCourseOpenExplain()).show();
					}
				}
			});

			/** 取得宫格参数 */
			RelativeLayout.LayoutParams rlLp = createItemParams(i);

			// The params from createItemParams refer to tile ids, so each tile's id is set before
			// the tile is added.
			contentLayout2.addView(itemView, rlLp);
		}
	}

	@Override
	protected void releaseResources() {
	}

	@Override
	public TitleView createTitleView() {
		// No title, overlay or footer view is supplied for this screen.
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
	protected void onDestroy() {
		super.onDestroy();
		// Drops the loader and request references after the base teardown; the RequestKey objects
		// themselves keep the params added in loadData.
		if(cwareLoader != null){
			cwareLoader = null;
		}

		if(cwareTask != null){
			cwareTask = null;
		}

		if(userCwareLoader != null){
			userCwareLoader = null;
		}

		if(userCwareTask != null){
			userCwareTask = null;
		}
	}
}
