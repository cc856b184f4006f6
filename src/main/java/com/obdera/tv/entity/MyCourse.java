/*
 * Holds one bought course's subject, exam category, page site and course ids plus the subject
 * name, all as strings; it is not Serializable.
 */
package com.obdera.tv.entity;

/**
 * 用户已购的课程
 */
public class MyCourse {
	private String eduSubjectId;
	private String eduSubjectName;
	private String courseEduId;
	private String pageSiteId;
	/**
	 * courseID is spelled with a capital ID, unlike courseEduId beside it, so its accessor is
	 * getCourseID.
	 */
	private String courseID;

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

	public String getCourseEduId() {
		return courseEduId;
	}

	public void setCourseEduId(String courseEduId) {
		this.courseEduId = courseEduId;
	}

	public String getPageSiteId() {
		return pageSiteId;
	}

	public void setPageSiteId(String pageSiteId) {
		this.pageSiteId = pageSiteId;
	}

	public String getCourseID() {
		return courseID;
	}
}
