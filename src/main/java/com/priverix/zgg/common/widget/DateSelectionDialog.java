/*
 * Wraps DatePickerDialog so it opens on today's date. The chosen date is forwarded with the month
 * changed from the picker's 0-11 to 1-12.
 */
package com.priverix.zgg.common.widget;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * 选择某一天的对话框，初始为今天。回调的月份是实际月份（1-12）。
 */
public class DateSelectionDialog extends DatePickerDialog {

	public interface OnDateTimeSetListener {
		void onDateTimeSet(int year, int monthInRealValues, int day);
	}

	public DateSelectionDialog(Context context, final OnDateTimeSetListener listener) {
		super(context, new OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// March arrives here as month 2 and is passed on as 3.
				listener.onDateTimeSet(year, month + 1, day);
			}
		}, Calendar.getInstance().get(Calendar.YEAR), Calendar.getInstance().get(Calendar.MONTH),
				Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		setTitle("选择日期");
	}
}
