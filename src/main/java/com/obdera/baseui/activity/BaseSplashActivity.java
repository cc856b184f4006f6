/*
 * Splash screen whose handler decides when to leave for gotoMain. Message 0 or any unlisted code
 * schedules the jump. Message 1 reads the ad delay, shows the ad layer and then schedules the
 * jump. Message 7 cancels a pending jump and stops, and message 8 schedules the jump. When the
 * delay elapses, jumpRunnable hides the ad and calls gotoMain. The back key is ignored, and
 * onDestroy purges the handler queue.
 */
package com.obdera.baseui.activity;

import android.os.Handler;
import android.os.Message;

import com.obdera.baseui.activity.views.AdvertiseLayout;
import com.obdera.framework.log.Logger;

public abstract class BaseSplashActivity extends BaseActivity {

	/**
	 * 广告信息
	 */
	private String adImageUrl = "";
	/**
	 * 广告延时时间（秒）
	 */
	private String adDelaySeconds = "";
	/**
	 * 广告跳转链接
	 */
	private String adTarget = "";
	/**
	 * 广告浮层控件
	 */
	private AdvertiseLayout advertiseLayout;

	/**
	 * This becomes true only when jumpRunnable runs, just before gotoMain is called.
	 */
	public boolean delayFinished = false;

	/**
	 * 延时消息处理器
	 */
	private Handler handler = new Handler() {
		// 对Message进行处理
		@Override
		public void handleMessage(Message message) {
			// 先取消之前加入的任务
			try {
				// Removing any pending jump first means each message restarts the countdown
				// instead of queuing a second gotoMain.
				handler.removeCallbacks(jumpRunnable);
			} catch (Exception e2) {
				e2.printStackTrace();
			}

			switch (message.what) {

			case 0:
				scheduleJump();
				Logger.info(logTag, "广告页加载失败");
				break;
			case 1:
				// 根据配置设定时间发送延时消息
				try {
					// Converts seconds to milliseconds: "5" becomes 5000. Text that is not a
					// number falls back to 3000.
					adDelayMillis = Integer.parseInt(adDelaySeconds) * 1000;
				} catch (NumberFormatException e) {
					e.printStackTrace();
					adDelayMillis = 3000;
				}
				// The layer is built on currentActivity, which BaseActivity.onCreate has already
				// set.
				advertiseLayout = new AdvertiseLayout(currentActivity, adImageUrl);
				// 显示广告浮层
				advertiseLayout.show();
				scheduleJump();
				Logger.info(logTag, "广告页加载成功");
				break;
			case 7:
				// 强制升级，不走后面流程
				Logger.info(logTag, "强制升级，不走后面流程");
				// This only cancels. No new jump is posted, so this message never leads to
				// gotoMain.
				handler.removeCallbacks(jumpRunnable);
				break;
			case 8:
				// 非强制升级，继续后面流程
				Logger.info(logTag, "非强制升级，继续后面流程");
				scheduleJump();
				break;
			default:
				scheduleJump();
				break;
			}
		}
	};

	/**
	 * 广告界面延时关闭时间，<br>
	 * 默认为3秒
	 */
	public static int adDelayMillis = 3000;

	/**
	 * 安排延时关闭广告界面的任务
	 */
	protected void scheduleJump() {
		try {
			if (handler != null) {
				// Uses the static adDelayMillis, which keeps the last value parsed by any
				// instance.
				handler.postDelayed(jumpRunnable, adDelayMillis);
			} else {
				handler.postDelayed(jumpRunnable, adDelayMillis);
			}
		} catch (Exception e) {
			// If posting fails, the jump happens at once instead of after the delay.
			gotoMain();
		}
	}

	private Runnable jumpRunnable = new Runnable() {
		@Override
		public void run() {
			delayFinished = true;
			if (advertiseLayout != null)
				advertiseLayout.hide();
			gotoMain();
		}
	};

	/**
	 * 跳转界面入口
	 */
	protected abstract void gotoMain();

	/**
	 * 屏蔽广告页的返回键事件
	 */
	@Override
	public void onBackPressed() {

	}

	@Override
	protected void onPause() {

		super.onPause();
	}

	@Override
	protected void onResume() {

		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Purges the pending jumpRunnable and any queued messages, so gotoMain cannot fire after
		// the activity is destroyed.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
