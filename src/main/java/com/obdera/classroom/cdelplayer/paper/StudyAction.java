/*
 * Holds one handout section's study record, with every field stored as a string, including the
 * duration.
 */
package com.obdera.classroom.cdelplayer.paper;

/**
 * 讲义某一段的学习记录
 */
public class StudyAction {
	public String cwareId;
	/** 学习时长（秒） */
	public String duration;
	public String divId;
	public String updateTime;
	public String itemId;
	public String videoId;
	public String seekStatus;
}
