/*
 * Lays out RadioGroup children in rows that wrap. onMeasure measures each child at its content
 * size and runs place without layout to get the total height. onLayout runs place again to
 * position the children, so both passes wrap at the same points.
 */
package com.priverix.zgg.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioGroup;

/**
 * 自动换行的RadioGroup：子按钮按自身内容宽度从左到右排列，放不下时换到下一行。
 */
public class FlowRadioGroup extends RadioGroup {

	public FlowRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 按内容测量，忽略MATCH_PARENT
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		// UNSPECIFIED lets each child report its content width, which is the width place wraps on.
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(unspecified, unspecified);
		// The group always takes the full width it is offered.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		setMeasuredDimension(width,
				resolveSize(place(width, false) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		place(r - l, true);
	}

	/** 逐行排开子按钮（layout 为 true 时摆放），返回各行的总高度 */
	private int place(int width, boolean layout) {
		int maxWidth = width - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, lineHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE)
				continue;
			LayoutParams lp = (LayoutParams) child.getLayoutParams();
			int w = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
			int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
			// The x > 0 test keeps a child wider than the row on a row of its own, with no empty
			// row above it. With maxWidth 300 and three children 120 px wide, the third child
			// would start at x 240. Since 240 + 120 exceeds 300, it moves to a second row.
			if (x > 0 && x + w > maxWidth) {
				x = 0;
				y += lineHeight;
				lineHeight = 0;
			}
			if (layout) {
				int left = getPaddingLeft() + x + lp.leftMargin;
				int top = getPaddingTop() + y + lp.topMargin;
				child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
			}
			x += w;
			lineHeight = Math.max(lineHeight, h);
		}
		// The last row's height is added here, because a row's height only goes into y when the
		// next row starts.
		return y + lineHeight;
	}
}
