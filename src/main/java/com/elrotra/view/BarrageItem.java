/*
 * Per-message record pairing a scrolling text view with its pixel width, animation duration and
 * top margin.
 */
package com.elrotra.view;

import android.widget.TextView;

public class BarrageItem {
	public int width;
	public int duration;
	public int topMargin;
	public TextView view;
	
	public BarrageItem() {
		
	}
}
