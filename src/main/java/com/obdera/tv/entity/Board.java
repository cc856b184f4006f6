/*
 * Plain holder for one name, null until set.
 */
package com.obdera.tv.entity;

/**
 * 搜索键盘上的一个字母
 */
public class Board {
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
