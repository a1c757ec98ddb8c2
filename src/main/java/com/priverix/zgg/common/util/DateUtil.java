/*
 * Formats server timestamps in seconds as local date strings through one shared format helper, and
 * turns a count of seconds into a days-plus-h:m:s countdown.
 */
package com.priverix.zgg.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 团购、试用用到的时间显示。时间戳是服务器给的秒数。
 */
public class DateUtil {

	/** 秒时间戳 → 2016-03-08 */
	public static String timestampToDate(String seconds) {
		// Long.parseLong throws NumberFormatException for non-numeric input.
		return format("yyyy-MM-dd", Long.parseLong(seconds));
	}

	/** 秒时间戳 → 2016-03-08 10:00 */
	public static String timestampToDatetime(String seconds) {
		return format("yyyy-MM-dd HH:mm", Long.parseLong(seconds));
	}

	/** 团购开抢时间：03月08日 10:00 */
	public static String getTuanStart(long seconds) {
		return format("MM月dd日 HH:mm", seconds);
	}

	/** 团购剩余时间，如 2天03:15:09 */
	public static String getTuanRest(String seconds) {
		return getTryRest(seconds);
	}

	/** 剩余秒数 → 2天03:15:09（不足一天时不显示天） */
	public static String getTryRest(String seconds) {
		long s = Long.parseLong(seconds);
		// 183309 s is 2 days (172800) plus 10509 s, giving "2天02:55:09".
		String hms = String.format("%02d:%02d:%02d", s / 3600 % 24, s / 60 % 60, s % 60);
		return s >= 86400 ? s / 86400 + "天" + hms : hms;
	}

	private static String format(String pattern, long seconds) {
		return new SimpleDateFormat(pattern).format(new Date(seconds * 1000));
	}
}
