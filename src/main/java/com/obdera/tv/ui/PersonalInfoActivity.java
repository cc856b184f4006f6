/*
 * Hosts the personal area: a left menu built by PersonalMenu and a right panel that the menu
 * fills, with the starting entry chosen from the "tag" intent extra. The activity registers with
 * EventBus in initBundle and unregisters in releaseResources, and a tagged event is passed through
 * a Handler created with the activity. D-pad left and right are intercepted to move focus between
 * the menu and the panel, depending on AppFlags, and back closes the screen.
 */
package com.obdera.tv.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.obdera.baseui.activity.BaseFragmentActivity;
import com.obdera.baseui.activity.views.FooterView;
import com.obdera.baseui.activity.views.OverlayView;
import com.obdera.baseui.activity.views.TitleView;
import com.obdera.tv.R;
import com.obdera.tv.common.AppFlags;
import com.obdera.tv.common.ScreenScale;
import com.obdera.tv.update.UpgradeInfo;
import com.obdera.tv.widget.MetroCursorViewForMain;
import com.obdera.tv.widget.personal.PersonalMenu;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class PersonalInfoActivity extends BaseFragmentActivity {
	/**
	 * Menu presenter, created in setupPanel and unregistered in onDestroy.
	 */
	private PersonalMenu presenter;
	private FrameLayout leftLayout;
	private FrameLayout rightLayout;
	private MetroCursorViewForMain cursorView;
	private String menuTag;
	
	@Override
	protected void initBundle() {
		EventBus.getDefault().register(this);
	}

	@Override
	protected void initWindow() {
		setContentView(R.layout.personal_main_layout);
	}

	
	@Override
	protected void initView() {
		leftLayout = (FrameLayout) findViewById(R.id.personal_left_layout);
		rightLayout = (FrameLayout) findViewById(R.id.personal_right_layout);
		cursorView = (MetroCursorViewForMain) findViewById(R.id.mtv_persnoal);

		WindowManager wm = getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// menuTag must be read before setupPanel, which passes the tag and its tab index to the
		// menu.
		menuTag = getIntent().getStringExtra("tag");
		setupPanel(width, height);
	}

	@Override
	protected void initListener() {
		
	}

	@Override
	protected void initData() {
	}


	private void setupPanel(int width, int height) {
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) leftLayout
				.getLayoutParams();
		// The menu column width is scaled from width*301 through ScreenScale, and its height fills
		// the parent.
		layoutParams.width = ScreenScale.widthRatio(width * 301);
		layoutParams.height = RelativeLayout.LayoutParams.MATCH_PARENT;
		leftLayout.setLayoutParams(layoutParams);

		// The menu draws its content into rightLayout, and its own root view is added to the left
		// column.
		presenter = new PersonalMenu<>(this, rightLayout);
		UpgradeInfo info = new UpgradeInfo();
		info.setVersionCode(width);
		info.setUpgradeType(height);
		presenter.setCursorView(cursorView);
		presenter.setup(width, height, getTabIndex(), menuTag);
		leftLayout.addView(presenter.getRootView());
	}

	/**
	 * 根据传入的tag确定选中的菜单项
	 */
	private int getTabIndex() {
		// Maps the tag to a menu index: type_show to 1 up through type_setting to 5, and any other
		// tag to 0.
		int index = 1;
		switch (menuTag) {
		case "type_show":
			index = 1;
			break;
		case "type_faverite":
			index = 2;
			break;
		case "type_history":
			index = 3;
			break;
		case "type_news":
			index = 4;
			break;
		case "type_setting":
			index = 5;
			break;
		default:
			index = 0;
			break;
		}
		
		return index;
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
	protected void releaseResources() {
		EventBus.getDefault().unregister(this);
	}

	/** MessageParser posts this from the builder's thread when new push messages arrive. */
	@Subscriber(tag = "updata_jpush_message")
	private void onMessagesChanged(Bundle bundle) {
		// Only a what code is sent, so the refresh runs on the handler's thread whatever thread
		// posts the event.
		handler.sendEmptyMessage(12357001);
	}

	public void onRefreshMessage() {
		
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 12357001:
				onRefreshMessage();
				break;
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result where both the request code and the result code are 1 closes this screen as
		// well.
		if (resultCode == 1 && requestCode == 1) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(presenter != null)
			presenter.unregister();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The key counts as consumed unless a branch hands it to the superclass or sets false.
		boolean ret = true;
		switch(keyCode){
			case KeyEvent.KEYCODE_BACK:{
				finish();
				break;
			}
			case KeyEvent.KEYCODE_DPAD_LEFT: {
				// When AppFlags reports the first flag off and the second on, the menu restores
				// its focus before the normal left handling.
				if(!AppFlags.isFirstFlag() && (AppFlags.isSecondFlag())){
					presenter.restoreFocus();
				}
				ret = super.onKeyDown(keyCode, event);
				break;
			}
			case KeyEvent.KEYCODE_DPAD_RIGHT:{
				// With the first flag on, right moves focus to the presenter's focused view and
				// highlights the selection, consuming the key. With no focused view it returns
				// false, so the key is not consumed here.
				if(AppFlags.isFirstFlag() && presenter != null){
					if(presenter.getFocusedView() != null){
						presenter.getFocusedView().requestFocus();
						presenter.highlightSelected();
					}else{
						ret = false;
					}
				}else{
					ret = super.onKeyDown(keyCode, event);
				}
				break;
			}
			default:{
				ret = super.onKeyDown(keyCode, event);
				break;
			}
		}
		return ret;
	}
}
