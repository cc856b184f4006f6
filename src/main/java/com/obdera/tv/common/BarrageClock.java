package com.obdera.tv.common;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.obdera.c.db.MessageDao;
import com.obdera.jpush.model.Message2;
import com.obdera.tv.widget.MsgBarrageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Shows a clock that updates once a second and loads unread messages into the barrage view once at
 * start.
 */
public class BarrageClock {
	private static final int CLOCK_START = 1112;

	private TextView clockView;
	private MsgBarrageView barrageView;
	private List<Message2> messages = new ArrayList<Message2>();
	/**
	 * Bound to the Looper of the constructing thread. It updates a TextView, so construct this on
	 * the main thread.
	 */
	private Handler clockHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case CLOCK_START:
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
				String nowTime = sdf.format(new Date());
				clockView.setText(nowTime);
				// Re-posts itself every 1000 ms. Each call to start() begins another chain.
				clockHandler.sendEmptyMessageDelayed(CLOCK_START, 1000);
				break;
			}
		}
	};

	private void showMessages() {
		// An empty result leaves the barrage view's current messages unchanged.
		if (messages.size() > 0) {
			barrageView.setMessages(messages);
		}
	}

	public void start(TextView clockView, MsgBarrageView barrageView) {
		this.clockView = clockView;
		this.barrageView = barrageView;
		clockHandler.sendEmptyMessage(CLOCK_START);
		messages = MessageDao.queryUnread();
		showMessages();
	}
}
