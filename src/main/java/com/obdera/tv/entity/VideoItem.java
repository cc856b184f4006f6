/*
 * Holds one lecture video of a courseware as properties: ids, titles and knowledge point data, six
 * download and playback addresses split by definition, compression and audio, and a length, mode
 * and download status. Its accessors store and return values unchanged with no checks, and the
 * class is Serializable with a fixed ID.
 */
package com.obdera.tv.entity;

import java.io.Serializable;

/**
 * 课件里的一个视频（讲）。videoId 即服务器的 NodeID；demoType 为 "1" 的视频可试听
 */
public class VideoItem implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * cwID uses a capital ID, unlike videoId, so its accessors are getCwID and setCwID.
	 */
	private String cwID;
	private String videoId;
	private String name;
	private String chapterID;
	private String title;
	private String pointName;
	private String pointID;
	/**
	 * demoType is text, so the try-out check compares it against "1" with equals; null, the value
	 * before setDemoType runs, is not "1".
	 */
	private String demoType;
	/**
	 * videoOrder is a string, so sorting by it compares text and "10" comes before "2" unless it
	 * is parsed first.
	 */
	private String videoOrder;
	private String videoType;
	/**
	 * The six address fields are independent; none falls back to another when null or empty.
	 */
	private String videoUrl;
	private String videoHDUrl;
	private String videoZipUrl;
	private String videoHDZipUrl;
	private String audioUrl;
	private String audioZipUrl;
	/**
	 * modTime is text; no date parsing happens here.
	 */
	private String modTime;
	/**
	 * length is an int that reads 0 until setLength runs.
	 */
	private int length;
	private String mobileUrl;
	private String description;
	/**
	 * playUrl is kept apart from the video and audio addresses and is set on its own.
	 */
	private String playUrl;
	/**
	 * mode and downloadStatus are ints that start at 0 until assigned.
	 */
	private int mode;
	private int downloadStatus;

	public String getCwID() {
		return cwID;
	}

	public void setCwID(String cwID) {
		this.cwID = cwID;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getChapterID() {
		return chapterID;
	}

	public void setChapterID(String chapterID) {
		this.chapterID = chapterID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPointName() {
		return pointName;
	}

	public void setPointName(String pointName) {
		this.pointName = pointName;
	}

	public String getPointID() {
		return pointID;
	}

	public void setPointID(String pointID) {
		this.pointID = pointID;
	}

	public String getDemoType() {
		return demoType;
	}

	public void setDemoType(String demoType) {
		this.demoType = demoType;
	}

	public String getVideoOrder() {
		return videoOrder;
	}

	public void setVideoOrder(String videoOrder) {
		this.videoOrder = videoOrder;
	}

	public String getVideoType() {
		return videoType;
	}

	public void setVideoType(String videoType) {
		this.videoType = videoType;
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public String getVideoHDUrl() {
		return videoHDUrl;
	}

	public void setVideoHDUrl(String videoHDUrl) {
		this.videoHDUrl = videoHDUrl;
	}

	public String getVideoZipUrl() {
		return videoZipUrl;
	}

	public void setVideoZipUrl(String videoZipUrl) {
		this.videoZipUrl = videoZipUrl;
	}

	public String getVideoHDZipUrl() {
		return videoHDZipUrl;
	}

	public void setVideoHDZipUrl(String videoHDZipUrl) {
		this.videoHDZipUrl = videoHDZipUrl;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public String getAudioZipUrl() {
		return audioZipUrl;
	}

	public void setAudioZipUrl(String audioZipUrl) {
		this.audioZipUrl = audioZipUrl;
	}

	public String getModTime() {
		return modTime;
	}

	public void setModTime(String modTime) {
		this.modTime = modTime;
	}

	public int getLength() {
		return length;
	}

	public void setLength(int length) {
		this.length = length;
	}

	public String getMobileUrl() {
		return mobileUrl;
	}

	public String getDescription() {
		return description;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public int getDownloadStatus() {
		return downloadStatus;
	}
}
