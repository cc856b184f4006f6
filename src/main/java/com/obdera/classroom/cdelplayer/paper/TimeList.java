/*
 * Maps video time to handout sections, kept sorted by start second. getInstance returns one shared
 * process-wide object, while newInstance returns a fresh one each time. Reads and setItems are
 * synchronized on the instance.
 */
package com.obdera.classroom.cdelplayer.paper;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 视频时间与讲义段落的对应表，按开始时间排序
 */
public class TimeList {
	private static TimeList instance;
	private List<TimeListItem> items = new ArrayList<TimeListItem>();
	private boolean loaded;

	public static synchronized TimeList getInstance() {
		if (instance == null) {
			instance = new TimeList();
		}
		return instance;
	}

	public static TimeList newInstance(Context context) {
		return new TimeList();
	}

	public synchronized boolean isEmpty() {
		return items.isEmpty();
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public synchronized void setItems(List<TimeListItem> list) {
		// The list is copied before sorting, so the caller's list is never reordered.
		items = new ArrayList<TimeListItem>(list);
		Collections.sort(items, new Comparator<TimeListItem>() {
			@Override
			public int compare(TimeListItem a, TimeListItem b) {
				return a.getSeconds() - b.getSeconds();
			}
		});
	}

	/**
	 * 第 sec 秒所在的段落，sec 早于第一段时为空字符串
	 */
	public synchronized String getDivId(int sec) {
		// This is a linear scan that keeps the last section starting at or before sec. With p1 at
		// 0 and p2 at 75, sec 80 gives p2, sec 75 also gives p2, and sec 74 gives p1.
		String divId = "";
		for (TimeListItem item : items) {
			if (item.getSeconds() > sec) {
				break;
			}
			divId = item.getDivId();
		}
		return divId;
	}

	/**
	 * 段落的开始秒数，没有该段落时为 0
	 */
	public synchronized int getSeconds(String divId) {
		for (TimeListItem item : items) {
			if (item.getDivId().equals(divId)) {
				return item.getSeconds();
			}
		}
		// An unknown divId also gives 0, the same as a section that starts at 0.
		return 0;
	}
}
