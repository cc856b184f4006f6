/*
 * Mutable holder whose fields callers set and read directly.
 */
package com.obdera.tv.entity;

import android.widget.TextView;

/**
 * 一条滚动弹幕：文字视图、像素宽度、时长（毫秒）和上边距
 */
public class BarrageItem {
	public int width;
	public int duration;
	public int topMargin;
	public TextView textView;
}
