/*
 * A filter bar: a row of equal-width buttons above a translucent panel that holds one menu view at
 * a time. Tapping a button closes any open menu, opens that button's menu unless it was the one
 * just open, and tells the listener. onPressBack and a tap on the panel close the open menu. Menu
 * views must implement ViewBaseAction, because show and hide are called on them through a cast.
 */
package com.priverix.zgg.ui.filterview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 筛选栏：一排按钮，点按钮在下方展开对应的菜单，再点或 onPressBack 收起。
 */
public class ExpandTabView extends LinearLayout implements View.OnClickListener {
	private LinearLayout mTabs;
	private FrameLayout mPanel;
	private ArrayList<TextView> mButtons = new ArrayList<TextView>();
	private ArrayList<View> mViews = new ArrayList<View>();
	/**
	 * Index of the open menu, or -1 when none is open.
	 */
	private int selectPosition = -1;
	private OnButtonClickListener mOnButtonClickListener;

	public interface OnButtonClickListener {
		public void onClick(int selectPosition, boolean isShow);
	}

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTabs = new LinearLayout(context);
		mTabs.setBackgroundColor(Color.WHITE);
		addView(mTabs, new LayoutParams(LayoutParams.MATCH_PARENT,
				(int) (40 * getResources().getDisplayMetrics().density)));
		mPanel = new FrameLayout(context);
		// The panel fills the space below the bar. Its translucent background dims the content
		// behind it, and tapping it closes the menu.
		mPanel.setBackgroundColor(Color.parseColor("#80000000"));
		mPanel.setVisibility(GONE);
		mPanel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onPressBack();
			}
		});
		addView(mPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnButtonClickListener(OnButtonClickListener l) {
		mOnButtonClickListener = l;
	}

	/**
	 * 按钮文字与菜单按位置对应
	 */
	public void setValue(ArrayList<String> texts, ArrayList<View> views) {
		// Closed first so that selectPosition never points into the replaced lists.
		onPressBack();
		mTabs.removeAllViews();
		mButtons.clear();
		// Kept by reference. Texts and views match by index, so texts.get(1) opens views.get(1).
		mViews = views;
		for (int i = 0; i < texts.size(); i++) {
			TextView tv = new TextView(getContext());
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.parseColor("#434343"));
			tv.setText(texts.get(i));
			// The tag holds the index that onClick reads back.
			tv.setTag(i);
			tv.setOnClickListener(this);
			// Width 0 with weight 1 gives every button the same width.
			mTabs.addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			mButtons.add(tv);
		}
	}

	public String getTitle(int position) {
		return mButtons.get(position).getText().toString();
	}

	public void setTitle(String title, int position, ArrayList<View> views) {
		mButtons.get(position).setText(title);
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		// Tapping the button whose menu is open gives false, so after onPressBack the menu stays
		// closed and the listener gets isShow false.
		boolean isShow = position != selectPosition;
		onPressBack();
		if (isShow) {
			View view = mViews.get(position);
			// A view can have only one parent, so it is detached before it is added to the panel.
			if (view.getParent() != null) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			mPanel.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
					FrameLayout.LayoutParams.WRAP_CONTENT));
			((ViewBaseAction) view).show();
			// Making the menu clickable lets it consume taps inside it, so they never reach the
			// panel's close listener.
			view.setClickable(true);
			mPanel.setVisibility(VISIBLE);
			mButtons.get(position).setTextColor(Color.parseColor("#e4393c"));
			selectPosition = position;
		}
		if (mOnButtonClickListener != null) {
			mOnButtonClickListener.onClick(position, isShow);
		}
	}

	/**
	 * 收起展开的菜单，有菜单收起时返回 true
	 */
	public boolean onPressBack() {
		// Nothing is open, and false lets the caller handle back itself.
		if (selectPosition < 0) {
			return false;
		}
		((ViewBaseAction) mViews.get(selectPosition)).hide();
		mButtons.get(selectPosition).setTextColor(Color.parseColor("#434343"));
		mPanel.removeAllViews();
		mPanel.setVisibility(GONE);
		selectPosition = -1;
		return true;
	}
}
