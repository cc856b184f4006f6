/*
 * Builds the scrollable message page. init inflates the layout and sizes the scroll view from two
 * scale factors read from dataSource. showMessages then fills a RelativeLayout with one focusable
 * FocusFrame per Message2, each stacked below the previous one by id. A click on a row marks it
 * read, posts an update event and opens it through openMessage. Focus on a row moves the shared
 * cursor to it and sets AppFlags so that PersonalMenu skips reloading when focus returns to the
 * menu. init must run before showMessages, which relies on listContainer.
 */
package com.obdera.tv.widget.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.obdera.jpush.model.Message2;
import com.obdera.c.db.MessageDao;
import com.obdera.framework.util.DisplayUtil;
import com.obdera.tv.R;
import com.obdera.tv.common.AppFlags;
import com.obdera.tv.common.ScreenScale;
import com.obdera.tv.jpush.JMessageDetailActivity;
import com.obdera.tv.jpush.JMessageWebActivity;
import com.obdera.tv.update.UpgradeInfo;
import com.obdera.tv.widget.FocusFrame;
import com.obdera.tv.widget.MetroCursorViewForMain;

import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 消息列表
 */
public class MessageList extends LivingBaseItem<Message2> {

	/**
	 * Parent of the row frames; each row is positioned inside it by a BELOW rule that refers to a
	 * sibling's id.
	 */
	private RelativeLayout listContainer;
	/**
	 * Scale factors read in init: baseWidth from dataSource.getVersionCode() and baseHeight (next
	 * field) from dataSource.getUpgradeType().
	 */
	private int baseWidth;
	private int baseHeight;
	public ScrollView scrollView;

	public MessageList(Context context, UpgradeInfo scaleInfo,
			MetroCursorViewForMain cursorView) {
		super(context, scaleInfo, cursorView);
	}

	/**
	 * Only a command equal to "command_action_web" with a non-empty URL opens JMessageWebActivity.
	 * Every other case, including a null command or an empty URL, opens JMessageDetailActivity.
	 * Both pass the message under the "msg" extra, and a null entity starts nothing.
	 */
	private void openMessage(Message2 entity) {
		if (entity != null) {
			if (entity.getCommand() != null) {
				if (entity.getCommand().equals("command_action_web")) {
					if (!TextUtils.isEmpty(entity.getUrl())) {
						Intent i = new Intent(context,
								JMessageWebActivity.class);
						i.putExtra("msg", entity);
						context.startActivity(i);
					} else {
						Intent i = new Intent(context,
								JMessageDetailActivity.class);
						i.putExtra("msg", entity);
						context.startActivity(i);
					}
				} else {
					Intent i = new Intent(context,
							JMessageDetailActivity.class);
					i.putExtra("msg", entity);
					context.startActivity(i);
				}
			} else {
				Intent i = new Intent(context, JMessageDetailActivity.class);
				i.putExtra("msg", entity);
				context.startActivity(i);
			}
		}

	}

	/**
	 * Removes the previous rows first, so a second call replaces the list instead of appending to
	 * it. Row width is baseWidth*681/1280 with integer division, e.g. 1920 gives 1021. An empty
	 * list leaves the container empty and sets no overlay view.
	 */
	public void showMessages(List<Message2> messages) {
		this.listContainer.removeAllViews();
		// 每个item的宽高
		int width = baseWidth*681/1280;
		int height = ScreenScale.heightRatio(baseHeight * 90);

		for (int i = 0; i < messages.size(); i++) {

			final Message2 entity = messages.get(i);
			// 大的item
			View tempView = View.inflate(context,R.layout.personal_msg_item, null);

			// 每个item里面的信息
			TextView title = (TextView) tempView.findViewById(R.id.msg_title);
			ImageView icon = (ImageView) tempView.findViewById(R.id.msg_icon);
			final TextView read_icon = (TextView) tempView.findViewById(R.id.msg_read_icon);
			RelativeLayout tab = (RelativeLayout) tempView.findViewById(R.id.msg_tab);

			// 1 初始化数据
			title.setText(entity.getTitle());
			title.setTextSize(ScreenScale.scaleWidth(15 * baseWidth));

			// 2 循环显示不同颜色图标[0,1,2]
			int flag = i%3;
			// Icon colour repeats every three rows: index 4 gives 4 % 3 = 1, so it gets icon5.
			if (flag== 0) {
				icon.setBackgroundResource(R.drawable.mine_setting_normal_button_icon4);
			} else if (flag == 1) {
				icon.setBackgroundResource(R.drawable.mine_setting_normal_button_icon5);
			} else {
				icon.setBackgroundResource(R.drawable.mine_setting_normal_button_icon6);
			}

			// 3 未读图标
			if (entity.getStatus().equals("0")) {
				// Status "0" is the unread case, and getStatus() must not be null because equals
				// is called on it. The badge is sized only here, because read rows hide it with
				// GONE.
				read_icon.setVisibility(View.VISIBLE);// 未读
				// 大小和字体
				read_icon.setTextSize(ScreenScale.scaleHeight(15 * baseHeight));
				RelativeLayout.LayoutParams iconLP = (RelativeLayout.LayoutParams) read_icon.getLayoutParams();
				iconLP.width = ScreenScale.widthRatio(30 * baseWidth);
				iconLP.height = ScreenScale.heightRatio(30 * baseHeight);
			} else {
				read_icon.setVisibility(View.GONE);// 已读
			}

			// 4小图标
			RelativeLayout.LayoutParams subItemLP = (RelativeLayout.LayoutParams) icon.getLayoutParams();
			// The icon side is dpToPx(37*baseWidth/1280), divided as integers before conversion,
			// so a baseWidth of 1280 gives 37 dp.
			subItemLP.width = DisplayUtil.dpToPx(37 * baseWidth/1280);
			subItemLP.height = DisplayUtil.dpToPx(37 * baseWidth/1280);
			subItemLP.setMargins(60 *baseWidth/1280, 0 , 100, 0);

			// 5 大的容身器
			final FocusFrame frame = new FocusFrame(context);
			FrameLayout.LayoutParams contentLP = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			contentLP.setMargins(DisplayUtil.dpToPx(1), DisplayUtil.dpToPx(0), DisplayUtil.dpToPx(1), DisplayUtil.dpToPx(0));
			frame.setContent(tempView, contentLP);
			frame.setFocusable(true);

			// Only the first row becomes the overlay view, which PersonalMenu reads through
			// getOverlayView as the page's focus entry.
			if (i == 0)
				setOverlayView(frame);
			final int index = i;
			// The frame and its content share id index + 1 (ids 1..n). The BELOW rules resolve
			// against the frames, because the frames are the container's children.
			tempView.setId(index + 1);
			frame.setId(index + 1);
			tempView.setFocusable(false);
			RelativeLayout.LayoutParams rlp = null;
			if (i == 0) {
				rlp = new RelativeLayout.LayoutParams(width,
						height);
			} else if (i == 1) {
				rlp = new RelativeLayout.LayoutParams(
						width, height);
				rlp.addRule(RelativeLayout.BELOW, 1);

			} else {
				rlp = new RelativeLayout.LayoutParams(width,
						height);
				// For row i this is BELOW id i, the previous frame; row 1 writes the same id 1 out
				// directly. Row 0 has no rule and sits at the top.
				rlp.addRule(RelativeLayout.BELOW, tempView.getId() - 1);
			}
			// The top gap scales 70 per 720: a baseHeight of 1080 gives 70*1080/720 = 105.
			rlp.setMargins(0, 70 * baseHeight / 720, 0, 0);

			frame.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					title.setSelected(hasFocus);
					// Clearing firstFlag here means that when focus moves back to the left menu,
					// PersonalMenu.switchType skips reloading the page already shown.
					if (hasFocus) {
						cursorView.setFocusView(frame);
						AppFlags.setFirstFlag(false);
						AppFlags.setSecondFlag(true);
					} else {
						cursorView.setUnFocusView(frame);
					}
				}
			});

			frame.setOnKeyListener(new View.OnKeyListener() {

				@Override
				public boolean onKey(View v, int keyCode, KeyEvent event) {
					boolean consume = false;
					// A DPAD_DOWN press on the last row is consumed and focus stays on that row,
					// so focus cannot leave the bottom of the list. Other keys pass through.
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN
								&& index == messages.size() - 1) {//项底部
							frame.requestFocus();
							consume = true;
						}
					}
					return consume;
				}
			});

			// 为每个item添加点击事件
			tempView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The message is marked read in storage and the event is posted before the
					// activity starts. The empty Bundle only carries the "updata_jpush_message"
					// tag to subscribers.
					MessageDao.markAsRead(entity.getMessageId());
					EventBus.getDefault().post(new Bundle(),"updata_jpush_message");
					
					// The badge is hidden on this row directly, so the row shows as read without
					// rebuilding the list.
					if (read_icon.getVisibility() == View.VISIBLE) {
						read_icon.setVisibility(View.GONE);
					}
					openMessage(entity);
				}
			});

			frame.setLayoutParams(rlp);
			this.listContainer.addView(frame);
		}
	}

	@Override
	public void init() {
		// PersonalMenu stores its width factor in the version code field and its height factor in
		// the upgrade type field, which is why those two getters are read here.
		baseWidth = this.dataSource.getVersionCode();
		baseHeight = this.dataSource.getUpgradeType();
		view = View
				.inflate(context,R.layout.personal_msg_layout, null);
		listContainer = (RelativeLayout) this.view.findViewById(R.id.msg_list);
		scrollView = (ScrollView) view.findViewById(R.id.message_scroll);
		
		//scrollView的上下边距
		LinearLayout.LayoutParams scrollLp = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
		// Scroll view margins scale 120 and 10 per 720, e.g. a baseHeight of 1080 gives a top
		// margin of 180 and a bottom margin of 15.
		scrollLp.setMargins(0, baseHeight*120/720, 0, baseHeight*10/720);
	}
}
