/*
 * Single callback that passes the div id of the handout section the user picked.
 */
package com.obdera.classroom.cdelplayer.paper;

/**
 * 讲义事件：用户在讲义中点了某一段，播放器跳到该段的时间点
 */
public interface PaperEventListener {
	void onSyncPlayer(String divId);
}
