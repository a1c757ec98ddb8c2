package com.priverix.zgg.common.swipe;

/**
 * SwipeListView 的回调，按需覆盖。
 */
public class BaseSwipeListViewListener {

	/** 点了某行的前景（内容） */
	public void onClickFrontView(int position) {
	}

	/** 点了某行滑开后露出的背景（删除按钮） */
	public void onClickBackView(int position) {
	}
}
