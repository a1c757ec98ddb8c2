/*
 * AddAndSubView with no added behavior, giving list rows their own view class.
 */
package com.priverix.zgg.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 列表行里用的数量加减控件，与AddAndSubView相同。
 */
public class ListAddAndSubView extends AddAndSubView {
	public ListAddAndSubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
