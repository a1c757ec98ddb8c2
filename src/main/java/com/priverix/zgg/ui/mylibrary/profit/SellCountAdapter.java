package com.priverix.zgg.ui.mylibrary.profit;

import android.content.Context;

/**
 * Sold-count rows under the chart: date, count, and a bar of the count against the largest one.
 */
public class SellCountAdapter extends BarListAdapter<Record> {

	public SellCountAdapter(Context context) {
		super(context);
	}

	@Override
	String date(Record row) {
		return row.date;
	}

	@Override
	double value(Record row) {
		return row.record;
	}

	@Override
	String text(double value) {
		return (int) value + "";
	}
}
