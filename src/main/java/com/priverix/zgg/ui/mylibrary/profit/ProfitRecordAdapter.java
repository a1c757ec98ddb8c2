package com.priverix.zgg.ui.mylibrary.profit;

import android.content.Context;

import com.priverix.zgg.common.Utils;

/**
 * Income rows under the chart: date, amount, and a bar of the amount against the largest one.
 */
public class ProfitRecordAdapter extends BarListAdapter<Profit> {

	public ProfitRecordAdapter(Context context) {
		super(context);
	}

	@Override
	String date(Profit row) {
		return row.date;
	}

	@Override
	double value(Profit row) {
		return row.income;
	}

	@Override
	String text(double value) {
		return Utils.getPrice2(value);
	}
}
