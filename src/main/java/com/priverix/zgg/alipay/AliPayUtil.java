/*
 * Runs an Alipay payment off the main thread and reports the outcome on it. pay() starts a worker
 * thread that calls PayTask. It pulls resultStatus and memo out of the result string with
 * getValue, then posts to a main-looper Handler that calls onSuccess or onFailure with the memo.
 */
package com.priverix.zgg.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;

/**
 * 支付宝支付：在子线程调用支付，结果回到主线程交给监听。只有状态 9000 算支付成功。
 */
public class AliPayUtil {
	private final Activity activity;
	private final onAliPayListener listener;

	public interface onAliPayListener {
		void onSuccess(String msg);

		void onFailure(String msg);
	}

	public AliPayUtil(Activity activity, onAliPayListener listener) {
		this.activity = activity;
		this.listener = listener;
	}

	/** payInfo: 服务器签好名的订单串 */
	public void pay(final String payInfo) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				String result = new PayTask(activity).pay(payInfo, true);
				final String status = getValue(result, "resultStatus");
				final String memo = getValue(result, "memo");
				handler.post(new Runnable() {
					@Override
					public void run() {
						if ("9000".equals(status)) {
							listener.onSuccess(memo);
						} else {
							listener.onFailure(memo);
						}
					}
				});
			}
		}.start();
	}

	// 结果串形如 key={value};key={value}
	private static String getValue(String result, String key) {
		for (String part : result.split(";")) {
			if (part.startsWith(key + "={") && part.endsWith("}")) {
				// The value starts after key plus "={", i.e. key.length() + 2: for "memo={ok}"
				// that is index 6, and the trailing "}" is dropped, giving "ok".
				return part.substring(key.length() + 2, part.length() - 1);
			}
		}
		// A missing key yields "", so an absent resultStatus is reported through onFailure.
		return "";
	}
}
