/*
 * Adds a text body with a plain getter and setter to the shared message fields.
 */
package com.elrotra.vo;

public class TextData extends BaseData {
	private String text;

	public String getText() {
		return this.text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
