/*
 * Holds one courseware video's ids, titles, chapter data and two playback addresses as strings,
 * with plain accessors and no logic; it is Serializable with a fixed ID of 1.
 */
package com.obdera.tv.entity;

import java.io.Serializable;

/**
 * 课程详情里的一个课件视频。videoId 即 nodeID，mobileUrl/liveUrl 即 videoUrl/videoHDurl
 */
public class CourseWare implements Serializable {
	/**
	 * Kept explicit so that adding a field does not change the stream ID and stop earlier
	 * serialized objects from loading.
	 */
	private static final long serialVersionUID = 1L;
	private String cwId;
	private String cwareId;
	private String cwareTitle;
	private String chapterId;
	private String chapterName;
	private String videoId;
	private String videoName;
	/**
	 * mobileUrl and liveUrl are separate fields; neither falls back to the other when null.
	 */
	private String mobileUrl;
	private String liveUrl;

	public String getCwId() {
		return cwId;
	}

	public void setCwId(String cwId) {
		this.cwId = cwId;
	}

	public String getCwareId() {
		return cwareId;
	}

	public void setCwareId(String cwareId) {
		this.cwareId = cwareId;
	}

	public String getCwareTitle() {
		return cwareTitle;
	}

	public void setCwareTitle(String cwareTitle) {
		this.cwareTitle = cwareTitle;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getVideoName() {
		return videoName;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getMobileUrl() {
		return mobileUrl;
	}

	public void setMobileUrl(String mobileUrl) {
		this.mobileUrl = mobileUrl;
	}

	public String getLiveUrl() {
		return liveUrl;
	}

	public void setLiveUrl(String liveUrl) {
		this.liveUrl = liveUrl;
	}
}
