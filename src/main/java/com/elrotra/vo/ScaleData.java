/*
 * Public fields for one text label: unit, text, color, x and y position, width and text size.
 */
package com.elrotra.vo;

public class ScaleData {
	public String unit;
	public String text;
	public int color;
	public float x;
	public float y;
	public float width;
	public float textSize;
}
