// Stand-in for the Alipay SDK: the pay call (AliPayUtil calls it off the main thread, as the SDK
// asks). There is no Alipay here, so every payment comes back cancelled by the user (status 6001),
// never paid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo, boolean showLoading) {
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
