package com.elrotra.player;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

/**
 * Plays one recorded clip (a chat video) on a surface with Android's MediaPlayer and tells its
 * listener when the clip has ended or could not be played.
 */
public class VideoPlayer {

	public interface PlaybackListener {
		void onPlaybackFinished();
	}

	private final PlaybackListener listener;
	private SurfaceHolder surfaceHolder;
	private MediaPlayer mediaPlayer;

	public VideoPlayer(PlaybackListener listener) {
		this.listener = listener;
	}

	public void setSurfaceHolder(SurfaceHolder holder) {
		this.surfaceHolder = holder;
	}

	/**
	 * Starts the clip at path once it is prepared. mode is the caller's play mode (1: a chat clip
	 * played once).
	 */
	public void play(String path, int mode) {
		release();
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				mp.start();
			}
		});
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				listener.onPlaybackFinished();
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				listener.onPlaybackFinished();
				return true;
			}
		});
		try {
			if (surfaceHolder != null) {
				mediaPlayer.setDisplay(surfaceHolder);
			}
			mediaPlayer.setDataSource(path);
			mediaPlayer.prepareAsync();
		} catch (Exception e) {
			listener.onPlaybackFinished();
		}
	}

	public void release() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
}
