/*
 * Keeps the current classroom's state in one lazily created singleton. The online user list is
 * guarded by synchronized methods, while the course info and line-group configuration have
 * unsynchronized setters.
 */
package com.elrotra.config;

import com.elrotra.vo.DetailInfo;
import com.elrotra.vo.ItemGroup;
import com.elrotra.vo.NamePair;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前教室的数据：在线用户（userName 为用户名，userType 为用户类型）、课程介绍、视频线路配置
 */
public class CourseManager {
	private static CourseManager instance;
	private final List<NamePair> onlineUsers = new ArrayList<NamePair>();
	private DetailInfo detailInfo;
	private List<ItemGroup> itemGroups;

	private CourseManager() {
	}

	public static synchronized CourseManager getInstance() {
		if (instance == null) {
			instance = new CourseManager();
		}
		return instance;
	}

	/**
	 * Replaces the list with the given entries; null just empties it.
	 */
	public synchronized void setOnlineUsers(ArrayList<NamePair> users) {
		onlineUsers.clear();
		if (users != null) {
			onlineUsers.addAll(users);
		}
	}

	public synchronized boolean hasUser(String userName) {
		return indexOf(userName) >= 0;
	}

	/**
	 * Adds without a duplicate check, and removeUser later removes only the first entry with that
	 * name.
	 */
	public synchronized void addUser(NamePair user) {
		onlineUsers.add(user);
	}

	public synchronized void removeUser(String userName) {
		int i = indexOf(userName);
		if (i >= 0) {
			onlineUsers.remove(i);
		}
	}

	/**
	 * Called only from synchronized methods, so it runs under the instance lock. Entries with a
	 * null userName never match, and a null argument matches nothing.
	 */
	private int indexOf(String userName) {
		for (int i = 0; i < onlineUsers.size(); i++) {
			String name = onlineUsers.get(i).userName;
			if (name != null && name.equals(userName)) {
				return i;
			}
		}
		return -1;
	}

	public void setCourseInfo(DetailInfo info) {
		this.detailInfo = info;
	}

	public DetailInfo getDetailInfo() {
		return detailInfo;
	}

	public void setItemGroups(List<ItemGroup> groups) {
		this.itemGroups = groups;
	}
}
