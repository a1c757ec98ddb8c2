/*
 * Feeds a ListView with one TextView per SelectInfo, built in code rather than inflated, and
 * tracks one selected position that sets the text colour and, in group mode, the background. A tap
 * sets selectedPos and redraws all rows before calling the listener, so the listener already sees
 * the new selection. reset swaps the list and clears the selection; setSelectedPositionNoNotify
 * only moves the mark and leaves the redraw to the caller.
 */
package com.priverix.zgg.ui.filterview;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 筛选菜单的文字列表，每项是 SelectInfo，显示 cat_name；选中项标红。
 * isGroup 为 true 时是二级菜单的左列：选中项白底，其余灰底。
 */
public class TextAdapter extends BaseAdapter {
	private Context mContext;
	private List<?> mItems;
	private boolean isGroup;
	/**
	 * -1 matches no row, so nothing is marked until a click or setSelectedPositionNoNotify.
	 */
	private int selectedPos = -1;
	private float textSize = 15;
	private OnItemClickListener mOnItemClickListener;

	public interface OnItemClickListener {
		public void onItemClick(View view, int position);
	}

	public TextAdapter(Context context, List<?> items, boolean isGroup) {
		mContext = context;
		mItems = items;
		this.isGroup = isGroup;
	}

	public void reset(List<?> items, boolean isGroup) {
		mItems = items;
		this.isGroup = isGroup;
		selectedPos = -1;
		notifyDataSetChanged();
	}

	public void setTextSize(float size) {
		textSize = size;
	}

	public void setSelectedPositionNoNotify(int pos) {
		selectedPos = pos;
	}

	public void setOnItemClickListener(OnItemClickListener l) {
		mOnItemClickListener = l;
	}

	public int getCount() {
		return mItems.size();
	}

	public Object getItem(int position) {
		return mItems.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		// Recycled rows are always TextViews made below, so the cast holds; only new rows get
		// gravity, padding and the fixed 100-pixel height.
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(mContext);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setPadding(30, 0, 10, 0);
			tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 100));
		}
		tv.setTextSize(textSize);
		// Items must be SelectInfo although the list is typed List<?>; any other type fails this
		// cast.
		tv.setText(((SelectInfo) mItems.get(position)).cat_name);
		boolean selected = position == selectedPos;
		tv.setTextColor(selected ? Color.parseColor("#e4393c") : Color.parseColor("#434343"));
		tv.setBackgroundColor(isGroup && !selected ? Color.parseColor("#f2f2f2") : Color.WHITE);
		// Rebound on every call because the closure captures position, and a recycled view may now
		// show another row.
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				selectedPos = position;
				notifyDataSetChanged();
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(view, position);
				}
			}
		});
		return tv;
	}
}
