/*
 * Runs the splash screen. It starts statistics and a startup report, refreshes the login session
 * when a user is logged in, fetches splash ads once, then collects data for the main screen.
 * Control passes through a chain of callbacks. The tab list request, started directly or after
 * SplashAdvActivity returns when stored ads exist, triggers the foreign course request, whose
 * callback starts the update check. AppUpdater is given the handler, and its messages 8 and
 * OPEN_MAIN open MainActivity with whatever tabs and courses were loaded. Meanwhile the handler
 * scrolls the tall background every 20 ms until the activity is destroyed.
 */
package com.obdera.tv.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import cn.jpush.android.api.JPushInterface;

import com.obdera.framework.log.Logger;
import com.obdera.framework.data.builder.BuilderListener;
import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.framework.data.config.Request;
import com.obdera.framework.stat.StatisticsAgent;
import com.obdera.startup.bean.DeviceInfoBean;
import com.obdera.startup.bean.DeviceType;
import com.obdera.startup.request.MemberLevelProvider;
import com.obdera.startup.request.PhoneMessageProvider;
import com.obdera.startup.device.DeviceJsonBuilder;
import com.obdera.tv.R;
import com.obdera.tv.advdownloader.AdvDownloadService;
import com.obdera.tv.common.GlobalState;
import com.obdera.tv.common.ScreenScale;
import com.obdera.tv.common.UserPrefs;
import com.obdera.tv.dao.AdvDao;
import com.obdera.tv.api.LoginTask;
import com.obdera.tv.api.SessionTask;
import com.obdera.tv.net.builder.ArticleBuilder;
import com.obdera.tv.net.builder.GradeBuilder;
import com.obdera.tv.net.builder.ScoreBuilder;
import com.obdera.tv.request.RequestKey;
import com.obdera.tv.entity.AdvItem;
import com.obdera.tv.entity.CourseCategory;
import com.obdera.tv.entity.ForeignCourse;
import com.obdera.tv.update.AppUpdater;
import com.obdera.tv.update.UpgradeInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 闪屏页
 */
public class SplashActivity<S> extends BaseTimerActivity {

	private static final int OPEN_MAIN = 10005;
	private static final int LOAD_METHOD = 111005;

	private static final String SPLASH = "SPLASH";
	private ArticleBuilder<S> advRequest;

	private ScrollView backgroundScroll;

	private ImageView backgroundImage;
	private ImageView logoView;
	private int scrollOffset = 0;

	/**
	 * The background scroll loop uses this handler, and AppUpdater also receives it in
	 * showSplashLayer.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 8:
				Logger.debug("SplashActivity", "UNFORCE_UPDATE_FLAF");
				goToMain();

				break;
			case OPEN_MAIN:
				Logger.debug("SplashActivity", "OPEN_MAIN");
				goToMain();
				break;
			case LOAD_METHOD:
				// Each tick moves the background down 3 px and reschedules itself 20 ms later,
				// about 150 px per second. The loop stops only when onDestroy removes LOAD_METHOD.
				scrollOffset = scrollOffset + 3;
				backgroundScroll.smoothScrollTo(0, scrollOffset);
				handler.sendEmptyMessageDelayed(LOAD_METHOD, 20);
				break;

			}
		};

	};

	private AppUpdater splashController;
	/**
	 * Only a successful, non-empty ad response hands the ads stored in AdvDao to
	 * AdvDownloadService. Exceptions in that step are printed and ignored.
	 */
	private BuilderListener<S> advListener = new BuilderListener<S>() {

		@SuppressWarnings("unchecked")
		@Override
		public void onBuildComplete(BuilderResult<S> result) {

			if (result.isSuccess()) {
				if (result.getData() != null && ((List) result.getData()).size() > 0) {

					try {

						ArrayList<AdvItem> list = (ArrayList<AdvItem>) AdvDao.findAll();
						Intent i = new Intent(SplashActivity.this, AdvDownloadService.class);
						i.putExtra("list", list);
						SplashActivity.this.startService(i);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			Logger.info("request", "adv");

		}

	};

	private Request advRequestType;
	private List<CourseCategory> mainTabs;
	/**
	 * The foreign course request starts whether or not the tab list succeeded. A failure leaves
	 * mainTabs null but does not stop the chain.
	 */
	private BuilderListener<S> tabListListener = new BuilderListener<S>() {

		@SuppressWarnings("unchecked")
		@Override
		public void onBuildComplete(BuilderResult<S> result) {
			if (result.isSuccess()) {
				mainTabs = (List<CourseCategory>) result.getData();
			}
			new GradeBuilder<>(RequestKey.FOREIGN_COURSE_LIST, foreignCoursesListener).start();
		}
	};

	private List<ForeignCourse> foreignCourses;
	/**
	 * showSplashLayer also runs on failure, so the splash always reaches the update check once
	 * both lists have answered.
	 */
	private BuilderListener<S> foreignCoursesListener = new BuilderListener<S>() {

		@SuppressWarnings("unchecked")
		@Override
		public void onBuildComplete(BuilderResult<S> result) {
			if (result.isSuccess()) {
				foreignCourses = (List<ForeignCourse>) result.getData();
			}
			Logger.debug("SplashActivity", "foreignCourses");
			showSplashLayer();

		}
	};

	/**
	 * 上报启动信息
	 */
	private void reportStartup() {
		// Builds the device info as JSON and passes it to a PhoneMessageProvider that is not kept.
		// Any exception is printed so startup goes on.
		try {
			DeviceInfoBean deviceBean = new DeviceInfoBean(this, DeviceType.ANDROID_MOBILE);
			String json = DeviceJsonBuilder.toJson(deviceBean);
			new PhoneMessageProvider(json, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化统计设置
	 */
	private void initStatistics() {
		StatisticsAgent.init(this);

	}

	/**
	 * 请求sid
	 */
	private void requestUserSid() {
		RequestKey key = RequestKey.USER_SID;
		new SessionTask(key).execute();
	}

	/**
	 * 检查版本升级
	 */
	private void showSplashLayer() {
		// The display width and height are stored in the UpgradeInfo's versionCode and upgradeType
		// before AppUpdater checks for an update. The handler answers message 8 or OPEN_MAIN by
		// opening the main screen.
		WindowManager m = getWindowManager();
		UpgradeInfo info = new UpgradeInfo();
		info.setVersionCode(m.getDefaultDisplay().getWidth());
		info.setUpgradeType(m.getDefaultDisplay().getHeight());
		splashController = new AppUpdater(this, info, handler, SPLASH, getWindow().getDecorView());
		splashController.checkUpdate();
	}

	/**
	 * 初始化布局
	 */
	@Override
	protected void initLayout() {
		setContentView(R.layout.splash_layout);
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		initStatistics();
		reportStartup();
		// When a user is logged in, the session id and login requests are started without waiting
		// for their results.
		if (GlobalState.isLoggedIn()) {
			// 已登录时请求sid并发送登录请求
			requestUserSid();
			RequestKey key = RequestKey.LOIGN_REQUEST;
			new LoginTask(key, null).execute();
		}

		// isLoad不为"1"时才请求广告
		if (!"1".equals(UserPrefs.getInstance().getIsLoad())) {
			new MemberLevelProvider(this);

			// Stored ads are cleared and the flag is saved as "1" before the request starts. Later
			// launches therefore skip this block whatever the request's outcome.
			AdvDao.clear();
			UserPrefs.getInstance().saveIsLoad("1");
			advRequestType = RequestKey.SPLASH_ADVERTIZE;
			advRequest = new ArticleBuilder<>(advRequestType, advListener);
			advRequest.start();
		}
		// With stored ads, the tab list is requested only after SplashAdvActivity returns through
		// onActivityResult; otherwise it is requested at once.
		if (AdvDao.hasAdv()) {
			Intent intent = new Intent(this, SplashAdvActivity.class);
			startActivityForResult(intent, 1004);
		} else {
			requestTabList();
		}
	}

	/**
	 * 初始化view
	 */
	@Override
	protected void initViews() {
		logoView = (ImageView) findViewById(R.id.iv_logo);
		backgroundImage = (ImageView) findViewById(R.id.bg_img);
		backgroundScroll = (ScrollView) findViewById(R.id.bg_scroll);

		WindowManager m = getWindowManager();
		float screenHeight = m.getDefaultDisplay().getHeight();
		float screenWidth = m.getDefaultDisplay().getWidth();
		RelativeLayout.LayoutParams backgroundParams = (RelativeLayout.LayoutParams) backgroundImage.getLayoutParams();
		ImageView rl_logo = (ImageView) findViewById(R.id.rl_logo);
		RelativeLayout.LayoutParams logo_rl = (RelativeLayout.LayoutParams) rl_logo.getLayoutParams();
		// Logo sizes are the screen dimensions times a fixed factor, converted through
		// ScreenScale.
		logo_rl.width = ScreenScale.widthRatio((int) (screenWidth * 200));
		logo_rl.height = ScreenScale.heightRatio((int) (screenHeight * 50));
		RelativeLayout.LayoutParams logoIv = (RelativeLayout.LayoutParams) logoView.getLayoutParams();
		logoIv.width = ScreenScale.widthRatio((int) (screenWidth * 150));
		logoIv.height = ScreenScale.heightRatio((int) (screenHeight * 150));
		// The background is three screen heights tall so the ScrollView has room for the slow
		// scroll started next; on a 720 px screen it is 2160 px.
		backgroundParams.height = (int) (screenHeight * 3);
		handler.sendEmptyMessage(LOAD_METHOD);
		// 添加加载渐变动画
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.anim_splash_scale);
		anim.setFillAfter(true);
		logoView.startAnimation(anim);
	}

	@Override
	protected void initListeners() {
	}

	@Override
	protected void checkLogin() {
	}

	@Override
	protected void releaseResources() {
	}

	public void requestTabList() {
		new ScoreBuilder<S>(RequestKey.TAB_lIST, tabListListener).start();
	}

	/**
	 * 转跳首页
	 */
	public void goToMain() {
		Intent intent = new Intent(this, MainActivity.class);
		// Either list may be null if its request failed. Both are passed as Serializable extras,
		// and finish removes the splash from the back stack.
		intent.putExtra("mainTabs", (Serializable) mainTabs);
		intent.putExtra("foreignCourses", (Serializable) foreignCourses);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code is ignored, so any return from SplashAdvActivity, including a key press
		// there, continues with the tab list.
		requestTabList();
		super.onActivityResult(requestCode, resultCode, data);
	}

	/********** 注销资源 ************/
	@Override
	protected void onDestroy() {
		super.onDestroy();
		logoView.clearAnimation();
		// The cast requires the background drawable to be a BitmapDrawable. Its bitmap is recycled
		// once the screen is destroyed.
		BitmapDrawable bd = (BitmapDrawable) backgroundImage.getDrawable();
		Bitmap bitmap = bd.getBitmap();
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		if (handler != null) {
			// Removing LOAD_METHOD ends the self-rescheduling scroll.
			handler.removeMessages(LOAD_METHOD);
			handler.removeMessages(OPEN_MAIN);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back ends the whole process at once instead of finishing the activity, so no pending
			// request callback runs afterwards.
			android.os.Process.killProcess(android.os.Process.myPid());
			return true;
		}
		return super.onKeyDown(keyCode, event);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The JPush pause and resume calls follow the activity's own lifecycle.
		JPushInterface.onPause(context);
	};

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(context);
	};

}
