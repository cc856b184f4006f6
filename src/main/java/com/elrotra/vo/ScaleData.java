package com.elrotra.vo;

public class ScaleData {
	public String unit;
	public int count;
	public float min;
	public float max;
	public float offset;
	public float scale;
}
