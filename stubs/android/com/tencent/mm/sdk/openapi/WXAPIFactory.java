// Stand-in for the WeChat SDK: makes the link to WeChat. There is no WeChat here: share requests
// are taken and dropped; pay requests are refused (false), so nothing is ever paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				return !(req instanceof PayReq);
			}
		};
	}
}
