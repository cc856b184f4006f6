/*
 * Carries one watch-history row as string properties, each stored and mostly read through a plain
 * accessor with no conversion. It is not Serializable, and it puts subject, course, video and
 * courseware keys together with display fields such as background and icon addresses in one flat
 * object.
 */
package com.obdera.tv.entity;

/**
 * 一条观看记录（history 表的一行）
 */
public class CourseItem {
	private String eduSubjectId;
	private String eduSubjectName;
	private String courseId;
	private String cwId;
	private String pageSiteId;
	private String videoId;
	private String videoName;
	/**
	 * position and updateTime are strings kept as given; no parsing or format check happens here,
	 * so a reader that converts them must handle null, which both hold until set.
	 */
	private String position;
	private String updateTime;
	private String bgUrl;
	private String iconUrl;
	private String type;
	/**
	 * courseInfo, playUrl, teacher, videoSource, cwareId and cwareUrl share their names with
	 * fields of ForeignCourse, so moving values from one into the other is one setter call per
	 * field with no renaming.
	 */
	private String courseInfo;
	private String playUrl;
	private String teacher;
	private String videoSource;
	private String cwareId;
	private String cwareUrl;

	public String getEduSubjectId() {
		return eduSubjectId;
	}

	public void setEduSubjectId(String eduSubjectId) {
		this.eduSubjectId = eduSubjectId;
	}

	public String getEduSubjectName() {
		return eduSubjectName;
	}

	public void setEduSubjectName(String eduSubjectName) {
		this.eduSubjectName = eduSubjectName;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCwId() {
		return cwId;
	}

	public void setCwId(String cwId) {
		this.cwId = cwId;
	}

	public String getPageSiteId() {
		return pageSiteId;
	}

	public void setPageSiteId(String pageSiteId) {
		this.pageSiteId = pageSiteId;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public void setVideoName(String videoName) {
		this.videoName = videoName;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getBgUrl() {
		return bgUrl;
	}

	public void setBgUrl(String bgUrl) {
		this.bgUrl = bgUrl;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setCourseInfo(String courseInfo) {
		this.courseInfo = courseInfo;
	}

	public void setPlayUrl(String playUrl) {
		this.playUrl = playUrl;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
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
}
