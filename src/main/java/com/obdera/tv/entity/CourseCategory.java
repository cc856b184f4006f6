/*
 * Serializable bean for one home page tab: its ids, names, icon addresses, template id and module
 * list, plus two int icon resource fields that are set in code. The module list is kept by
 * reference, and serializing a category also serializes each ModuleItem.
 */
package com.obdera.tv.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 首页的一个栏目（tab）及其模块
 */
public class CourseCategory implements Serializable {
	private static final long serialVersionUID = 1L;
	private String tvMenuID;
	private String name;
	private String title;
	private String iconUrl;
	private String iconSelect;
	/**
	 * A string, so comparing it directly puts "10" before "2".
	 */
	private String orderID;
	private String templetID;
	private ArrayList<ModuleItem> modules;
	private String groupName;
	/**
	 * An int field starts at 0, and 0 is never a valid Android resource id, so 0 means unset.
	 */
	private int iconRes;
	private int selectedIconRes;

	public String getTvMenuID() {
		return tvMenuID;
	}

	public void setTvMenuID(String tvMenuID) {
		this.tvMenuID = tvMenuID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getIconSelect() {
		return iconSelect;
	}

	public void setIconSelect(String iconSelect) {
		this.iconSelect = iconSelect;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getTempletID() {
		return templetID;
	}

	public void setTempletID(String templetID) {
		this.templetID = templetID;
	}

	public ArrayList<ModuleItem> getModules() {
		return modules;
	}

	public void setModules(ArrayList<ModuleItem> modules) {
		this.modules = modules;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public int getIconRes() {
		return iconRes;
	}

	public void setIconRes(int iconRes) {
		this.iconRes = iconRes;
	}

	public int getSelectedIconRes() {
		return selectedIconRes;
	}

	public void setSelectedIconRes(int selectedIconRes) {
		this.selectedIconRes = selectedIconRes;
	}
}
