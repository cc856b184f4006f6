package com.analytics.agent;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the analytics agent com.analytics.agent.StatAgent (page statistics), which no package
 * registry serves. Page starts and ends are counted in memory; nothing is sent.
 */
public class StatAgent {
	private static final Map<String, Integer> pageStarts = new HashMap<String, Integer>();
	private static final Map<String, Integer> pageEnds = new HashMap<String, Integer>();

	public static synchronized void onPageStart(String page) {
		count(pageStarts, page);
	}

	public static synchronized void onPageEnd(String page) {
		count(pageEnds, page);
	}

	private static void count(Map<String, Integer> counts, String page) {
		Integer n = counts.get(page);
		counts.put(page, n == null ? 1 : n + 1);
	}
}
