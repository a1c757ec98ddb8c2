/*
 * Adds no behaviour of its own; the two-argument constructor is what lets it be inflated from XML.
 */
package com.priverix.zgg.ui.search;

import android.content.Context;
import android.util.AttributeSet;

import com.priverix.zgg.ui.filterview.ExpandTabView;

/**
 * 搜索界面的筛选栏
 */
public class SearchExpandTabView extends ExpandTabView {

	public SearchExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
