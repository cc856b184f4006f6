/*
 * Holds one public live course's name, teacher, start and end times and course code as strings,
 * which its accessors store and return unchanged.
 */
package com.obdera.tv.entity;

/**
 * 公开直播课一览的一项
 */
public class CourseSummary {
	private String name;
	private String teacher;
	/**
	 * Times stay text; nothing here checks that time comes before endTime.
	 */
	private String time;
	private String endTime;
	private String courseCode;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public String getCourseCode() {
		return courseCode;
	}

	public void setCourseCode(String courseCode) {
		this.courseCode = courseCode;
	}
}
