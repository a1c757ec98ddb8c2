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
 * Sold-count rows under the chart: date, count, and a bar of the count against the largest one.
 */
public class SellCountAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<Record> records = new ArrayList<Record>();
	private double max;

	public SellCountAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setInfo(ArrayList<Record> records, double max, double min) {
		this.records = records;
		this.max = max;
		notifyDataSetChanged();
	}

	public void clear() {
		records = new ArrayList<Record>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Record getItem(int position) {
		return records.get(position);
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
		Record p = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_date)).setText(p.date);
		((TextView) convertView.findViewById(R.id.tv_value)).setText((int) p.record + "");
		((ProgressBar) convertView.findViewById(R.id.pb_value)).setProgress(max > 0 ? (int) (p.record * 100 / max) : 0);
		return convertView;
	}
}
