/*
 * Treats null, empty and whitespace-only strings alike as empty.
 */
package com.dramenia.util;

public class FeedbackStrings {

	public static boolean isEmpty(String text) {
		return text == null || text.trim().length() == 0;
	}
}
