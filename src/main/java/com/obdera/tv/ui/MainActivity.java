/*
 * Builds the TV home screen: a left column of tabs and a scrolling right column holding one card
 * per tab, with D-pad focus moving between the two. In `checkLogin`, the tab list and
 * foreign-course list come from the launching Intent. If either is missing or empty, they are
 * fetched in sequence through `requestCallback`: first the tab list, then the foreign courses.
 * `populateContent` builds the cards and the name-to-index map. `tabListener` and
 * `tabSelectListener` keep `selectedTab`, `rightPending` and `rightPaneActive` in step, and
 * `onKeyDown` reads those flags. Separately, location start triggers a one-shot weather lookup
 * whose result goes to `GlobalState` and the timer bar.
 */
package com.obdera.tv.ui;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.obdera.framework.log.Logger;
import com.obdera.framework.data.builder.BuilderListener;
import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.framework.data.config.Request;
import com.obdera.framework.util.ToastUtil;
import com.obdera.tv.R;
import com.obdera.tv.advdownloader.AdvDownloadService;
import com.obdera.tv.callback.IndexCallback;
import com.obdera.tv.callback.ViewCallback;
import com.obdera.tv.common.GlobalState;
import com.obdera.tv.common.ScreenScale;
import com.obdera.tv.common.UserPrefs;
import com.obdera.tv.dao.AdvDao;
import com.obdera.tv.entity.AdvItem;
import com.obdera.tv.entity.CourseCategory;
import com.obdera.tv.entity.ForeignCourse;
import com.obdera.tv.entity.Weather;
import com.obdera.tv.api.WeatherForecastTask;
import com.obdera.tv.net.builder.ArticleBuilder;
import com.obdera.tv.net.builder.GradeBuilder;
import com.obdera.tv.net.builder.ScoreBuilder;
import com.obdera.tv.request.RequestBuilder;
import com.obdera.tv.request.RequestKey;
import com.obdera.tv.util.LocationHelper;
import com.obdera.tv.widget.ExitToast;
import com.obdera.tv.widget.MetroCursorViewForMain;
import com.obdera.tv.widget.TimmerLayout;
import com.obdera.tv.widget.personal.HomeCourseView;
import com.obdera.tv.widget.personal.MainCourseLayout;
import com.obdera.tv.widget.personal.MainCourseLayout2;
import com.obdera.tv.widget.personal.MainCourseLayoutAlt;
import com.obdera.tv.widget.personal.MainLeftMenu;
import com.obdera.tv.widget.personal.MoreCourseLayout;
import com.obdera.tv.widget.personal.PersonalView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class MainActivity<S> extends BaseTimerActivity {
	/**
	 * Shown with a message when no tabs are available to build the home screen.
	 */
	private TextView errorText;
	private View loadErrorView;
	/**
	 * 点击返回的时间
	 */
	private long lastBackPressTime;

	/** 文字之间的导航 */
	private MetroCursorViewForMain cursorView;

	@Override
	protected void initLayout() {
		setContentView(R.layout.main_layout);
	}

	@Override
	protected void initData() {
		// A failure while starting location is only printed, so the rest of the screen still loads
		// without weather.
		try {
			// 定位
			startLocation();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void initViews() {
		leftContainer = (LinearLayout) findViewById(R.id.container_left);
		rightContainer = (LinearLayout) findViewById(R.id.container_right);
		rightScroll = (ScrollView) findViewById(R.id.main_rigth_scroll);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
		cursorView = (MetroCursorViewForMain) findViewById(R.id.mcv_main);
		timerLayout = (TimmerLayout) findViewById(R.id.timmer_layout);
		loadErrorView = findViewById(R.id.load_err);
		errorText = (TextView) findViewById(R.id.error_text);
		// Only the left column's width is set here, scaled from the screen width through
		// ScreenScale.
		LayoutParams lp = leftContainer.getLayoutParams();
		((RelativeLayout.LayoutParams) lp).width = ScreenScale
				.widthRatio(screenWidth * 353);
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void checkLogin() {
		// The splash screen can hand both lists over in the Intent so no network round trip is
		// needed here.
		tabs = (List<CourseCategory>) getIntent().getSerializableExtra(
				"mainTabs");
		foreignCourses = (ArrayList<ForeignCourse>) getIntent()
				.getSerializableExtra("foreignCourses");
		// Both lists must be non-empty to skip the fetch; the fetch then chains to the
		// foreign-course request inside requestCallback.
		if (tabs == null || tabs.size() <= 0 || foreignCourses == null
				|| foreignCourses.size() <= 0) {
			loadingLayout.setVisibility(View.VISIBLE);
			tabRequestType = RequestKey.TAB_lIST;
			tabListRequest = new ScoreBuilder(tabRequestType, requestCallback);
			tabListRequest.addOrder(new int[] { 1 });
			tabListRequest.start();
		} else {
			// With both lists at hand, the cards are built at once and the splash adverts are
			// checked straight away.
			loadingLayout.setVisibility(View.GONE);
			populateContent(foreignCourses);
			loadSplashAdvert();
		}
	}

	@Override
	protected void releaseResources() {

	}

	@Override
	protected void onDestroy() {
		// Stops the location client so it does not deliver fixes to a destroyed activity.
		if (locationHelper != null) {
			locationHelper.stop();
		}
		super.onDestroy();
	}

	/**
	 * 退出
	 */
	public void handleBackPress() {
		// A press more than 2000 ms after the last one only shows the exit hint and restarts the
		// window; a second press within 2000 ms kills the whole process rather than finishing the
		// activity.
		if (System.currentTimeMillis() - lastBackPressTime > 2000) {
			new ExitToast(context, screenHeight).show();
			lastBackPressTime = System.currentTimeMillis();
		} else {
			// 强制关闭虚拟机
			Process.killProcess(Process.myPid());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 99 refreshes the personal card, and only if it was built by
		// populateContent.
		if (requestCode == 99 && mineCard != null) {
			mineCard.refresh();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			handleBackPress();
			return true;
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// Left moves focus back onto the selected tab only when the cards allow it
			// (leftFocused) and the focus did not just arrive from the tab column.
			if (leftFocused) {
				if (!rightPending) {
					leftTabController
							.focusTab(selectedTab, leftContainer, rightScroll);
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// Right after a tab change, the tab is highlighted. For the panes flagged in
			// onIndexChange, focus jumps to the first view inside that card's contentLayout and
			// the key is consumed. Right child selectedTab-1 matches tab selectedTab because
			// search has no card.
			if (rightPending) {
				leftTabController.highlightItem(leftContainer, rightScroll);
				if (rightPaneActive) {
					try {
						RelativeLayout contentLayout = (RelativeLayout) (rightContainer
								.getChildAt(selectedTab - 1)
								.findViewById(R.id.contentLayout));
						View child = contentLayout.getChildAt(0);
						child.requestFocus();
						return true;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;
		}
		return super.onKeyDown(keyCode, event);
	}

	/****************************** 加载资源 **********************************/
	/**
	 * 左边的item布局
	 */
	private LinearLayout leftContainer;

	/**
	 * 右边的item布局
	 */
	private LinearLayout rightContainer;

	/**
	 * 右边的滚动布局
	 */
	private ScrollView rightScroll;

	/**
	 * 正在加载布局
	 */
	private RelativeLayout loadingLayout;

	/**
	 * 布局(我的)
	 */
	private PersonalView mineCard;

	/**
	 * 布局(职业能力训练)
	 */
	private MainCourseLayout trainingCard;

	/**
	 * 布局(直播)
	 */
	private MainCourseLayoutAlt liveCard;

	/**
	 * 布局(普通课程)
	 */
	private MainCourseLayout2 genericCard;

	/**
	 * 布局(外网课程)
	 */
	private MoreCourseLayout foreignCourseCard;

	/**
	 * 布局(正常课程)
	 */
	private HomeCourseView courseCard;


	/**
	 * Index in the left tab list: 0 is search, 1 is "我的", and fetched tab i sits at i+2. Its card
	 * is child selectedTab-1 of rightContainer; for example, tab 3 is child 2.
	 */
	private int selectedTab;

	/**
	 * 左边tab是否可获得焦点
	 */
	private boolean leftFocused;

	/**
	 * 是否由左边tab切换过来，等待右移焦点
	 */
	private boolean rightPending;

	/**
	 * 右移时是否直接聚焦到右边内容
	 */
	private boolean rightPaneActive;

	/**
	 * tab布局
	 */
	private MainLeftMenu leftTabController;

	/**
	 * 上课时间布局
	 */
	private TimmerLayout timerLayout;



	private ScoreBuilder tabListRequest;

	/**
	 * tab列表
	 */
	private List<CourseCategory> tabs = new ArrayList<CourseCategory>();

	/**
	 * 外网课程列表
	 */
	private ArrayList<ForeignCourse> foreignCourses;

	/**
	 * tab名字和索引
	 */
	private Map<String, Integer> tabIndexByName = new HashMap<String, Integer>();

	/**
	 * tab索引和对应视图
	 */
	private Map<Integer, View> tabViews = new HashMap<Integer, View>();

	/**
	 * Callbacks from the right-hand cards: they report which title was clicked, register their
	 * views and toggle whether the left column may take focus.
	 */
	private ViewCallback tabListener = new ViewCallback() {
		@Override
		public void onProgress(float fraction, float progress,
				String clickTitle) {
			// "我的历史" has no tab of its own, so it selects the "我的" tab. Titles come from
			// tabIndexByName, so a card title must match a tab title.
			if (clickTitle.equals("我的历史")) {
				selectedTab = tabIndexByName.get("我的");
			} else {
				selectedTab = tabIndexByName.get(clickTitle);
			}
			leftTabController.selectTab(selectedTab);
			rightPending = false;
			// Only the first card ("我的") and the last card scroll into view on a click, and a
			// "我的历史" click does not scroll at all.
			if (selectedTab == 1) {
				float y = rightContainer.getChildAt(selectedTab - 1).getY();
				if (!clickTitle.equals("我的历史")) {
					rightScroll.smoothScrollTo(0, (int) y);
				}
			} else if (selectedTab == (tabs.size() + 1)) {
				float y = rightContainer.getChildAt(selectedTab - 1).getY();
				if (!clickTitle.equals("我的历史")) {
					rightScroll.smoothScrollTo(0, (int) y);
				}
			}
		}

		// Stores each card's view under its tab index, looked up by the card's key title.
		@Override
		public void onAttach(String key, View view) {
			int index = tabIndexByName.get(key);
			tabViews.put(index, view);
		}

		// Cards switch this flag to allow or block the DPAD_LEFT jump back to the tabs.
		@Override
		public void setEnabled(boolean enabled) {
			leftFocused = enabled;
		}
	};
	/**
	 * 左边的menu tab
	 */
	private IndexCallback tabSelectListener = new IndexCallback() {
		// Called when the left tab changes. It records the index, marks that focus may move right,
		// and scrolls the right column so that card is at the top.
		@Override
		public void onIndexChange(int index) {
			selectedTab = index;
			rightPending = true;
			float y = rightContainer.getChildAt(index - 1).getY();
			rightScroll.smoothScrollTo(0, (int) y);
			// 判断那个item是“我的历史”还是“更多课程”
			if (index == tabs.size() + 1 || index == tabs.size()) {
				rightPaneActive = true;
			} else {
				rightPaneActive = false;
			}
		}
	};

	/**
	 * tab列表请求类型
	 */
	private Request tabRequestType;

	private GradeBuilder currentRequest;

	/**
	 * 外网课程请求类型
	 */
	private RequestKey currentRequestType;

	/**
	 * One listener serves both requests and tells them apart by the request config of the result.
	 */
	private BuilderListener<S> requestCallback = new BuilderListener<S>() {
		@Override
		@SuppressWarnings("unchecked")
		public void onBuildComplete(BuilderResult<S> result) {
			// The tab list is stored first, then the foreign-course request is started, so the
			// cards are built only after both arrive.
			if (result.getConfig() == RequestKey.TAB_lIST) {
				// 返回头列表
				MainActivity.this.tabs = (List<CourseCategory>) result
						.getData();
				currentRequestType = RequestKey.FOREIGN_COURSE_LIST;
				currentRequest = new GradeBuilder(currentRequestType,
						requestCallback);
				currentRequest.addOrder(new int[] { 1 });
				currentRequest.start();
			} else if (result.getConfig() == RequestKey.FOREIGN_COURSE_LIST) {
				// 返回外网课程
				ArrayList<S> foreignCourses = (ArrayList<S>) result.getData();
				// The result's data is passed on unchecked as the foreign-course list.
				MainActivity.this
						.populateContent((ArrayList) foreignCourses);
				// This runs once the cards are built; loadSplashAdvert fetches the adverts only
				// while SplashActivity's one-time gate is still open.
				loadingLayout.setVisibility(View.GONE);
				// 加载开屏广告
				loadSplashAdvert();
			}
		}
	};

	/**
	 * Builds the tab list with "搜索" at 0, "我的" at 1 and fetched tab i at i+2, stores it in
	 * UserPrefs and builds the left menu. It then adds the personal card and one card per fetched
	 * tab to the right column in the same order. If tabs is null or empty, it only shows the error
	 * view.
	 */
	private void populateContent(ArrayList<ForeignCourse> foreignCourses) {
		if (tabs != null && tabs.size() > 0) {
			loadErrorView.setVisibility(View.GONE);
			List<CourseCategory> tabItems = new ArrayList<CourseCategory>();
			CourseCategory c = new CourseCategory();
			// 将搜索，我的放在标题栏最上方
			c.setTitle("搜索");
			c.setIconRes(R.drawable.recommendedinterface_search);
			c.setSelectedIconRes(R.drawable.recommendedinterface_search_selected);
			c.setName("");
			tabItems.add(c);
			tabIndexByName.put(c.getTitle(), 0);
			CourseCategory my = new CourseCategory();
			my.setTitle("我的");
			my.setIconRes(R.drawable.recommendedinterface_mine);
			my.setSelectedIconRes(R.drawable.recommendedinterface_mine_stretching);
			my.setName("我的");
			tabItems.add(my);
			tabIndexByName.put(my.getTitle(), 1);
			// Each fetched tab takes its name as its title, so a later tab with the same name
			// overwrites the earlier index in tabIndexByName.
			for (int i = 0; i < tabs.size(); i++) {
				CourseCategory tab = tabs.get(i);
				tab.setSelectedIconRes(R.drawable.open_course_heilight);
				tab.setTitle(tabs.get(i).getName());
				tabItems.add(tab);
				tabIndexByName.put(tab.getTitle(), i + 2);
			}
			// The complete list, including search and "我的", is stored for use outside this
			// activity.
			UserPrefs.setCourses(tabItems);
			leftTabController = new MainLeftMenu(this, leftContainer,
					cursorView, tabSelectListener);
			mineCard = new PersonalView(this, tabListener);
			mineCard.setCursorView(cursorView);
			rightContainer.addView(mineCard.getRootView());

			// The card type is picked by tvMenuID: "33", "32", "30" and "外网课程" each get their own
			// layout, and any other ID gets the generic layout. Each card field keeps only the
			// last card of its kind.
			for (int j = 0; j < tabs.size(); j++) {
				CourseCategory tab = tabs.get(j);
				// tabItems.get(j + 2) is the same category as tabs.get(j), since two fixed tabs
				// come first.
				if ("33".equals(tab.getTvMenuID())) {
					// 直播
					liveCard = new MainCourseLayoutAlt(this, tabItems.get(j
							+ 2), tabListener);
					liveCard.setCursorView(cursorView);
					rightContainer.addView(liveCard.getView());
				} else if ("32".equals(tab.getTvMenuID())) {
					// 职训训练
					trainingCard = new MainCourseLayout(this, tabItems
							.get(j + 2), tabListener);
					trainingCard.setCursorView(cursorView);
					rightContainer.addView(trainingCard.getView());
				} else if ("30".equals(tab.getTvMenuID())) {
					// 正常课程
					courseCard = new HomeCourseView(this, tabItems
							.get(j + 2), tabListener);
					courseCard.setCursorView(cursorView);
					rightContainer.addView(courseCard.getRootView());

				} else if ("外网课程".equals(tab.getTvMenuID())) {
					// 外网课程
					foreignCourseCard = new MoreCourseLayout(this,
							tabItems.get(j + 2), foreignCourses, tabListener);
					foreignCourseCard.setCursorView(cursorView);
					rightContainer.addView(foreignCourseCard.getView());
				} else {
					// 普通课程
					genericCard = new MainCourseLayout2(this, tabItems
							.get(j + 2), tabListener);
					genericCard.setCursorView(cursorView);
					rightContainer.addView(genericCard.getView());
				}
			}
		} else {
			// Reached when no tab list arrived, whether from the Intent or from the request.
			loadErrorView.setVisibility(View.VISIBLE);
			errorText.setText("获取数据失败，请检查网络，退出重试！");
		}
	}

	/**
	 * 访问开屏广告地址
	 */
	private void loadSplashAdvert() {
		// SplashActivity's one-time gate: once the ads were fetched they are not fetched again.
		if ("1".equals(UserPrefs.getInstance().getIsLoad())) {
			return;
		}
		// The request is sent only while the stored load flag is not "1".
		RequestKey type = RequestKey.SPLASH_ADVERTIZE;
		ArticleBuilder<BuilderResult> advPageFactory1 = new ArticleBuilder<BuilderResult>(
				type, new BuilderListener() {
					@Override
					public void onBuildComplete(BuilderResult adResult) {
						// Nothing is started when the response fails or is empty; the debug log
						// line runs either way.
						if (adResult.isSuccess()
								&& adResult.getData() != null
								&& adResult.getData().size() > 0) {
							try {
								// The service receives every advert stored through AdvDao, not the
								// response data itself.
								ArrayList<AdvItem> advList = (ArrayList<AdvItem>) AdvDao
										.findAll();
								// 开启服务
								Intent successIntent = new Intent(
										MainActivity.this,
										AdvDownloadService.class);
								successIntent.putExtra("list", advList);
								startService(successIntent);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						Logger.debug("request", "adv");
					}
				});
		// 获取广告数据
		advPageFactory1.start();
	}

	/**************************** 获取用户的地址以及天气 *************************************/
	/**
	 * 百度地图工具类
	 */
	private LocationHelper locationHelper;

	/**
	 * 定位信息
	 */
	private BDLocation lastLocation;

	/**
	 * Handles each location fix. The first fix with a city starts the weather request and stops
	 * the location client. A fix with no city shows a failure toast and also stops it.
	 */
	private BDLocationListener locationListener = new BDLocationListener() {
		@Override
		public void onReceiveLocation(BDLocation location) {
			lastLocation = location;
			if (lastLocation != null) {
				String addr = lastLocation.getCity();
				if (addr == null || addr.equals("")) {
					ToastUtil.show(MainActivity.this, "定位失败");
					locationHelper.stop();
				} else {
					// Always true here, since the empty and null cases were handled above.
					if (!TextUtils.isEmpty(addr)) {
						// 截取市去掉市这个字
						String newAddr = addr.substring(0, addr.length() - 1);
						Request type = RequestKey.WEATHER;
						// 设置定位参数
						type.addParam("location", newAddr);
						String extraUrl = new RequestBuilder()
								.getExtraUrl(type);
						// 传入参数
						Map<String, String> paramMap = new RequestBuilder()
								.getParams(type);
						// The weather request takes the URL and parameters built from the WEATHER
						// request after the location parameter was added.
						WeatherForecastTask<Weather> weatherF = new WeatherForecastTask<Weather>(
								extraUrl, paramMap,
								new BuilderListener<Weather>() {
									@Override
									public void onBuildComplete(
											BuilderResult<Weather> weatherResult) {
										Weather weather = null;
										// On success, the first weather item is stored globally
										// and, if the timer bar exists, shown there.
										if (weatherResult.isSuccess()) {
											// 取第一个数据
											weather = weatherResult.getData()
													.get(0);
											// 保存
											GlobalState.setWeather(weather);
											if (timerLayout != null) {
												timerLayout
														.setTv_weather(weather);
											}
										}
									}
								});
						// The lookup is started through retry, and location is stopped at once so
						// only this one city is queried.
						weatherF.retry();
						locationHelper.stop();
					}
				}
			} else {
				Logger.error(logTag, "获取位置信息失败");
			}
		}
	};

	/**
	 * 启动定位
	 */
	private void startLocation() {
		// The helper is created only once, so repeated calls reuse the same client; the listener
		// is registered after start.
		if (locationHelper == null) {
			locationHelper = new LocationHelper(this);
		}
		locationHelper.start();
		locationHelper.registerListener(locationListener);
	}

}
