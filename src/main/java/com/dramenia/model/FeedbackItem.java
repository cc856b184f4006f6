/*
 * Wraps one feedback JSON entry and parses its "state" text into a FeedbackState once, at
 * construction; unknown text leaves state null.
 */
package com.dramenia.model;

import org.json.JSONObject;

/**
 * 反馈记录中的一条：{"id","key","type","state","url","content"}
 */
public class FeedbackItem {
	public final JSONObject json;
	public final FeedbackState state;

	public FeedbackItem(JSONObject json) {
		this.json = json;
		this.state = FeedbackState.from(json.optString("state"));
	}
}
