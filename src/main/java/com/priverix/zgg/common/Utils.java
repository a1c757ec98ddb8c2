/*
 * Static helpers shared across screens: an MD5 hex digest, toasts and logging, phone and password
 * checks, date and price formatting, and a verification-code countdown on a Button. The countdown
 * end time is held in a static field, so wait starts a 60-second window and Detection can later
 * resume it on another button.
 */
package com.priverix.zgg.common;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 通用工具：MD5、提示、校验、日期和价格格式。
 */
public class Utils {
	private static final String TAG = "zgg";
	/** 获取验证码后的等待时间 */
	private static final long CODE_WAIT = 60 * 1000;
	/** 验证码倒计时的结束时刻，离开界面再回来时由 Detection 接着倒计时 */
	private static long sCodeEnd;

	public static String getMD5(String str) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			StringBuilder sb = new StringBuilder();
			// Each byte is masked to 0..255 and printed as two lowercase hex digits, giving a
			// 32-character string.
			for (byte b : md.digest(str.getBytes("UTF-8")))
				sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			// Checked exceptions from the digest lookup or the UTF-8 encoding are rethrown
			// unchecked.
			throw new RuntimeException(e);
		}
	}

	public static void showCustomToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void E(String msg) {
		Log.e(TAG, msg);
	}

	/** 11 位手机号，1 开头 */
	public static boolean isTelNumber(String phone) {
		return phone != null && Pattern.matches("^1\\d{10}$", phone);
	}

	/** 6 位以上的字母或数字 */
	public static boolean isPassWord(String pwd) {
		return pwd != null && Pattern.matches("^[0-9A-Za-z]{6,}$", pwd);
	}

	/** 今天的日期，如 2015-06-01 */
	public static String getTodayDate() {
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
	}

	/** 秒级时间戳转成 yyyy-MM-dd，不是数字时原样返回 */
	public static String formatTime(String seconds) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
					.format(new Date(Long.parseLong(seconds.trim()) * 1000));
		} catch (Exception e) {
			return seconds;
		}
	}

	public static String getPrice(double price) {
		return "￥" + getPrice2(price);
	}

	public static String getPrice1(double price) {
		return getPrice(price);
	}

	/** 两位小数，不带符号，如 12.50 */
	public static String getPrice2(double price) {
		// Locale.US keeps a dot as the decimal separator whatever the device locale: 12.5 becomes
		// "12.50".
		return String.format(Locale.US, "%.2f", price);
	}

	public static String getPrice3(String price) {
		return toPrice(price);
	}

	public static String getPrice5(String price) {
		return toPrice(price);
	}

	private static String toPrice(String price) {
		// A null price gives "", and unparsable text is returned unchanged: "9.9" becomes "￥9.90",
		// while "free" stays "free".
		if (price == null)
			return "";
		try {
			return getPrice(Double.parseDouble(price.trim()));
		} catch (NumberFormatException e) {
			return price;
		}
	}

	/** 开始获取验证码的倒计时 */
	public static void wait(Button btn) {
		sCodeEnd = System.currentTimeMillis() + CODE_WAIT;
		Detection(btn);
	}

	/** 倒计时未结束时，按钮继续倒计时 */
	public static void Detection(final Button btn) {
		// Does nothing when the window has ended or wait was never called, since sCodeEnd is then
		// 0 or already past.
		long left = sCodeEnd - System.currentTimeMillis();
		if (left <= 0)
			return;
		// The original label is captured so onFinish can restore it.
		final CharSequence text = btn.getText();
		btn.setEnabled(false);
		new CountDownTimer(left, 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				btn.setText(millisUntilFinished / 1000 + "秒后重新获取");
			}

			@Override
			public void onFinish() {
				btn.setEnabled(true);
				btn.setText(text);
			}
		}.start();
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			// Returns "" if the package info cannot be read.
			return "";
		}
	}
}
