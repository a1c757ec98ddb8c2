/*
 * Uses a ShoppingCarView as the whole screen and calls its onSure on every resume, including the
 * first one after creation.
 */
package com.priverix.zgg.ui.shoppingcar;

import android.os.Bundle;

import com.priverix.zgg.base.BaseActivity;

public class ShoppingCarActivity extends BaseActivity{
	ShoppingCarView view;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = new ShoppingCarView(mContext, false);
		setContentView(view);
	}
	@Override
	protected void onResume() {
		view.onSure();
		super.onResume();
	}
}
