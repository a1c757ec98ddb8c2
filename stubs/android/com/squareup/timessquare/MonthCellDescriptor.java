/*
 * Stand-in for com.squareup.timessquare.MonthCellDescriptor of the "times-square" calendar library, in the
 * changed form the app uses: one day cell of a month, carrying the text shown for that day (getManhour).
 */
package com.squareup.timessquare;

import java.util.Date;

public class MonthCellDescriptor {
	private final Date date;
	private final int value;
	private final boolean today;
	private final String manhour;

	/** value: day of month; manhour: that day's text, "" for none. */
	public MonthCellDescriptor(Date date, int value, boolean today, String manhour) {
		this.date = date;
		this.value = value;
		this.today = today;
		this.manhour = manhour;
	}

	public Date getDate() {
		return date;
	}

	public int getValue() {
		return value;
	}

	public boolean isToday() {
		return today;
	}

	public String getManhour() {
		return manhour;
	}
}
