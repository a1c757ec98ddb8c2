/*
 * Callback used by coupon requests to report completion, then success or failure.
 */
package com.priverix.zgg.ui.coupons.presenter;

public interface CouponsListInterface {
	void onSuccess(Object data);

	void onFailure(String error);
	
	void onComplete();
}
