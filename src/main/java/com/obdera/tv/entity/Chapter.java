/*
 * Serializable bean for one chapter, with every value, the order included, kept as a string.
 */
package com.obdera.tv.entity;

import java.io.Serializable;

/**
 * 课件的一章
 */
public class Chapter implements Serializable {
	private static final long serialVersionUID = 1L;
	private String cwID;
	private String chapterId;
	private String name;
	/**
	 * Stored as text, so sorting on it directly puts "10" before "9".
	 */
	private String chapterOrder;
	private String outChapterID;

	public String getCwID() {
		return cwID;
	}

	public void setCwID(String cwID) {
		this.cwID = cwID;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getChapterOrder() {
		return chapterOrder;
	}

	public void setChapterOrder(String chapterOrder) {
		this.chapterOrder = chapterOrder;
	}

	public String getOutChapterID() {
		return outChapterID;
	}

	public void setOutChapterID(String outChapterID) {
		this.outChapterID = outChapterID;
	}
}
