/*
 * A serializable bean. sortID is an int that starts at 0, while the tag, URL and file path are
 * strings that stay null until set.
 */
package com.obdera.tv.entity;

import java.io.Serializable;

/**
 * 广告：类型（advTag）、地址（advUrl）和下载后的本地文件（filePath）
 */
public class AdvItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private int sortID;
	private String advTag;
	private String advUrl;
	/**
	 * No download happens here, so this stays null until set.
	 */
	private String filePath;

	public int getSortID() {
		return sortID;
	}

	public void setSortID(int sortID) {
		this.sortID = sortID;
	}

	public String getAdvTag() {
		return advTag;
	}

	public void setAdvTag(String advTag) {
		this.advTag = advTag;
	}

	public String getAdvUrl() {
		return advUrl;
	}

	public void setAdvUrl(String advUrl) {
		this.advUrl = advUrl;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}
}
