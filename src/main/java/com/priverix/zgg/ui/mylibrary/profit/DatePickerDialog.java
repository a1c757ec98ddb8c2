package com.priverix.zgg.ui.mylibrary.profit;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.priverix.zgg.R;

import java.util.Calendar;

/**
 * Picks a year, optionally a month (1-12, 0 for the whole year) and a day of that month (0 for the
 * whole month).
 */
public class DatePickerDialog extends Dialog implements View.OnClickListener, NumberPicker.OnValueChangeListener {

	public interface OnDateTimeSetListener {
		void onDateTimeSet(int year, int month, int day);
	}

	private OnDateTimeSetListener listener;
	private NumberPicker np_year, np_month, np_day;

	public DatePickerDialog(Context context, OnDateTimeSetListener listener) {
		super(context, R.style.CustomDialog);
		this.listener = listener;
		setContentView(R.layout.dialog_date_picker);
		Calendar c = Calendar.getInstance();
		np_year = (NumberPicker) findViewById(R.id.np_year);
		np_year.setMaxValue(c.get(Calendar.YEAR));
		np_year.setMinValue(c.get(Calendar.YEAR) - 10);
		np_year.setValue(c.get(Calendar.YEAR));
		np_month = (NumberPicker) findViewById(R.id.np_month);
		np_month.setDisplayedValues(names("全年", "月", 12));
		np_month.setMaxValue(12);
		np_month.setValue(c.get(Calendar.MONTH) + 1);
		np_day = (NumberPicker) findViewById(R.id.np_day);
		np_day.setDisplayedValues(names("整月", "日", 31));
		np_year.setOnValueChangedListener(this);
		np_month.setOnValueChangedListener(this);
		onValueChange(np_month, 0, 0);
		findViewById(R.id.tv_ok).setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
	}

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
