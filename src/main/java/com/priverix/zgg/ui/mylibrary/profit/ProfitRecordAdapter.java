package com.priverix.zgg.ui.mylibrary.profit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.common.Utils;

import java.util.ArrayList;

/**
 * Income rows under the chart: date, amount, and a bar of the amount against the largest one.
 */
public class ProfitRecordAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<Profit> profits = new ArrayList<Profit>();
	private double max;

	public ProfitRecordAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	public void setInfo(ArrayList<Profit> profits, double max, double min) {
		this.profits = profits;
		this.max = max;
		notifyDataSetChanged();
	}

	public void clear() {
		profits = new ArrayList<Profit>();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return profits.size();
	}

	@Override
	public Profit getItem(int position) {
		return profits.get(position);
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
		Profit p = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_date)).setText(p.date);
		((TextView) convertView.findViewById(R.id.tv_value)).setText(Utils.getPrice2(p.income));
		((ProgressBar) convertView.findViewById(R.id.pb_value)).setProgress(max > 0 ? (int) (p.income * 100 / max) : 0);
		return convertView;
	}
}
