package com.priverix.zgg.wxapi;

import com.priverix.zgg.base.BaseActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付的付款页基类：Wxpay 发起支付，结果由子类的 PaySuccess / PayFailure 处理。
 */
public abstract class WxPayActivity extends BaseActivity {
	private static final String APP_ID = "WX_APP_ID_PLACEHOLDER";

	/**
	 * Sends the pay request for one trade. WeChat refusing it (not installed, not set up) is a
	 * failed payment.
	 */
	public void Wxpay(String out_trade_no, String total_fee, String body, String notify_url) {
		IWXAPI api = WXAPIFactory.createWXAPI(this, APP_ID);
		api.registerApp(APP_ID);
		PayReq req = new PayReq();
		req.appId = APP_ID;
		req.prepayId = out_trade_no;
		if (!api.sendReq(req)) {
			PayFailure();
		}
	}

	public abstract void PaySuccess(String Order_id);

	public abstract void PayFailure();
}
