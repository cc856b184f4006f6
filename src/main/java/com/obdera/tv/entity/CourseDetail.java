/*
 * Holds a live course's detail texts and a free flag as plain properties, each set one by one
 * through setters; the outline, introduction and target can also be read back. It is Serializable
 * with a fixed ID of 1.
 */
package com.obdera.tv.entity;

import java.io.Serializable;

/**
 * 直播课详情。courseInfo 即 courseOutline，introduction 即 zbIntroduce
 */
public class CourseDetail implements Serializable {
	private static final long serialVersionUID = 1L;
	private String id;
	private String title;
	private String courseInfo;
	private String introduction;
	private String target;
	private String gain;
	/**
	 * isFree is an int rather than a boolean; it reads 0 until setIsFree runs.
	 */
	private int isFree;
	private String lessonTime;
	private String teacherIntroduce;

	public void setId(String id) {
		this.id = id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCourseInfo() {
		return courseInfo;
	}

	public void setCourseInfo(String courseInfo) {
		this.courseInfo = courseInfo;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public void setGain(String gain) {
		this.gain = gain;
	}

	public void setIsFree(int isFree) {
		this.isFree = isFree;
	}

	public void setLessonTime(String lessonTime) {
		this.lessonTime = lessonTime;
	}

	public void setTeacherIntroduce(String teacherIntroduce) {
		this.teacherIntroduce = teacherIntroduce;
	}
}
