/*
 * Lays children out in a grid of fixed-size cells. Each child is measured no larger than cellWidth
 * by cellHeight and centered vertically in its cell. Callers set the cell size and container width
 * through the setters before measuring, and cellWidth must be non-zero because both passes divide
 * by it. dispatchDraw draws a 1 px gray border under the children.
 */
package com.elrotra.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FixGridLayout extends ViewGroup {

	private int cellHeight;
	private int cellWidth;
	private int width;
	private int specHeight;
	private int rowCount;
	private int specWidth;
	private int columnCount;

	public FixGridLayout(Context context) {
		super(context);
	}

	public FixGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FixGridLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();

		Paint paint = new Paint();
		paint.setColor(Color.GRAY);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(1);
		paint.setAntiAlias(true);

		canvas.drawRect(new Rect(0, 0, width, height), paint);

		super.dispatchDraw(canvas);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childWidth = this.cellWidth;
		int childHeight = this.cellHeight;

		// Columns come from the actual bounds here, while the horizontal offset below uses the
		// width field.
		columnCount = (r - l) / childWidth;
		if (columnCount <= 0) {
			columnCount = 1;
		}
		int count = this.getChildCount();
		int column = 0;
		int cleft = 0;
		int ctop = 0;
		for (int i = 0; i < count; i++) {
			View child = this.getChildAt(i);
			int mw = child.getMeasuredWidth();
			int mh = child.getMeasuredHeight();

			int cr = cleft;
			// 获得缝隙一半
			int offsetWidthItem = (width - (columnCount * mw) - (columnCount - 1)
					* (childWidth - mw))
					/ 2;
			// The offset reduces to (width - mw - (columnCount - 1) * cellWidth) / 2. For example,
			// width 600, cellWidth 200, mw 180 and three columns give (600 - 180 - 400) / 2 = 10
			// px.
			cr += offsetWidthItem;
			// 垂直方向居中显示，获得缝隙高度的一半
			int offsetHeightItem = (childHeight - mh) / 2;
			int cl = ctop + offsetHeightItem;

			child.layout(cr, cl, mw + cr, mh + cl);

			// After the last column, wrap to column zero one cell height lower.
			if (column >= columnCount - 1) {
				column = 0;
				cleft = 0;
				ctop += childHeight;
			} else {
				column++;
				cleft += childWidth;
			}

		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		this.specWidth = widthMeasureSpec;
		this.specHeight = heightMeasureSpec;

		int measuredWidth = MeasureSpec.makeMeasureSpec(cellWidth,
				MeasureSpec.AT_MOST);
		int measuredHeight = MeasureSpec.makeMeasureSpec(cellHeight,
				MeasureSpec.AT_MOST);

		int nChildCount = getChildCount();
		// 计算每行显示控件的列数。
		this.columnCount = this.width / cellWidth;
		// Falls back to one column when the width field is smaller than a cell.
		if (this.columnCount <= 0) {
			this.columnCount = 1;
		}
		// 获得控件所占行数。
		this.rowCount = (int) Math.ceil((float) nChildCount
				/ columnCount);

		// 逐个测量每个子控件的大小。
		for (int i = 0; i < nChildCount; ++i) {
			View child = getChildAt(i);
			child.measure(measuredWidth, measuredHeight);
		}

		// Width is requested as if all children share one row, and height as rowCount full cells,
		// for example 7 children in 3 columns ask for 3 cell heights; resolveSize then fits both
		// to the parent's spec.
		int specWidth = resolveSize(cellWidth * nChildCount, this.specWidth);

		int specHeight = resolveSize(cellHeight * rowCount, this.specHeight);

		setMeasuredDimension(specWidth, specHeight);
	}

	/**
	 * Any value set here is replaced by the count computed in the next measure or layout pass.
	 */
	public void setColumns(int columns) {
		this.columnCount = columns;
	}

	/**
	 * 设置主容器的宽。
	 */
	public void setWidth(int width) {
		// Unlike the cell-size setters, this does not request a new layout.
		this.width = width;
	}

	public void setmCellHeight(int cellHeight) {
		this.cellHeight = cellHeight;

		this.requestLayout();
	}

	public void setmCellWidth(int cellWidth) {
		this.cellWidth = cellWidth;
		this.requestLayout();
	}
}
