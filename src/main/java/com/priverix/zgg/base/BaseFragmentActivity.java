/*
 * FragmentActivity counterpart of BaseActivity: onCreate sets up the Session, the image loader and
 * one reusable loading dialog, and onDestroy dismisses that dialog. BaseFragment reaches
 * dismissLoadingDialog through its host, so fragments using it need this class as their Activity.
 */
package com.priverix.zgg.base;

import android.support.v4.app.FragmentActivity;
import android.content.Context;
import android.os.Bundle;

import com.priverix.zgg.Session;
import com.priverix.zgg.common.FlippingLoadingDialog;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.common.util.ImageloaderUtil;

/**
 * support-v4 界面的基类：会话、提示和加载框。
 */
public class BaseFragmentActivity extends FragmentActivity {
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
		dismissLoadingDialog();
		super.onDestroy();
	}

	protected void showCustomToast(String text) {
		Utils.showCustomToast(this, text);
	}

	protected void showLoadingDialog(String text) {
		mLoadingDialog.setText(text);
		mLoadingDialog.show();
	}

	protected void dismissLoadingDialog() {
		// Checked with isShowing so both fragments and onDestroy may call it when no dialog is
		// open.
		if (mLoadingDialog.isShowing())
			mLoadingDialog.dismiss();
	}
}
