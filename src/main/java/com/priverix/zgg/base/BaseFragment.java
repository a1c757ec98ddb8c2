package com.priverix.zgg.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priverix.zgg.common.FlippingLoadingDialog;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.common.util.ImageloaderUtil;

/**
 * Fragment 基类：子类在 onCreateView 里先设好 mView，再调 super.onCreateView，由它调用 init()。
 */
public abstract class BaseFragment extends Fragment {
	protected Context mContext;
	protected View mView;
	protected FlippingLoadingDialog mLoadingDialog;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageloaderUtil.init(mContext);
		mLoadingDialog = new FlippingLoadingDialog(mContext, "请求提交中");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		init();
		return mView;
	}

	/** 查找界面中的控件 */
	protected abstract void init();

	protected View findViewById(int id) {
		return mView.findViewById(id);
	}

	protected void showCustomToast(String text) {
		Utils.showCustomToast(mContext, text);
	}

	protected void showLoadingDialog(String text) {
		if (text != null)
			mLoadingDialog.setText(text);
		mLoadingDialog.show();
	}

	protected void dismissLoadingDialog() {
		if (mLoadingDialog != null && mLoadingDialog.isShowing())
			mLoadingDialog.dismiss();
	}
}
