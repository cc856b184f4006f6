/*
 * Wraps one MediaPlayer behind MediaController.MediaPlayerControl and reports state changes to the
 * owner's Handler as empty messages. setVideoPath releases any previous player and builds a new
 * one whose listeners turn prepare, buffering, error, completion and seek events into those codes.
 * start and pause record the wanted play state, so a start requested before preparation takes
 * effect in onPrepared. The SurfaceHolder callbacks attach or detach the display, whichever
 * arrives first, surface or player.
 */
package com.elrotra.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.MediaController;
import android.widget.TableLayout;

/**
 * The classroom's video view (after ijkplayer's example IjkVideoView), playing through Android's
 * MediaPlayer. It reports to the handler set with setHandler: 13 the source opened, 10 loaded
 * (playing), 11 buffering, 12 the source could not be opened, 15 a playback error, 30 a seek ended.
 * In live mode the end of the stream counts as a playback error, so the owner reloads it.
 */
public class IjkVideoView extends SurfaceView implements MediaController.MediaPlayerControl, SurfaceHolder.Callback {
	public static final int MSG_LOADED = 10;
	public static final int MSG_BUFFERING = 11;
	public static final int MSG_OPEN_ERROR = 12;
	public static final int MSG_OPEN_OK = 13;
	public static final int MSG_EXCEPTION = 15;
	public static final int MSG_SEEK = 30;

	private MediaPlayer mediaPlayer;
	private String path;
	private Handler handler;
	private boolean liveMode;
	/**
	 * True only between onPrepared and the next release; it guards every player call that needs a
	 * prepared player.
	 */
	private boolean prepared;
	/**
	 * Set by start and cleared by pause and stopPlayback. It is read in onPrepared, so a start
	 * made during preparation still begins playback.
	 */
	private boolean playWanted;
	private SurfaceHolder surfaceHolder;
	private MediaController mediaController;
	private TableLayout hudView;

	public IjkVideoView(Context context) {
		this(context, null);
	}

	public IjkVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		getHolder().addCallback(this);
	}

	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	public void setMode(boolean live) {
		this.liveMode = live;
	}

	public void setMediaController(MediaController controller) {
		this.mediaController = controller;
		if (controller != null) {
			controller.setMediaPlayer(this);
			controller.setAnchorView(this);
		}
	}

	public void setHudView(TableLayout hudView) {
		this.hudView = hudView;
	}

	public void setVideoPath(String path) {
		this.path = path;
		openVideo();
	}

	/**
	 * Without a handler, events are dropped.
	 */
	private void post(int what) {
		if (handler != null) {
			handler.sendEmptyMessage(what);
		}
	}

	private void openVideo() {
		// Releasing first keeps at most one player and lets a later path replace an earlier one.
		// It also clears prepared, so the controls do nothing until the new source is ready.
		releasePlayer();
		if (path == null) {
			return;
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// MSG_OPEN_OK is sent even when playback is not wanted; MSG_LOADED follows only if
				// playback starts.
				prepared = true;
				post(MSG_OPEN_OK);
				if (playWanted) {
					mp.start();
					post(MSG_LOADED);
				}
			}
		});
		mediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayer mp, int what, int extra) {
				if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
					post(MSG_BUFFERING);
				} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
					post(MSG_LOADED);
				}
				// Returning false reports the info as not handled here.
				return false;
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				post(MSG_EXCEPTION);
				// Returning true marks the error handled, so MediaPlayer does not also call
				// onCompletion.
				return true;
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// In live mode the end of the stream is reported as MSG_EXCEPTION so the owner
				// reloads it. A recorded clip that ends sends nothing.
				if (liveMode) {
					post(MSG_EXCEPTION);
				}
			}
		});
		mediaPlayer.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
			@Override
			public void onSeekComplete(MediaPlayer mp) {
				post(MSG_SEEK);
			}
		});
		try {
			// If the surface does not exist yet, surfaceCreated attaches it later.
			if (surfaceHolder != null) {
				mediaPlayer.setDisplay(surfaceHolder);
			}
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepareAsync();
			// MSG_BUFFERING announces the async preparation, and MSG_OPEN_OK follows from
			// onPrepared.
			post(MSG_BUFFERING);
		} catch (Exception e) {
			// If setDataSource or prepareAsync throws, MSG_OPEN_ERROR is sent and the unprepared
			// player stays until the next open or stop.
			post(MSG_OPEN_ERROR);
		}
	}

	private void releasePlayer() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		prepared = false;
	}

	@Override
	public void start() {
		playWanted = true;
		// The isPlaying check avoids a second start and a second MSG_LOADED when already playing.
		if (mediaPlayer != null && prepared && !mediaPlayer.isPlaying()) {
			mediaPlayer.start();
			post(MSG_LOADED);
		}
	}

	@Override
	public void pause() {
		playWanted = false;
		if (mediaPlayer != null && prepared && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
		}
	}

	public void stopPlayback() {
		playWanted = false;
		releasePlayer();
	}

	@Override
	public boolean isPlaying() {
		return mediaPlayer != null && prepared && mediaPlayer.isPlaying();
	}

	@Override
	public int getDuration() {
		// Returns -1 before preparation, meaning the duration is not known yet.
		return mediaPlayer != null && prepared ? mediaPlayer.getDuration() : -1;
	}

	@Override
	public int getCurrentPosition() {
		return mediaPlayer != null && prepared ? mediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public void seekTo(int pos) {
		if (mediaPlayer != null && prepared) {
			mediaPlayer.seekTo(pos);
		}
	}

	@Override
	public int getBufferPercentage() {
		// Always returns 0, so the controller shows no buffered portion.
		return 0;
	}

	@Override
	public boolean canPause() {
		// In live mode the controller offers no pause and no seeking.
		return !liveMode;
	}

	@Override
	public boolean canSeekBackward() {
		return !liveMode;
	}

	@Override
	public boolean canSeekForward() {
		return !liveMode;
	}

	@Override
	public int getAudioSessionId() {
		return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceHolder = holder;
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Detaches the player from the destroyed surface; surfaceCreated reattaches a new one.
		surfaceHolder = null;
		if (mediaPlayer != null) {
			mediaPlayer.setDisplay(null);
		}
	}
}
