/*
 * Pairs an exam category's id and name with its page site and sort ids, all kept as strings
 * exactly as set; unlike the course classes, it is not Serializable.
 */
package com.obdera.tv.entity;

/**
 * 考试类别（courseEduID/courseEduName）
 */
public class CourseEdu {
	private String id;
	private String name;
	private String pageSiteId;
	private String sortId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPageSiteId(String pageSiteId) {
		this.pageSiteId = pageSiteId;
	}

	public void setSortId(String sortId) {
		this.sortId = sortId;
	}
}
