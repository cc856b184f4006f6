/*
 * Names one group and holds its list of CourseCware entries.
 */
package com.obdera.tv.entity;

import java.util.List;

/**
 * 按年份或班次分类分好的课件
 */
public class CwareGroup {
	private String name;
	private List<CourseCware> cwares;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<CourseCware> getCwares() {
		return cwares;
	}

	/**
	 * Stores the caller's list itself, so later changes to that list show through getCwares.
	 */
	public void setCwares(List<CourseCware> cwares) {
		this.cwares = cwares;
	}
}
