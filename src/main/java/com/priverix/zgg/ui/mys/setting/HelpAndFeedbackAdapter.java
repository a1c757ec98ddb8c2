/*
 * Lists help topics one row per HelpAndFeedbackInfo, showing only the subject in
 * help_and_feedback_item. The adapter owns its list: add appends a page and clear empties it, each
 * followed by a redraw. Loading the first page again without clear repeats the rows.
 */
package com.priverix.zgg.ui.mys.setting;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priverix.zgg.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 帮助主题列表，每行显示主题标题
 */
public class HelpAndFeedbackAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private List<HelpAndFeedbackInfo> list = new ArrayList<HelpAndFeedbackInfo>();

	public HelpAndFeedbackAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public HelpAndFeedbackInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated without a parent; the ListView sets layout params when it adds the row.
			convertView = inflater.inflate(R.layout.help_and_feedback_item, null);
		}
		((TextView) convertView.findViewById(R.id.tv_subject)).setText(getItem(position).getSubject());
		return convertView;
	}

	public void clear() {
		list.clear();
		notifyDataSetChanged();
	}

	/**
	 * 追加一页
	 */
	public void add(List<HelpAndFeedbackInfo> page) {
		list.addAll(page);
		notifyDataSetChanged();
	}
}
