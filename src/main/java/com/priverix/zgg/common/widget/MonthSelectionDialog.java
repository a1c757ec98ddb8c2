/*
 * Shows year and month NumberPickers in the CustomDialog style, starting at the current year and
 * month. When OK is tapped, the picked values go to the listener. The day picker is hidden here,
 * but its field is protected so subclasses can use it.
 */
package com.priverix.zgg.common.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.NumberPicker;

import com.priverix.zgg.R;

import java.util.Calendar;

/**
 * Picks a year and a month; the month is 1-12, as the server numbers it. DatePickerDialog builds on
 * it and shows the day picker too.
 */
public class MonthSelectionDialog extends Dialog implements View.OnClickListener {

	public interface OnDateSetListener {
		void onDateTimeSet(int year, int monthOfYear);
	}

	private OnDateSetListener listener;
	protected NumberPicker np_year, np_month, np_day;

	public MonthSelectionDialog(Context context, OnDateSetListener listener) {
		super(context, R.style.CustomDialog);
		this.listener = listener;
		setContentView(R.layout.dialog_date_picker);
		Calendar c = Calendar.getInstance();
		np_year = (NumberPicker) findViewById(R.id.np_year);
		np_year.setMaxValue(c.get(Calendar.YEAR));
		// The year can be the current year or any of the 10 before it.
		np_year.setMinValue(c.get(Calendar.YEAR) - 10);
		np_year.setValue(c.get(Calendar.YEAR));
		np_month = (NumberPicker) findViewById(R.id.np_month);
		np_month.setMaxValue(12);
		np_month.setMinValue(1);
		// Calendar months run 0-11, hence the +1.
		np_month.setValue(c.get(Calendar.MONTH) + 1);
		np_day = (NumberPicker) findViewById(R.id.np_day);
		np_day.setVisibility(View.GONE);
		findViewById(R.id.tv_ok).setOnClickListener(this);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both buttons close the dialog, but only OK reports the values.
		dismiss();
		if (v.getId() == R.id.tv_ok) {
			listener.onDateTimeSet(np_year.getValue(), np_month.getValue());
		}
	}
}
