/*
 * Shows a two-pane TV screen: a vertical list of subjects on the left, and on the right a grid of
 * up to six live courses for the selected subject with up and down paging buttons. checkLogin
 * requests the subject list, and subjectCallback hands it to renderSubjects, which builds the
 * subject views and focuses the first one. Focusing a subject records its id and time and posts a
 * delayed message; the handler sends the first-page request only if no newer focus change came in
 * between. Page requests from the handler and from both paging buttons go through forSubject, so
 * livingListCallback sees only results for the current subject and either draws the grid or rolls
 * startIndex back. subjectId, startIndex, pagingUp, totalCount and the focus flags are shared by
 * all these listeners.
 */
package com.obdera.tv.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.framework.log.Logger;
import com.obdera.framework.data.builder.BuilderListener;
import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.framework.data.config.Request;
import com.obdera.framework.util.DisplayUtil;
import com.obdera.tv.R;
import com.obdera.tv.common.GlobalState;
import com.obdera.tv.common.ScreenScale;
import com.obdera.tv.common.StretchImageLoader;
import com.obdera.tv.common.UserPrefs;
import com.obdera.tv.entity.CourseItem2;
import com.obdera.tv.entity.EduSubject;
import com.obdera.tv.net.builder.TaskBuilder;
import com.obdera.tv.net.builder.HomeBuilder;
import com.obdera.tv.request.RequestKey;
import com.obdera.tv.widget.MetroCursorViewForMain;
import com.obdera.tv.widget.personal.LivingItemView;

import java.util.List;

/**
 * S is the element type the builders deliver; the callbacks cast the lists to CourseItem2 or
 * EduSubject.
 */
public class LivingListActivity<S> extends BaseTimerActivity {
	private LinearLayout subjectLayout;
	private LinearLayout leftContainer;
	/**
	 * Position of the subject that last gained focus; LEFT returns focus there, and it picks which
	 * title gets the highlight color.
	 */
	private int selectedSubjectIndex = 0;
	private RelativeLayout rightListLayout;// 存放右侧课程列表的layout
	private RelativeLayout rightContainer;
	/**
	 * 定位上翻页和下翻页的按钮
	 */
	private RelativeLayout liveUpLayout, liveDownLayout;

	private RelativeLayout rootLayout;
	private MetroCursorViewForMain cursorView;
	private ImageView upIcon, downIcon;
	/**
	 * Time of the latest subject focus change; the handler compares against it to drop outdated
	 * delayed messages.
	 */
	private long lastSwitchTime;
	/**
	 * Set, among other places, when focus is on a first-column item or a paging button, so that
	 * onKeyDown sends LEFT to the selected subject.
	 */
	private boolean leftFocused = false;
	/**
	 * Set once focus moves from the subject list into the grid. While it is set, regaining focus
	 * on a subject does not post a reload. UP or DOWN inside the subject list clears it.
	 */
	private boolean rightFocused = false;
	/**
	 * First grid item of the current page and the RIGHT target from the subject list; while it is
	 * null, RIGHT is swallowed.
	 */
	private View firstItemView;
	private HomeBuilder livingSubjectRequest;
	private Request livingSubjectParams;
	/**
	 * 当前的科目id
	 */
	private String subjectId = "";
	/**
	 * 下翻页开始的位置，默认为1，即从1开始
	 */
	private int startIndex = 1;
	/**
	 * True while the latest page request was made by the up button.
	 */
	private boolean pagingUp = false;
	/**
	 * 当前科目下直播的总数
	 */
	private int totalCount;
	/**
	 * 当前科目下直播的总页数
	 */
	private int totalPages;
	/**
	 * 显示是第几页
	 */
	private TextView pageNumView;
	/**
	 * Items of the page last drawn, kept so that an empty later page can redraw them.
	 */
	private List<CourseItem2> livingList;
	/**
	 * Debounces subject switching: a message with what 1995 is posted 500 ms after each subject
	 * focus and acts only if at least 450 ms have passed since the latest focus change. Example:
	 * focus at t and again at t+200; the first message runs at t+500 with a 300 ms gap and is
	 * dropped, and the second runs at t+700 with a 500 ms gap and loads.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1995:
				Logger.debug("req", System.currentTimeMillis() - lastSwitchTime + "");
				if (System.currentTimeMillis() - lastSwitchTime >= 450) {
					// The id comes from the message, so it is the subject focused when the message
					// was posted; it is then written to the field.
					String subjectId = (String) msg.obj;
					setRightLayoutHeight(screenHeight);
					showLoading(rightListLayout);
					// Cleared so that RIGHT from the subject list does nothing until the new page
					// is drawn.
					firstItemView = null;
					liveUpLayout.setVisibility(View.INVISIBLE);

					Request request = RequestKey.LIVING_LIST;
					// The allcourse id is sent as an empty eduSubjectID.
					if (subjectId.equals("allcourse")) {
						request.addParam("eduSubjectID", "");
					} else {
						request.addParam("eduSubjectID", subjectId);
					}
					LivingListActivity.this.subjectId = subjectId;
					// A new subject always starts at the first page, items 1 to 6.
					startIndex = 1;
					request.addParam("startIndex", startIndex + "");
					request.addParam("endIndex", "6");
					request.addParam("type", "frist");
					pagingUp = false;
					new TaskBuilder<>(request, forSubject(subjectId)).start();

				}
				break;
			}
		}
	};

	/**
	 * 设置rightListLayout的高
	 */
	private void setRightLayoutHeight(int height) {
		// Changes the height on the grid layout's existing params object in place.
		RelativeLayout.LayoutParams layoutParams11 = (RelativeLayout.LayoutParams) rightListLayout.getLayoutParams();
		layoutParams11.height = height;
	}

	/**
	 * Passes a list result on only while its subject is still the selected one.
	 */
	private BuilderListener<S> forSubject(final String requestedSubjectId) {
		// Captures the subject at request time. If the user has switched subjects before the reply
		// arrives, subjectId differs and the result is dropped, so a late reply cannot overwrite
		// the new subject's grid or paging state.
		return new BuilderListener<S>() {
			@Override
			public void onBuildComplete(BuilderResult<S> data) {
				if (requestedSubjectId.equals(subjectId))
					livingListCallback.onBuildComplete(data);
			}
		};
	}

	/**
	 * 请求右侧直播列表到生成风格都在这里
	 */
	private BuilderListener<S> livingListCallback = new BuilderListener<S>() {
		@Override
		public void onBuildComplete(BuilderResult<S> data) {
			Request params = data.getConfig();

			if (data.isSuccess()) {// 只有成功返回时才有list，如果为null则上翻
				List<S> courseItems = data.getData();
				if (courseItems != null && courseItems.size() > 0) {
					livingList = (List<CourseItem2>) courseItems;
					// The total comes from UserPrefs, not from this result, and totalPages is
					// rounded up: 13 items give 13 / 6 + 1 = 3 pages, 12 give 2. With a total of
					// 0, totalPages keeps its old value.
					totalCount = UserPrefs.getInstance().getIndexCount();
					if (totalCount > 0)
						totalPages = totalCount % 6 == 0 ? totalCount / 6 : (totalCount / 6 + 1);
					renderLivingList((List<CourseItem2>) courseItems);// 生成界面
				} else {
					// An empty page after the first means paging went past the end: startIndex
					// steps back by 6, the previous items are redrawn and the down button is
					// marked nomore.
					if (startIndex > 1) {
						startIndex = startIndex - 6;
						if (livingList != null && livingList.size() > 0)
							renderLivingList(livingList);
						liveDownLayout.setTag("nomore");
					} else {
						setRightLayoutHeight(screenHeight);
						showError(rightListLayout, "暂无直播数据");
						if (((String) params.getParams().get("type")).equals("frist"))
							showError(rightListLayout, "暂无直播数据");
					}
				}
			} else {
				// A failed up-page request undoes the earlier minus 6; a failed down-page request
				// undoes the plus 6 and blocks further paging down.
				if (pagingUp) {
					startIndex = startIndex + 6;
				} else if (startIndex > 1) {
					liveDownLayout.setTag("nomore");
					startIndex = startIndex - 6;
				} else {
					// A failed first page shows the network error only when the request type is
					// frist.
					setRightLayoutHeight(screenHeight);
					if (((String) params.getParams().get("type")).equals("frist"))
						showError(rightListLayout, "网络错误");
				}
			}
		}
	};
	/**
	 * 科目生成风格和请求
	 */

	private BuilderListener<S> subjectCallback = new BuilderListener<S>() {

		@Override
		public void onBuildComplete(BuilderResult<S> data) {
			if (data.isSuccess()) {
				List<S> list = data.getData();
				if (list.size() > 0) {
					if (context == null)
						return;
					renderSubjects((List<EduSubject>) list);
				} else {
					// An empty or failed subject list leaves firstItemView null, so RIGHT has no
					// target.
					showError(rootLayout, "暂无直播数据");
					firstItemView = null;
				}
			} else {
				showError(rootLayout, "网络错误");
				firstItemView = null;
			}
		}
	};

	@TargetApi(16)
	private void renderLivingList(final List<CourseItem2> list) {
		// Redraws the whole page; the old items and the loading view are removed first.
		rightListLayout.removeAllViews();
		// Item width is 295/1280 of the screen; item height and the vertical gap are scaled
		// through ScreenScale.
		final int width_living = screenWidth * 295 / 1280;
		final int height_living = ScreenScale.heightRatio(screenHeight * 200);
		final int count = list.size();
		final int heightPadding_living = ScreenScale.heightRatio(screenHeight * 20);
		// A full page of 6 may have more after it, while a shorter page is the last one; ENTER on
		// the down button checks this tag.
		if (count >= 6)
			liveDownLayout.setTag("more");
		else
			liveDownLayout.setTag("nomore");
		for (int i = 0; i < list.size(); i++) {
			final CourseItem2 courseItem = list.get(i);
			final int position = i;
			LivingItemView item = new LivingItemView(context, "1", screenWidth, screenHeight);
			final View itemView = item.createView(courseItem);
			// Ids run 1 to n so the layout rules below can point to neighbours by id.
			itemView.setId(i + 1);
			itemView.setFocusable(true);
			// The tag holds the icon view, which is read back below to start the thumbnail load.
			itemView.setTag(item.getIconView());
			// Three items per row; column 0 starts a row.
			final int column = i % 3;

			RelativeLayout.LayoutParams layoutParams = null;
			/**
			 * 页面间距设定
			 */
			if (i == 0) {
				layoutParams = new RelativeLayout.LayoutParams(width_living, height_living);
				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				layoutParams.setMargins(ScreenScale.widthRatio(screenWidth * 70), heightPadding_living, 0,
						heightPadding_living);
			} else if (i == 1) {
				layoutParams = new RelativeLayout.LayoutParams(width_living, height_living);
				layoutParams.addRule(RelativeLayout.RIGHT_OF, 1);// id
				layoutParams.addRule(RelativeLayout.ALIGN_TOP, 1);// id
				layoutParams.setMargins(DisplayUtil.dpToPx(15), 0, 0, heightPadding_living);
			} else {
				if (column == 0) {
					layoutParams = new RelativeLayout.LayoutParams(width_living, height_living);
					// A row start sits below the item three ids back: i = 3 gets id 4 and goes
					// below id 1.
					layoutParams.addRule(RelativeLayout.BELOW, itemView.getId() - 3);
					layoutParams.setMargins(ScreenScale.widthRatio(screenWidth * 70), 0, 0,
							heightPadding_living);
				} else {
					layoutParams = new RelativeLayout.LayoutParams(width_living, height_living);
					// Other items sit to the right of the previous id and share its top: i = 4 (id
					// 5) lines up beside id 4.
					layoutParams.addRule(RelativeLayout.RIGHT_OF, itemView.getId() - 1);
					layoutParams.addRule(RelativeLayout.ALIGN_TOP, itemView.getId() - 1);
					layoutParams.setMargins(DisplayUtil.dpToPx(15), 0, 0, heightPadding_living);
				}
			}
			if (i == 0) {
				firstItemView = itemView;
			}
			itemView.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_DPAD_DOWN:
							// Positions in the last row have no item three ahead; with 5 items
							// that is positions 2 to 4. DOWN then goes to the down button if it is
							// shown, otherwise focus stays.
							if (position >= list.size() - 3) {

								if (liveDownLayout.getVisibility() == View.VISIBLE) {
									liveDownLayout.requestFocus();
								} else {
									itemView.requestFocus();
								}
							} else {
								// The child index matches the position because the layout holds
								// only these items, added in order.
								rightListLayout.getChildAt(position + 3).requestFocus();
							}
							return true;
						case KeyEvent.KEYCODE_DPAD_UP:
							// In the first row, UP moves to the up button when it is shown;
							// otherwise focus stays.
							if (position < 3) {
								if (liveUpLayout.getVisibility() == View.VISIBLE) {
									liveUpLayout.requestFocus();
								} else {
									itemView.requestFocus();
								}
							} else {
								rightListLayout.getChildAt(position - 3).requestFocus();
							}
							return true;
						case KeyEvent.KEYCODE_DPAD_LEFT:
							if (position == count) {
							}
							break;
						}
					}
					return false;
				}
			});
			itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (hasFocus) {
						cursorView.setFocusView(itemView);
						item.getTeacherView().setSelected(true);
						item.getTitleView().setSelected(true);
						// First-column items set leftFocused, so LEFT from them reaches the
						// selected subject through onKeyDown.
						if (column == 0 || position == 0) {
							leftFocused = true;
						} else {
							leftFocused = false;
						}
					} else {
						cursorView.setUnFocusView(itemView);
						item.getTeacherView().setSelected(false);
						item.getTitleView().setSelected(false);
					}
				}
			});
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// Items with a login flag need a logged-in user; without one, the login screen
					// opens with request code 1 instead of the course.
					if (!TextUtils.isEmpty(courseItem.getLoginFlag()) && !GlobalState.isLoggedIn()) {
						Intent intent = new Intent(context, LoginActivity.class);
						intent.putExtra("login", 1);
						startActivityForResult(intent, 1);
					} else {

						// Stores the current subject before opening the course details with
						// request code 0.
						UserPrefs.getInstance().saveLastLivingCourse(subjectId);
						Intent intent = new Intent(context, LivingMsgActivity.class);
						intent.putExtra("userCast", courseItem);
						startActivityForResult(intent, 0);
					}
				}
			});
			itemView.setLayoutParams(layoutParams);
			ImageView ivImgView = (ImageView) itemView.getTag();
			String url = (String) ivImgView.getTag();
			StretchImageLoader.getInstance().loadThumbnail(ivImgView, url);
			rightListLayout.addView(itemView);
		}
		// startIndex takes the values 1, 7, 13 and so on, so integer division gives the page: 7 /
		// 6 + 1 = 2.
		int page = startIndex / 6 + 1;
		pageNumView.setText(page + "/" + totalPages);
	}

	/**
	 * Colors each subject title by whether it is the selected index; the titles are reached
	 * through the view tags set in renderSubjects.
	 */
	private void refreshSubjectColors() {
		for (int i = 0; i < subjectLayout.getChildCount(); i++) {
			if (selectedSubjectIndex == i) {
				((TextView) subjectLayout.getChildAt(i).getTag()).setTextColor(Color.parseColor("#fbfe28"));
			} else {
				((TextView) subjectLayout.getChildAt(i).getTag()).setTextColor(Color.parseColor("#acc4fb"));
			}
		}
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_livinglist);

	}

	/**
	 * 生成科目列表
	 */
	protected void renderSubjects(final List<EduSubject> list) {

		// Empties rootLayout and the subject column before building.
		rootLayout.removeAllViews();
		subjectLayout.removeAllViews();
		final int count = list.size();

		for (int i = 0; i < count; i++) {
			View view = LayoutInflater.from(context).inflate(R.layout.subject_item, null);
			final TextView titleView = (TextView) view.findViewById(R.id.title);
			titleView.setText(list.get(i).getName());

			titleView.setTextSize(DisplayUtil.pxToSp(screenHeight * 16 / 720));
			final View subjectView = view;
			// Ids start at 1000, clear of the grid ids, and the up and down focus ids point to the
			// neighbours; the last subject points down to itself.
			subjectView.setId(1000 + i);
			subjectView.setNextFocusUpId(subjectView.getId() - 1);
			subjectView.setNextFocusDownId(subjectView.getId() + 1);
			if (i == list.size() - 1) {
				subjectView.setNextFocusDownId(subjectView.getId());
			}
			final int position = i;
			subjectView.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						switch (keyCode) {
						case KeyEvent.KEYCODE_DPAD_UP:
							if ("loading".equals(android.R.attr.tag)) {
								subjectLayout.getChildAt(position).requestFocus();
								return true;
							}
							// UP falls through to the default focus search, which uses
							// nextFocusUpId. Clearing rightFocused lets the next subject focus
							// post a reload.
							rightFocused = false;
							break;
						case KeyEvent.KEYCODE_DPAD_DOWN:
							// DOWN is handled here: focus moves to the next subject, or stays on
							// the last one.
							rightFocused = false;
							if (position < count - 1) {
								subjectLayout.getChildAt(position + 1).requestFocus();
							} else {
								subjectLayout.getChildAt(position).requestFocus();
							}
							return true;
						case KeyEvent.KEYCODE_DPAD_RIGHT:
							// RIGHT enters the grid only once a page is drawn; otherwise the key
							// is consumed and focus stays.
							if (firstItemView != null) {
								firstItemView.requestFocus();
							} else {
								return true;
							}
							// rightFocused prevents a reload when focus later returns to a
							// subject, and both paging buttons become visible while the grid is in
							// use.
							leftFocused = true;
							rightFocused = true;
							if (liveUpLayout.getVisibility() == View.INVISIBLE
									|| liveUpLayout.getVisibility() == View.GONE) {
								liveUpLayout.setVisibility(View.VISIBLE);
							}
							if (liveDownLayout.getVisibility() == View.INVISIBLE
									|| liveDownLayout.getVisibility() == View.GONE) {
								liveDownLayout.setVisibility(View.VISIBLE);
							}
							return true;
						}
					}
					return false;
				}
			});
			subjectView.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					if (hasFocus) {
						subjectId = list.get(position).getId();
						titleView.setSelected(true);
						// Each focus change restarts the debounce window that the handler checks.
						lastSwitchTime = System.currentTimeMillis();
						subjectView.setBackgroundResource(R.drawable.search2_button1);
						// The paging buttons are hidden while the subject list has focus.
						if (liveUpLayout.getVisibility() == View.VISIBLE) {
							liveUpLayout.setVisibility(View.INVISIBLE);
						}
						if (liveDownLayout.getVisibility() == View.VISIBLE) {
							liveDownLayout.setVisibility(View.INVISIBLE);
						}
						leftFocused = false;
						// With more than 6 subjects the column scrolls, and the arrows toggle by
						// direction and position. Moving down onto index 5 shows the up arrow and
						// reaching the last subject hides the down arrow. Moving up onto size - 6
						// shows the down arrow and reaching 0 hides the up arrow.
						if (list.size() > 6) {
							if (position > selectedSubjectIndex && position == 5) {
								upIcon.setVisibility(View.VISIBLE);
							} else if (position > selectedSubjectIndex && position == list.size() - 1) {
								downIcon.setVisibility(View.INVISIBLE);

							} else if (position < selectedSubjectIndex && position == list.size() - 6) {
								downIcon.setVisibility(View.VISIBLE);

							} else if (position < selectedSubjectIndex && position == 0) {
								upIcon.setVisibility(View.GONE);
							}
						}
						selectedSubjectIndex = position;
						// Returning from the grid does not reload. Moves inside the list clear
						// rightFocused and post a request, and so does the first focus after
						// rendering.
						if (!rightFocused) {
							Message message = new Message();
							message.obj = subjectId;
							message.what = 1995;
							handler.sendMessageDelayed(message, 500);

						}
					} else {
						titleView.setSelected(false);
						subjectView.setBackgroundResource(0);
					}
					// Runs on both gain and loss of focus, so only the selected title keeps the
					// highlight color.
					refreshSubjectColors();
				}
			});
			// The tag holds the title for refreshSubjectColors.
			subjectView.setTag(titleView);
			final View linear = view;
			// Each subject cell is 96/1280 of the screen wide and 33/720 high, with 13 dp margins.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth * 96 / 1280,
					screenHeight * 33 / 720);
			int padding = DisplayUtil.dpToPx(13);
			params.setMargins(padding, padding, padding, padding);
			subjectLayout.addView(linear, params);
		}
		// subjectCallback calls this only with a non-empty list, so child 0 exists; focusing it
		// posts the first page request through its focus listener.
		subjectLayout.getChildAt(0).requestFocus();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
		cursorView = (MetroCursorViewForMain) findViewById(R.id.mcv_living);
		leftContainer = (LinearLayout) findViewById(R.id.leftLinearLayout);
		// The left column is 218/1280 of the screen wide, full height and offset from the top.
		RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(screenWidth * 218 / 1280,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		leftParams.setMargins(0, ScreenScale.heightRatio(screenHeight * 50), 0, 0);
		leftContainer.setLayoutParams(leftParams);
		rightListLayout = (RelativeLayout) findViewById(R.id.right_layout);
		upIcon = (ImageView) findViewById(R.id.upIcon);
		downIcon = (ImageView) findViewById(R.id.downIcon);
		rightContainer = (RelativeLayout) findViewById(R.id.rl_right);
		liveUpLayout = (RelativeLayout) findViewById(R.id.iv_live_up);
		liveDownLayout = (RelativeLayout) findViewById(R.id.iv_live_down);
		pageNumView = (TextView) findViewById(R.id.pageNum);
		rightContainer.setPadding(0, ScreenScale.heightRatio(screenHeight * 50), 0,
				ScreenScale.heightRatio(screenHeight * 50));
		// The paging buttons get a scaled size; both params objects are changed in place.
		RelativeLayout.LayoutParams params4 = (RelativeLayout.LayoutParams) liveUpLayout.getLayoutParams();
		params4.height = ScreenScale.heightRatio(screenHeight * 45);
		params4.width = ScreenScale.widthRatio(screenWidth * 650);
		RelativeLayout.LayoutParams params5 = (RelativeLayout.LayoutParams) liveDownLayout.getLayoutParams();
		params5.height = ScreenScale.heightRatio(screenHeight * 45);
		params5.width = ScreenScale.widthRatio(screenWidth * 650);
		subjectLayout = (LinearLayout) findViewById(R.id.leftLayout);

	}

	@Override
	protected void initListeners() {
		// Returns true for every key, so the down button consumes all keys, including BACK, which
		// finishes the screen itself.
		liveDownLayout.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					Request request = null;
					int endIndex = 0;
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_LEFT:
						subjectLayout.getChildAt(selectedSubjectIndex).requestFocus();

						break;
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						liveDownLayout.requestFocus();
						break;
					case KeyEvent.KEYCODE_DPAD_UP:
						if (rightListLayout.getChildCount() > 0) {
							int count = rightListLayout.getChildCount();
							rightListLayout.getChildAt(count - 1).requestFocus();
						} else {
							liveDownLayout.requestFocus();
						}

						break;
					case KeyEvent.KEYCODE_DPAD_DOWN:
						liveDownLayout.requestFocus();
						break;
					case KeyEvent.KEYCODE_ENTER:
					case KeyEvent.KEYCODE_DPAD_CENTER:
						// A nomore tag, set by the last render or by a failed page, keeps focus
						// here.
						if (liveDownLayout.getTag().equals("nomore")) {
							liveDownLayout.requestFocus();
							break;
						}
						// The next page starts at startIndex + 6, and the step is undone if that
						// passes totalCount. Example: startIndex 1 with totalCount 10 gives 7 and
						// endIndex 12; with totalCount 6, 7 > 6, so it stays at 1.
						startIndex = startIndex + 6;
						if (startIndex > totalCount) {
							liveDownLayout.requestFocus();
							startIndex = startIndex - 6;
							break;
						}
						endIndex = startIndex + 5;
						// Clearing pagingUp tells livingListCallback which way to roll back if the
						// request fails.
						pagingUp = false;

						request = RequestKey.LIVING_LIST;
						if (subjectId.equals("allcourse")) {
							request.addParam("eduSubjectID", "");
						} else {
							request.addParam("eduSubjectID", subjectId);
						}
						request.addParam("startIndex", startIndex + "");
						request.addParam("endIndex", endIndex + "");
						request.addParam("type", "more");
						showLoading(rightListLayout);
						new TaskBuilder<>(request, forSubject(subjectId)).start();
						break;
					case KeyEvent.KEYCODE_BACK:
						finish();
						break;
					default:
						break;
					}
				}
				return true;
			}
		});

		liveUpLayout.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					switch (keyCode) {
					case KeyEvent.KEYCODE_DPAD_UP:
					case KeyEvent.KEYCODE_DPAD_RIGHT:
						liveUpLayout.requestFocus();
						break;
					case KeyEvent.KEYCODE_DPAD_DOWN:
						if (rightListLayout.getChildCount() > 0) {
							rightListLayout.getChildAt(0).requestFocus();
						} else {
							liveUpLayout.requestFocus();
						}
						break;
					case KeyEvent.KEYCODE_ENTER:
					case KeyEvent.KEYCODE_DPAD_CENTER:
						// Up paging works only past the first page: 13 becomes 7 with endIndex 12,
						// and pagingUp lets a failed reply restore 13.
						if (startIndex > 1) {
							startIndex = startIndex - 6;// 上翻6条
							pagingUp = true;
							int endIndex = startIndex + 5;
							Request request = RequestKey.LIVING_LIST;
							if (subjectId.equals("allcourse")) {
								request.addParam("eduSubjectID", "");
							} else {
								request.addParam("eduSubjectID", subjectId);
							}
							request.addParam("startIndex", startIndex + "");
							request.addParam("endIndex", endIndex + "");
							request.addParam("type", "more");
							showLoading(rightListLayout);
							new TaskBuilder<>(request, forSubject(subjectId)).start();
						} else {
							liveUpLayout.requestFocus();
						}

						break;
					case KeyEvent.KEYCODE_DPAD_LEFT:
						subjectLayout.getChildAt(selectedSubjectIndex).requestFocus();
						break;
					case KeyEvent.KEYCODE_BACK:
						finish();
						break;
					default:
						break;
					}
				}
				return true;
			}
		});
		// Both button focus listeners highlight the button and keep leftFocused set while it has
		// focus.
		liveUpLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					liveUpLayout.setBackgroundResource(R.drawable.item_highlight);
					leftFocused = true;
				} else {
					leftFocused = false;
					liveUpLayout.setBackgroundResource(0);
				}
			}
		});
		liveDownLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					leftFocused = true;
					liveDownLayout.setBackgroundResource(R.drawable.item_highlight);
				} else {
					leftFocused = false;
					liveDownLayout.setBackgroundResource(0);
				}
			}
		});

	}

	@Override
	protected void checkLogin() {
		// Shows loading over the root, then requests the subjects with siteID 1; subjectCallback
		// receives the result.
		showLoading(rootLayout);
		livingSubjectParams = RequestKey.LIVING_SUBJECT;

		livingSubjectParams.addParam("siteID", "1");

		livingSubjectRequest = new HomeBuilder<>(livingSubjectParams, subjectCallback);
		livingSubjectRequest.start();
	}

	@Override
	protected void releaseResources() {
		// Drops only the reference to the subject request.
		livingSubjectRequest = null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		livingSubjectRequest = null;

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// LEFT while leftFocused returns focus to the selected subject; other keys go to the base
		// activity.
		if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && leftFocused) {
			subjectLayout.getChildAt(selectedSubjectIndex).requestFocus();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
