/*
 * A frame holding a ViewPager of images, with a caption strip laid over its bottom edge.
 * setAdapter fills the pager through PicAdapter, and clicks go to the listener set by
 * setOnItemClickListener. setText shows the caption and setTextHide hides it.
 */
package com.priverix.zgg.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品图片轮播：可左右滑动的图片页，底部一行文字（如团购倒计时）。
 * 点击图片时把位置和整个图片列表（ArrayList<String>）交给监听者。
 */
public class ProductMap2 extends FrameLayout {
	public interface OnItemClickListener {
		void onItemClick(int position, Object object);
	}

	private ViewPager pager;
	private TextView tv_text;
	private OnItemClickListener listener;

	public ProductMap2(Context context, AttributeSet attrs) {
		super(context, attrs);
		pager = new ViewPager(context);
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		tv_text = new TextView(context);
		tv_text.setTextColor(Color.WHITE);
		// An alpha of 0x80 makes the black half transparent, so the image shows through.
		tv_text.setBackgroundColor(0x80000000);
		tv_text.setPadding(10, 5, 10, 5);
		// Added after the pager, so it is drawn on top of it.
		addView(tv_text, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	public void setOnItemClickListener(OnItemClickListener listener) {
		this.listener = listener;
	}

	public void setText(String text) {
		tv_text.setVisibility(VISIBLE);
		tv_text.setText(text);
	}

	public void setTextHide() {
		tv_text.setVisibility(GONE);
	}

	public void setCurrentItem(int position) {
		pager.setCurrentItem(position);
	}

	public void setAdapter(List<String> list) {
		// Copying the list means later changes to the caller's list do not change the pages. A
		// click hands out this copy as an ArrayList.
		pager.setAdapter(new FirstAdvMap.PicAdapter(new ArrayList<String>(list), new FirstAdvMap.OnItemClickListener() {
			@Override
			public void onItemClick(int position, Object obj) {
				// The listener is read at click time.
				listener.onItemClick(position, obj);
			}
		}));
	}
}
