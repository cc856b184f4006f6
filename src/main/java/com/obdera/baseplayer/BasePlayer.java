/*
 * Holds the state flags, display surface and listener shared by concrete players, and leaves
 * release and reset to subclasses. stopPlayback simply delegates to resetPlayer, and
 * disposeCallbacks drops the listener so later events reach no one. The flags are plain protected
 * fields that subclasses update; the getters here only read them.
 */
package com.obdera.baseplayer;

import android.app.Activity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obdera.baseplayer.listener.PlayerListener;

/**
 * 播放器基类：状态标志、显示的 SurfaceView 与回调。具体播放由子类（android.media.MediaPlayer）完成。
 */
public abstract class BasePlayer {
	/** 网络视频 */
	public static final int TYPE_NETWORK = 0;

	protected Activity activity;
	/** 视频来源类型，0 为网络视频 */
	protected int type;
	protected boolean isPrepared = false;
	protected boolean isSeeking = false;
	protected boolean isStarted = false;
	protected boolean isPlaying = false;
	protected boolean isCompleted = false;
	protected boolean isLocked = false;
	/** 显示视频的 SurfaceView */
	protected SurfaceView displayView;
	/**
	 * Set separately from displayView, and nothing here derives one from the other.
	 */
	protected SurfaceHolder surfaceHolder;
	protected PlayerListener playerListener;

	public BasePlayer(Activity activity, int type) {
		this.activity = activity;
		this.type = type;
	}

	public boolean isPrepared() {
		return isPrepared;
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public boolean isNetworkVideo() {
		return type == TYPE_NETWORK;
	}

	public PlayerListener getPlayerListener() {
		return playerListener;
	}

	public void setPlayerListener(PlayerListener playerListener) {
		this.playerListener = playerListener;
	}

	/** 不再回调 */
	public void disposeCallbacks() {
		// After this, getPlayerListener returns null, so any code that fires events must check for
		// null.
		this.playerListener = null;
	}

	public SurfaceView getVideoView() {
		return displayView;
	}

	public void setSurfaceView(SurfaceView surfaceView) {
		this.displayView = surfaceView;
	}

	public void setSurfaceHolder(SurfaceHolder surfaceHolder) {
		this.surfaceHolder = surfaceHolder;
	}

	/** 停止播放并重置 */
	public void stopPlayback() {
		resetPlayer();
	}

	/** 释放播放器 */
	public abstract void releasePlayer();

	/** 停止、释放并清空状态 */
	public abstract void resetPlayer();
}
