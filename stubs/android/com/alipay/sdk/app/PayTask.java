// Stand-in for the Alipay SDK: the pay call. There is no Alipay here, so every payment comes back
// cancelled by the user (status 6001), never paid. Blocks briefly; call it off the main thread.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean showLoading) {
		try {
			Thread.sleep(300);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
