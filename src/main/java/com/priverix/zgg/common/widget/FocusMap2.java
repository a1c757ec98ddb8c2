/*
 * Behaves exactly like FocusMap; only a constructor is added.
 */
package com.priverix.zgg.common.widget;

import android.content.Context;

/**
 * 团购/试用列表顶部的轮播广告，与首页的 FocusMap 相同（没有链接的广告点击后不跳转）。
 */
public class FocusMap2 extends FocusMap {

	public FocusMap2(Context context) {
		super(context);
	}
}
