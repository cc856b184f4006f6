/*
 * Base activity for a video player screen, which fills in BaseActivity's setup and teardown steps
 * by forwarding each one to an empty protected hook that subclasses override. It keeps the screen
 * on and shows no title bar, overlay or footer. When a subclass assigns surfaceView, the activity
 * registers itself for surface callbacks. Once setPlayer is called, a main-thread loop calls the
 * player's listener onTick every 500 ms until onStopInternal or releaseResources stops it. Media
 * pause, previous and next keys are routed to their hooks, and a shared progress dialog can be
 * shown and dismissed.
 */
package com.obdera.baseplayer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.obdera.baseplayer.listener.PlayerListener;
import com.obdera.baseui.activity.BaseActivity;
import com.obdera.baseui.activity.views.FooterView;
import com.obdera.baseui.activity.views.OverlayView;
import com.obdera.baseui.activity.views.TitleView;

/**
 * 播放页面基类。BaseActivity 的模板方法在这里实现，子类只覆盖下面的播放器钩子：
 * onCreate 中依次 setupWindow、beforeInitViews、initViews、afterInitViews、initListeners、
 * readIntentExtras、fillCourseInfo。
 */
public abstract class BasePlayerActivity extends BaseActivity implements SurfaceHolder.Callback {

	/** 播放器事件 */
	public enum PlayerEvent {
		PREPARED, COMPLETED, ERROR
	}

	/** 播放进度回调的间隔（毫秒） */
	private static final long TICK_INTERVAL = 500;

	/**
	 * Set to this in initData, so it is null for anything that runs before that step.
	 */
	protected Activity context;
	/**
	 * A subclass must assign this in initViews for the holder callback to be registered; otherwise
	 * surfaceHolder stays null and the surface hooks never fire.
	 */
	protected SurfaceView surfaceView;
	protected SurfaceHolder surfaceHolder;
	/** 讲义所在的布局 */
	protected LinearLayout paperLayout;
	protected TextView titleTextView;
	protected TextView progressTextView;
	protected SeekBar trackSeekBar;
	/** 快进快退的目标位置，-1 为没有 */
	protected int seekPosition = -1;

	/**
	 * Null until setPlayer; the tick loop tolerates null and simply skips onTick.
	 */
	private BasePlayer player;
	private ProgressDialog progressDialog;
	/**
	 * Cleared together with removeCallbacks in onStopInternal, so a run of tick that is already
	 * executing does not post itself again.
	 */
	private boolean ticking = false;
	/**
	 * Bound to the main looper, so onTick always runs on the UI thread, whichever thread posted
	 * it.
	 */
	private final Handler tickHandler = new Handler(Looper.getMainLooper());
	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			if (!ticking) {
				return;
			}
			// The listener is looked up on every tick, so swapping the player or its listener
			// takes effect on the next run.
			PlayerListener listener = player != null ? player.getPlayerListener() : null;
			if (listener != null) {
				// The boolean returned by onTick is ignored, and the loop keeps going whatever it
				// returns.
				listener.onTick();
			}
			// Reposting itself makes one call per TICK_INTERVAL for as long as ticking stays true.
			tickHandler.postDelayed(this, TICK_INTERVAL);
		}
	};

	/** 进度条事件交给 onProgressChanged、onStartTrackingTouch、onStopTrackingTouch */
	private final SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			BasePlayerActivity.this.onProgressChanged(seekBar, progress, fromUser);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			BasePlayerActivity.this.onStartTrackingTouch(seekBar);
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			BasePlayerActivity.this.onStopTrackingTouch(seekBar);
		}
	};

	// ------------------------------------------------------------ BaseActivity 的模板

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
	protected void initData() {
		context = this;
		// The keep-screen-on flag is set before setupWindow, so it applies from the first layout
		// onward.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setupWindow();
	}

	@Override
	protected void initView() {
		beforeInitViews();
		initViews();
		// Registration happens between initViews and afterInitViews, so afterInitViews can already
		// use surfaceHolder.
		if (surfaceView != null) {
			surfaceHolder = surfaceView.getHolder();
			surfaceHolder.addCallback(this);
		}
		afterInitViews();
	}

	@Override
	protected void initListener() {
		initListeners();
	}

	@Override
	protected void initLogic() {
		readIntentExtras();
	}

	@Override
	protected void initRequest() {
		fillCourseInfo();
	}

	@Override
	protected void releaseResources() {
		// Stops the tick loop and closes the progress dialog when BaseActivity releases resources.
		onDestroyInternal();
	}

	// ------------------------------------------------------------ 子类的钩子

	/** 设置布局并读取屏幕尺寸 */
	protected void setupWindow() {
	}

	protected void beforeInitViews() {
	}

	/** 找到控件：surfaceView、trackSeekBar、titleTextView、progressTextView、paperLayout 等 */
	protected void initViews() {
	}

	protected void afterInitViews() {
	}

	/** 绑定事件，子类调用 super.initListeners() */
	protected void initListeners() {
		// Only a non-null seek bar gets the forwarding listener; a subclass that overrides this
		// method must call super, or the seek hooks stay silent.
		if (trackSeekBar != null) {
			trackSeekBar.setOnSeekBarChangeListener(seekBarListener);
		}
	}

	/** 读取 Intent 参数并开始加载 */
	protected void readIntentExtras() {
	}

	/** 显示课程信息 */
	protected void fillCourseInfo() {
	}

	/** 窗口获得焦点 */
	protected void onWindowShown() {
	}

	/** 窗口失去焦点 */
	protected void onWindowHidden() {
	}

	/** 继续播放（子类在 onStart 中调用） */
	protected void resumeVideo() {
	}

	/** 页面不可见时（onStop） */
	protected void onInactive() {
	}

	/** 暂停键 */
	protected void onPauseRequested() {
	}

	protected void onSaveState() {
	}

	protected void onRestoreState() {
	}

	/** 上一节 */
	protected void playPreviousPart() {
	}

	/** 下一节 */
	protected void playNextPart() {
	}

	protected void onSurfaceCreated(SurfaceHolder holder) {
	}

	protected void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	protected void onSurfaceDestroyed(SurfaceHolder holder) {
	}

	protected void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	protected void onStartTrackingTouch(SeekBar seekBar) {
	}

	protected void onStopTrackingTouch(SeekBar seekBar) {
	}

	protected void onVideoSizeChanged(int width, int height) {
	}

	protected void onBufferingUpdate(int what, int extra) {
	}

	protected void onSwipe(float value) {
	}

	protected void onPlayerEvent(PlayerEvent event) {
	}

	// ------------------------------------------------------------ 子类调用的方法

	/** 当前页面的播放器，开始播放进度回调 */
	protected void setPlayer(BasePlayer player) {
		this.player = player;
		// This restarts the tick loop, so the first onTick comes 500 ms after each call, including
		// a call that replaces an earlier player.
		onResumeInternal();
	}

	protected void showProgressDialog(String message) {
		// The dialog is created once and reused; later calls only change its message.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setCancelable(true);
		}
		progressDialog.setMessage(message);
		// Skipped while the activity is finishing, so the dialog window is not attached to an
		// activity that is going away.
		if (!isFinishing()) {
			progressDialog.show();
		}
	}

	protected void dismissProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	/** 重新开始播放进度回调 */
	protected void onResumeInternal() {
		// Any pending tick is removed first, so repeated calls never run two loops at once.
		tickHandler.removeCallbacks(tick);
		ticking = true;
		tickHandler.postDelayed(tick, TICK_INTERVAL);
	}

	/** 停止播放进度回调 */
	protected void onStopInternal() {
		ticking = false;
		tickHandler.removeCallbacks(tick);
	}

	/** 页面销毁时：停止回调，关闭加载框 */
	protected void onDestroyInternal() {
		onStopInternal();
		dismissProgressDialog();
	}

	// ------------------------------------------------------------ 系统回调

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		onSurfaceCreated(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		onSurfaceChanged(holder, format, width, height);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		onSurfaceDestroyed(holder);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// The framework handler runs first, then exactly one of onWindowShown or onWindowHidden.
		super.onWindowFocusChanged(hasFocus);
		if (hasFocus) {
			onWindowShown();
		} else {
			onWindowHidden();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		onInactive();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The hook receives no Bundle, so subclasses must keep whatever they save somewhere they
		// can reach themselves.
		onSaveState();
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		onRestoreState();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The three media keys are consumed by returning true; every other key goes to the
		// superclass.
		switch (keyCode) {
		case KeyEvent.KEYCODE_MEDIA_PAUSE:
			onPauseRequested();
			return true;
		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			playPreviousPart();
			return true;
		case KeyEvent.KEYCODE_MEDIA_NEXT:
			playNextPart();
			return true;
		default:
			return super.onKeyDown(keyCode, event);
		}
	}
}
