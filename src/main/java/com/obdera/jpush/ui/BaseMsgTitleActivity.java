/*
 * Provides a title-bar frame for message screens. onCreate installs a layout holding a title bar
 * and a container, and the setContentView overrides place a subclass's views inside that container
 * instead of replacing the whole window. The title bar's left button finishes the activity.
 */
package com.obdera.jpush.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

import com.obdera.tv.R;

public class BaseMsgTitleActivity extends FragmentActivity {
	private FrameLayout contentContainer;
	protected MsgTitleBarView titleBar;
	private View layerProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before any content is set, so it precedes
		// super.onCreate.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// super is called to bypass this class's own override, which would add the frame into a
		// container that does not exist yet.
		super.setContentView(R.layout.jpush_msg_title);
		titleBar = (MsgTitleBarView) findViewById(R.id.title_bar);
		contentContainer = (FrameLayout) findViewById(R.id.container);
		layerProgress = findViewById(R.id.layerProgress);
		titleBar.setLeftOnClickListener(backClickListener);
	}

	/**
	 * Subclasses must call these after super.onCreate; each call adds to the container rather than
	 * replacing its content.
	 */
	@Override
	public void setContentView(int resId) {
		View dest = View.inflate(this, resId, null);
		if (dest == null)
			throw new RuntimeException("setContentView param is null");
		contentContainer.addView(dest);
	}

	@Override
	public void setContentView(View view) {
		if (view == null)
			throw new RuntimeException("setContentView param is null");
		contentContainer.addView(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		if (view == null)
			throw new RuntimeException("setContentView param is null");
		contentContainer.addView(view, params);
	}

	private View.OnClickListener backClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};
}
