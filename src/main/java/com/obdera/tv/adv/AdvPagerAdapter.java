/*
 * Supplies ViewPager pages for a list of ads, each an image, a web page or a video chosen by the
 * item's tag. All page views are inflated once in the constructor and reused, and instantiateItem
 * fills a page with content each time it is attached. setPrimaryItem follows the visible page: it
 * pauses the previous video, starts the new one and drives progressRunnable, which sends the
 * remaining play time to the handler every second. The visible video's completion or error, or an
 * error recorded earlier on it, is reported to the handler with what 100002.
 */
package com.obdera.tv.adv;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.obdera.framework.log.Logger;
import com.obdera.tv.R;
import com.obdera.tv.entity.AdvItem;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 广告数据适配器
 */
public class AdvPagerAdapter extends PagerAdapter {

	private Context context;

	/**
	 * Same order and size as advItems, so a page's position indexes both lists.
	 */
	private List<View> pageViews;

	private Handler handler;

	private String logTag = "AdvPagerAdapter";

	private List<AdvItem> advItems;
	private Callback picassoCallback = new Callback() {
		public void onSuccess() {
		}

		public void onError() {
		}
	};
	/**
	 * Video view of the current primary page, or null when that page is not a video. The listeners
	 * compare against it by identity to tell the visible video from off-screen ones.
	 */
	VideoView videoView;
	

	public AdvPagerAdapter(Context context, Handler handler, List<AdvItem> advItems) {
		this.context = context;
		this.advItems = advItems;
		this.handler=handler;
		initPageViews();
	}

	private void initPageViews() {
		pageViews = new ArrayList<View>();
		for (AdvItem item : advItems) {
			View view = null;
			String tag = item.getAdvTag();
			// A null or unknown tag falls through to the video layout, so every item gets a page.
			if ("1".equals(tag)) {
				view = View.inflate(context, R.layout.view_adv_pageritem, null);
				view.setTag("1");
			} else if ("2".equals(tag)) {
				view = View.inflate(context, R.layout.view_adv_pager_web, null);
				view.setTag("2");
			} else {
				view = View.inflate(context,R.layout.view_adv_pager_mp4, null);
				view.setTag("3");
			}
			pageViews.add(view);
		}
	}

	private void loadWebPage(View view, int position) {
		WebView wv_adv = (WebView) view.findViewById(R.id.wv_adv);
		String url = advItems.get(position).getAdvUrl();
		wv_adv.loadUrl(url);
	}

	private void loadImage(View view, int position) {
		ImageView imageView = (ImageView) view.findViewById(R.id.iv_adv);
		String path = advItems.get(position).getFilePath();
		//优先读取本地
		if (!TextUtils.isEmpty(path)) {
			Picasso.with(context).load(new File(path)).into(imageView, picassoCallback);
		} else { // 本地没有读取网络
			Uri uri = Uri.parse(advItems.get(position).getAdvUrl());
			Picasso.with(context).load(uri).into(imageView, picassoCallback);
		}
	}

	private void playVideo(View view, int position) {
		// The field keeps the video view of the visible page, set in setPrimaryItem, and
		// progressRunnable reads its duration and position.
		final VideoView videoView = (VideoView) view.findViewById(R.id.vv_adv);
		RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		videoView.setLayoutParams(param);
		// A non-empty file path is parsed as a URI as it stands; otherwise the item's advUrl is
		// used.
		String path = advItems.get(position).getFilePath();
		Uri uri = null;
		if(!TextUtils.isEmpty(path)){
			uri = Uri.parse(path);
		}else{ //本地没有读取网络
			uri = Uri.parse(advItems.get(position).getAdvUrl());
		}
		// Clears any error mark left by an earlier load of this reused view, so setPrimaryItem
		// only sees errors from this playback.
		videoView.setTag(null);
		videoView.setVideoURI(uri);
		videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					Logger.error(logTag, "vedio error code = " + what);
					if (videoView == AdvPagerAdapter.this.videoView) {
						handler.sendEmptyMessage(100002);
					} else {
						// An off-screen page's error is kept on its view and reported when the page
						// is shown.
						videoView.setTag(Boolean.TRUE);
					}
					return false;
				}
			});
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				videoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
					@Override
					public boolean onInfo(MediaPlayer mp, int what, int extra) {
						if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
						} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
							if (mp.isPlaying()) {
							}
						}
						return true;
					}
				});
			}
			videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					if (videoView == AdvPagerAdapter.this.videoView) {
						// Removing first keeps at most one progress chain posted.
						handler.removeCallbacks(progressRunnable);
						handler.post(progressRunnable);
					}
				}
			});
		videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				Logger.info(logTag, "vedio  complete");
				if (videoView == AdvPagerAdapter.this.videoView) {
					handler.sendEmptyMessage(100002);
				}
			}
		});
		
	}

	/**
	 * 播放进度
	 */
	Runnable progressRunnable = new Runnable() {
		@Override
		public void run() {
			Message msg = new Message();
			// Remaining time in milliseconds: a duration of 30000 and a position of 12500 give
			// 17500. The runnable then reschedules itself every second until a removeCallbacks
			// call stops it.
			msg.arg1 = videoView.getDuration() - videoView.getCurrentPosition();
			msg.what = 100003;
			handler.sendMessage(msg);
			handler.postDelayed(progressRunnable, 1000);
		}
	};

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the view. It stays in pageViews and is refilled by instantiateItem.
		container.removeView(pageViews.get(position));
	}

	@Override
	public int getCount() {
		return pageViews.size();
	}


	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = pageViews.get(position);
		String tag = (String) view.getTag();
		switch (tag) {
		case "1":
			loadImage(view, position);
			break;
		case "2":
			loadWebPage(view, position);
			break;
		case "3":
			playVideo(view, position);
			break;
		default:
			break;
		}
		container.addView(view);
		return view;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		View view = (View) object;
		VideoView current = "3".equals(view.getTag()) ? (VideoView) view.findViewById(R.id.vv_adv) : null;
		// setPrimaryItem can be called again for the same page, and returning here leaves playback
		// and the progress chain untouched.
		if (current == videoView) {
			return;
		}
		handler.removeCallbacks(progressRunnable);
		if (videoView != null) {
			videoView.pause();
		}
		videoView = current;
		// A tag here was set by the error listener while the page was off-screen, so the error is
		// reported instead of playing.
		if (videoView != null && videoView.getTag() != null) {
			handler.sendEmptyMessage(100002);
		} else if (videoView != null) {
			videoView.start();
			// Before the video is prepared its duration is not positive, and in that case the
			// prepared listener posts the runnable instead.
			if (videoView.getDuration() > 0) {
				handler.post(progressRunnable);
			}
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as the key, so identity is the match.
		return view == object;
	}

}
