/*
 * Shows the detail screen for one live or recorded course passed in the "userCast" intent extra,
 * then loads its full detail and, when a selected-course id exists, its purchase state in the
 * background. checkLogin fills the header from the passed item and starts both requests.
 * msgCallback stores the fetched detail and builds the introduction panel, while buyCallback
 * records the purchase state and redraws the buttons through refreshButtons. The main button's
 * click handler chooses between login, buying, joining the live room, playing the recording or a
 * notice, based on free type, purchase flag and live state. The course-info button opens a dialog
 * that the back and menu keys close.
 */
package com.obdera.tv.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrotra.activity.Welcome;
import com.elrotra.config.AppConstants;
import com.obdera.framework.data.builder.BuilderListener;
import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.framework.data.config.Request;
import com.obdera.tv.R;
import com.obdera.tv.common.GlobalState;
import com.obdera.tv.common.ScreenScale;
import com.obdera.tv.common.StretchImageLoader;
import com.obdera.tv.entity.CourseDetail;
import com.obdera.tv.entity.CourseItem2;
import com.obdera.tv.request.RequestBuilder;
import com.obdera.tv.request.RequestKey;
import com.obdera.tv.api.CourseDetailTask;
import com.obdera.tv.api.PurchaseCheckTask;
import com.obdera.tv.player.OtherPlayerActivity;
import com.obdera.tv.widget.ExitToast;
import com.obdera.tv.widget.LivingCourseInfoDialog;
import com.obdera.tv.widget.MetroCursorViewForMain;
import com.obdera.tv.widget.personal.LivingMsgView;

import java.util.Date;
import java.util.List;

/**
 * 直播详情界面
 * 
 * 
 * @param <S>
 */
public class LivingMsgActivity<S> extends BaseTimerActivity {

	/**
	 * Course item taken from the launching intent. Its free type, purchase flag and live state
	 * drive both the button labels and the click routing, and every later hook reads it without a
	 * null check.
	 */
	private CourseItem2 castInfo;
	private TextView beginLivingText, statesText, priceText, timeText, infoText;
	private TextView nameText, teacherText, courseButton;
	private ImageView msgIcon;
	private RelativeLayout rootLayout, topLeftLayout;
	/**
	 * Full course detail, taken from the first element of the detail request. It stays null until
	 * that request succeeds, so the main button does nothing before then.
	 */
	private CourseDetail courseMsg;
	private CourseDetailTask msgLoader;
	private Request liveMsgRequest;
	private MetroCursorViewForMain metroCursorView;
	private LivingCourseInfoDialog courseInfoDialog;
	private String cpuAbi;

	/**
	 * Starts the app's websocket service by an implicit action limited to this package. It is
	 * called just before entering a live room.
	 */
	private void startWebsocketService() {

		Intent startIntent = new Intent();
		startIntent.setAction("com.app.websocketServer");
		startIntent.setPackage(getPackageName());
		startService(startIntent);
	}

	/**
	 * Shared by both buttons: it swaps the background between the selected and the normal drawable
	 * as remote focus moves.
	 */
	private View.OnFocusChangeListener focusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			if (hasFocus) {
				v.setBackgroundResource(R.drawable.kechengjieshao_sel_normal);
			} else {
				v.setBackgroundResource(R.drawable.kechengjieshao_sel_normal_);
			}
		}
	};

	/**
	 * 刷新（立即购买,进入直播，进入录播）按钮
	 */
	private void refreshButtons() {
		// Access counts as granted when free type is 1 or the course is bought. Live state 3 then
		// gives the recording label and any other state gives the live label; without access the
		// label is buy. Example: free type 2, not bought, state 1 gives "立即购买".
		if (castInfo.getFreeType() == 1 || castInfo.isPurchased()) {
			if (castInfo.getLiveState() == 3) {
				beginLivingText.setText("进入录播");
			} else {
				beginLivingText.setText("进入直播");
			}
		} else {
			beginLivingText.setText("立即购买");
		}
		// The purchase flag is checked first, so a bought free course shows "已购买" rather than
		// "免费". A colour of 0 makes the background fully transparent.
		if (castInfo.isPurchased()) {
			priceText.setText("已购买");
			priceText.setBackgroundColor(getResources().getColor(R.color.yellow_ff9933));
		} else if (castInfo.getFreeType() == 1) {
			priceText.setText("免费");
			priceText.setBackgroundColor(getResources().getColor(R.color.red_f84e33));
		} else {
			priceText.setText("价格：" + castInfo.getPrice());
			priceText.setBackgroundColor(0);
		}
	}

	/**
	 * Detail request callback. A successful non-empty result keeps only its first element, cast to
	 * CourseDetail. An empty or failed result shows an error inside the root layout instead.
	 */
	private BuilderListener<S> msgCallback = new BuilderListener<S>() {

		@Override
		public void onBuildComplete(BuilderResult<S> result) {
			if (result.isSuccess()) {
				List<S> list = result.getData();
				if (list.size() > 0) {
					courseMsg = (CourseDetail) list.get(0);
					showCourseInfo();
				} else
					showError(rootLayout, "暂无数据");
			} else {
				showError(rootLayout, result.getMessage());
			}

		}
	};

	/**
	 * Purchase check callback. The request's success flag itself becomes the purchase state. The
	 * main button, hidden by checkLogin while the check runs, is shown and focused again before
	 * the labels refresh.
	 */
	private BuilderListener<S> buyCallback = new BuilderListener<S>() {

		@Override
		public void onBuildComplete(BuilderResult<S> result) {
			castInfo.setPurchased(result.isSuccess().booleanValue());
			beginLivingText.setVisibility(View.VISIBLE);
			beginLivingText.requestFocus();
			refreshButtons();
		}
	};

	/**
	 * 显示课程信息
	 */
	private void showCourseInfo() {
		// Clears any error view placed by showError before the introduction panel is added.
		rootLayout.removeAllViews();
		infoText.setText("培训对象: " + Html.fromHtml(courseMsg.getTarget()));
		final LivingMsgView livingMsgView = new LivingMsgView(context, true, screenWidth, screenHeight);
		View view = livingMsgView.createView();
		livingMsgView.setTitle("课程介绍");
		livingMsgView.setContent(courseMsg.getIntroduction());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		view.setId(2);
		// The right margin is scaled from 50 design units through ScreenScale.
		params.setMargins(0, 0, ScreenScale.widthRatio(50 * screenWidth), 0);
		view.setLayoutParams(params);
		rootLayout.addView(view);
		// Highlights the scroll area while it holds focus, so a remote-control user can see which
		// part is selected.
		livingMsgView.getScrollView().setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					livingMsgView.getScrollView().setBackgroundResource(R.drawable.item_highlight);
				} else {
					livingMsgView.getScrollView().setBackgroundColor(Color.TRANSPARENT);
				}

			}
		});
		// The course-info button stays hidden and unfocusable, as set in initViews, unless the
		// detail has non-empty course info. Because of this, its click handler only runs once
		// courseMsg is set.
		if (!TextUtils.isEmpty(courseMsg.getCourseInfo())) {
			courseButton.setVisibility(View.VISIBLE);
			courseButton.setFocusable(true);
		}
	}

	@Override
	protected void initLayout() {
		setContentView(R.layout.activity_living_msg);
	}

	@Override
	protected void initData() {
		// The item must arrive as a Serializable extra named "userCast".
		castInfo = (CourseItem2) getIntent().getSerializableExtra("userCast");
	}

	@Override
	protected void initViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.rl_root);
		beginLivingText = (TextView) findViewById(R.id.tv_begin_living);
		msgIcon = (ImageView) findViewById(R.id.iv_living_msgIcon);
		topLeftLayout = (RelativeLayout) findViewById(R.id.top_left_layout);
		nameText = (TextView) findViewById(R.id.tv_living_name);
		teacherText = (TextView) findViewById(R.id.tv_living_teacher);
		priceText = (TextView) findViewById(R.id.tv_living_price);
		infoText = (TextView) findViewById(R.id.tv_lining_info);
		statesText = (TextView) findViewById(R.id.tv_living_states);
		courseButton = (TextView) findViewById(R.id.tv_living_course);
		timeText = (TextView) findViewById(R.id.tv_living_time);
		metroCursorView = (MetroCursorViewForMain) findViewById(R.id.mtv_living);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) msgIcon.getLayoutParams();
		// Sizes are derived from a 1280x720 design with integer division. For example, a
		// 1920-pixel-wide screen gives an icon width of 1920*498/1280 = 747.
		layoutParams.width = screenWidth * 498 / 1280;
		layoutParams.height = screenHeight * 281 / 720;
		layoutParams.setMargins(ScreenScale.widthRatio(screenWidth * 145), ScreenScale.heightRatio(screenHeight * 134), 0, 0);
		RelativeLayout.LayoutParams layoutParams1 = (RelativeLayout.LayoutParams) topLeftLayout.getLayoutParams();
		layoutParams1.setMargins(screenWidth * 30 / 1280, 0, screenWidth * 30 / 1280, 0);
		RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
		layoutParams2.setMargins(ScreenScale.widthRatio(screenWidth * 145), ScreenScale.heightRatio(screenHeight * 20), 0, 0);

		// Both buttons share a 99x58 design size, which is exactly 99x58 pixels on a 1280x720
		// screen.
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) beginLivingText.getLayoutParams();
		param.width = screenWidth * 99 / 1280;
		param.height = screenHeight * 58 / 720;
		RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams) courseButton.getLayoutParams();
		param2.width = screenWidth * 99 / 1280;
		param2.height = screenHeight * 58 / 720;
		param2.setMargins(screenWidth * 14 / 1280, 0, 0, 0);

		courseButton.setTextSize(ScreenScale.scaleHeight(screenHeight * 19));
		// Stays hidden and out of focus order until showCourseInfo finds course info.
		courseButton.setVisibility(View.GONE);
		courseButton.setFocusable(false);
		beginLivingText.setTextSize(ScreenScale.scaleHeight(screenHeight * 19));
		nameText.setTextSize(ScreenScale.scaleHeight(screenHeight * 21));
		teacherText.setTextSize(ScreenScale.scaleHeight(screenHeight * 15));
		priceText.setTextSize(ScreenScale.scaleHeight(screenHeight * 15));
		statesText.setTextSize(ScreenScale.scaleHeight(screenHeight * 15));
		timeText.setTextSize(ScreenScale.scaleHeight(screenHeight * 15));
		infoText.setTextSize(ScreenScale.scaleHeight(screenHeight * 15));
		infoText.setTextColor(Color.WHITE);
		priceText.setPadding(ScreenScale.heightRatio(screenHeight * 3), ScreenScale.heightRatio(screenHeight * 3),
				ScreenScale.heightRatio(screenHeight * 3), ScreenScale.heightRatio(screenHeight * 3));
		statesText.setPadding(ScreenScale.heightRatio(screenHeight * 5), ScreenScale.heightRatio(screenHeight * 5),
				ScreenScale.heightRatio(screenHeight * 5), ScreenScale.heightRatio(screenHeight * 5));
	}

	@Override
	protected void initListeners() {
		beginLivingText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A logged-out user goes to LoginActivity with login mode 1 and request code 1.
				// LoginActivity refuses mode 0.
				if (!GlobalState.isLoggedIn()) {
					Intent intent = new Intent(context, LoginActivity.class);
					intent.putExtra("login", 1);
					startActivityForResult(intent, 1);
				} else {
					// Clicks made before the detail request has succeeded are ignored.
					if (courseMsg != null) {
						Intent intent;
						// 如果不是免费的，并且没有购买
						if ((castInfo.getFreeType() != 1) && (!castInfo.isPurchased())) {
							intent = new Intent(LivingMsgActivity.this, LivingBuyActivity.class);
							intent.putExtra("msg", courseMsg);
						} else if (castInfo.getLiveState() == 1) {
							cpuAbi = Build.CPU_ABI;
							if (cpuAbi.toLowerCase().contains("arm")) {
								if (GlobalState.isLoggedIn()) {
									// Starts the service, then sets the shared AppConstants fields
									// before opening Welcome with request code 1. These fields are
									// the user name, the display name (which falls back to the
									// user name when empty) and the room number as course code.
									// Request code 1 routes the room's result codes to
									// onActivityResult.
									startWebsocketService();
									AppConstants.userName = GlobalState.getSavedUserName();
									if (AppConstants.displayName == null || AppConstants.displayName.equals("")) {
										AppConstants.displayName = AppConstants.userName;
									}
									AppConstants.courseCode = castInfo.getRoomNum() + "";
									Intent intent2 = new Intent(LivingMsgActivity.this, Welcome.class);
									intent2.putExtra("loginTime", new Date().getTime() + "");
									intent2.putExtra("sid", GlobalState.getSavedSid());
									intent2.putExtra("domain", "chinaacc");
									startActivityForResult(intent2, 1);
									return;
								} else {
									ExitToast exitToast = new ExitToast(LivingMsgActivity.this.context, screenHeight,
											"您尚未登录，请登录");
									exitToast.show();
									return;
								}

							} else {
								ExitToast exitToast = new ExitToast(LivingMsgActivity.this.context, screenHeight,
										"该设备暂不支持直播课程");
								exitToast.show();
								return;
							}

						} else if (castInfo.getLiveState() == 3) {
							intent = new Intent(LivingMsgActivity.this, OtherPlayerActivity.class);
							if (TextUtils.isEmpty(castInfo.getMobileVideoUrl())) {
								ExitToast exitToast = new ExitToast(LivingMsgActivity.this.context, screenHeight,
										"暂无录播视频，请耐心等待！");
								exitToast.show();
								return;
							}
							intent.putExtra("videoUrl", castInfo.getMobileVideoUrl());
							intent.putExtra("videoName", castInfo.getName());
						} else if (castInfo.getLiveState() == 2) {
							ExitToast exitToast = new ExitToast(LivingMsgActivity.this.context, screenHeight,
									"直播尚未开始，请耐心等待");
							exitToast.show();
							return;

						} else {
							ExitToast exitToast = new ExitToast(LivingMsgActivity.this.context, screenHeight,
									"课程正在制作中，请耐心等待");
							exitToast.show();
							return;
						}
						// Only the buy branch and the recording branch reach this line; every
						// other branch has already returned.
						startActivity(intent);
					}

				}
			}
		});
		beginLivingText.setOnFocusChangeListener(focusListener);
		courseButton.setOnFocusChangeListener(focusListener);
		courseButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A new dialog is built on each click. The field keeps the latest one so onKeyDown
				// can close it, and the course info is rendered as HTML.
				courseInfoDialog = new LivingCourseInfoDialog(context);
				courseInfoDialog.show();
				courseInfoDialog.getInfoView().messageView.setText(Html.fromHtml(courseMsg.getCourseInfo()));

			}
		});
	}

	@Override
	protected void releaseResources() {
	}

	@Override
	protected void checkLogin() {
		// Starts the detail request for the cast id. If a selected-course id exists, it hides the
		// main button and checks the purchase; otherwise it refreshes the buttons at once. The
		// header fields are filled synchronously in either case.
		String castId = String.valueOf(castInfo.getId());
		if (!TextUtils.isEmpty(castId)) {
			liveMsgRequest = RequestKey.LIVING_MSG;
			liveMsgRequest.addParam("id", castId);
			String url = new RequestBuilder().getUrl(liveMsgRequest);
			msgLoader = new CourseDetailTask<S>(url, msgCallback);
			msgLoader.execute();
		}
		String courseId = castInfo.getSelcourseId();
		if (!TextUtils.isEmpty(courseId)) {
			beginLivingText.setVisibility(View.GONE);
			Request buyRequest = RequestKey.LIVING_BUY;
			buyRequest.addParam("selcourseId", courseId);
			String url = new RequestBuilder().getUrl(buyRequest);
			new PurchaseCheckTask<S>(url, buyCallback).execute();
		} else
			refreshButtons();
		nameText.setText(castInfo.getName());
		teacherText.setText("名师: " + castInfo.getTeacherName());
		timeText.setText("直播时间: " + castInfo.getTime());
		if (!TextUtils.isEmpty(castInfo.getImageUrl())) {
			String imgUrl = castInfo.getImageUrl();
			if (!imgUrl.startsWith("http://") && !imgUrl.startsWith("https://")) {
				imgUrl = "http://" + imgUrl;
			}
			StretchImageLoader.getInstance().loadThumbnail(msgIcon, imgUrl);
		}
		// State codes map as 1 live, 2 preview, 3 recording, 4 in production; any other value
		// leaves the text unchanged.
		if (castInfo.getLiveState() == 2) {
			statesText.setText("预告");
		} else if (castInfo.getLiveState() == 3) {
			statesText.setText("录播");
		} else if (castInfo.getLiveState() == 1) {
			statesText.setText("直播中");
		} else if (castInfo.getLiveState() == 4) {
			statesText.setText("制作中");
		}
		// Focus is taken only when the button is visible. While the purchase check is pending,
		// buyCallback takes focus instead.
		if (beginLivingText.getVisibility() == View.VISIBLE) {
			beginLivingText.requestFocus();
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is shared by the login and live-room launches. Result codes 2 to 5 from
		// the live room each produce a toast; any other code, including LoginActivity's mode 1,
		// shows nothing.
		if (requestCode == 1) {
			if (resultCode == 2) {
				Toast.makeText(this, "你被请出了该教室!!!", 0).show();
			} else if (resultCode == 3){
				Toast.makeText(this, "你的帐户在其他地方登录!!!", 0).show();
			} else if(resultCode == 4){
				Toast.makeText(this, "请求异常!!!", 0).show();
			} else if(resultCode == 5){
				Toast.makeText(this, "长连接连接异常!!!", 0).show();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back or menu closes an open course-info dialog and consumes the key; otherwise the
		// default handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_MENU)) {
			if ((courseInfoDialog != null) && (courseInfoDialog.isShowing())) {
				courseInfoDialog.cancel();
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
