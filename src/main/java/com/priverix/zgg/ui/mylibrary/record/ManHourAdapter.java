/*
 * Turns each ManHour into one MonthView row. getView lays the month's days into Sunday-first weeks
 * of seven cells, padding the first and last weeks with null. Each day cell gets the text stored
 * for its day number in man.days, or 已签到 in sign-in mode for any day that has an entry. The today
 * mark follows the injected date when one is given; add appends and clear empties, each with a
 * redraw.
 */
package com.priverix.zgg.ui.mylibrary.record;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.squareup.timessquare.MonthCellDescriptor;
import com.squareup.timessquare.MonthView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * One calendar month a row. Each day cell carries that day's text from ManHour.days: the amount, or
 * for the sign-in calendar the signed-in mark.
 */
public class ManHourAdapter extends BaseAdapter {
	private Context mContext;
	private boolean isSignIn;
	private MonthView.Listener listener;
	private Date today;
	private List<ManHour> myList = new ArrayList<ManHour>();

	public ManHourAdapter(Context context, boolean isSignIn, MonthView.Listener listener) {
		this(context, listener, null);
		// Set after delegating, since the three-argument constructor leaves isSignIn false.
		this.isSignIn = isSignIn;
	}

	/** today: the day marked as today, null for the current date. */
	public ManHourAdapter(Context context, MonthView.Listener listener, Date today) {
		mContext = context;
		this.listener = listener;
		this.today = today;
	}

	@Override
	public int getCount() {
		return myList.size();
	}

	@Override
	public ManHour getItem(int position) {
		return myList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view is reused only if it is already a MonthView; otherwise a new one is
		// made.
		MonthView view = convertView instanceof MonthView ? (MonthView) convertView
				: new MonthView(mContext, listener);
		ManHour man = getItem(position);
		Calendar now = Calendar.getInstance();
		if (today != null) {
			now.setTime(today);
		}
		Calendar cal = Calendar.getInstance();
		// Clearing drops the current time fields, so only the year, the month and day 1 are set.
		cal.clear();
		// 服务器的 month 为 1-12
		cal.set(man.year, man.month - 1, 1);
		int max = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		List<List<MonthCellDescriptor>> weeks = new ArrayList<List<MonthCellDescriptor>>();
		List<MonthCellDescriptor> week = new ArrayList<MonthCellDescriptor>();
		// Adds one null per weekday before the 1st: a month starting on a Wednesday gets three
		// blanks, Sunday through Tuesday.
		for (int i = Calendar.SUNDAY; i < cal.get(Calendar.DAY_OF_WEEK); i++) {
			week.add(null);
		}
		for (int d = 1; d <= max; d++) {
			cal.set(Calendar.DAY_OF_MONTH, d);
			String text = man.days.get(d);
			if (text == null) {
				text = "";
			} else if (isSignIn) {
				text = "已签到";
			}
			// Year plus day-of-year names a single day, so a matching day in another year is never
			// marked today.
			boolean isToday = cal.get(Calendar.YEAR) == now.get(Calendar.YEAR)
					&& cal.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
			week.add(new MonthCellDescriptor(cal.getTime(), d, isToday, text));
			if (week.size() == 7) {
				weeks.add(week);
				week = new ArrayList<MonthCellDescriptor>();
			}
		}
		// A partial last week is padded to seven; a month ending on a Saturday leaves week empty
		// and adds nothing.
		if (!week.isEmpty()) {
			while (week.size() < 7) {
				week.add(null);
			}
			weeks.add(week);
		}
		view.init(man.year + "年" + man.month + "月", weeks);
		return view;
	}

	public void add(List<ManHour> list) {
		myList.addAll(list);
		notifyDataSetChanged();
	}

	public void clear() {
		myList.clear();
		notifyDataSetChanged();
	}
}
