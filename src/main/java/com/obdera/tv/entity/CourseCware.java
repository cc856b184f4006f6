/*
 * Holds one class session's data as plain properties: each field is stored by its own setter, and
 * some are read back through getters, with no logic between them. The class implements
 * Serializable with a fixed serialVersionUID of 1, so adding or removing a field does not by
 * itself make earlier serialized instances unreadable.
 */
package com.obdera.tv.entity;

import java.io.Serializable;

/**
 * 一个班次（课件）。title 即 cwareTitle，className 即 cwareClassName，pathUrl 即 cwareUrl，imageUrl 即 cwareImg；
 * mobileCourseOpen 为 "1" 时已开通，否则提示 courseOpenExplain
 */
public class CourseCware implements Serializable {
	/**
	 * Fixed at 1 so Java serialization does not derive the ID from the class shape; keep it unless
	 * a field change must break compatibility with instances already serialized.
	 */
	private static final long serialVersionUID = 1L;
	private String cwId;
	private String cwareId;
	private String cwareName;
	private String title;
	private String className;
	private String cwareClassId;
	private String yearName;
	private String pathUrl;
	private String imageUrl;
	private String boardId;
	private String teacherName;
	/**
	 * A string rather than a flag, so a check against "1" needs equals rather than ==; null, the
	 * value until the setter runs, is not "1".
	 */
	private String mobileCourseOpen;
	private String courseOpenExplain;
	private String prompt;
	private String openTime;
	private String mobileTitle;
	private String homeShowYear;
	private String updateTime;
	private String dateEnd;
	/**
	 * download, specialFlag, isMobileClass and classOrder are ints that read 0 until set, so 0
	 * cannot be told apart from a value never supplied.
	 */
	private int download;
	private int specialFlag;
	private int isMobileClass;
	private int classOrder;
	/**
	 * progress is a double that starts at 0.0 when never set.
	 */
	private double progress;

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

	public String getCwareName() {
		return cwareName;
	}

	public void setCwareName(String cwareName) {
		this.cwareName = cwareName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setCwareClassId(String cwareClassId) {
		this.cwareClassId = cwareClassId;
	}

	public String getYearName() {
		return yearName;
	}

	public void setYearName(String yearName) {
		this.yearName = yearName;
	}

	public String getPathUrl() {
		return pathUrl;
	}

	public void setPathUrl(String pathUrl) {
		this.pathUrl = pathUrl;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setBoardId(String boardId) {
		this.boardId = boardId;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getMobileCourseOpen() {
		return mobileCourseOpen;
	}

	public void setMobileCourseOpen(String mobileCourseOpen) {
		this.mobileCourseOpen = mobileCourseOpen;
	}

	public String getCourseOpenExplain() {
		return courseOpenExplain;
	}

	public void setCourseOpenExplain(String courseOpenExplain) {
		this.courseOpenExplain = courseOpenExplain;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public void setMobileTitle(String mobileTitle) {
		this.mobileTitle = mobileTitle;
	}

	public void setHomeShowYear(String homeShowYear) {
		this.homeShowYear = homeShowYear;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public void setDateEnd(String dateEnd) {
		this.dateEnd = dateEnd;
	}

	public void setDownload(int download) {
		this.download = download;
	}

	public void setSpecialFlag(int specialFlag) {
		this.specialFlag = specialFlag;
	}

	public void setIsMobileClass(int isMobileClass) {
		this.isMobileClass = isMobileClass;
	}

	public void setClassOrder(int classOrder) {
		this.classOrder = classOrder;
	}

	public void setProgress(double progress) {
		this.progress = progress;
	}
}
