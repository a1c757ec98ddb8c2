/*
 * Puts two lists behind one set of positions: search history first, then suggestions. Each row is
 * a plain TextView made in code. Both add methods notify the list view, while the two clear
 * methods only empty their list.
 */
package com.priverix.zgg.ui.search;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 搜索提示列表：先列搜索历史，再列联想词
 */
public class TextCompletionAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<String> mHistory = new ArrayList<String>();
	private ArrayList<String> mList = new ArrayList<String>();

	public TextCompletionAdapter(Context context) {
		mContext = context;
	}

	public int getCount() {
		return mHistory.size() + mList.size();
	}

	public String getItem(int position) {
		// With 2 history entries and 3 suggestions, positions 0 and 1 are history and position 3
		// maps to mList.get(3 - 2), the second suggestion.
		return position < mHistory.size() ? mHistory.get(position) : mList.get(position - mHistory.size());
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(mContext);
			tv.setGravity(Gravity.CENTER_VERTICAL);
			tv.setPadding(30, 0, 10, 0);
			tv.setTextColor(Color.parseColor("#434343"));
			// Rows are a fixed 100 pixels high, not scaled for screen density.
			tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 100));
		}
		tv.setText(getItem(position));
		return tv;
	}

	/**
	 * 添加联想词
	 */
	public void add(ArrayList<String> list) {
		mList.addAll(list);
		notifyDataSetChanged();
	}

	/**
	 * 清空联想词
	 */
	public void clear() {
		// Nothing is notified here, so the list view only redraws when a later add or addHistory
		// calls notifyDataSetChanged.
		mList.clear();
	}

	/**
	 * 添加搜索历史
	 */
	public void addHistory(String[] history) {
		mHistory.addAll(Arrays.asList(history));
		notifyDataSetChanged();
	}

	/**
	 * 清空搜索历史
	 */
	public void Refresh() {
		// Empties only the history; like clear, it leaves notifying to the next add call.
		mHistory.clear();
	}
}
