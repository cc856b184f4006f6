/*
 * Maps the lowercase state text stored in feedback JSON to enum values and back; toString yields
 * that text.
 */
package com.dramenia.model;

/**
 * 一条反馈的发送状态；写入 JSON 时为小写文字（"fail" 等）
 */
public enum FeedbackState {
	Fail("fail"), Resending("resending"), Success("success");

	private final String text;

	FeedbackState(String text) {
		this.text = text;
	}

	/** 未知文字时为 null */
	public static FeedbackState from(String text) {
		// This is a linear scan, so null or unmatched text returns null rather than throwing.
		for (FeedbackState state : values()) {
			if (state.text.equals(text)) {
				return state;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return text;
	}
}
