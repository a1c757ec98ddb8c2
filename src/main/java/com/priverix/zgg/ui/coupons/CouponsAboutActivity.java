/*
 * Shows the coupon tips screen: it inflates the about_coupons layout when created and sets the
 * title bar to a fixed Chinese caption.
 */
package com.priverix.zgg.ui.coupons;

import android.os.Bundle;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;

public class CouponsAboutActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.about_coupons);
		init();
	}
	private void init() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("优惠券相关提示");
	}
}
