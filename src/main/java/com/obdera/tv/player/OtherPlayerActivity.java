/*
 * Plays one video, whose address and title arrive as intent extras, inside a full-screen TV player
 * built on the BasePlayerActivity lifecycle hooks. setupWindow records the screen size in pixels,
 * initViews scales every view from a 1280x720 reference layout, and fillCourseInfo creates the
 * player, starts loading, stretches the surface to full screen and only then sets useFixedLayout,
 * which most key handling and pausing test. The PlayerListener callbacks drive the spinner, seek
 * bar, resume position, error toasts and playlist advance, while uiHandler hides the tool bar five
 * seconds after it is shown. Remote keys seek by ten seconds, toggle pause and close overlays in a
 * fixed order, and surface callbacks re-attach and reload the video.
 */
package com.obdera.tv.player;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdera.baseplayer.BasePlayerActivity;
import com.obdera.baseplayer.listener.PlayerListener;
import com.obdera.framework.data.config.Request;
import com.obdera.framework.util.DisplayUtil;
import com.obdera.framework.util.NetworkUtil;
import com.obdera.framework.util.StringUtil;
import com.obdera.framework.util.TimeFormatter;
import com.obdera.tv.R;
import com.obdera.tv.dao.HistoryDao;
import com.obdera.tv.entity.VideoItem;
import com.obdera.tv.net.builder.MessageBuilder;
import com.obdera.tv.util.QrCodeUtil;
import com.obdera.tv.widget.ExitToast;
import com.obdera.tv.widget.MetroCursorViewForMain;
import com.obdera.tv.widget.PublicDialog;

import java.util.ArrayList;

/**
 * 播放器页面
 */
public class OtherPlayerActivity<S> extends BasePlayerActivity {
	private MessageBuilder statusHelper;
	private ProgressBar progressBar;
	private PlaylistController playlist;
	private VideoPlayer player;
	/**
	 * Resume position in seconds: onPause stores milliseconds divided by 1000 and onPrepared
	 * multiplies by 1000 again, so sub-second precision is dropped (83500 ms resumes at 83000 ms).
	 */
	private int savedPosition;
	/**
	 * Incremented on every player tick and only ever compared with zero before being reset to zero
	 * on completion, exit or the dialog's buy click.
	 */
	private int clickCount = 0;
	/**
	 * Target of the last remote-key seek in milliseconds, clamped by onKeyDown before it reaches
	 * seekTo and updateSeekBar.
	 */
	private int seekTarget;
	private int partIndex = 0;
	private String videoUrl;
	private String videoName;
	private String videoPartType="videoPart";
	private String videoType="video";
	/**
	 * Screen size in pixels from setupWindow; initViews divides these by the 1280x720 reference
	 * size to scale each margin, size and text size.
	 */
	private int screenWidth;
	private int screenHeight;
	private RelativeLayout videoListLayout;
	private LinearLayout partLayout;
	private LinearLayout videoLayout;
	private RelativeLayout toolsLayout;
	private RelativeLayout playButton;
	private ImageView playIcon;
	private ImageView iconView;
	private LinearLayout courseAll;
	private LinearLayout courseSelect;
	private LinearLayout coursePay;
	private LinearLayout courseFavorite;
	private TextView courseName;
	private TextView courseTeachers;
	private TextView coursePrice;
	private TextView courseDetails;
	private RelativeLayout messageLayout;
	private LinearLayout rightDownLayout;
	private ImageView operationBg;
	private TextView fastTextView;
	private View operationVolumeBrightness;
	private RelativeLayout iconLayout;
	private LinearLayout finishIconLayout;
	private LinearLayout finishQRCodeLayout;
	private ImageView finishQRCode;
	private ImageView finishIcon;
	private RelativeLayout backButton;
	private MetroCursorViewForMain metroCursorView;
	private RelativeLayout surfaceViewLayout;
	private RelativeLayout menuLayout;
	private TextView tvHideScreen;
	private TextView tvShowScreen;
	private TextView tvLeftTop;
	private TextView tvLeftBottom;
	private TextView tvQrHide;
	private TextView tvQrShow;
	private TextView tvChatHide;
	private TextView tvChatShow;
	private LinearLayout otherLayout;
	private TextView otherTextView;
	private LinearLayout otherCourseLayout;
	private TextView hintTextView;
	private ArrayList partList=new ArrayList();
	private Request resourceHolder;
	/**
	 * Message 0 hides the pause hint; message 1 hides the tool bar unless the play button is
	 * showing, so a paused player keeps its controls on screen. Each place that shows the tool bar
	 * posts message 1 with a 5000 ms delay.
	 */
	protected Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				hintTextView.setVisibility(View.GONE);
				break;
			case 1:
				if (playButton.getVisibility() != View.VISIBLE) {
					toolsLayout.setVisibility(View.GONE);
					// The stored flag is set to 1 before the hint is shown, so this branch is
					// skipped while that stored value stays 1; the hint then removes itself 3000
					// ms later through message 0.
					if (PlayerPrefs.getInstance().getPlayHint() == 0) {
						PlayerPrefs.getInstance().setPlayHint(1);
						hintTextView.setText("按“确定”键可暂停");
						hintTextView.setVisibility(View.VISIBLE);
						uiHandler.sendEmptyMessageDelayed(0, 3000L);
					}
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * -1 means no pending seek; resetSeek writes -1 here after each remote-key seek.
	 */
	private int pendingSeek =-1;
	private int retryCount = 0;
	/**
	 * Callbacks from VideoPlayer; several of them are also called directly by this activity, such
	 * as onError(-3) when a surface is attached.
	 */
	private PlayerListener playerListener = new PlayerListener() {
		@Override
		public void onPlayRequested() {
			startPlayback();
		}

		@Override
		public void onPrepared() {
			if (player != null) {
				//准备播放
				if (playlist != null) {
					// The saved position is looked up by the current item's course id and video
					// id, and it replaces whatever onPause stored.
					savedPosition = HistoryDao.getPositionByVideo(
							playlist.getCurrentItem().getCwID(), playlist
									.getCurrentItem().getVideoId());
				}
				progressBar.setVisibility(View.GONE);
				// savedPosition is kept in seconds while resumeFromPosition takes milliseconds, so
				// 83 becomes 83000.
				player.resumeFromPosition(savedPosition * 1000);
				player.getVideoView().invalidate();
			}
		}

		@Override
		public boolean onTick() {
			updatePlaybackProgress();
			// Returning false after each tick leaves the player's own tick handling unchanged.
			clickCount++;
			return false;
		}

		@Override
		public void onCompletion() {
			if (clickCount > 0) {
				clickCount = 0;
			}
			if (playlist != null) {
				if (player != null) {
					player.resetPlayer();
				}
				// On the last item only a toast is shown; otherwise the playlist advances and, if
				// the next item cannot start, it steps back so the index stays on the item that
				// just played.
				if (playlist.isLast()) {
					new ExitToast(OtherPlayerActivity.this,
							screenHeight,"已是最后一节").show();
				} else {
					if (playlist.moveToNext()) {
						// The next item starts at zero rather than at the previous item's saved
						// position.
						savedPosition = 0;
						if (!playPlaylistItem(0)) {
							playlist.moveToPrevious();
						}
					}
				}
			}
		}

		@Override
		public void onSeekComplete() {

		}

		@Override
		public void onBufferingChanged(int percent) {
			// Percent 0 means nothing is buffered yet and shows the spinner; any other value,
			// including partial buffering, hides it.
			if (percent == 0) {
				progressBar.setVisibility(View.VISIBLE);
			} else {
				progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		public boolean onError(int what) {
			// The negative codes come from this activity: -1 for an empty address, -2 from
			// onSurfaceDestroyed and -3 when a surface is attached. Both -2 and -3 pause and reset
			// only a prepared player, so an unprepared one is left alone.
			if (what == -1) {
				new ExitToast(OtherPlayerActivity.this, screenHeight,"传入视频地址为空，请刷新后重试").show();
				progressBar.setVisibility(View.GONE);
			} else if (what == -2) {
				if (player != null) {
					if (player.isPrepared()) {
						pausePlayback();
						player.resetPlayer();
					}
				}
			} else if (what == -3) {
				if (player != null) {
					if (player.isPrepared()) {
						pausePlayback();
						player.resetPlayer();
					}
				}
			} else if (what == -4) {
				new ExitToast(OtherPlayerActivity.this,
						screenHeight,"视频文件读取失败，加载失败了").show();
			} else if (what == -5) {
				new ExitToast(OtherPlayerActivity.this,
						screenHeight,"播放文件不存在，文件所在存储卡未找到").show();
			}  else if (what == -6) {
				new ExitToast(OtherPlayerActivity.this,
						screenHeight,"播放文件不存在，请确认是否已被360等安全软件删除").show();
			} else if (what != 4100) {
				if (what == 4097) {
					new ExitToast(OtherPlayerActivity.this, screenHeight,"请连接网络").show();
				} else if (what == 4099) {
					new ExitToast(OtherPlayerActivity.this,
							screenHeight,"网速太慢，加载失败了，请返回检查网络").show();
				} else {
					try{
					// An item duration of exactly 1 picks the read-failure message; any other
					// value, or no playlist (a single recorded lesson), picks the network message.
					if(playlist == null || playlist.getItemDuration()!=1){
						new ExitToast(OtherPlayerActivity.this,
								screenHeight,"网速太慢，加载失败了，请返回检查网络").show();
					}else{
						new ExitToast(OtherPlayerActivity.this,
								screenHeight,"视频文件读取失败，加载失败了").show();
					}
					}catch (Exception e) {
					}
				}
			}
			// Returning false for every code lets the player apply its own error handling after
			// these toasts.
			return false;
		}
	};

	@Override
	protected void beforeInitViews() {

	}

	@Override
	protected void initViews() {
		// Every size here is the 1280x720 reference value scaled to the real screen with integer
		// arithmetic: on 1920x1080 the preview is 498*1920/1280 = 747 wide and 281*1080/720 = 421
		// high (421.5 truncated), with margins 217 and 201. Multiplying before dividing keeps the
		// fractions that dividing first would lose.
		surfaceViewLayout = (RelativeLayout) findViewById(R.id.surfaceViewLayout);
		android.widget.RelativeLayout.LayoutParams rl;
		rl = new android.widget.RelativeLayout.LayoutParams(screenWidth * 498
				/ 1280, screenHeight * 281 / 720);
		rl.setMargins(screenWidth * 145 / 1280, screenHeight * 134 / 720, 0, 0);
		surfaceViewLayout.setLayoutParams(rl);

		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);

		// The surface view is given the same scaled size as its container, so the video fills the
		// preview box.
		android.view.ViewGroup.LayoutParams lp = surfaceView.getLayoutParams();
		lp.width = screenWidth * 498 / 1280;
		lp.height = screenHeight * 281 / 720;
		surfaceView.setLayoutParams(lp);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		iconView = (ImageView) findViewById(R.id.iconView);
		hintTextView = (TextView) findViewById(R.id.hintTextView);
		
		// The course details panel sits to the right of the preview with a scaled 30-pixel gap,
		// matching the preview's height.
		messageLayout = (RelativeLayout) findViewById(R.id.messageLayout);
		rl = new android.widget.RelativeLayout.LayoutParams(screenWidth * 498
				/ 1280,  screenHeight * 281 / 720);
		rl.setMargins(screenWidth * 30 / 1280, screenHeight * 134 / 720, 0, 0);
		rl.addRule(RelativeLayout.RIGHT_OF, R.id.surfaceViewLayout);
		messageLayout.setLayoutParams(rl);
		courseName = (TextView) findViewById(R.id.courseName);
		// Text sizes are computed in pixels from the screen height, then converted to sp: on a
		// 1080-high screen 23*1080/720 gives 34 px.
		courseName.setTextSize(DisplayUtil.pxToSp(23 * screenHeight / 720));
		courseTeachers = (TextView) findViewById(R.id.courseTeachers);
		courseTeachers.setTextSize(DisplayUtil
				.pxToSp(20 * screenHeight / 720));
		rl = new android.widget.RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rl.setMargins(0, 25 * screenHeight / 720, 0, 0);
		rl.addRule(RelativeLayout.BELOW, R.id.courseName);
		courseTeachers.setLayoutParams(rl);
		coursePrice = (TextView) findViewById(R.id.courserice);
		coursePrice.setTextSize(DisplayUtil.pxToSp(15 * screenHeight / 720));
		rl = new android.widget.RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.BELOW, R.id.courseTeachers);
		coursePrice.setLayoutParams(rl);
		coursePrice.setPadding(10 * screenWidth / 1280, 29 * screenHeight / 720,
				30 * screenWidth / 1280, 14 * screenHeight / 720);
		courseDetails = (TextView) findViewById(R.id.courseDetails);
		courseDetails.setTextSize(DisplayUtil.pxToSp(15 * screenHeight
				/ 720));
		rl = new android.widget.RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		rl.addRule(RelativeLayout.BELOW, R.id.courserice);
		courseDetails.setLayoutParams(rl);
		courseDetails.setPadding(10 * screenWidth / 1280, 13 * screenHeight / 720,
				30 * screenWidth / 1280, 13 * screenHeight / 720);

		// This row of four buttons is pinned to the bottom of the details panel.
		rightDownLayout= (LinearLayout) findViewById(R.id.rightDownLayout);
		rl = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	
		rl.setMargins(0, 10*screenHeight/720, 0, 0);
		rl.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		rightDownLayout.setLayoutParams(rl);
		// Each of the four buttons is 99x58 reference pixels with 2 dp padding, and every button
		// after the first has a scaled 14-pixel left gap.
		courseAll = (LinearLayout) findViewById(R.id.courseALL);
		courseAll.setPadding(DisplayUtil.dpToPx(2),
				DisplayUtil.dpToPx(2), DisplayUtil.dpToPx(2), DisplayUtil.dpToPx(2));
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(
				99 * screenWidth / 1280, 58 * screenHeight / 720);
		courseAll.setLayoutParams(lp1);
		courseAll.setBackgroundResource(R.drawable.kechengjieshao_sel_normal_);
		courseSelect = (LinearLayout) findViewById(R.id.courseSelect);
		courseSelect.setPadding(DisplayUtil.dpToPx(2),
				DisplayUtil.dpToPx(2), DisplayUtil.dpToPx(2), DisplayUtil.dpToPx(2));
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(
				99 * screenWidth / 1280, 58 * screenHeight / 720);
		lp2.setMargins(14*screenWidth/1280, 0, 0, 0);
		courseSelect.setLayoutParams(lp2);
		courseSelect.setBackgroundResource(R.drawable.kechengjieshao_sel_normal_);
		coursePay = (LinearLayout) findViewById(R.id.coursePay);
		coursePay.setPadding(DisplayUtil.dpToPx(2), DisplayUtil.dpToPx(2), DisplayUtil.dpToPx(2),
				DisplayUtil.dpToPx(2));
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(
				99 * screenWidth / 1280, 58 * screenHeight / 720);
		lp3.setMargins(14*screenWidth/1280, 0, 0, 0);
		coursePay.setLayoutParams(lp3);
		coursePay.setBackgroundResource(R.drawable.kechengjieshao_sel_normal_);
		courseFavorite = (LinearLayout) findViewById(R.id.courseFavorite);
		courseFavorite.setPadding(DisplayUtil.dpToPx(2),
				DisplayUtil.dpToPx(2), DisplayUtil.dpToPx(2), DisplayUtil.dpToPx(2));
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(
				99 * screenWidth / 1280, 58 * screenHeight / 720);
		lp4.setMargins(14*screenWidth/1280, 0, 0, 0);
		courseFavorite.setLayoutParams(lp4);
		courseFavorite.setBackgroundResource(R.drawable.kechengjieshao_sel_normal_);
		((TextView)courseAll.getChildAt(0)).setTextSize(DisplayUtil.pxToSp(19 * screenHeight
				/ 720));
		((TextView)courseSelect.getChildAt(0)).setTextSize(DisplayUtil.pxToSp(19 * screenHeight
				/ 720));
		((TextView)coursePay.getChildAt(0)).setTextSize(DisplayUtil.pxToSp(19 * screenHeight
				/ 720));
		((TextView)courseFavorite.getChildAt(0)).setTextSize(DisplayUtil.pxToSp(19 * screenHeight
				/ 720));
		
		// This layout fills the space below the preview, indented to line up with it and leaving
		// 60 reference pixels at the bottom.
		otherLayout=(LinearLayout) findViewById(R.id.otherLayout);
		rl = new android.widget.RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rl.setMargins(145*screenWidth/1280, 20*screenHeight/720, 0, 60*screenHeight/720);
		rl.addRule(RelativeLayout.BELOW, R.id.surfaceViewLayout);
		otherLayout.setLayoutParams(rl);
		otherTextView= (TextView) findViewById(R.id.otherTextView);
		otherTextView.setTextSize(DisplayUtil.pxToSp(23 * screenHeight / 720));
		otherTextView.setPadding(0, 0, 0, 20*screenHeight/720);
		
		otherCourseLayout = (LinearLayout) findViewById(R.id.otherCourseLayout);
		

		// The end-of-video overlay: an icon box and a QR box of 290x285 reference pixels side by
		// side with a 56-pixel gap, and a 613-wide back button centred below them.
		iconLayout = (RelativeLayout) findViewById(R.id.icLayout);
		finishIconLayout = (LinearLayout) findViewById(R.id.finishIconLayout);
		android.widget.RelativeLayout.LayoutParams ll = new android.widget.RelativeLayout.LayoutParams(
				290 * screenWidth / 1280, 285 * screenHeight / 720);
		finishIconLayout.setLayoutParams(ll);
		finishQRCodeLayout = (LinearLayout) findViewById(R.id.finishQRCodeLayout);
		rl = new android.widget.RelativeLayout.LayoutParams(290 * screenWidth / 1280,
				285 * screenHeight / 720);
		rl.addRule(RelativeLayout.RIGHT_OF, R.id.finishIconLayout);
		rl.setMargins(56 * screenWidth / 1280,  0, 0, 0);
		finishQRCodeLayout.setLayoutParams(rl);

		finishQRCode = (ImageView) findViewById(R.id.finishQRCode);
		
		finishIcon = (ImageView) findViewById(R.id.finishIcon);
		// The icon's width is used for both dimensions so it stays square; the same LayoutParams
		// object is then given to the QR view, so both hold one shared instance.
		android.view.ViewGroup.LayoutParams lp13 = finishIcon.getLayoutParams();
		lp13.width = 200 * screenWidth / 1280;
		lp13.height = 200 * screenWidth / 1280;
		finishIcon.setLayoutParams(lp13);
		finishQRCode.setLayoutParams(lp13);

		backButton = (RelativeLayout) findViewById(R.id.backTextButton);
		rl = new android.widget.RelativeLayout.LayoutParams(613 * screenWidth / 1280,
				71 * screenHeight / 720);
		rl.addRule(RelativeLayout.BELOW, R.id.finishIconLayout);
		rl.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rl.setMargins(0,  32 * screenHeight / 720, 0, 0);
		backButton.setLayoutParams(rl);

		// Both list panels are 301 reference pixels wide and as tall as their content.
		videoListLayout = (RelativeLayout) findViewById(R.id.videoListLayout);
		partLayout = (LinearLayout) findViewById(R.id.partLayout);
		FrameLayout.LayoutParams fp = new FrameLayout.LayoutParams(
				301 * screenWidth / 1280, ViewGroup.LayoutParams.WRAP_CONTENT);
		partLayout.setLayoutParams(fp);

		videoLayout = (LinearLayout) findViewById(R.id.videoLayout);
		FrameLayout.LayoutParams fp2 = new FrameLayout.LayoutParams(
				301 * screenWidth / 1280, ViewGroup.LayoutParams.WRAP_CONTENT);
		videoLayout.setLayoutParams(fp2);

		menuLayout = (RelativeLayout) findViewById(R.id.menuLayout);
		tvHideScreen = (TextView) findViewById(R.id.tv_hide_screen);
		tvShowScreen = (TextView) findViewById(R.id.tv_show_screen);
		tvLeftTop = (TextView) findViewById(R.id.tv_left_top);
		tvLeftBottom = (TextView) findViewById(R.id.tv_left_bottom);
		tvQrHide = (TextView) findViewById(R.id.tv_qr_hide);
		tvQrShow = (TextView) findViewById(R.id.tv_qr_show);
		tvChatHide = (TextView) findViewById(R.id.tv_chat_hide);
		tvChatShow = (TextView) findViewById(R.id.tv_chat_show);

		toolsLayout = (RelativeLayout) findViewById(R.id.toolsLayout);
		// These fields are not declared in this class, so they come from BasePlayerActivity, which
		// reads them in its own code.
		titleTextView = (TextView) findViewById(R.id.titleTextView);
		progressTextView = (TextView) findViewById(R.id.progressTextView);
		trackSeekBar = (SeekBar) findViewById(R.id.trackSeekbar);
		playButton = (RelativeLayout) findViewById(R.id.playButton);
		playIcon = (ImageView) findViewById(R.id.playIcon);

		metroCursorView = (MetroCursorViewForMain) findViewById(R.id.mcv_main);
		paperLayout = (LinearLayout) findViewById(R.id.paperView);
		paperLayout.setVisibility(View.GONE);
		fastTextView = (TextView) findViewById(R.id.fast_textview);
		operationVolumeBrightness = findViewById(R.id.operation_volume_brightness);
		operationBg = (ImageView) findViewById(R.id.operation_bg);
	}

	@Override
	protected void fillCourseInfo() {
		// One QR bitmap is shared by the play icon, the corner icon and the end overlay; onDestroy
		// recycles it through finishQRCode, which affects all three.
		Bitmap bm = QrCodeUtil.createQrCode("http://m.videoshop.example/phoneshop/det/index.shtml?source=tv");
		
		playIcon.setImageBitmap(bm);
		iconView.setImageBitmap(bm);
		finishQRCode.setImageBitmap(bm);
		// initPlayer runs before the surface is resized, so loading starts while the layout is
		// still the small preview.
		initPlayer();
		messageLayout.setVisibility(View.GONE);
		otherLayout.setVisibility(View.GONE);
		toolsLayout.setVisibility(View.VISIBLE);
		// The tool bar is shown at start and hidden by message 1 five seconds later unless
		// playback is paused.
		uiHandler.sendEmptyMessageDelayed(1, 5000L);
		android.widget.RelativeLayout.LayoutParams rl = new android.widget.RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		rl.setMargins(0,0,0,0);
		// The surface container is replaced with match-parent, zero-margin params, discarding the
		// preview size from initViews.
		surfaceViewLayout.setLayoutParams(rl);
		player.fitVideoToWindow(player.getVideoWidth(), player.getVideoHeight());
		// Set last: onKeyDown and pausePlayback act only after this flag is true, so remote keys
		// and pause requests before this point do nothing special.
		player.useFixedLayout=true;

	}

	@Override
	protected void readIntentExtras() {
		// A missing extra leaves the field null; videoUrl is later handed unchecked to loadUrl.
		videoUrl = this.getIntent().getStringExtra("videoUrl");
		videoName = this.getIntent().getStringExtra("videoName");
	}

	@Override
	protected void setupWindow() {
		this.setContentView(R.layout.player_layout);
		WindowManager windowManager = this.getWindowManager();
		// Raw display size in pixels, read after setContentView and used as the scale base for
		// every layout in initViews.
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		PlayerPrefs.getInstance().setPlayVideoType("1");
		
	}

	@Override
	protected void afterInitViews() {
	}


	@Override
	protected void onDestroy() {
		// Internal cleanup runs first, then the player's callbacks are removed before it is
		// released, and the references are cleared before super.onDestroy.
		onDestroyInternal();
		if (player != null) {
			player.disposeCallbacks();
			player.releasePlayer();
		}
		if (statusHelper != null) {
			statusHelper = null;
		}
		if (resourceHolder != null) {
			resourceHolder = null;
		}
		playlist=null;
		player=null;
		try {
			// The cast and drawable lookup sit inside the try, so a missing or non-bitmap drawable
			// only prints a stack trace; the isRecycled check stops a second recycle.
			Bitmap pic = ((BitmapDrawable)finishQRCode.getDrawable()).getBitmap();
			// 判断是否已被回收
	if(pic != null && !pic.isRecycled()){
		pic.recycle();
		}
		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handled branches return true and consume the key; branches that break fall through to
		// super.onKeyDown at the end.
		boolean vo = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
			// While the end overlay is visible, up, down, left, right and enter are consumed and
			// do nothing, leaving its back button in charge.
			if(iconLayout.getVisibility()!=View.VISIBLE){
				if (player != null && player.useFixedLayout
						&& videoListLayout.getVisibility() == View.GONE
						&& menuLayout.getVisibility() == View.GONE) {
					if (toolsLayout.getVisibility() == View.GONE) {
						toolsLayout.setVisibility(View.VISIBLE);
						// Only a hidden tool bar is shown and scheduled to hide; pressing again
						// while it is visible leaves the existing timer running.
						uiHandler.sendEmptyMessageDelayed(1, 5000L);
					}
					return vo;
				}
				break;
			}
			return vo;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if(iconLayout.getVisibility()!=View.VISIBLE){
				if (player != null && player.useFixedLayout
						&& menuLayout.getVisibility() == View.GONE
						&& videoListLayout.getVisibility() == View.GONE) {
					toolsLayout.setVisibility(View.VISIBLE);
					operationVolumeBrightness.setVisibility(View.VISIBLE);
					operationBg.setImageResource(R.drawable.fast_rewind);
					// Seeks ten seconds ahead, clamped: at 95000 of 100000 ms the target 105000 is
					// past the end and becomes 95000 (duration minus 5000).
					this.seekTarget = (player.getCurrentPosition() + 10000);
					if (seekTarget >= player.getDuration()) {
						seekTarget = player.getDuration() - 5000;
					} else if (seekTarget < 0) {
						seekTarget = 0;
					}
					progressTextView
							.setText(TimeFormatter.format(seekTarget
									/ 1000)
									+ "/"
									+ TimeFormatter
											.format(player.getDuration() / 1000));
					progressTextView.invalidate();
					// Shows the target time coloured, with the total duration, both in whole
					// seconds.
					fastTextView.setText(Html
							.fromHtml("<font color='#0E85C5'>"
									+ TimeFormatter
											.format(seekTarget / 1000)
									+ "</font>/"
									+ TimeFormatter.format(player.getDuration() / 1000)));
					fastTextView.invalidate();
					// The seek bar is moved here at once rather than on the next tick, then
					// resetSeek clears both pending-seek fields.
					player.seekTo(seekTarget);
					updateSeekBar(seekTarget);
					resetSeek();
					return vo;
				}
				break;
			}
			return vo;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if(iconLayout.getVisibility()!=View.VISIBLE){
				if (player != null && player.useFixedLayout
						&& menuLayout.getVisibility() == View.GONE
						&& videoListLayout.getVisibility() == View.GONE) {
					toolsLayout.setVisibility(View.VISIBLE);
					operationVolumeBrightness.setVisibility(View.VISIBLE);
					operationBg.setImageResource(R.drawable.fast_foward);
					// Seeks ten seconds back, clamped: at 4000 ms the target -6000 becomes 0.
					this.seekTarget = (player.getCurrentPosition() - 10000);
					if (seekTarget >= player.getDuration()) {
						seekTarget = player.getDuration() - 5000;
					} else if (seekTarget < 0) {
						seekTarget = 0;
					}
					progressTextView
							.setText(TimeFormatter
									.format(seekTarget / 1000)
									+ "/"
									+ TimeFormatter
											.format(player.getDuration() / 1000));
					progressTextView.invalidate();
					fastTextView
							.setText(Html.fromHtml("<font color='#0E85C5'>"
									+ TimeFormatter.format(seekTarget / 1000)
									+ "</font>/"
									+ TimeFormatter.format(player.getDuration() / 1000)));
					fastTextView.invalidate();
					player.seekTo(seekTarget);
					updateSeekBar(seekTarget);
					resetSeek();
					return vo;
				}
				break;
			}
			return vo;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if(iconLayout.getVisibility()!=View.VISIBLE){
				if (player != null && player.useFixedLayout
						&& videoListLayout.getVisibility() == View.GONE
						&& menuLayout.getVisibility() == View.GONE) {
					if (toolsLayout.getVisibility() == View.GONE) {
						toolsLayout.setVisibility(View.VISIBLE);
						uiHandler.sendEmptyMessageDelayed(1, 5000L);
					}
					return vo;
				}
				break;
			}
			return vo;
		case KeyEvent.KEYCODE_BACK:
			// Back closes things in order: the menu, then the end overlay (restarting from zero),
			// then resumes a paused video, then exits if no list is open, otherwise closes the
			// list.
			if (player != null && player.useFixedLayout) {
				if (menuLayout.getVisibility() == View.VISIBLE) {
					menuLayout.setVisibility(View.GONE);
					iconView.setVisibility(View.GONE);
					return vo;
				}
				if (iconLayout.getVisibility() == View.VISIBLE) {
					iconLayout.setVisibility(View.GONE);
					uiHandler.sendEmptyMessageDelayed(1, 5000L);
					player.seekTo(0);
					updateSeekBar(0);
					return vo;
				}
				if (playButton.getVisibility() == View.VISIBLE) {
					startPlayback();
					return vo;
				}
				if (videoListLayout.getVisibility() == View.GONE) {
					exitPlayer();
					return vo;
				}
				videoListLayout.setVisibility(View.GONE);
				return vo;
			}
			// Before useFixedLayout is set, back exits at once and still falls through to
			// super.onKeyDown.
			exitPlayer();
			break;
		case KeyEvent.KEYCODE_ENTER:
		case KeyEvent.KEYCODE_DPAD_CENTER:
			// Enter toggles pause only on a prepared player and only when neither the end overlay
			// nor the list is open.
			if(iconLayout.getVisibility()!=View.VISIBLE
					&& videoListLayout.getVisibility() != View.VISIBLE){
				if (player != null && player.isPrepared() && player.useFixedLayout) {
					if(player.isPlaying()){
						pausePlayback();
						return vo;
					}
					startPlayback();
					return vo;
				}
				break;
			}
			return vo;
		default:
			break;
		}
		vo = super.onKeyDown(keyCode, event);
		return vo;
	}

	@Override
	protected void onPause() {
		// The position is saved in seconds only for a prepared player, so pausing during loading
		// keeps the previous value.
		if (player != null && player.isPrepared()) {
			this.player.pausePlayback();
			this.savedPosition = (player.getCurrentPosition() / 1000);
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStart() {
		// resumeVideo runs before super.onStart and restarts only a prepared player.
		resumeVideo();
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void setContentView(int resId) {
		super.setContentView(resId);
	}

	@Override
	protected void resumeVideo() {

		// An unprepared player is left for the load path to start.
		if (player != null && player.isPrepared()) {
			this.startPlayback();
			onResumeInternal();
		}
	}

	@Override
	protected void onInactive() {
		if (player != null && player.isPrepared()) {
			this.pausePlayback();
			this.onStopInternal();
		}
	}

	/**
	 * Loads the playlist's primary address through the encrypted-url path and returns true only
	 * when the address was handed to the player. It reads playlist directly, so callers must make
	 * sure playlist is not null.
	 */
	protected boolean loadCurrentVideo() {
		boolean val = false;
		// The spinner is shown only when nothing is playing, unlike loadUrl, which always shows
		// it.
		if ((this.player != null) && (!player.isPlaying())) {
			progressBar.setVisibility(View.VISIBLE);
			playButton.setVisibility(View.GONE);
		}
		// An empty address and a missing network each show a toast and hide the spinner, returning
		// false.
		if (StringUtil.isNotEmpty(playlist.getPrimaryUrl())) {
			if (NetworkUtil.isConnected(context)) {
				this.player.playEncryptedUrl(playlist.getPrimaryUrl());
				val = true;
			} else {
				new ExitToast(OtherPlayerActivity.this, screenHeight,
						"请连接网络").show();
				this.progressBar.setVisibility(View.GONE);
			}
		} else {
			new ExitToast(OtherPlayerActivity.this,
					screenHeight,"传入视频地址为空，请刷新后重试").show();
			this.progressBar.setVisibility(View.GONE);
		}
		return val;
	}

	// 加载url
	protected boolean loadUrl(String url) {
		// Same flow as loadCurrentVideo, but for a plain address passed in, using playUrl.
		boolean val = false;
		progressBar.setVisibility(View.VISIBLE);
		if ((this.player != null) && (!player.isPlaying())) {
			playButton.setVisibility(View.GONE);
		}
		if (StringUtil.isNotEmpty(url)) {
			// 判断网络是否连接
			if (NetworkUtil.isConnected(context)) {
				this.player.playUrl(url);
				val = true;
			} else {
				new ExitToast(OtherPlayerActivity.this,screenHeight,
						"请连接网络").show();
				this.progressBar.setVisibility(View.GONE);
			}
		} else {
			new ExitToast(OtherPlayerActivity.this,
					screenHeight,"传入视频地址为空，请刷新后重试").show();
			this.progressBar.setVisibility(View.GONE);
		}
		return val;
	}

	private void initPlayer() {
		this.titleTextView.setText(this.videoName);
		// The player is created once and wired to the listener, the base class and the current
		// surface; a later call reuses it and only reloads.
		if (player == null) {
			player = new VideoPlayer(context, 0, screenWidth, screenHeight);
			player.setPlayerListener(this.playerListener);
			this.setPlayer(player);
			player.setSurfaceView(surfaceView);
			player.setSurfaceHolder(surfaceHolder);
			if (playerListener!= null) {
				// Calling onError(-3) on the new player resets it only if it is already prepared,
				// through the listener's -3 branch.
				playerListener.onError(-3);
			}
		}
		// Loading runs on every call, whether or not the player was just created.
		loadUrl(videoUrl);
	}

	/**
	 * True only when there is a current item, the network is connected and its demo type is not
	 * "0"; nothing is loaded.
	 */
	private boolean canPlayVideo() {
		boolean val = false;
		VideoItem localResource = playlist.getCurrentItem();
		if (localResource!= null) {
			if (!NetworkUtil.isConnected(context)) {
				new ExitToast(OtherPlayerActivity.this,screenHeight,
						"请连接网络").show();
			} else if (!"0".equals(localResource.getDemoType())) {
				val = true;
			}
		}
		return val;
	}

	/**
	 * 点击返回按钮会触发此方法，进行退出逻辑
	 */
	private void exitPlayer() {
		// Resets the tick counter, then finishes the activity.
		if (this.clickCount > 0) {
			this.clickCount = 0;
		}
		finish();
	}
		private void resetSeek() {
				// Both fields use -1 to mean no seek is pending.
				this.seekPosition = -1;
				this.pendingSeek = -1;
		}
		private boolean playPlaylistItem(int index) {
			boolean val = false;
			// Plays the playlist's current item: no network shows a toast, demo type "0" opens the
			// course dialog instead, and otherwise the player is reset, the title updated and the
			// item loaded. Returns true only when loading started, which onCompletion uses to step
			// back on failure.
			VideoItem localResource = playlist.getCurrentItem();
			if (localResource!= null) {
				if (!NetworkUtil.isConnected(context)) {
					new ExitToast(OtherPlayerActivity.this,
							screenHeight,"请连接网络").show();
				} else if ("0".equals(localResource.getDemoType())) {
					this.showCourseDialog();
				} else {
					if (player != null) {
						player.resetPlayer();
					}
					titleTextView.setText(playlist.getCurrentItem()
							.getTitle());
					// The index is passed to the playlist's play mode before loading reads its
					// primary address.
					playlist.playWithMode(index);
					if (loadCurrentVideo()) {
						val = true;
					}
				}
			}
			return val;
		}

	private void updateSeekBar(int position) {
		// A zero duration means the player does not know it yet, so the bar uses 180000 ms as a
		// temporary maximum.
		int duration = player.getDuration();
		if (duration == 0)
			duration = 180000;
		this.trackSeekBar.setMax(duration);
		// Positions outside 0 to max minus 1 leave the bar where it is: with no duration, 200000
		// ms is past 180000 and is ignored.
		if ((position >= 0) && (position < trackSeekBar.getMax())) {
			trackSeekBar.setProgress(position);
		}
	}

	private void updatePlaybackProgress() {
		// Runs on each tick while playing, refreshing the seek bar and the position/duration text.
		if (this.player!= null&&this.player.isPlaying()) {
			this.updateSeekBar(this.player.getCurrentPosition());
			String positionText = TimeFormatter.format(this.player.getCurrentPosition() / 1000);
			String durationText = TimeFormatter.format(this.player.getDuration() / 1000);
			progressTextView.setText(positionText + "/" + durationText);
			// Triggers within the last two whole seconds: with duration 100000 ms, 100-2 = 98, so
			// any position from 98000 ms onward matches.
			if (player.useFixedLayout&&(player.getDuration() / 1000 - 2 <= player.getCurrentPosition() / 1000)) {
				// With a playlist, the next item is only peeked: if it cannot play the end overlay
				// is shown, and the index is moved back either way, leaving onCompletion to do the
				// real advance.
				if (this.playlist!= null && playlist.moveToNext()) {
					savedPosition = 0;
					if (!canPlayVideo()) {
						this.player.pausePlayback();
						this.iconLayout.setVisibility(View.VISIBLE);
						backButton.requestFocus();
						toolsLayout.setVisibility(View.VISIBLE);
					}
					playlist.moveToPrevious();
				} else {
					// Without a playlist or a next item, playback pauses and the end overlay
					// appears with focus on its back button.
					this.player.pausePlayback();
					this.iconLayout.setVisibility(View.VISIBLE);
					backButton.requestFocus();
					toolsLayout.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	@Override
	protected void onSurfaceCreated(SurfaceHolder holder) {
		// The holder is stored even when no player exists yet, so initPlayer can attach it later.
		this.surfaceHolder = holder;
		if (this.player!= null) {
			this.player.setSurfaceView(surfaceView);
			player.setSurfaceHolder(surfaceHolder);
			if (playerListener!= null) {
				// onError(-3) resets a prepared player before the video is loaded again on the new
				// surface.
				playerListener.onError(-3);
			}
			if (playlist!= null) {
				loadCurrentVideo();
			}else{
				loadUrl(videoUrl);	
			}
		}
	}

	@Override
	protected void onSurfaceChanged(SurfaceHolder holder,
			int format, int width, int height) {

	}

	@Override
	protected void onSurfaceDestroyed(SurfaceHolder holder) {
		// The -2 branch pauses and resets a prepared player; the unconditional reset below also
		// covers an unprepared one.
		if (this.playerListener!= null)
			playerListener.onError(-2);
		if (this.player!= null)
			this.player.resetPlayer();
	}

	@Override
	protected void onVideoSizeChanged(int width, int height) {

	}

	@Override
	protected void onBufferingUpdate(int what, int extra) {

	}

	@Override
	protected void onPlayerEvent(BasePlayerActivity.PlayerEvent arg0) {

	}

	@Override
	protected void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The catch covers a null player while the bar changes before or after the player's
		// lifetime.
		try {
			progressTextView
					.setText(TimeFormatter.format(progress / 1000)
							+ "/"
							+ TimeFormatter.format(player.getDuration() / 1000));
			progressTextView.invalidate();
		} catch (Exception e) {
		}

	}

	@Override
	protected void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	protected void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	protected void onWindowShown() {
		// Only network videos are resumed or paused when the window is shown or hidden.
		if (player != null) {
			if(player.isNetworkVideo()){
				startPlayback();
			}
		}
	}

	@Override
	protected void onWindowHidden() {
		if (player != null) {
			if(player.isNetworkVideo()){
				pausePlayback();
			}
		}
	}

	@Override
	protected void onSwipe(float paramFloat) {

	}

	@Override
	protected void onRestoreState() {

	}

	@Override
	protected void onPauseRequested() {
		pausePlayback();
	}

	@Override
	protected void onSaveState() {
	}

	private void startPlayback() {
		
		// Assumes player is not null. Network videos start only with a connection; local ones
		// start directly. Each successful start hides the play button and schedules the tool bar
		// to hide.
		if(player.isNetworkVideo()){
		if (NetworkUtil.isConnected(context)) {
			player.startPlayback();
			playButton.setVisibility(View.GONE);
			uiHandler.sendEmptyMessageDelayed(1, 5000L);
			operationVolumeBrightness.setVisibility(View.INVISIBLE);
		} else {
			new ExitToast(OtherPlayerActivity.this,screenHeight,
					"请连接网络").show();
		}
		}else{
			player.startPlayback();
			playButton.setVisibility(View.GONE);
			uiHandler.sendEmptyMessageDelayed(1, 5000L);
			operationVolumeBrightness.setVisibility(View.INVISIBLE);
		}
		
	}
	private void pausePlayback() {
		// Does nothing until useFixedLayout is set, so a pause request before fillCourseInfo
		// finishes has no effect.
		if(player.useFixedLayout){
		player.pausePlayback();
		// The visible play button is what stops uiHandler message 1 from hiding the tool bar while
		// paused.
		playButton.setVisibility(View.VISIBLE);
		toolsLayout.setVisibility(View.VISIBLE);
		}
	}
	public void showCourseDialog() {
		// Shown when the current playlist item has demo type "0"; its buttons swap between two
		// backgrounds on focus.
		final PublicDialog dialog = new PublicDialog(context);
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialogInterface, int keyCode,
					KeyEvent event) {
				// Back cancels the dialog but returns false, so the dialog still gets the key too.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.cancel();
				}
				return false;
			}
		});
		dialog.show();
		final PublicDialog.CourseView courseView = dialog.getCourseView();
		courseView.buyButton.setFocusable(true);
		courseView.cancelButton.setFocusable(true);

		courseView.buyButton
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							courseView.buyButton
									.setBackgroundResource(R.drawable.kechengjieshao_sel_normal);
						} else {
							courseView.buyButton
									.setBackgroundResource(R.drawable.kechengjieshao_sel_normal_);
						}
					}
				});
		courseView.cancelButton
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							courseView.cancelButton
									.setBackgroundResource(R.drawable.kechengjieshao_sel_normal);
						} else {
							courseView.cancelButton
									.setBackgroundResource(R.drawable.kechengjieshao_sel_normal_);
						}
					}
				});
		courseView.buyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Buy closes the dialog, rewinds to zero and resets the tick counter.
				dialog.cancel();
				player.seekTo(0);
				updateSeekBar(0);
				if (clickCount > 0) {
					clickCount = 0;
				}
			}
		});
		courseView.cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		// Focus starts on the buy button so the remote lands there first.
		courseView.buyButton.requestFocus();
	}

	@Override
	protected void initListeners() {
		// The base listeners are set up first, then the ones for this layout.
		super.initListeners();
		// Clicking the end overlay does what back does there: hide it, schedule the tool bar to
		// hide and rewind to zero.
		iconLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				iconLayout.setVisibility(View.GONE);
				uiHandler.sendEmptyMessageDelayed(1, 5000L);
				player.seekTo(0);
				updateSeekBar(0);

			}
		});
		// Each menu entry shows a highlight colour while focused and clears its background when
		// focus leaves.
		tvHideScreen
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							tvHideScreen
									.setBackgroundResource(R.color.playerBtnBackColor);
						} else {
							tvHideScreen
									.setBackgroundResource(0);
						}
					}
				});

		tvShowScreen
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							tvShowScreen
									.setBackgroundResource(R.color.playerBtnBackColor);
						} else {
							tvShowScreen
									.setBackgroundResource(0);
						}
					}
				});
		tvShowScreen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});

		tvLeftTop
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							tvLeftTop
									.setBackgroundResource(R.color.playerBtnBackColor);
						} else {
							tvLeftTop
									.setBackgroundResource(0);
						}
					}
				});
		tvLeftBottom
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							tvLeftBottom
									.setBackgroundResource(R.color.playerBtnBackColor);
						} else {
							tvLeftBottom
									.setBackgroundResource(0);
						}
					}
				});
		tvQrHide
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							tvQrHide
									.setBackgroundResource(R.color.playerBtnBackColor);
						} else {
							tvQrHide
									.setBackgroundResource(0);
						}
					}
				});
		tvQrShow
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							tvQrShow
									.setBackgroundResource(R.color.playerBtnBackColor);
						} else {
							tvQrShow
									.setBackgroundResource(0);
						}
					}
				});
		tvChatHide
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							tvChatHide
									.setBackgroundResource(R.color.playerBtnBackColor);
						} else {
							tvChatHide
									.setBackgroundResource(0);
						}
					}
				});
		tvChatShow
				.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					public void onFocusChange(View v, boolean hasFocus) {
						if (hasFocus) {
							tvChatShow
									.setBackgroundResource(R.color.playerBtnBackColor);
						} else {
							tvChatShow
									.setBackgroundResource(0);
						}
					}
				});
		tvHideScreen.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		tvLeftTop.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		tvLeftBottom.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		// These two entries hide or show the corner QR icon.
		tvQrHide.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				iconView.setVisibility(View.GONE);
			}
		});
		tvQrShow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				iconView.setVisibility(View.VISIBLE);
			}
		});
		tvChatHide.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		tvChatShow.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		
		// A click on the video toggles pause, but only once the player is prepared.
		surfaceViewLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if(player!= null&&player.isPrepared()){
					if(player.isPlaying()){
						pausePlayback();
					}else{
						startPlayback();
					}
				}
				
			}
		});
	}
}
