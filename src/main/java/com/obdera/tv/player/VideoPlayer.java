/*
 * Drives an Android MediaPlayer for BasePlayer, registering itself for all seven MediaPlayer
 * callbacks. playUrl and playEncryptedUrl create or reset the player, attach the surface, set the
 * source and call prepareAsync; onPrepared then sets isPrepared, which startPlayback,
 * pausePlayback and seekTo require. The flags isPrepared, isPlaying, isSeeking and isCompleted
 * come from the base class and gate these calls, and resetPlayer clears them. onVideoSizeChanged
 * resizes displayView with one of three fitting methods, and completion or error code 1 tears the
 * player down.
 */
package com.obdera.tv.player;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.RelativeLayout;

import com.obdera.baseplayer.BasePlayer;
import com.obdera.classroom.cdelplayer.url.UrlBuilder;
import com.obdera.framework.log.Logger;
import com.obdera.framework.util.ToastUtil;
import com.obdera.tv.R;

/**
 * 
 * Video player class
 * 
 */

public class VideoPlayer extends BasePlayer implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener,
		MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnVideoSizeChangedListener {

	/** 是否自动播放， */
	protected boolean autoPlay = true;
	/**
	 * Base layout size; fitVideoSize and fitVideoSizeAligned derive their target box from it.
	 */
	private final int layoutWidth;
	private final int layoutHeight;
	private MediaPlayer mediaPlayer;

	/** 视频原始地址 */
	private String sourceUrl = "";
	/**
	 * Together with useAlignedLayout, selects the fitting method in onVideoSizeChanged.
	 */
	public boolean useFixedLayout = false;
	public boolean useAlignedLayout = false;

	/**
	 * @param activity the activity where the video player running on
	 * @param type passed to the base player constructor
	 */
	public VideoPlayer(Activity activity, int type, int layoutWidth,
			int layoutHeight) {
		super(activity, type);
		this.activity = activity;

		this.layoutWidth = layoutWidth;
		this.layoutHeight = layoutHeight;
	}

	/** Skips to a particular position in the video. */
	public void seekTo(int msec) {
		if (this.isPrepared && mediaPlayer != null && msec >= 0) {
			// Calls made before preparation or with a negative position are ignored; isSeeking
			// stays true until onSeekComplete clears it.
			isSeeking = true;
			this.mediaPlayer.seekTo(msec);
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer arg0, int percent) {

	}

	/**
	 * fitVideoSize that the size of the video is auto fitted to 552/1280 of
	 * the layout width and 310/720 of the layout height
	 */
	public void fitVideoSize(int vWidth, int vHeight) {

		float widthScale, heightScale, displayViewWith, displayViewHeight, viewRatio, videoRatio;
		int targetWidth, targetHeight;
		// The integer arithmetic runs before the float assignment, so the box truncates: a
		// 1920x1080 layout gives 1920*552/1280 = 828 by 1080*310/720 = 465.
		displayViewWith = (this.layoutWidth * 552 / 1280);
		displayViewHeight = (this.layoutHeight * 310 / 720);
		widthScale = displayViewWith / vWidth;
		heightScale = displayViewHeight / vHeight;
		viewRatio = displayViewWith / displayViewHeight;
		// Example: a 640x480 video has ratio 1.33, below the box's 1.78, so the height scale
		// 465/480 = 0.969 is applied to both sides, giving 620x465 inside the box with the aspect
		// kept.
		videoRatio = (float) vWidth / vHeight;

		// determine width and height based on aspect ratio
		if (viewRatio > videoRatio) {
			targetWidth = (int) (vWidth * heightScale);
			targetHeight = (int) (vHeight * heightScale);
		} else {
			targetWidth = (int) (vWidth * widthScale);
			targetHeight = (int) (vHeight * widthScale);
		}
		RelativeLayout.LayoutParams videoParam = new RelativeLayout.LayoutParams(targetWidth,
				targetHeight);
		// align center
		videoParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		displayView.setLayoutParams(videoParam);
		Logger.info("",
				"onVideoSizeChanged..........");
	}

	public void fitVideoSizeAligned(int vWidth, int vHeight, int rule) {

		// Scales are derived from the size passed in, so pre-scaling it as onVideoSizeChanged does
		// alters only the aspect ratio used, not the box being filled.
		float widthScale, heightScale, displayViewWith, displayViewHeight, viewRatio, videoRatio;
		int targetWidth, targetHeight;
		displayViewWith = (this.layoutWidth * 552 / 1280);
		displayViewHeight = (this.layoutHeight * 310 / 720);
		widthScale = displayViewWith / vWidth;
		heightScale = displayViewHeight / vHeight;
		viewRatio = displayViewWith / displayViewHeight;
		videoRatio = (float) vWidth / vHeight;
		if (viewRatio > videoRatio) {
			targetWidth = (int) (vWidth * heightScale);
			targetHeight = (int) (vHeight * heightScale);
		} else {
			targetWidth = (int) (vWidth * widthScale);
			targetHeight = (int) (vHeight * widthScale);
		}
		RelativeLayout.LayoutParams videoParam = new RelativeLayout.LayoutParams(targetWidth,
				targetHeight);
		// Any rule other than CENTER_IN_PARENT is combined with ALIGN_PARENT_RIGHT, so the
		// ALIGN_PARENT_TOP passed by onVideoSizeChanged pins the view to the top-right corner.
		if (rule != RelativeLayout.CENTER_IN_PARENT) {
			videoParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}

		videoParam.addRule(rule);
		displayView.setLayoutParams(videoParam);
		Logger.info("",
				"onVideoSizeChanged..........");
	}

	public void playEncryptedUrl(String url) {
		Logger.info("avplayui", url);

		try {
			// Stores the URL as passed in, before UrlBuilder builds the played one, so onError can
			// call this method again with it.
			sourceUrl = url;
			String realUrl = UrlBuilder.buildPlayUrl(url, "");
			preparePlayer();
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setDataSource(realUrl);

			mediaPlayer.prepareAsync();

		} catch (Exception e) {
			// Failures are only printed: no listener is told and isPrepared stays false.
			e.printStackTrace();
		}

	}
/**
 * 断点续播功能
 * @param resumeTime
 */
	public void resumeFromPosition(int resumeTime) {
		if (this.mediaPlayer != null) {

			// Only positions above 1 ms and before the end are sought; 0, 1 or a position at or
			// past the duration plays from the start with no toast.
			if ((mediaPlayer != null && resumeTime > 1)&& resumeTime < mediaPlayer.getDuration()) {
				mediaPlayer.seekTo(resumeTime);
				ToastUtil.show(activity.getApplicationContext(),
						"从上次听课时间播放");
			}

			// A false autoPlay suppresses a single start and is restored to true, so the next
			// resume plays.
			if (autoPlay) {
				startPlayback();

			} else {
				autoPlay = true;
			}
			// The listener hears onPlayRequested whether or not playback was started.
			if (playerListener != null)
				playerListener.onPlayRequested();
		}
	}

	/**
	 * fitVideoSize that the size of the video is auto fitted to the window *
	 * 
	 * @param vWidth the original video width
	 * @param vHeight the original video height
	 * 
	 */
	public void fitVideoToWindow(int vWidth, int vHeight) {
		float widthScale, heightScale, displayViewWith, displayViewHeight, viewRatio, videoRatio;
		int targetWidth, targetHeight;
		// The same fit as fitVideoSize, but the box is the whole default display rather than a
		// fraction of the layout size.
		displayViewWith = activity.getWindowManager()
				.getDefaultDisplay().getWidth();
		displayViewHeight = activity.getWindowManager()
				.getDefaultDisplay().getHeight();
		widthScale = displayViewWith / vWidth;
		heightScale = displayViewHeight / vHeight;
		viewRatio = displayViewWith / displayViewHeight;
		videoRatio = (float) vWidth / vHeight;

		// determine width and height based on aspect ratio
		if (viewRatio > videoRatio) {
			targetWidth = (int) (vWidth * heightScale);
			targetHeight = (int) (vHeight * heightScale);
		} else {
			targetWidth = (int) (vWidth * widthScale);
			targetHeight = (int) (vHeight * widthScale);
		}
		RelativeLayout.LayoutParams videoParam = new RelativeLayout.LayoutParams(targetWidth,
				targetHeight);
		// align center
		videoParam.addRule(RelativeLayout.CENTER_IN_PARENT);
		displayView.setLayoutParams(videoParam);
		Logger.info("",
				"onVideoSizeChanged..........");
	}

	/**
	 * play the media located in the given path *
	 * 
	 * @param url a local file path or web url
	 */
	public void playUrl(String url) {
		Logger.info("avplayui", url);

		try {
			preparePlayer();
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setDataSource(url);

			mediaPlayer.prepareAsync();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/** Re-posts message 0 every 50 ms. */
	private Handler progressHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:

				progressHandler.sendEmptyMessageDelayed(0, 50);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void releasePlayer() {
		// Releases the player but keeps the reference and the flags; resetPlayer also clears both.
		if (mediaPlayer != null)
			mediaPlayer.release();

	}

	/** destroy the player *  */
	@Override
	public void resetPlayer() {
		if (mediaPlayer != null) {
			// stop is skipped before preparation, a state in which MediaPlayer does not accept it.
			if (isPrepared) {
				mediaPlayer.stop();
			}
			try {
				mediaPlayer.release();
			} catch (Exception e) {
				Logger.error("", e.toString());
			}

		}
		isStarted = false;
		isSeeking = false;
		isPrepared = false;
		isPlaying = false;
		// Clearing the field makes the next preparePlayer build a fresh MediaPlayer, and leaves
		// this class's releasePlayer below with nothing to release.
		mediaPlayer = null;

		releasePlayer();
	}

	/** start the player playback *  */
	public void startPlayback() {

		if (isPrepared && mediaPlayer != null) {
			// isLocked blocks starting even when prepared, while pausing is not blocked.
			if (isLocked)
				return;
			isPlaying = true;
			mediaPlayer.start();
		}
	}

	/** pause the player playback *  */
	public void pausePlayback() {
		
		if (isPrepared && mediaPlayer != null) {
			isPlaying = false;
			mediaPlayer.pause();
		}
	}

	/** reset player and all flags *  */
	public void resetFlags() {
		// Leaves isStarted and isCompleted unchanged, unlike resetPlayer.
		isPlaying = false;
		isPrepared = false;
		isSeeking = false;
	}

	/** initialize player *  */
	public void preparePlayer() {
		// Clearing isCompleted here is how onCompletion detects that its listener has started
		// another URL.
		isCompleted = false;
		// The first call builds the player and registers callbacks; later calls stop it if playing
		// and reset it to idle so a new data source can be set.
		if (mediaPlayer == null) {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnSeekCompleteListener(this);
			mediaPlayer.setOnVideoSizeChangedListener(this);
			mediaPlayer.setOnErrorListener(this);
			mediaPlayer.setOnInfoListener(this);

		} else {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
				mediaPlayer.reset();
			} else
				mediaPlayer.reset();
		}
	}

	// Getters

	/** get media duration *  */
	public int getDuration() {

		// These getters return 0 while no player exists, for example after resetPlayer.
		return mediaPlayer != null ? mediaPlayer.getDuration() : 0;
	}

	/** get media width *  */
	public int getVideoWidth() {
		return mediaPlayer != null ? mediaPlayer.getVideoWidth() : 0;
	}

	/** get media height *  */
	public int getVideoHeight() {
		return mediaPlayer != null ? mediaPlayer.getVideoHeight() : 0;
	}

	@Override
	public void onCompletion(MediaPlayer arg0) {
		Logger.info("",
				"onCompletion..........");

		isCompleted = true;
		if (playerListener != null)
			playerListener.onCompletion();
		// If the listener started another URL, preparePlayer has cleared isCompleted and the new
		// player is kept; otherwise the finished player is released and all flags cleared.
		if (isCompleted) {
			resetPlayer();
			resetFlags();
		}

	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int i, int j) {
		Logger.error("", "onError.........."
				+ i);
		try {

			// Code 1 is MediaPlayer.MEDIA_ERROR_UNKNOWN: the player is torn down, then the
			// listener gets 0, or with no listener the stored source URL is played again; any
			// other code reaches the listener as 4100 and the player is left as is.
			if (i == 1) {
				resetPlayer();
				if (playerListener != null)
					playerListener.onError(0);
				else
					playEncryptedUrl(sourceUrl);
			} else {
				if (playerListener != null)
					playerListener.onError(4100);
			}
		} catch (Exception e) {
			Logger.error("", e.getMessage().toString());
		}

		// Returning true marks the error handled, so MediaPlayer does not follow it with
		// onCompletion.
		return true;
	}

	@Override
	public boolean onInfo(MediaPlayer arg0, int info, int arg2) {
		Log.i("", "onInfo" + info);
		// Buffering start and end reach the listener as 0 and 100 percent; returning false leaves
		// every info unhandled.
		switch (info) {
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			if (playerListener != null)
				playerListener.onBufferingChanged(100);
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			if (playerListener != null)
				playerListener.onBufferingChanged(0);
			break;
		case 1: // unknown info
			ToastUtil.show(activity,
					activity.getString(R.string.player_load_net_check));
			break;
		default:
			break;
		}

		return false;
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		Logger.info("",
				"onPrepared..........");
		// Playback does not start here; startPlayback or resumeFromPosition must still be called.
		isPrepared = true;

		if (playerListener != null)
			playerListener.onPrepared();

	}

	@Override
	public void onSeekComplete(MediaPlayer mediaPlayer) {
		// Clears the flag set in seekTo.
		isSeeking = false;
		if (playerListener != null)
			playerListener.onSeekComplete();
	}

	@Override
	public void onVideoSizeChanged(MediaPlayer arg0, int vWidth, int vHeight) {
		// A width of 0 means the size is not yet known, so it is ignored. Fixed and aligned layout
		// pins a pre-scaled video top right, fixed alone fits it to the window, and otherwise it
		// is fitted to the layout box.
		if (vWidth > 0) {
			if (this.useFixedLayout) {
					if (useAlignedLayout) {
						fitVideoSizeAligned(vWidth * 498 / 1280, vHeight * 281
								/ 720, RelativeLayout.ALIGN_PARENT_TOP);
					} else {
						fitVideoToWindow(vWidth, vHeight);
					}
			} else {
				fitVideoSize(vWidth, vHeight);
			}
		}
	}

	public int getCurrentPosition() {
		return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
	}

}
