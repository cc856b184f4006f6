/*
 * Serializable bean for one course: its ids, subject, image and purchase URLs, descriptive text
 * and courseware list. Every value except the list is a string, and every field is null until set.
 * There is no validation or conversion; each accessor reads or writes exactly one field.
 */
package com.obdera.tv.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 课程
 */
public class Course implements Serializable {
	/**
	 * Fixed at 1, so serialized courses can still be read after fields are added. Removing a field
	 * or changing its type breaks compatibility.
	 */
	private static final long serialVersionUID = 1L;
	private String courseId;
	private String courseEduId;
	private String eduSubjectId;
	private String eduSubjectName;
	private String pageSiteId;
	private String bgUrl;
	private String iconUrl;
	private String courseInfo;
	private String teachers;
	private String priceSection;
	private String appUrl;
	private String buyUrl;
	private String buyMessage;
	private String buyMessageTitle;
	private String cwareUrl;
	private String demoCwareUrl;
	private String videoUrl;
	/**
	 * sortId and orderId are strings, so comparing them directly orders by text, not by number.
	 */
	private String sortId;
	private String orderId;
	/**
	 * Stored and returned by reference, so changes to the list are shared with every holder.
	 * Serializing a Course also writes each element, which must itself be serializable.
	 */
	private List<CourseWare> courseWares;
	private String type;
	private String cwareId;
	private String videoId;
	private String foreignCourseInfo;
	private String foreignPlayUrl;
	private String foreignTeacher;
	private String foreignVideoSource;

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getCourseEduId() {
		return courseEduId;
	}

	public void setCourseEduId(String courseEduId) {
		this.courseEduId = courseEduId;
	}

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

	public String getPageSiteId() {
		return pageSiteId;
	}

	public void setPageSiteId(String pageSiteId) {
		this.pageSiteId = pageSiteId;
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

	public String getCourseInfo() {
		return courseInfo;
	}

	public void setCourseInfo(String courseInfo) {
		this.courseInfo = courseInfo;
	}

	public String getTeachers() {
		return teachers;
	}

	public void setTeachers(String teachers) {
		this.teachers = teachers;
	}

	public String getPriceSection() {
		return priceSection;
	}

	public void setPriceSection(String priceSection) {
		this.priceSection = priceSection;
	}

	public void setAppUrl(String appUrl) {
		this.appUrl = appUrl;
	}

	public String getBuyUrl() {
		return buyUrl;
	}

	public void setBuyUrl(String buyUrl) {
		this.buyUrl = buyUrl;
	}

	public String getBuyMessage() {
		return buyMessage;
	}

	public void setBuyMessage(String buyMessage) {
		this.buyMessage = buyMessage;
	}

	public String getBuyMessageTitle() {
		return buyMessageTitle;
	}

	public void setBuyMessageTitle(String buyMessageTitle) {
		this.buyMessageTitle = buyMessageTitle;
	}

	public String getCwareUrl() {
		return cwareUrl;
	}

	public void setCwareUrl(String cwareUrl) {
		this.cwareUrl = cwareUrl;
	}

	public void setDemoCwareUrl(String demoCwareUrl) {
		this.demoCwareUrl = demoCwareUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setSortId(String sortId) {
		this.sortId = sortId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public List<CourseWare> getCourseWares() {
		return courseWares;
	}

	public void setCourseWares(List<CourseWare> courseWares) {
		this.courseWares = courseWares;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCwareId() {
		return cwareId;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setForeignCourseInfo(String foreignCourseInfo) {
		this.foreignCourseInfo = foreignCourseInfo;
	}

	public void setForeignPlayUrl(String foreignPlayUrl) {
		this.foreignPlayUrl = foreignPlayUrl;
	}

	public void setForeignTeacher(String foreignTeacher) {
		this.foreignTeacher = foreignTeacher;
	}

	public void setForeignVideoSource(String foreignVideoSource) {
		this.foreignVideoSource = foreignVideoSource;
	}
}
