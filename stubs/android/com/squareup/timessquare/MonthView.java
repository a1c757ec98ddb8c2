/*
 * Stand-in for com.squareup.timessquare.MonthView of the "times-square" calendar library, in the changed form the
 * app uses: a month grid (title, weekday row, one row of seven cells a week) whose cells report taps to a Listener.
 */
package com.squareup.timessquare;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

public class MonthView extends LinearLayout {
	public interface Listener {
		void handleClick(MonthCellDescriptor cell);
	}

	private static final String[] WEEK = { "日", "一", "二", "三", "四", "五", "六" };
	private final Listener listener;
	private final TextView title;

	public MonthView(Context context, Listener listener) {
		super(context);
		this.listener = listener;
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		title = cell(context, 16, Color.BLACK);
		title.setPadding(0, 16, 0, 16);
		addView(title);
		LinearLayout week = row(context);
		for (String w : WEEK) {
			week.addView(cell(context, 13, 0xff999999), weight());
		}
		addView(week);
	}

	/** Shows one month: its title and its weeks, seven cells each, null for days outside the month. */
	public void init(String monthTitle, List<List<MonthCellDescriptor>> weeks) {
		title.setText(monthTitle);
		removeViews(2, getChildCount() - 2);
		for (List<MonthCellDescriptor> week : weeks) {
			LinearLayout row = row(getContext());
			for (final MonthCellDescriptor c : week) {
				TextView tv = cell(getContext(), 12, 0xff444444);
				tv.setMinLines(2);
				tv.setPadding(0, 8, 0, 8);
				if (c != null) {
					tv.setText(c.getValue() + "\n" + c.getManhour());
					if (c.isToday()) {
						tv.setBackgroundColor(0xffffeeee);
					}
					if (!"".equals(c.getManhour())) {
						tv.setTextColor(0xfff4492f);
					}
					tv.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							listener.handleClick(c);
						}
					});
				}
				row.addView(tv, weight());
			}
			addView(row);
		}
	}

	private static TextView cell(Context context, int sp, int color) {
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(sp);
		tv.setTextColor(color);
		return tv;
	}

	private static LinearLayout row(Context context) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(HORIZONTAL);
		return row;
	}

	private static LayoutParams weight() {
		return new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
	}
}
