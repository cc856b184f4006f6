/*
 * Builds the six-item left menu of the personal screen and swaps the matching content page into a
 * shared container as each item gains focus. setup stores the scale factors, sizes the header,
 * builds the menu and loads the first page. Focus goes through switchType, which loads only while
 * AppFlags.isFirstFlag() is true. loadType then either reads a DAO directly or starts a builder
 * whose callback replaces a loading view. GlobalState's index count records the selected item,
 * gates callbacks and drives restoreFocus. The constructor registers with EventBus, so unregister
 * is required later, and setCursorView must precede setup.
 */
package com.obdera.tv.widget.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.baseui.widget.CircleImageView;
import com.obdera.framework.data.builder.BuilderListener;
import com.obdera.framework.data.builder.BuilderResult;
import com.obdera.framework.data.config.Request;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.DisplayUtil;
import com.obdera.tv.R;
import com.obdera.tv.common.AppFlags;
import com.obdera.tv.common.GlobalState;
import com.obdera.tv.common.ScreenScale;
import com.obdera.tv.common.StretchImageLoader;
import com.obdera.tv.common.UserPrefs;
import com.obdera.tv.entity.CourseItem;
import com.obdera.tv.dao.HistoryDao;
import com.obdera.tv.net.builder.CatalogBuilder;
import com.obdera.tv.net.builder.TaskBuilder;
import com.obdera.tv.net.builder.UserBuilder;
import com.obdera.tv.request.RequestKey;
import com.obdera.tv.ui.LoginActivity;
import com.obdera.tv.update.UpgradeInfo;
import com.obdera.tv.widget.FocusFrame;
import com.obdera.tv.widget.LoadingView;
import com.obdera.tv.widget.MetroCursorViewForMain;
import com.obdera.jpush.model.Message2;
import com.obdera.c.db.MessageDao;

import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 我的界面左菜单
 */
public class PersonalMenu<S> {

	private View rootView;
	private RelativeLayout headLayout;
	private RelativeLayout bodyLayout;
	/**
	 * Holds the width factor in its version code and the height factor in its upgrade type. It is
	 * created in setup and handed to every content page.
	 */
	private UpgradeInfo scaleInfo;
	private MetroCursorViewForMain cursorView;

	/**
	 * These labels run parallel to normalIcons and highlightIcons. Index i is menu item i, frame
	 * id i + 1 and GlobalState index count i, so all three arrays must keep the same length and
	 * order.
	 */
	private String[] menuLabels = { "已  购", "直  播", "收  藏", "历  史", "消  息",
			"设  置" };
	/**
	 * 菜单图标
	 */
	private int[] normalIcons = { R.drawable.mine_setting_normal_icon1,
			R.drawable.personal_icon_living_normal,
			R.drawable.mine_setting_normal_icon3,
			R.drawable.mine_setting_normal_icon2,
			R.drawable.mine_setting_normal_icon4,
			R.drawable.mine_setting_normal_icon5 };
	/**
	 * 高亮图标
	 */
	private int[] highlightIcons = { R.drawable.mine_setting_normal_icon1_highlight,
			R.drawable.persnoal_icon_wite,
			R.drawable.mine_setting_normal_icon3_highlight,
			R.drawable.mine_setting_normal_icon2_highlight,
			R.drawable.mine_setting_normal_icon4_highlight,
			R.drawable.mine_setting_normal_icon5_highlight };

	private ImageView iconView;
	private CircleImageView avatarView;
	private TextView nameView;
	/**
	 * The focus entry offered by the current content page; it is null while loading or while a
	 * message page is shown.
	 */
	private View focusedView;
	private FrameLayout container;
	private Context context;
	/**
	 * The request of the pending course load. Callbacks compare results against it by reference,
	 * so a result for an older request is dropped.
	 */
	private Request courseType;

	private CatalogBuilder<S> cwareLoader;
	private UserBuilder<S> courseLoader;

	/**
	 * Inflates the layout with no parent and registers for EventBus events such as "un_connect".
	 * The instance stays registered until unregister is called.
	 */
	public PersonalMenu(Context context, FrameLayout container) {
		this.context = context;
		this.container = container;
		courseType = RequestKey.USER_COURSE;
		rootView = LayoutInflater.from(context).inflate(
				R.layout.personal_left_layout, null);
		bodyLayout = (RelativeLayout) rootView.findViewById(R.id.personal_body);
		headLayout = (RelativeLayout) rootView.findViewById(R.id.personal_head);
		iconView = (ImageView) rootView.findViewById(R.id.user_icon);
		avatarView = (CircleImageView) rootView.findViewById(R.id.user_icon_round);
		nameView = (TextView) rootView.findViewById(R.id.user_name);
		nameView.setSelected(true);
		EventBus.getDefault().register(this);
	}

	/**
	 * 初始化左侧的菜单部分
	 */
	private void buildMenu(int widthScale, int heightScale, int flag) {
		// 每个菜单项的宽高
		int itemWidth = ScreenScale.widthRatio(146 * widthScale);
		// Sizes are design units times the factors stored by setup(): widthScale scales widths,
		// heightScale scales heights.
		int itemHeight = ScreenScale.heightRatio(55 * heightScale);
		// 添加左侧菜单的每个选项
		for (int i = 0; i < menuLabels.length; i++) {
			// 左侧菜单的Layout
			final View item = View.inflate(context,
					R.layout.personal_mian_leftitem, null);

			// 菜单图标
			final ImageView icon = (ImageView) item
					.findViewById(R.id.personal_buy_icon);
			// 菜单的文字
			final TextView label = (TextView) item
					.findViewById(R.id.personal_buy_textView);
			// 菜单图标的初始图片
			icon.setBackgroundResource(normalIcons[i]);
			// 文字
			label.setText(menuLabels[i]);

			// 1 图标部分
			RelativeLayout.LayoutParams iconParams = (RelativeLayout.LayoutParams) icon
					.getLayoutParams();
			iconParams.width = ScreenScale.widthRatio(18 * widthScale);
			iconParams.height = ScreenScale.heightRatio(24 * heightScale);
			iconParams.setMargins(0, 0,
					ScreenScale.widthRatio(29 * widthScale), 0);

			// 2 文字部分
			label.setTextSize(ScreenScale.scaleHeight(17 * heightScale));

			// 3 根容器部分
			final FocusFrame frame = new FocusFrame(context);
			frame.setFocusable(true);
			// Frame ids run 1..6, so each BELOW rule chains an item under the one before; item 0
			// is pinned to the parent top instead.
			frame.setId(i + 1);
			item.setFocusable(false);
			FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			p.setMargins(DisplayUtil.dpToPx(1), DisplayUtil.dpToPx(1),
					DisplayUtil.dpToPx(1), DisplayUtil.dpToPx(1));
			frame.setContent(item, p);
			final int pos = i;
			RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(
					itemWidth, itemHeight);

			if (i == 0) {
				rootParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			} else if (i == 1) {
				rootParams.addRule(RelativeLayout.BELOW, 1);
			} else {
				rootParams.addRule(RelativeLayout.BELOW, frame.getId() - 1);
			}
			frame.setLayoutParams(rootParams);
			bodyLayout.addView(frame);
			final int index = i;

			frame.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {

					// On focus, the item is restyled, the cursor moves to it and its page is
					// requested through switchType. firstFlag is set true only after that, so a
					// skip requested by a content page applies to just this one focus change.
					if (hasFocus) {
						// 1 设置背景
						item.setBackgroundColor(Color.parseColor("#011B45"));

						// 2 设置光标的位置
						cursorView.setFocusView(frame);

						// 3 获得每个的初始高亮图标
						icon.setBackgroundResource(highlightIcons[index]);
						label.setTextColor(context.getResources().getColor(
								R.color.whiteColor));

						switch (index) {
						case 0:
							// courseType is reset here because a successful purchase load sets it
							// to null, and loadBuyCourses does nothing while it is null.
							courseType = RequestKey.USER_COURSE;// 已购课程
							switchType("type_buy");
							AppFlags.setFirstFlag(true);
							break;
						case 1:
							switchType("type_show");// 直播页面
							AppFlags.setFirstFlag(true);
							break;
						case 2:
							switchType("type_faverite");// 收藏课程
							AppFlags.setFirstFlag(true);
							break;
						case 3:
							switchType("type_history");// 历史课程
							AppFlags.setFirstFlag(true);
							break;
						case 4:
							switchType("type_news");// 消息列表
							AppFlags.setFirstFlag(true);
							break;
						case 5:
							switchType("type_setting");// 设置界面
							AppFlags.setFirstFlag(true);
							break;
						default:
							break;
						}

					} else {
						// Losing focus restores the normal look but leaves the loaded page in the
						// container.
						item.setBackgroundColor(Color.TRANSPARENT);

						cursorView.setUnFocusView(frame);

						icon.setBackgroundResource(normalIcons[index]);
						label.setTextColor(context.getResources().getColor(
								R.color.personal_item_textcolor));

					}
				}

			});

			// 点击菜单项
			if (pos == 0 || pos == 1) {
				// Only the purchase and live items react to a click, and only by opening login
				// when no user is logged in.
				item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 未登录时打开登录页
						if (!GlobalState.isLoggedIn()) {
							startLogin();
						}
					}
				});
			}
		}
		// flag is the menu index to focus first and must be 0–5. The request is posted so that it
		// runs after the frames are attached, and it fires that item's focus listener.
		final int f = flag;
		// 添加完后给指定的菜单项获取焦点
		bodyLayout.post(new Runnable() {

			@Override
			public void run() {
				bodyLayout.getChildAt(f).requestFocus();
			}
		});

		// 设置标题头像和昵称，是否显示按登录
		if (GlobalState.isLoggedIn()) {
			// 给用户头像加载用户头像
			String url = UserPrefs.getInstance().getUserIcon();
			// With no stored icon URL, the default picture shows in iconView. Otherwise the URL is
			// loaded into the round avatar and iconView is hidden, so only one of the two is
			// visible.
			if (TextUtils.isEmpty(url)) {
				iconView.setImageResource(R.drawable.touxiang1080);
				avatarView.setVisibility(View.INVISIBLE);
			} else {
				StretchImageLoader.getInstance().loadImage(avatarView, url);
				iconView.setVisibility(View.INVISIBLE);
			}
			nameView.setText(GlobalState.getSavedUserName());
		} else {
			nameView.setText("未登录");
			avatarView.setVisibility(View.INVISIBLE);
			iconView.setImageResource(R.drawable.mine_setting_normal_icon);
		}
	}

	/**
	 * 菜单项的分发
	 * 
	 * @param next
	 */
	private void switchType(String next) {
		// The page loads only while firstFlag is true, but the index count below is updated either
		// way, so after each focus change GlobalState names the focused item.
		if (AppFlags.isFirstFlag()) {
			loadType(next);
		}
		switch (next) {
		case "type_buy":
			GlobalState.setIndexCount(0);
			break;
		case "type_show":
			GlobalState.setIndexCount(1);
			break;
		case "type_faverite":
			GlobalState.setIndexCount(2);
			break;
		case "type_history":
			GlobalState.setIndexCount(3);
			break;
		case "type_news":
			GlobalState.setIndexCount(4);
			break;
		case "type_setting":
			GlobalState.setIndexCount(5);
			break;
		default:
			break;
		}
	}

	/**
	 * 根据type加载对应菜单页的内容
	 * 
	 * @param type
	 */
	private void loadType(String type) {
		// Each case records the index count before loading, so callbacks that check it see the new
		// page. The setting page is built and shown at once, without a loading view.
		switch (type) {
		case "type_buy":
			GlobalState.setIndexCount(0);
			loadBuyCourses();
			break;
		case "type_show":
			GlobalState.setIndexCount(1);
			loadLiveList();
			break;
		case "type_faverite":
			GlobalState.setIndexCount(2);
			loadCwares();
			break;
		case "type_history":
			GlobalState.setIndexCount(3);
			loadHistory();
			break;
		case "type_news":
			GlobalState.setIndexCount(4);
			loadMessages();
			break;
		case "type_setting":
			GlobalState.setIndexCount(5);
			SettingPage view = new SettingPage(context, scaleInfo, cursorView);
			container.removeAllViews();
			container.addView(view.getView());
			setFocusedView(view.getOverlayView());
			break;

		default:
			break;
		}

	}

	/**
	 * 没有数据时显示的错误页
	 * 
	 * @param message
	 */
	private void showMessage(String message) {
		//先移除container中已有的View，然后添加上errorView，在中间显示文字
		container.removeAllViews();
		// The error view replaces whatever the container held, and focusedView is cleared because
		// this page has nothing to focus.
		View errorView = View.inflate(context, R.layout.error_layout, null);
		ImageView view = (ImageView) errorView.findViewById(R.id.error_image);
		TextView errorText = (TextView) errorView.findViewById(R.id.error_text);
		int width = container.getWidth();
		int height = container.getHeight();
		RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(width, height);
		p.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout.LayoutParams p2 = (RelativeLayout.LayoutParams) view.getLayoutParams();
		// The image side is 160 design units times each factor, and the text size is 18 times the
		// height factor.
		p2.width = ScreenScale.widthRatio(160 * scaleInfo.getVersionCode());
		p2.height = ScreenScale.heightRatio(160 * scaleInfo.getUpgradeType());

		// 透明图大小，文字大小
		errorText.setTextSize(ScreenScale.scaleHeight(18 * scaleInfo.getUpgradeType()));

		// 文字居中
		RelativeLayout.LayoutParams p3 = (RelativeLayout.LayoutParams) errorText.getLayoutParams();
		p3.addRule(RelativeLayout.CENTER_HORIZONTAL);
		errorText.setText(message);
		this.setFocusedView((View) null);
		container.addView(errorView);

	}

	private void startLogin() {
		Intent intent = new Intent(context, LoginActivity.class);
		// context must be an Activity because of the cast below. The result comes back with
		// request code 1.
		intent.putExtra("login", 1);
		((Activity) context).startActivityForResult(intent, 1);
	}

	/**
	 * 加载已购课程
	 */
	private void loadBuyCourses() {
		// Logged-out users get a message instead of a request. While courseType is null, no
		// request is made and the container is left as it is.
		if (GlobalState.isLoggedIn()) {
			if (courseType != null) {
				courseLoader = new UserBuilder<S>(courseType, buyCallback);
				showLoading();
				courseLoader.start();
			}
		} else {
			showMessage("您尚未登录，按\"确认\"按钮登录");
		}
	}

	private BuilderListener<S> buyCallback = new BuilderListener<S>() {

		@SuppressWarnings("unchecked")
		@Override
		public void onBuildComplete(BuilderResult<S> results) {
			// A result counts only if the purchase item is still selected and the request is still
			// the current one. Otherwise it is dropped without touching the container.
			if(GlobalState.getIndexCount() ==0 )
			{
				if (results.getConfig() == courseType) {
					List<S> list = results.getData();
					if (list != null) {
						try {
							if (list.size() > 0) {
								// Clearing courseType makes any later result for this request fail
								// the identity check; focusing item 0 again sets it back.
								courseType = null;
								PersonalBuyLayout v = new PersonalBuyLayout(
										context, scaleInfo, cursorView);
								v.showCourses((List) list);

								setFocusedView(v.getOverlayView());

								container.removeAllViews();
								container.addView(v.getView());
							} else {
								showMessage("您尚未购课");
							}

						} catch (Exception e) {
							// Any exception while building the panel is logged and ends in the
							// same message as an empty list.
							Logger.error("userBuy", e.toString());
							showMessage("您尚未购课");
						}
					} else {
						showMessage("您尚未购课");
					}
				}
			}
			
		}
	};
	/**
	 * 加载收藏课程
	 */
	private void loadCwares() {
		// Replacing courseType here also makes any pending purchase result fail its check in
		// buyCallback.
		courseType = RequestKey.CWARE;
		cwareLoader = new CatalogBuilder<S>(courseType, favoriteCallback);
		showLoading();
		cwareLoader.start();
	}

	private BuilderListener<S> favoriteCallback = new BuilderListener<S>() {

		@SuppressWarnings("unchecked")
		@Override
		public void onBuildComplete(BuilderResult<S> results) {
			// Only a null list shows the empty message; a non-null list, even an empty one, is
			// shown in a BuyPanel.
			if (GlobalState.getIndexCount() == 2 && results.getConfig() == courseType) {
				List<S> list = results.getData();
				if (list != null) {
					BuyPanel v = new BuyPanel(context, scaleInfo, cursorView);
					v.showCourses((List) list);

					setFocusedView(v.getOverlayView());

					container.removeAllViews();
					container.addView(v.getView());
				} else {
					showMessage("您还没有收藏课程，要抓紧哟");
				}
			}
		}
	};

	/**
	 * 加载消息列表
	 */
	private void loadMessages() {
		// The messages are read from MessageDao within this call, so no loading view is shown.
		List<Message2> list = MessageDao.loadAll();
		if(list.size()>0){
			MessageList v = new MessageList(context, scaleInfo, cursorView);
			v.showMessages(list);
			setFocusedView(v.getOverlayView());
			container.removeAllViews();
			container.addView(v.getView());
		}else{
			showMessage("暂无消息");
		}
	}

	/**
	 * 加载历史课程
	 */
	private void loadHistory() {
		// A null or empty history shows the message. No loading view is used because the list is
		// read directly.
		List<CourseItem> list = HistoryDao.findAll();
		if(list!=null && list.size()>0){
			HistoryPanel v = new HistoryPanel(context, scaleInfo, cursorView);
			v.loadHistory(list);
	
			// Here focusedView becomes the tile the panel hands over once its rows are sorted.
			v.setChildListener(new HistoryPanel.ChildViewListener<View>() {
	
				@Override
				public void onChildReady(View v) {
					setFocusedView(v);
				}
			});
	
			container.removeAllViews();
			container.addView(v.getView());
		}else{
			showMessage("您还没有看过课程，要抓紧哟");
		}
	}

	/**
	 * 加载直播列表
	 */
	private void loadLiveList() {
		if (GlobalState.isLoggedIn()) {
			// No loading view is shown for this request, and liveCallback does not check the index
			// count, so its result replaces the container whenever it arrives.
			RequestKey type=RequestKey.USERCAST_LIST;
			new TaskBuilder<>(type, liveCallback).start();
		} else {
			showMessage("您尚未登录，按\"确认\"按钮登录");
		}

	}

	private BuilderListener<S> liveCallback = new BuilderListener<S>() {

		@SuppressWarnings("unchecked")
		@Override
		public void onBuildComplete(BuilderResult<S> results) {
			// A failed request shows a network error, while a successful one with no rows shows
			// the no-data message.
			if (results.isSuccess()) {
				List<S> list = results.getData();
				if (list.size() > 0) {
					LiveCoursePage page = new LiveCoursePage(context,
							scaleInfo, cursorView);
					page.populate((List) list);

					setFocusedView(page.getOverlayView());

					container.removeAllViews();
					container.addView(page.getView());
				}else{
					showMessage("暂无直播数据");
				}
			} else {
				showMessage("网络错误");
			}

		}
	};

	/**
	 * Loading动画
	 */
	private void showLoading() {
		// The view is sized to the container's current width and height, which are zero if the
		// container has not been laid out yet.
		this.container.removeAllViews();
		LoadingView v = new LoadingView(context);
		setFocusedView((View) null);
		// 设置宽度
		int width = container.getWidth();
		int height = container.getHeight();
		RelativeLayout.LayoutParams rootParams = new RelativeLayout.LayoutParams(width, height);
		rootParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) v.getMessageView()
				.getLayoutParams();
		titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		v.getMessageView().setLayoutParams(titleParams);
		v.getView().setLayoutParams(rootParams);
		v.getMessageView().setTextSize(
				ScreenScale.scaleHeight(15 * scaleInfo.getUpgradeType()));
		v.getProgressView().setVisibility(View.VISIBLE);
		v.setMessage("正在加载，请稍候...");
		this.container.addView(v.getView());
	}

	public View getRootView() {
		return rootView;
	}

	/**
	 * 初始化数据
	 * 
	 * @param widthScale
	 * @param heightScale
	 * @param flag
	 * @param type
	 */
	public void setup(int widthScale, int heightScale, int flag, String type) {
		// 设置真实屏幕大小与设计图之间的比例
		scaleInfo = new UpgradeInfo();
		// The width factor goes into versionCode and the height factor into upgradeType; the pages
		// read them back from those fields.
		scaleInfo.setVersionCode(widthScale);
		scaleInfo.setUpgradeType(heightScale);

		// 1 头部整体布局
		RelativeLayout.LayoutParams headLP = (RelativeLayout.LayoutParams) headLayout.getLayoutParams();
		headLP.width = ScreenScale.widthRatio(301 * widthScale);
		headLayout.setLayoutParams(headLP);

		// 2 用户头像
		RelativeLayout.LayoutParams iconLP = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
		iconLP.height = ScreenScale.heightRatio(95 * heightScale);
		iconLP.width = ScreenScale.widthRatio(95 * widthScale);
		iconLP.setMargins(0, ScreenScale.heightRatio(50 * heightScale), 0, 0);
		iconView.setLayoutParams(iconLP);
		avatarView.setLayoutParams(iconLP);

		// 3 用户名字
		nameView.setTextSize(ScreenScale.scaleHeight(20 * heightScale));

		// 4 身体部分
		RelativeLayout.LayoutParams bodyLP = (RelativeLayout.LayoutParams) bodyLayout.getLayoutParams();
		bodyLP.setMargins(0, ScreenScale.heightRatio(31 * heightScale), 0, 0);

		// buildMenu posts a focus request, so the focused item's listener runs after loadType has
		// shown the initial page. That listener reloads the page through switchType only if
		// firstFlag is true.
		buildMenu(widthScale, heightScale, flag);

		loadType(type);
	}

	public void setFocusedView(View focusedView) {
		this.focusedView = focusedView;
	}

	public void setCursorView(MetroCursorViewForMain cursorView) {
		this.cursorView = cursorView;
	}

	/**
	 * 重置菜单的选中状态
	 */
	public void restoreFocus() {
		// Resets every item to its normal icon and text colour, then gives focus to the item at
		// the index count.
		for (int i = 0 ; i <bodyLayout.getChildCount() ; i++) {
				View child = bodyLayout.getChildAt(i);
				ImageView icon = (ImageView) child.findViewById(R.id.personal_buy_icon);
				TextView textView = (TextView) child.findViewById(R.id.personal_buy_textView);
				icon.setBackgroundResource(normalIcons[i]);// 恢复正常图片
				textView.setTextColor(context.getResources().getColor(R.color.personal_item_textcolor)); // 恢复正常字体
		}
		bodyLayout.getChildAt(GlobalState.getIndexCount()).requestFocus();// 选中该菜单获取焦点
	}

	public void highlightSelected() {
		// 高亮当前选中的菜单项
		View child = bodyLayout.getChildAt(GlobalState.getIndexCount());
		ImageView icon = (ImageView) child.findViewById(R.id.personal_buy_icon);
		TextView textView = (TextView) child.findViewById(R.id.personal_buy_textView);
		icon.setBackgroundResource(highlightIcons[GlobalState.getIndexCount()]);
		textView.setTextColor(Color.WHITE );
	}

	/**
	 * 解除注册
	 */
	public void unregister() {
		// Must be called when the menu goes away, since the constructor registered it.
		EventBus.getDefault().unregister(this);

	}

	public View getFocusedView() {
		return focusedView;
	}

	@Subscriber(tag = "un_connect")
	public void onEvent(Bundle message) {
		// On an "un_connect" event, the favorites page is reloaded only when it is the selected
		// item, and item 2 then requests focus.
		if (GlobalState.getIndexCount() == 2) {
			this.loadCwares();
			bodyLayout.getChildAt(2).requestFocus(); // 选中该菜单
		}
	}
}
