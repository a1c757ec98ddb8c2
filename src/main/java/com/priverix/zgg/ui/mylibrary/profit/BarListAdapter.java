/*
 * Base for rows under a chart: subclasses say how to read a row's date and numeric value and how
 * to format that value, and getView fills profit_record_item through those three hooks. setInfo
 * replaces the rows and the maximum that scales the bars; clear empties the rows but keeps the
 * last maximum.
 */
package com.priverix.zgg.ui.mylibrary.profit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priverix.zgg.R;

import java.util.ArrayList;

/**
 * Rows under a chart: date, value, and a bar of the value against the largest one.
 */
abstract class BarListAdapter<T> extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<T> rows = new ArrayList<T>();
	private double max;

	BarListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setInfo(ArrayList<T> rows, double max, double min) {
		this.rows = rows;
		this.max = max;
		notifyDataSetChanged();
	}

	public void clear() {
		rows = new ArrayList<T>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public T getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.profit_record_item, parent, false);
		}
		T p = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_date)).setText(date(p));
		((TextView) convertView.findViewById(R.id.tv_value)).setText(text(value(p)));
		((ProgressBar) convertView.findViewById(R.id.pb_value)).setProgress(max > 0 ? (int) (value(p) * 100 / max) : 0);
		return convertView;
	}

	abstract String date(T row);

	abstract double value(T row);

	abstract String text(double value);
}
