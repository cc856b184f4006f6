/*
 * Adds activity-manager registration around the BaseFragmentActivity lifecycle and mirrors
 * setTitle into an optional title TextView.
 */
package com.obdera.baseui.activity;

import android.os.Bundle;
import android.widget.TextView;

public abstract class BaseTitleActivity extends BaseFragmentActivity {

	private TextView titleText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Registration happens only after every BaseFragmentActivity init hook has finished.
		super.onCreate(savedInstanceState);
		((BaseApplication) getApplication()).getActivityManager().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((BaseApplication) getApplication()).getActivityManager().removeActivity(this);
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// While titleText is null the text update is skipped, but super still sets the window
		// title.
		if (titleText != null) {
			titleText.setText(title);
		}
	}
}
