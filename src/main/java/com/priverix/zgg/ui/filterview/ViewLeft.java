/*
 * Builds a two-column category picker from view_left, with a TextAdapter for each column: the left
 * shows groups, the right shows the children of the tapped group. A group with no children clears
 * the right column and reports itself at once. A group with children only fills the right column,
 * and the report comes when a child is tapped. Reports reach OnSelectListener as id and cat_name.
 */
package com.priverix.zgg.ui.filterview;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.LinearLayout;

import com.priverix.zgg.R;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 二级分类筛选：左列一级分类，右列所选分类的二级分类。
 * 没有二级分类的一级分类点击即选中。
 */
public class ViewLeft extends LinearLayout implements ViewBaseAction {
	private ArrayList<Object> groups;
	private SparseArray<LinkedList<SelectInfo>> children;
	private TextAdapter groupAdapter, childAdapter;

	public ViewLeft(Context context, ArrayList<Object> groups,
			SparseArray<LinkedList<SelectInfo>> children) {
		super(context);
		this.groups = groups;
		this.children = children;
		LayoutInflater.from(context).inflate(R.layout.view_left, this, true);

		groupAdapter = new TextAdapter(context, groups, true);
		// Starts empty, so the right column shows nothing until a group is tapped.
		childAdapter = new TextAdapter(context, new LinkedList<SelectInfo>(), false);
		((ListView) findViewById(R.id.listView)).setAdapter(groupAdapter);
		((ListView) findViewById(R.id.listView2)).setAdapter(childAdapter);

		groupAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// children is keyed by the group's list position, not by any id, so it must follow
				// the order of groups.
				LinkedList<SelectInfo> list = ViewLeft.this.children.get(position);
				if (list == null || list.size() == 0) {
					childAdapter.reset(new LinkedList<SelectInfo>(), false);
					select((SelectInfo) ViewLeft.this.groups.get(position));
				} else {
					childAdapter.reset(list, false);
				}
			}
		});
		childAdapter.setOnItemClickListener(new TextAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				select((SelectInfo) childAdapter.getItem(position));
			}
		});
	}

	/**
	 * Does nothing while no listener is set, so setOnSelectListener may be called after
	 * construction.
	 */
	private void select(SelectInfo info) {
		if (mOnSelectListener != null) {
			mOnSelectListener.getValue(info.id, info.cat_name);
		}
	}

	public void hide() {

	}

	public void show() {

	}

	/**
	 * 选中监听器
	 */
	public interface OnSelectListener {
		public void getValue(String id, String showText);
	}

	private OnSelectListener mOnSelectListener;

	public void setOnSelectListener(OnSelectListener onSelectListener) {
		mOnSelectListener = onSelectListener;
	}
}
