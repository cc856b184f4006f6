/*
 * Shows the stored splash ads in a ViewPager with an on-screen countdown, then finishes with
 * result 1004 so SplashActivity can continue. A one-second tick, made of message 10001 and
 * countdownRunnable, counts down from three seconds per ad and sends 100002 to turn the page.
 * Turning past the last page finishes the activity. Any key press also finishes it, and onDestroy
 * empties the handler's queue.
 */
package com.obdera.tv.ui;

import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.tv.R;
import com.obdera.tv.adv.AdvPagerAdapter;
import com.obdera.tv.dao.AdvDao;
import com.obdera.tv.entity.AdvItem;

import java.util.List;

public class SplashAdvActivity extends BaseModelActivity {
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 10001:
				// Shows the current value, decrements it and schedules countdownRunnable one
				// second later. At 0 it sends a final page change, which finishes the activity
				// after the last ad.
				if (countdown != 0) {
					timerText.setText("" + countdown);
					countdown--;
					handler.postDelayed(countdownRunnable, 1000);
				} else {
					handler.sendEmptyMessage(100002);
				}

				break;
			case 100002:
				// Moving past the last index, for example to index 2 with two ads, ends the screen
				// instead of paging.
				pageIndex++;
				if (pageIndex < advItems.size()) {
					if (adapter != null) {
						advPager.setCurrentItem(pageIndex);
					} else {
						finishWithResult();
					}
				} else {
					finishWithResult();
				}
				break;
			case 100003:
				// arg1 is divided by 1000 into seconds. The text is totalSecond / 60, a colon and
				// the remaining seconds, each padded to two digits: 75500 gives 75 s and "01:15".
				int currentPosition = msg.arg1;
				if (currentPosition > 0) {
					int totalSecond = currentPosition / 1000;
					int hour = totalSecond / 60;
					String mHour = hour < 10 ? "0" + hour : "" + hour;
					if (totalSecond % 60 < 10) {
						timerText.setText(mHour + ":0" + totalSecond % 60);
					} else {
						timerText.setText(mHour + ":" + (totalSecond % 60));
					}

				}
				break;

			}
		};

	};
	private String logTag = "SplashAdvActivity";
	private int countdown = 9;

	/**
	 * Pages flip every three seconds (countdown is three per ad), and once more when countdown
	 * reaches 0. With three ads (countdown 9) they flip at 6 and 3.
	 */
	private Runnable countdownRunnable = new Runnable() {

		@Override
		public void run() {
			// The tick message is queued before any page change, so the shown number updates
			// before the page flips.
			Message msg = new Message();
			msg.what = 10001;
			handler.sendMessage(msg);
			if (countdown > 0 && countdown % 3 == 0) {
				handler.sendEmptyMessage(100002);
			}

		}
	};
	List<AdvItem> advItems;
	private int pageIndex = 0;
	private ViewPager advPager;
	private RelativeLayout loadingLayout;
	private TextView noticeText;
	private TextView timerText;

	private void finishWithResult() {
		setResult(1004);
		finish();
	}

	private AdvPagerAdapter adapter;

	@Override
	protected void initData() {
		setContentView(R.layout.splash_vedio_layout);
	}

	@Override
	protected void initListener() {
		advPager = (ViewPager) findViewById(R.id.adv_image_pager);
		timerText = (TextView) findViewById(R.id.adv_timeview);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading);

		TextView loadingTextView = (TextView) findViewById(R.id.loading_text);

		noticeText = (TextView) findViewById(R.id.sp_notice);
		loadingTextView.setVisibility(View.GONE);

		advItems = AdvDao.findAll();
		if (advItems != null && advItems.size() > 0) {
			// The first tick is queued before countdown is set, but the handler runs it only after
			// this method returns, so it sees advItems.size() * 3. When AdvDao reports a tagged
			// ad, no countdown starts and the timer is not made visible; the adapter still
			// receives this handler.
			if (!AdvDao.hasTaggedAdv()) {
				handler.sendEmptyMessage(10001);
				countdown = advItems.size() * 3;
				timerText.setVisibility(View.VISIBLE);
				timerText.setText("" + countdown);
			}

			adapter = new AdvPagerAdapter(this, handler, advItems);
			advPager.setAdapter(adapter);
			advPager.setCurrentItem(0);

		} else {
			// With no stored ads, the screen finishes at once with the same result code.
			finishWithResult();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Clears the page, countdown and progress messages and the runnables posted here,
			// including the adapter's progress updates that repost themselves.
			handler.removeCallbacksAndMessages(null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key, not only Back, ends the ad screen.
		finishWithResult();
		return super.onKeyDown(keyCode, event);

	}
}
