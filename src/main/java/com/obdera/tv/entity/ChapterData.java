/*
 * Groups a courseware's chapters with its videos and an update time. The setters store the given
 * lists themselves, without copying.
 */
package com.obdera.tv.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个课件的章和视频
 */
public class ChapterData {
	private List<Chapter> parts;
	/**
	 * Declared as ArrayList, so the setter needs that concrete type, unlike parts.
	 */
	private ArrayList<VideoItem> videos;
	private String updateTime;

	public List<Chapter> getParts() {
		return parts;
	}

	public void setParts(List<Chapter> parts) {
		this.parts = parts;
	}

	public ArrayList<VideoItem> getVideos() {
		return videos;
	}

	public void setVideos(ArrayList<VideoItem> videos) {
		this.videos = videos;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
