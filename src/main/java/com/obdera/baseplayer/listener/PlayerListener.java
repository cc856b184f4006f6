package com.obdera.baseplayer.listener;

/**
 * 播放器回调（主线程）。名称见 BasePlayer / BasePlayerActivity。
 */
public interface PlayerListener {
	/** 播放器从记录位置继续播放后调用，界面进入播放状态 */
	void onPlayRequested();

	/** 准备完成 */
	void onPrepared();

	/** 播放进度定时回调（BasePlayerActivity 每 500 毫秒一次） */
	boolean onTick();

	/** 播放结束，此时仍可读取播放位置 */
	void onCompletion();

	/** 拖动完成 */
	void onSeekComplete();

	/** 缓冲：0 开始缓冲，100 缓冲结束 */
	void onBufferingChanged(int percent);

	/** 出错 */
	boolean onError(int what);
}
