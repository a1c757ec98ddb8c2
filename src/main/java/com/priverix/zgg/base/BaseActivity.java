/*
 * Base Activity that sets up shared helpers in onCreate: the Session for the application context,
 * the image loader, and one loading dialog reused by showLoadingDialog and dismissLoadingDialog.
 * Subclasses must call super.onCreate before using mSession or the dialog. It also offers
 * visibility helpers and Class-based startActivity shortcuts.
 */
package com.priverix.zgg.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.priverix.zgg.Session;
import com.priverix.zgg.common.FlippingLoadingDialog;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.common.util.ImageloaderUtil;
import com.priverix.zgg.ui.shoppingcar.ShoppingCarActivity;

/**
 * 界面的基类：会话、提示、加载框和跳转的常用方法。
 */
public class BaseActivity extends Activity {
	protected Context mContext;
	protected Session mSession;
	protected FlippingLoadingDialog mLoadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		mSession = Session.get(getApplicationContext());
		ImageloaderUtil.init(this);
		mLoadingDialog = new FlippingLoadingDialog(this, "请求提交中");
	}

	@Override
	protected void onDestroy() {
		// Dismissing before super.onDestroy keeps an open dialog from staying attached to the
		// Activity being destroyed.
		dismissLoadingDialog();
		super.onDestroy();
	}

	protected void showCustomToast(String text) {
		Utils.showCustomToast(this, text);
	}

	protected void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	protected void showLoadingDialog(String text) {
		// The same dialog instance is reused, so each call replaces the previous message.
		mLoadingDialog.setText(text);
		mLoadingDialog.show();
	}

	protected void dismissLoadingDialog() {
		// Only dismisses when showing, so calling it with no dialog open does nothing.
		if (mLoadingDialog.isShowing())
			mLoadingDialog.dismiss();
	}

	protected void setVisible(View... views) {
		for (View v : views)
			v.setVisibility(View.VISIBLE);
	}

	protected void setGone(View... views) {
		for (View v : views)
			v.setVisibility(View.GONE);
	}

	protected void startActivity(Class<?> cls) {
		startActivity(new Intent(this, cls));
	}

	protected void startActivityForResult(Class<?> cls, int requestCode) {
		startActivityForResult(new Intent(this, cls), requestCode);
	}

	/** 打开购物车 */
	protected void goShoppingCar() {
		startActivity(ShoppingCarActivity.class);
	}
}
