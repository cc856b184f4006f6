/*
 * Holds one module's menu, module and page site ids, its name, type, images and sort key as
 * strings with plain accessors; it is Serializable with a fixed ID of 1.
 */
package com.obdera.tv.entity;

import java.io.Serializable;

/**
 * 栏目里的一个模块
 */
public class ModuleItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private String tvMenuID;
	private String moduleID;
	private String moduleName;
	/**
	 * type is a string, so matching it needs equals, and null matches nothing.
	 */
	private String type;
	private String bgUrl;
	private String icon;
	/**
	 * sortID is text, so ordering by it without parsing puts "10" before "9".
	 */
	private String sortID;
	private String pageSiteID;

	public void setTvMenuID(String tvMenuID) {
		this.tvMenuID = tvMenuID;
	}

	public String getModuleID() {
		return moduleID;
	}

	public void setModuleID(String moduleID) {
		this.moduleID = moduleID;
	}

	public String getModuleName() {
		return moduleName;
	}

	public void setModuleName(String moduleName) {
		this.moduleName = moduleName;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBgUrl() {
		return bgUrl;
	}

	public void setBgUrl(String bgUrl) {
		this.bgUrl = bgUrl;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getSortID() {
		return sortID;
	}

	public void setSortID(String sortID) {
		this.sortID = sortID;
	}

	public String getPageSiteID() {
		return pageSiteID;
	}

	public void setPageSiteID(String pageSiteID) {
		this.pageSiteID = pageSiteID;
	}
}
