/*
 * Binds chat messages to list rows and picks one of five row layouts per message. getItemViewType
 * classifies a message by its message type and, for text, by whether its nickname equals
 * AppConstants.displayName; layoutOf maps that class to a layout. getView inflates the layout only
 * when no recycled row is offered, then fills the shared header fields and the content for that
 * type. Each branch casts data to the subclass its type implies: GaugeData, Measurement or
 * TextData.
 */
package com.elrotra.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elrotra.AppSettingsKeys.Drawable2;
import com.elrotra.AppSettingsKeys.LayoutResIds;
import com.elrotra.AppSettingsKeys.ViewResIds;
import com.elrotra.activity.MainScene;
import com.elrotra.config.AppConstants;
import com.elrotra.vo.BaseData;
import com.elrotra.vo.GaugeData;
import com.elrotra.vo.Measurement;
import com.elrotra.vo.TextData;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The chat list. By version: 0 text (own on the right, others on the left), 1 voice, 2 video, 3
 * image. mode 1 shows the upload spinner, -1 the upload-failed mark. A tap on an image opens it full
 * screen, a tap on a video plays it full screen.
 */
public class MessageAdapter extends BaseAdapter {
	/**
	 * View-type values must stay within 0 to getViewTypeCount()-1, as BaseAdapter requires.
	 */
	private static final int TYPE_TEXT_LEFT = 0;
	private static final int TYPE_TEXT_RIGHT = 1;
	private static final int TYPE_AUDIO = 2;
	private static final int TYPE_VIDEO = 3;
	private static final int TYPE_IMAGE = 4;

	private final List<BaseData> messages;
	private final LayoutInflater inflater;

	public MessageAdapter(List<BaseData> messages, LayoutInflater inflater) {
		this.messages = messages;
		this.inflater = inflater;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of TYPE_ constants. The list recycles rows per type, so a lower
		// value would hand getView a row with the wrong layout.
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		BaseData data = messages.get(position);
		switch (data.getMessageType()) {
		case 1:
			return TYPE_AUDIO;
		case 2:
			return TYPE_VIDEO;
		case 3:
			return TYPE_IMAGE;
		default:
			// Any message type other than 1, 2 or 3 is shown as text, and own messages go right.
			// With displayName null, every text message goes left.
			return AppConstants.displayName != null && AppConstants.displayName.equals(data.getNickname()) ? TYPE_TEXT_RIGHT
					: TYPE_TEXT_LEFT;
		}
	}

	private int layoutOf(int type) {
		switch (type) {
		case TYPE_TEXT_RIGHT:
			return LayoutResIds.chatting_item_msg_text_right;
		case TYPE_AUDIO:
			return LayoutResIds.chatting_item_msg_audio;
		case TYPE_VIDEO:
			return LayoutResIds.chatting_item_msg_video;
		case TYPE_IMAGE:
			// Images always use the right-hand image layout, whoever sent them.
			return LayoutResIds.chatting_item_msg_img_right;
		default:
			return LayoutResIds.chatting_item_msg_text_left;
		}
	}

	/**
	 * Rows whose layout lacks the view are skipped, so one helper serves every layout.
	 */
	private void setVisible(View row, int id, boolean visible) {
		View view = row.findViewById(id);
		if (view != null) {
			view.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int type = getItemViewType(position);
		// Recycled rows come from the same view type, so their layout already matches and is not
		// inflated again.
		if (convertView == null) {
			convertView = inflater.inflate(layoutOf(type), parent, false);
		}
		// data is final so the click listeners below can capture it. User type "1" shows the phone
		// avatar; anything else, null included, shows the computer avatar.
		final BaseData data = messages.get(position);
		((ImageView) convertView.findViewById(ViewResIds.iv_userhead))
				.setImageResource("1".equals(data.getUserType()) ? Drawable2.phone : Drawable2.computer);
		((TextView) convertView.findViewById(ViewResIds.tv_username)).setText(data.getNickname());
		((TextView) convertView.findViewById(ViewResIds.tv_sendtime)).setText(data.getSendTime());
		// sendState 1 shows the upload spinner and -1 the failure mark; any other value hides
		// both. Both are set on every bind because recycled rows keep the previous message's
		// visibility.
		setVisible(convertView, ViewResIds.iv_upload_pro, data.getSendState() == 1);
		setVisible(convertView, ViewResIds.uploadFailLogo, data.getSendState() == -1);

		switch (type) {
		// The duration is shown as seconds followed by a double-quote sign, so 12 shows as 12".
		case TYPE_AUDIO:
			((TextView) convertView.findViewById(ViewResIds.txt_audio_timeLen))
					.setText(((GaugeData) data).getSeconds() + "\"");
			break;
		case TYPE_VIDEO:
			((TextView) convertView.findViewById(ViewResIds.txt_video_timeLen))
					.setText(((GaugeData) data).getSeconds() + "\"");
			// The listener is replaced on each bind, so a recycled row always plays the current
			// message's media URL. The view's context is cast to MainScene, so the list must be
			// hosted there.
			convertView.findViewById(ViewResIds.btn_video_back).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MainScene) v.getContext()).showVideoPlayFragment(((GaugeData) data).getMediaUrl());
				}
			});
			break;
		case TYPE_IMAGE:
			final Measurement image = (Measurement) data;
			((TextView) convertView.findViewById(ViewResIds.id_preStr)).setText(image.getPrefixText());
			((TextView) convertView.findViewById(ViewResIds.id_backStr)).setText(image.getSuffixText());
			ImageView thumb = (ImageView) convertView.findViewById(ViewResIds.btn_img_back);
			// The list shows the thumbnail URL, and the tap opens the full-size image URL.
			ImageLoader.getInstance().displayImage(image.getThumbnailUrl(), thumb);
			thumb.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					((MainScene) v.getContext()).showImageFragment(image.getImageUrl());
				}
			});
			break;
		// Left and right text rows both read TextData.
		default:
			((TextView) convertView.findViewById(ViewResIds.tv_chatcontent)).setText(((TextData) data).getText());
			break;
		}
		return convertView;
	}
}
