/*
 * Carries one foreign-language video course as string properties with plain accessors, and is
 * Serializable with a fixed ID. Nine of its twelve fields share their names with CourseItem's, so
 * values can be copied into a history row without renaming.
 */
package com.obdera.tv.entity;

import java.io.Serializable;

/**
 * 外网（外语视频）课程
 */
public class ForeignCourse implements Serializable {
	/**
	 * Fixed so that compatible field changes keep earlier serialized forms readable.
	 */
	private static final long serialVersionUID = 1L;
	private String courseId;
	private String courseName;
	private String bgUrl;
	private String icon;
	/**
	 * sortID is a string, so sorting by it compares text: "10" comes before "9" unless it is
	 * parsed first.
	 */
	private String sortID;
	private String courseInfo;
	/**
	 * playUrl and videoSource are separate strings; nothing here ties a playback address to its
	 * source.
	 */
	private String playUrl;
	private String teacher;
	private String videoSource;
	private String cwareId;
	private String cwareUrl;
	private String videoId;

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCourseName() {
		return courseName;
	}

	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}

	public String getBgUrl() {
		return bgUrl;
	}

	public void setBgUrl(String bgUrl) {
		this.bgUrl = bgUrl;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getSortID() {
		return sortID;
	}

	public void setSortID(String sortID) {
		this.sortID = sortID;
	}

	public String getCourseInfo() {
		return courseInfo;
	}

	public void setCourseInfo(String courseInfo) {
		this.courseInfo = courseInfo;
	}

	public String getPlayUrl() {
		return playUrl;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public String getVideoSource() {
		return videoSource;
	}

	public void setVideoSource(String videoSource) {
		this.videoSource = videoSource;
	}

	public String getCwareId() {
		return cwareId;
	}

	public String getCwareUrl() {
		return cwareUrl;
	}

	public void setCwareId(String cwareId) {
		this.cwareId = cwareId;
	}

	public void setCwareUrl(String cwareUrl) {
		this.cwareUrl = cwareUrl;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}
}
