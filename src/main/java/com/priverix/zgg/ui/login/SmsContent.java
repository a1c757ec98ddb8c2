/*
 * On any change to the SMS provider, reads the newest inbox body dated after register and posts it
 * to the handler with what 0 if it holds a code. The handler also supplies the looper onChange
 * runs on, since it goes to the ContentObserver constructor. Nothing is seen before register;
 * unregister stops it.
 */
package com.priverix.zgg.ui.login;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 监听短信收件箱：收到带验证码的短信时，把短信内容交给 handler（msg.obj），
 * 由 getDynamicPassword 取出验证码。
 */
public class SmsContent extends ContentObserver {

	/**
	 * The lookbehind and lookahead reject digits on either side, so a run inside a longer number
	 * does not match; an 11-digit number gives no code.
	 */
	private static final Pattern CODE = Pattern.compile("(?<!\\d)\\d{4,8}(?!\\d)");
	private Context context;
	private Handler handler;
	/** 只处理注册之后收到的短信 */
	private long since;

	public SmsContent(Context context, Handler handler) {
		super(handler);
		this.context = context;
		this.handler = handler;
	}

	public void register() {
		// The query below keeps only messages dated after this instant.
		since = System.currentTimeMillis();
		context.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, this);
	}

	public void unregister() {
		context.getContentResolver().unregisterContentObserver(this);
	}

	@Override
	public void onChange(boolean selfChange) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(Uri.parse("content://sms/inbox"),
					new String[] { "body" }, "date > ?", new String[] { String.valueOf(since) }, "date desc");
			if (cursor != null && cursor.moveToFirst()) {
				String body = cursor.getString(0);
				if (!getDynamicPassword(body).equals("")) {
					handler.obtainMessage(0, body).sendToTarget();
				}
			}
		} catch (SecurityException e) {
			// 没有读短信权限：不自动填写
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** 取短信中的验证码（4 到 8 位连续数字），没有时返回空串 */
	public static String getDynamicPassword(String content) {
		Matcher m = CODE.matcher(content);
		return m.find() ? m.group() : "";
	}
}
