package com.elrotra.vo;

public class ChartData {
	public String label;
	public float[] points;
	public int width;
	public int height;
}
