/*
 * Public fields for one drawn series: a type label, a points array, stroke width and color.
 */
package com.elrotra.vo;

public class ChartData {
	public String type;
	public float[] points;
	public int strokeWidth;
	public int color;
}
