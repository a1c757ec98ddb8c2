/*
 * Reuses MonthSelectionDialog's year, month and day pickers, relabelling month and day so that
 * index 0 means the whole year or the whole month. Each change of year or month recomputes the day
 * range. OK dismisses and reports the three raw picker values; any other click only dismisses.
 */
package com.priverix.zgg.ui.mylibrary.profit;

import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.priverix.zgg.R;
import com.priverix.zgg.common.widget.MonthSelectionDialog;

import java.util.Calendar;

/**
 * Picks a year, optionally a month (1-12, 0 for the whole year) and a day of that month (0 for the
 * whole month).
 */
public class DatePickerDialog extends MonthSelectionDialog implements NumberPicker.OnValueChangeListener {

	public interface OnDateTimeSetListener {
		void onDateTimeSet(int year, int month, int day);
	}

	private OnDateTimeSetListener listener;

	public DatePickerDialog(Context context, OnDateTimeSetListener listener) {
		super(context, null);
		this.listener = listener;
		// Lowering the minimum to 0 lets the month picker reach the 全年 entry.
		np_month.setMinValue(0);
		np_month.setDisplayedValues(names("全年", "月", 12));
		np_day.setVisibility(View.VISIBLE);
		np_day.setDisplayedValues(names("整月", "日", 31));
		np_year.setOnValueChangedListener(this);
		np_month.setOnValueChangedListener(this);
		// Run once with dummy values to set the day range for the starting year and month.
		onValueChange(np_month, 0, 0);
	}

	/**
	 * Builds n+1 labels, index 0 the none text and index i the number i followed by unit;
	 * names("全年", "月", 12) gives 全年, 1月 … 12月.
	 */
	private static String[] names(String none, String unit, int n) {
		String[] names = new String[n + 1];
		names[0] = none;
		for (int i = 1; i <= n; i++) {
			names[i] = i + unit;
		}
		return names;
	}

	// 日数随年月变化；未选月份时不可选日
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		int max = 0;
		if (np_month.getValue() != 0) {
			Calendar c = Calendar.getInstance();
			c.clear();
			// Picker months run 1-12 and Calendar months 0-11; a February in a leap year gives a
			// max of 29.
			c.set(np_year.getValue(), np_month.getValue() - 1, 1);
			max = c.getActualMaximum(Calendar.DAY_OF_MONTH);
		}
		np_day.setMaxValue(max);
		np_day.setEnabled(max > 0);
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.tv_ok) {
			listener.onDateTimeSet(np_year.getValue(), np_month.getValue(), np_day.getValue());
		}
	}
}
