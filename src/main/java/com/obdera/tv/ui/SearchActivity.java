/*
 * Runs a TV search screen: a 26-letter on-screen keyboard in a 7-column grid, delete and clear
 * buttons, and a 4-column grid of course tiles. The letter keys, delete and clear all edit the
 * shared keyword and mirror it into the search box. A non-empty keyword starts a course search
 * through a NoteBuilder with the typed text as the "spell" parameter. An empty keyword reloads the
 * hot list through the single OrderBuilder made in initBundle. Both callbacks store the returned
 * list in courses and either build tiles or show the error panel. initView must run before
 * initData, because initData wires the two buttons that adjustLayoutAndButtons creates.
 */
package com.obdera.tv.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdera.baseui.activity.BaseFragmentActivity;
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
import com.obdera.tv.net.builder.NoteBuilder;
import com.obdera.tv.net.builder.OrderBuilder;
import com.obdera.tv.request.RequestKey;
import com.obdera.tv.entity.Board;
import com.obdera.tv.entity.Course;
import com.obdera.tv.player.PlayerActivity;
import com.obdera.tv.widget.FocusFrame;
import com.obdera.tv.widget.MetroCursorViewForMain;

import java.util.ArrayList;
import java.util.List;

/**
 * S is never inspected here; it is only passed through to the builders and listeners, and each
 * result's data is cast to List<Course>.
 */
public class SearchActivity<S> extends BaseFragmentActivity {

	// 搜索框
	private EditText searchInput;
	// 搜索的字母面板
	private RelativeLayout letterGrid;
	// 搜索结果
	private RelativeLayout resultLayout;
	/**
	 * loadingLayout, errorLayout and searchScroll are switched so one shows at a time by
	 * showLoading, showResultList and showError.
	 */
	private RelativeLayout loadingLayout;
	private RelativeLayout errorLayout;
	private ImageView errorImage;
	private TextView errorText;
	// 结果面板的容器
	private ScrollView searchScroll;
	private ScrollView boardScroll;
	private RelativeLayout leftLayout;
	private RelativeLayout inputLayout;
	private TextView noticeText;
	private TextView loadingText;
	private TextView noResultText;
	// 移动框
	private MetroCursorViewForMain cursorView;
	// 右边的面板
	private LinearLayout rightLayout;
	// 删除按钮
	private TextView deleteButton;
	// 清空按钮
	private TextView clearButton;
	private RelativeLayout buttonBackgroundLayout;
	FocusFrame deleteButtonWrap;
	FocusFrame clearButtonWrap;

	// 键盘面板的按钮
	private String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
			"J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
			"W", "X", "Y", "Z"};
	// 关键字
	private String keyword = "";

	// 热门搜索榜的任务
	private OrderBuilder<S> hotTask;
	// 课程搜索的任务
	private NoteBuilder<S> courseTask;
	// 热门搜索榜的请求
	private Request hotRequest;
	// 课程搜索的请求
	private Request courseRequest;
	// 课程搜索结果
	private List<Course> courses;
	/**
	 * Both stay zero until adjustLayoutAndButtons reads the display, and every ScreenScale size in
	 * this class is computed from them, so that method must run before any grid is built.
	 */
	private int screenWidth, screenHeight;
	// 最近一次搜索的时间
	private long lastSearchTime;
	// 正在搜索
	private boolean isSearching = false;

	private boolean layoutDone=false;

	/**
	 * 设置指点的按钮焦点
	 **/
	private Handler messageHandler = new Handler() {
		// Message 1 is posted 20 ms after populateLetters, so the keys already exist when the
		// first one (A) takes focus; getChildAt(0) would be null if the grid were empty.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					letterGrid.getChildAt(0).requestFocus();
					break;
			}
		}
	};

	/**
	 * 显示异常布局
	 **/
	private void showError(String errorContent, boolean errorHint) {
		// searchScroll is not touched here; the callers rely on an earlier showLoading having
		// hidden the results.
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.VISIBLE);
		// true is passed for "no matching course" (hint image), false for a failed hot-list load
		// (data error image).
		if (errorHint) {
			errorImage.setImageResource(R.drawable.error_hint_img2);
		} else {
			errorImage.setImageResource(R.drawable.data_error_img);
		}
		errorText.setText(errorContent);
	}

	/**
	 * 字母面板横向加载初始化
	 **/
	private void populateLetters(List<Board> boards) {
		letterGrid.removeAllViews();
		// Key size is ScreenScale's scaling of 48 design units to the current screen width and
		// height.
		int w = ScreenScale.widthRatio(screenWidth * 48);
		int h = ScreenScale.heightRatio(screenHeight * 48);

		// Each key is a FocusFrame wrapping the inflated item, and only the frame is focusable, so
		// the cursor view tracks frames rather than inner views.
		for (int i = 0; i < boards.size(); i++) {
			final Board board = boards.get(i);
			View v = LayoutInflater.from(activityContext).inflate(
					R.layout.search_board_item, null);
			TextView boardName = (TextView) v.findViewById(R.id.board_name);
			boardName.setText(board.getName());
			final FocusFrame ff = new FocusFrame(activityContext);
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// 内容的左右边距
			int margin = DisplayUtil.dpToPx(1);
			params.setMargins(margin, DisplayUtil.dpToPx(0), margin,
					DisplayUtil.dpToPx(0));
			ff.setContent(v, params);
			ff.setFocusable(true);

			v.setFocusable(false);
			// Ids start at 1 because the RelativeLayout rules below refer to siblings by id and a
			// rule anchor of 0 is not treated as a view; they only need to be unique within
			// letterGrid.
			ff.setId(i + 1);
			// 格子状显示
			int j = i % 7;
			RelativeLayout.LayoutParams lp;
			if (i == 0) {// 放在父控件的最左上角
				lp = new RelativeLayout.LayoutParams(w, h);
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			} else if (i == 1) {// 放在第一个的右边,且上边缘对齐
				lp = new RelativeLayout.LayoutParams(w, h);
				lp.addRule(RelativeLayout.RIGHT_OF, 1);
				lp.addRule(RelativeLayout.ALIGN_TOP, 1);
			} else {
				if (j == 0) {// 放在上一行的下面,且本身为第一个
					lp = new RelativeLayout.LayoutParams(w, h);
					lp.addRule(RelativeLayout.BELOW, ff.getId() - 7);

				} else {
					lp = new RelativeLayout.LayoutParams(w, h);
					// 放在上一个的个右边,且上边缘对齐
					lp.addRule(RelativeLayout.RIGHT_OF, ff.getId() - 1);
					lp.addRule(RelativeLayout.ALIGN_TOP, ff.getId() - 1);

				}
			}
			ff.setLayoutParams(lp);
			boardName.setTextSize(ScreenScale.scaleHeight(screenHeight * 15));
			ff.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						cursorView.setFocusView(ff);
					} else {
						cursorView.setUnFocusView(ff);
					}
				}
			});
			// A key press appends its letter (for example "AB" + "C" = "ABC"), shows it in the box
			// and calls search, which may skip it under its 3-second throttle.
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					keyword += board.getName();
					searchInput.setText(keyword);
					search();
				}
			});

			letterGrid.addView(ff);
		}

	}

	/**
	 * 调整整个界面的布局
	 **/
	private void adjustLayoutAndButtons() {
		// 获取屏幕的宽度和高度
		WindowManager wm = this.getWindowManager();
		// Display.getWidth/getHeight give the whole display size in pixels, and that size is the
		// base for all later scaling.
		screenWidth = wm.getDefaultDisplay().getWidth();
		screenHeight = wm.getDefaultDisplay().getHeight();

		// ----------左边布局的位置设置-----------------------------///
		LayoutParams leftParams = (LayoutParams) leftLayout.getLayoutParams();
		// The left panel is 521 design units wide, takes the full screen height and sits 130 units
		// from the left edge.
		leftParams.width = ScreenScale.widthRatio(screenWidth * 521);
		leftParams.height = screenHeight;
		leftParams.setMargins(ScreenScale.widthRatio(screenWidth * 130), 0, 0,
				0);

		// ----------按钮前的背景设置-----------------------------///
		LinearLayout.LayoutParams buttonBackgroundParams = (LinearLayout.LayoutParams) buttonBackgroundLayout
				.getLayoutParams();
		buttonBackgroundParams.setMargins(0,
				ScreenScale.heightRatio(screenHeight * 25), 0, 0);
		// ----------文本框前的布局和文本框里的字---------------------//
		LayoutParams inp = (LayoutParams) inputLayout.getLayoutParams();
		inp.width = ScreenScale.widthRatio(screenWidth * 416);
		searchInput.setTextSize(ScreenScale.scaleHeight(screenHeight * 15));

		// ------横向的字母盘面的引用--------------------------//
		LayoutParams bsp = (LayoutParams) boardScroll.getLayoutParams();
		bsp.width = ScreenScale.widthRatio(screenWidth * 414);

		// ----------字母面板的宽度和边距---------------------//
		LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) letterGrid
				.getLayoutParams();
		params2.width = ScreenScale.widthRatio(screenWidth * 414);
		params2.setMargins(0, ScreenScale.heightRatio(screenHeight * 25), 0, 0);
		letterGrid.setPadding(ScreenScale.widthRatio(screenWidth * 40),
				ScreenScale.heightRatio(screenHeight * 40),
				ScreenScale.widthRatio(screenWidth * 40),
				ScreenScale.heightRatio(screenHeight * 40));

		// ----------左边的提示文字-----------------------------///
		noticeText.setTextSize(ScreenScale.scaleHeight(screenHeight * 23));
		noticeText.setPadding(0, ScreenScale.heightRatio(screenHeight * 30), 0,
				0);

		// ----------搜索失败的文本提示-----------------------------///
		loadingText.setTextSize(ScreenScale.scaleHeight(screenHeight * 23));
		errorText.setTextSize(ScreenScale.scaleHeight(screenHeight * 23));
		noResultText.setPadding(0, ScreenScale.heightRatio(screenHeight * 36),
				0, 0);
		noResultText.setTextSize(ScreenScale.scaleHeight(screenHeight * 18));

		// ----------右边布局的位置设置-----------------------------///
		LayoutParams param3 = (LayoutParams) rightLayout.getLayoutParams();
		param3.setMargins(0, 0, 0, ScreenScale.heightRatio(screenHeight * 80));

		// 按钮内容的左右边距
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		int margin = DisplayUtil.dpToPx(1);
		lp.setMargins(margin, DisplayUtil.dpToPx(0), margin,
				DisplayUtil.dpToPx(0));
		// The buttons are built in code, not in the layout XML, so initData can only attach
		// listeners after this method has run.
		deleteButton = new TextView(SearchActivity.this);
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
				ScreenScale.widthRatio(screenWidth * 142),
				ScreenScale.heightRatio(screenHeight * 56));

		deleteButton.setTextSize(ScreenScale.scaleHeight(screenHeight * 18));
		deleteButton.setTextColor(Color.WHITE);
		deleteButton.setText("删除");
		deleteButton.setBackgroundResource(R.drawable.bg_search_btn);

		deleteButtonWrap = new FocusFrame(SearchActivity.this);
		deleteButtonWrap.setContent(deleteButton, lp);
		// Ids 124 and 134 are set on the wrappers. The delete wrapper has no alignment rule, so it
		// sits at the parent's left, while the clear wrapper is aligned to the parent's right.
		deleteButtonWrap.setId(124);
		deleteButtonWrap.setLayoutParams(p);
		deleteButtonWrap.setFocusable(true);
		// As with the keys, the focusable wrapper takes D-pad focus, and the click listeners in
		// initData are put on the inner TextViews.
		deleteButton.setFocusable(false);
		deleteButton.setGravity(Gravity.CENTER);

		buttonBackgroundLayout.addView(deleteButtonWrap);

		clearButton = new TextView(SearchActivity.this);
		RelativeLayout.LayoutParams p2 = new RelativeLayout.LayoutParams(
				ScreenScale.widthRatio(screenWidth * 142),
				ScreenScale.heightRatio(screenHeight * 54));
		p2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		clearButton.setTextSize(ScreenScale.scaleHeight(screenHeight * 18));
		clearButton.setTextColor(Color.WHITE);
		clearButton.setBackgroundResource(R.drawable.bg_search_btn);
		clearButton.setText("清空");
		clearButton.setGravity(Gravity.CENTER);
		clearButtonWrap = new FocusFrame(SearchActivity.this);
		clearButtonWrap.setContent(clearButton, lp);
		clearButtonWrap.setId(134);
		clearButtonWrap.setFocusable(true);
		clearButton.setFocusable(false);
		clearButtonWrap.setLayoutParams(p2);
		buttonBackgroundLayout.addView(clearButtonWrap);

	}

	@Override
	protected void releaseResources() {

	}

	@Override
	protected void initBundle() {
		// The hot-list builder is made once and restarted on each reload. The course builder is
		// made anew in every search, but it reuses the one courseRequest.
		hotRequest = RequestKey.SEARCH_HOT;
		hotTask = new OrderBuilder<S>(hotRequest, hotCallback);
		courseRequest = RequestKey.SEARCH_COURSE;
	}

	@Override
	protected void initWindow() {
		setContentView(R.layout.search_main_layout);
	}

	@Override
	protected void initView() {
		searchInput = (EditText) findViewById(R.id.seach_exit);
		letterGrid = (RelativeLayout) findViewById(R.id.seach_grid);
		resultLayout = (RelativeLayout) findViewById(R.id.search_result);
		loadingLayout = (RelativeLayout) findViewById(R.id.serach_loading);
		errorLayout = (RelativeLayout) findViewById(R.id.serach_error);
		errorImage = (ImageView) findViewById(R.id.error_image);
		errorText = (TextView) findViewById(R.id.error_text);
		searchScroll = (ScrollView) findViewById(R.id.serach_scroll);
		boardScroll = (ScrollView) findViewById(R.id.search_board_scroll);
		leftLayout = (RelativeLayout) findViewById(R.id.search_left_layout);
		inputLayout = (RelativeLayout) findViewById(R.id.seach_exit_layout);
		noticeText = (TextView) findViewById(R.id.tv_search_notice);
		loadingText = (TextView) findViewById(R.id.loading_text);
		noResultText = (TextView) findViewById(R.id.tv_search_no);
		cursorView = (MetroCursorViewForMain) findViewById(R.id.mtv_search);
		rightLayout = (LinearLayout) findViewById(R.id.search_r_layout);
		buttonBackgroundLayout = (RelativeLayout) findViewById(R.id.btn_background);

		adjustLayoutAndButtons();
	}

	@Override
	protected void initData() {
		// Both listeners move the shared cursor frame onto the button that gains focus and release
		// it from the one that loses it.
		deleteButtonWrap.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					cursorView.setFocusView(deleteButtonWrap);
				} else {
					cursorView.setUnFocusView(deleteButtonWrap);
				}
			}
		});
		clearButtonWrap.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					cursorView.setFocusView(clearButtonWrap);
				} else {
					cursorView.setUnFocusView(clearButtonWrap);
				}
			}
		});

		deleteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The last character is removed, so "AB" becomes "A". The else branch covers an
				// already empty keyword, which stays empty instead of throwing on substring(0,
				// -1).
				if (!keyword.equals("")) {
					keyword = keyword.substring(0, keyword.length() - 1);
				} else {
					keyword = "";
				}
				searchInput.setText(keyword);
				// Emptying the keyword by deleting returns to the hot list, as clear does; any
				// other result searches again, for example "A" after "AB".
				if (TextUtils.isEmpty(keyword)) {
					hotTask.start();
				} else {
					search();
				}
			}
		});

		clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				keyword = "";
				searchInput.setText(keyword);
				hotTask.start();
			}
		});
	}

	/**
	 * 热门搜索完成后回调的方法
	 **/
	private BuilderListener<S> hotCallback = new BuilderListener<S>() {

		@SuppressWarnings("unchecked")
		@Override
		public void onBuildComplete(BuilderResult<S> result) {
			// The data is cast unchecked to List<Course>. Null or an empty list counts as a failed
			// load and shows the data-error image.
			courses = (List<Course>) result.getData();
			if (courses != null && courses.size() > 0) {
				showResultList();
				// Exceptions thrown while building tiles are only printed, so any tiles added
				// before the failure stay on screen.
				try {
					showCourseResults();
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				showError("加载失败，请重试...", false);
			}
		}
	};
	/**
	 * 课程搜索完成后回调的方法
	 **/
	private BuilderListener<S> courseCallback = new BuilderListener<S>() {

		@SuppressWarnings("unchecked")
		@Override
		public void onBuildComplete(BuilderResult<S> result) {
			// 关键字已清空时,热门榜优先
			if (TextUtils.isEmpty(keyword)) {
				return;
			}

			if (courses != null) {
				// The previous list is emptied before the field is replaced with the new result.
				courses.clear();
			}
			courses = (List<Course>) result.getData();
			// 搜索到结果
			if (courses != null && courses.size() > 0) {
				showResultList();
				try {
					showCourseResults();
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				showError("没有您要找的课程，请重新输入", true);
			}
		}
	};

	/**
	 * 课程面板的加载
	 **/
	private void showCourseResults() {
		// The grid is rebuilt from scratch on every result, and tile ids restart at 1 within
		// resultLayout for the RelativeLayout rules below.
		resultLayout.removeAllViews();
		// Tiles are 142 by 174 design units. The gaps use heightRatio of 19 horizontally and 38
		// vertically, so both scale with screen height.
		int w = ScreenScale.widthRatio(screenWidth * 142);
		int h = ScreenScale.heightRatio(screenHeight * 174);

		for (int i = 0; i < courses.size(); i++) {
			final Course course = courses.get(i);
			View v = View.inflate(SearchActivity.this,
					R.layout.main_course_item, null);
			final TextView title = (TextView) v.findViewById(R.id.title);
			ImageView iconImageView = (ImageView) v.findViewById(R.id.iconImageView);
			ImageView backgroundImageView = (ImageView) v
					.findViewById(R.id.backgroundImageView);
			title.setText(course.getEduSubjectName());
			LayoutParams params = (LayoutParams) title.getLayoutParams();
			params.height = ScreenScale.heightRatio(screenHeight * 32);
			title.setLayoutParams(params);

			LayoutParams p = (LayoutParams) iconImageView.getLayoutParams();
			p.width = ScreenScale.heightRatio(screenHeight * 70);
			p.height = ScreenScale.heightRatio(screenHeight * 70);
			iconImageView.setLayoutParams(p);
			final FocusFrame ff = new FocusFrame(activityContext);
			FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			// 内容的左右边距
			int margin = DisplayUtil.dpToPx(1);
			params2.setMargins(margin, DisplayUtil.dpToPx(0), margin,
					DisplayUtil.dpToPx(0));
			ff.setContent(v, params2);
			ff.setFocusable(true);
			ff.setId(i + 1);
			v.setFocusable(false);
			title.setTextSize(ScreenScale.scaleHeight(screenHeight * 15));

			// A missing or empty background URL falls back to the bundled bg drawable, while a
			// missing icon URL hides the icon view entirely.
			if (course.getBgUrl() == null || "".equals(course.getBgUrl())) {
				backgroundImageView.setImageResource(R.drawable.bg);
			} else {
				StretchImageLoader.getInstance().loadThumbnail(
						backgroundImageView, course.getBgUrl());
			}
			if (course.getIconUrl() == null || "".equals(course.getIconUrl())) {
				iconImageView.setVisibility(View.GONE);
			} else {
				StretchImageLoader.getInstance().loadImage(iconImageView,
						course.getIconUrl());
			}
			// j is the column in a 4-wide row. Columns 1 to 3 sit right of the previous id with a
			// 19-unit left gap. The j == 2 branch and the final else set identical rules.
			int j = i % 4;
			RelativeLayout.LayoutParams lp;
			if (i == 0) {// 放在父控件的最左上角
				lp = new RelativeLayout.LayoutParams(w, h);
				lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lp.setMargins(0, ScreenScale.heightRatio(screenHeight * 38), 0,
						0);
			} else if (i == 1) {// 放在父控件的顶部
				lp = new RelativeLayout.LayoutParams(w, h);
				lp.addRule(RelativeLayout.RIGHT_OF, 1);
				lp.addRule(RelativeLayout.ALIGN_TOP, 1);
				lp.setMargins(ScreenScale.heightRatio(screenHeight * 19), 0, 0,
						0);
			} else {
				if (j == 0) {// 放在上一行的下面,且本身为第一个,要设置下边距
					// 最后一行
					if (i + 4 >= courses.size()) {
						lp = new RelativeLayout.LayoutParams(w, h);
						lp.addRule(RelativeLayout.BELOW, ff.getId() - 4);
						lp.setMargins(0,
								ScreenScale.heightRatio(screenHeight * 38), 0,
								ScreenScale.heightRatio(screenHeight * 19));
					} else {// 最后一行的上几行,只设置上面的边距
						lp = new RelativeLayout.LayoutParams(w, h);
						lp.addRule(RelativeLayout.BELOW, ff.getId() - 4);
						lp.setMargins(0,
								ScreenScale.heightRatio(screenHeight * 38), 0,
								0);
					}
				} else {
					if (j == 2) {
						lp = new RelativeLayout.LayoutParams(w, h);
						// 放在上一个的个右边,且上边缘对齐
						lp.addRule(RelativeLayout.RIGHT_OF, ff.getId() - 1);
						lp.addRule(RelativeLayout.ALIGN_TOP, ff.getId() - 1);
						lp.setMargins(ScreenScale.heightRatio(screenHeight * 19),
								0, 0, 0);
					} else {
						lp = new RelativeLayout.LayoutParams(w, h);
						// 放在上一个的个右边,且上边缘对齐
						lp.addRule(RelativeLayout.RIGHT_OF, ff.getId() - 1);
						lp.addRule(RelativeLayout.ALIGN_TOP, ff.getId() - 1);
						lp.setMargins(ScreenScale.heightRatio(screenHeight * 19),
								0, 0, 0);
					}
				}
			}
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The player receives the course's icon and background URLs and its subject
					// and page-site ids as extras; nothing is returned to this screen.
					Intent i = new Intent(SearchActivity.this,
							PlayerActivity.class);
					i.putExtra("icon", course.getIconUrl());
					i.putExtra("bgUrl", course.getBgUrl());
					i.putExtra("eduSubjectID", course.getEduSubjectId());
					i.putExtra("pageSiteID", course.getPageSiteId());
					startActivity(i);
				}
			});

			ff.setOnFocusChangeListener(new OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					// The title's selected state follows the frame's focus, and the cursor uses
					// its delayed variant for course tiles, unlike the keys and buttons.
					title.setSelected(hasFocus);
					if (hasFocus) {
						cursorView.setFocusViewDelayed(ff);
					} else {
						cursorView.setUnFocusView(ff);
					}

				}
			});
			ff.setLayoutParams(lp);
			resultLayout.addView(ff);

		}
	}

	/**
	 * 按当前的关键词搜索课程
	 **/
	private void search() {

		// lastSearchTime starts at 0, so the first call always searches. Each skipped call also
		// resets the timer: with taps at 0, 2000 and 4000 ms, only the first searches, and the
		// next search needs a 3-second gap after the last tap.
		if (System.currentTimeMillis() - lastSearchTime < 3000) {// 防止用户连点
			lastSearchTime = System.currentTimeMillis();
			return;
		}
		lastSearchTime = System.currentTimeMillis();
		showLoading();
		// The parameter comes from the search box text trimmed, not from keyword, so both must be
		// kept in step, as every caller does by setting the box just before.
		courseRequest.addParam("spell", searchInput.getText().toString()
				.trim());
		// A new builder is made for each search, and its reply goes to courseCallback.
		courseTask = new NoteBuilder<S>(courseRequest, courseCallback);
		courseTask.start();
	}

	private void showLoading() {
		loadingLayout.setVisibility(View.VISIBLE);
		errorLayout.setVisibility(View.GONE);
		searchScroll.setVisibility(View.GONE);
	}

	private void showResultList() {
		loadingLayout.setVisibility(View.GONE);
		errorLayout.setVisibility(View.GONE);
		searchScroll.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both builder references are set to null here, and nothing else is called on them.
		if (hotTask != null) {
			hotTask = null;
		}
		if (courseTask != null) {
			courseTask = null;
		}
	}

	@Override
	protected void initListener() {
		// One Board per letter A to Z is built, and these are the 26 keys placed by
		// populateLetters.
		final List<Board> boards = new ArrayList<Board>();
		for (String s : letters) {
			Board b = new Board();
			b.setName(s);
			boards.add(b);
		}
		// Both steps are posted to the views' message queue, so they run after the current
		// initialisation returns and not inline in this hook.
		letterGrid.post(new Runnable() {
			@Override
			public void run() {
				populateLetters(boards);
				messageHandler.sendEmptyMessageDelayed(1, 20);
			}
		});

		resultLayout.post(new Runnable() {
			@Override
			public void run() {
				// The hot list is requested once the screen is up, and loading is shown while it
				// comes in.
				hotTask.start();
				showLoading();
			}
		});
	}

	@Override
	public TitleView createTitleView() {
		// No title, overlay or footer view is supplied for this screen; all three factory methods
		// return null.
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
}
