/*
 * Loads one topic's course list from the network and lays it out as a focusable grid of tiles,
 * five per row, each of which opens the player. initView fills the SPECIAL_COURSE_LIST request
 * with the module id and type from the intent and starts a PlayerBuilder. Its listener receives
 * the list and sets the title and topic background. Once the content layout has a width, it
 * inflates one tile per course, places each with createItemLayoutParams and then asks the handler
 * to focus the first tile. The views looked up in initListener and the screen width read in
 * initData must be set before that listener fires.
 */
package com.obdera.tv.ui;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.baseui.activity.views.FooterView;
import com.obdera.baseui.activity.views.OverlayView;
import com.obdera.baseui.activity.views.TitleView;
import com.obdera.baseui.picture.loader.PictureHelper;
import com.obdera.framework.data.builder.BuilderListener;
import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.framework.data.config.Request;
import com.obdera.framework.util.DisplayUtil;
import com.obdera.tv.R;
import com.obdera.tv.common.GlobalState;
import com.obdera.tv.common.StretchImageLoader;
import com.obdera.tv.net.builder.PlayerBuilder;
import com.obdera.tv.request.RequestKey;
import com.obdera.tv.entity.Course;
import com.obdera.tv.player.PlayerActivity;
import com.obdera.tv.widget.MetroCursorViewForMain;

import java.util.List;

/**
 * 专题课程列表页面
 */
public class SpecialActivity<S> extends BaseModelActivity {
	/**
	 * Message 0 is sent only after every tile has been added, so child 0 exists when it is
	 * focused. An empty course list never reaches that send.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				// 给第一个View设置焦点
				contentLayout.getChildAt(0).requestFocus();
				break;
			}
		};
	};
	private String moduleId;
	private String moduleType;
	private String moduleName;
	private List<Course> courseList;
	private Request courseRequest;
	private PlayerBuilder<S> courseLoader;
	/**
	 * Runs when the builder finishes. It only acts on results whose config is the same object
	 * passed in initView, and it does nothing for a null or empty list.
	 */
	private BuilderListener<S> courseListListener = new BuilderListener<S>() {
		@Override
		public void onBuildComplete(final BuilderResult<S> result) {
			// This is an identity comparison. It matches because initView hands this exact
			// RequestKey object to the builder.
			if (result.getConfig() == RequestKey.SPECIAL_COURSE_LIST) {
				// The cast is unchecked. The list is kept in a field because the tile click
				// listeners read it later by position.
				courseList = (List<Course>) result.getData();

				if (courseList != null && courseList.size() > 0) {

					// The module name is shown only when the topic's topicNameDisplay is "1";
					// otherwise the title is cleared.
					if ("1".equals(GlobalState.getTopicNameDisplay())) {
						titleView3.setText(moduleName);
					} else {
						titleView3.setText("");
					}

					/*** 加载专题图片 ***/
					imageLoader = new PictureHelper(R.drawable.background);
					if (GlobalState.getTopicBackground() != null) {

						// The picture helper falls back to R.drawable.background. The call is
						// skipped entirely when no topic background is set.
						imageLoader.display(false, GlobalState.getTopicBackground(),
								backgroundView);
					}
					// Existing tiles are removed first, so a second result replaces the grid
					// instead of adding to it.
					contentLayout.removeAllViews();
					// Posting delays the width read until the layout has been measured. Read
					// earlier, getWidth can return 0, which would make (0 - 80dp) / 5 a negative
					// tile width.
					contentLayout.post(new Runnable() {

						@Override
						public void run() {
							contentWidth = contentLayout.getWidth();
							int count = courseList.size();
							for (int i = 0; i < count; i++) {
								View convertView = LayoutInflater.from(
										currentActivity).inflate(
										R.layout.main_course_item, null);
								TextView title = (TextView) convertView
										.findViewById(R.id.title);
								ImageView background = (ImageView) convertView
										.findViewById(R.id.backgroundImageView);

								ImageView imageView = (ImageView) convertView
										.findViewById(R.id.iconImageView);
								RelativeLayout.LayoutParams i_layoutparams = (RelativeLayout.LayoutParams) imageView
										.getLayoutParams();
								// The icon side scales with screen width: on a 1920-pixel-wide
								// screen it is 1920 * 70 / 1280 = 105 px, on a 1280-pixel screen
								// 70 px.
								i_layoutparams.width = (screenWidth * 70 / 1280);
								i_layoutparams.height = (screenWidth * 70 / 1280);

								title.setText(courseList.get(i).getEduSubjectName());
								// A null or empty background URL falls back to the bundled bg
								// drawable instead of loading an image.
								if (courseList.get(i).getBgUrl() != null
										&& !"".equals(courseList.get(i).getBgUrl())) {
									StretchImageLoader.getInstance()
											.loadThumbnail(background,
													courseList.get(i).getBgUrl());
								} else {
									background.setImageResource(R.drawable.bg);
								}
								// Without an icon URL the icon is set to GONE, so it takes no
								// space in the tile.
								if (courseList.get(i).getIconUrl() != null
										&& !"".equals(courseList.get(i).getIconUrl())) {
									imageView.setVisibility(View.VISIBLE);
									StretchImageLoader.getInstance()
											.loadImage(imageView,
													courseList.get(i).getIconUrl());
								} else {
									imageView.setVisibility(View.GONE);
									imageView
											.setImageResource(R.drawable.bg_icon);
								}
								// Ids start at 1, so tile i has id i + 1. createItemLayoutParams
								// relies on this when it refers to neighbouring tiles by id.
								convertView.setId(i + 1);
								convertView
										.setOnFocusChangeListener(new View.OnFocusChangeListener() {

											@Override
											public void onFocusChange(View v,
													boolean hasFocus) {
												// The cursor view follows the focused tile, and the
												// title's selected state tracks focus.
												if (hasFocus) {
													cursorView.setFocusViewDelayed(convertView);
													title.setSelected(true);
												} else {
													cursorView
															.setUnFocusView(convertView);
													title.setSelected(false);
												}
											}
										});
								// This copy of the loop index is for the click listener, which
								// runs after the loop has ended.
								final int position = i;
								convertView
										.setOnClickListener(new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// Opens the player with the clicked course's page
												// site id, subject id, icon URL and background URL.
												Intent intent = new Intent(
														currentActivity,
														PlayerActivity.class);
												intent.putExtra("pageSiteID",
														courseList.get(position)
																.getPageSiteId());
												intent.putExtra(
														"eduSubjectID",
														courseList.get(position)
																.getEduSubjectId());
												intent.putExtra(
														"icon",
														courseList.get(position)
																.getIconUrl());
												intent.putExtra(
														"bgUrl",
														courseList.get(position)
																.getBgUrl());
												currentActivity
														.startActivity(intent);
											}
										});
								RelativeLayout.LayoutParams layoutParams = createItemLayoutParams(i);
								contentLayout.addView(convertView, layoutParams);

							}
							// The focus request is queued rather than made directly, so it runs
							// after this runnable has added every tile.
							handler.sendEmptyMessageDelayed(0, 0);
						}
					});

				}
			}
		}

	};

	/**
	 * 生成gridLayout的Item LayoutParams
	 */
	private RelativeLayout.LayoutParams createItemLayoutParams(int position) {
		// Five tiles share the content width minus 80dp. With contentWidth 1200 and 80dp equal to
		// 80 px, width = 1120 / 5 = 224 and height = 224 * 223 / 200 = 249.
		int width = (contentWidth - DisplayUtil.dpToPx(80)) / 5;
		int height = width * 223 / 200;
		RelativeLayout.LayoutParams params;
		// Tile 0 has no rules and sits at the top-left. Tiles 1 to 4 are RIGHT_OF id position,
		// which is the tile just before them, and together form the first row.
		if (position == 0) {
			params = new RelativeLayout.LayoutParams(width, height);
		} else if (position > 0 && position < 5) {
			params = new RelativeLayout.LayoutParams(width, height);
			params.addRule(RelativeLayout.RIGHT_OF, position);

		} else if ((position - 5) % 5 == 0) {
			params = new RelativeLayout.LayoutParams(width, height);
			params.addRule(RelativeLayout.BELOW, position - 1);
		} else if ((position - 6) % 5 == 0) {
			params = new RelativeLayout.LayoutParams(width, height);
			params.addRule(RelativeLayout.BELOW, position - 2);
			params.addRule(RelativeLayout.RIGHT_OF, position);
		} else if ((position - 7) % 5 == 0) {
			params = new RelativeLayout.LayoutParams(width, height);
			params.addRule(RelativeLayout.BELOW, position - 3);
			params.addRule(RelativeLayout.RIGHT_OF, position);
		} else if ((position - 8) % 5 == 0) {
			params = new RelativeLayout.LayoutParams(width, height);
			params.addRule(RelativeLayout.BELOW, position - 4);
			params.addRule(RelativeLayout.RIGHT_OF, position);
		} else if ((position - 9) % 5 == 0) {
			params = new RelativeLayout.LayoutParams(width, height);
			params.addRule(RelativeLayout.BELOW, position - 5);
			params.addRule(RelativeLayout.RIGHT_OF, position);
		} else if ((position - 10) % 5 == 0) {
			params = new RelativeLayout.LayoutParams(width, height);
			params.addRule(RelativeLayout.BELOW, position - 6);
			params.addRule(RelativeLayout.RIGHT_OF, position);
		} else {
			params = new RelativeLayout.LayoutParams(width, height);
			params.addRule(RelativeLayout.BELOW, position);
		}
		// Every tile gets margins of 10dp on the left and right and 17dp on the top and bottom.
		params.setMargins(DisplayUtil.dpToPx(10), DisplayUtil.dpToPx(17),
				DisplayUtil.dpToPx(10), DisplayUtil.dpToPx(17));
		return params;
	}

	private PictureHelper imageLoader;
	private RelativeLayout contentLayout;
	private ImageView backgroundView;

	private MetroCursorViewForMain cursorView;
	private TextView titleView3;

	private int contentWidth;
	private int screenHeight;
	private int screenWidth;

	protected void initIntentExtras() {
		moduleId = getIntent().getStringExtra("moduleID");
		moduleType = getIntent().getStringExtra("type");
		moduleName = getIntent().getStringExtra("moduleName");

	}

	@Override
	protected void initData() {

		setContentView(R.layout.special_layout);
		WindowManager manager = getWindowManager();

		screenWidth = manager.getDefaultDisplay().getWidth();

		screenHeight = manager.getDefaultDisplay().getHeight();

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

	@Override
	protected void initView() {
		initIntentExtras();

		// The request object is the RequestKey constant itself. The module id and type are added
		// to it before the builder starts.
		courseRequest = RequestKey.SPECIAL_COURSE_LIST;
		courseRequest.addParam("moduleID", moduleId);
		courseRequest.addParam("type", moduleType);
		courseLoader = new PlayerBuilder<>(courseRequest, courseListListener);
		courseLoader.start();
	}

	@Override
	protected void initListener() {
		titleView3 = (TextView) findViewById(R.id.tittleView);
		backgroundView = (ImageView) findViewById(R.id.layoutBackground);
		contentLayout = (RelativeLayout) findViewById(R.id.contentLayout);
		cursorView = (MetroCursorViewForMain) findViewById(R.id.mcv_main);

	}

	@Override
	protected void initRequest() {
	}

	@Override
	protected void initLogic() {
	}

	@Override
	protected void releaseResources() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (courseLoader != null) {
			courseLoader = null;
		}
		if (courseRequest != null) {
			courseRequest = null;
		}

	}

}
