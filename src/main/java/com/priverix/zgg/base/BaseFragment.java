/*
 * Base support Fragment that stores its Activity as mContext on attach and, in onCreateView, runs
 * init() and returns mView. findViewById looks inside mView, so it only works once a subclass has
 * assigned it. dismissLoadingDialog casts the host, so it requires a BaseFragmentActivity.
 */
package com.priverix.zgg.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.priverix.zgg.common.Utils;

/**
 * Fragment 基类：子类在 onCreateView 里先设好 mView，再调 super.onCreateView，由它调用 init()。
 * 所在界面是 BaseFragmentActivity。
 */
public abstract class BaseFragment extends Fragment {
	protected Context mContext;
	protected View mView;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mContext = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// init runs before the view is returned, so lookups inside init see the mView that the
		// subclass set before calling super.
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

	/** 关掉所在界面的加载框（界面在载入数据时显示它） */
	protected void dismissLoadingDialog() {
		((BaseFragmentActivity) mContext).dismissLoadingDialog();
	}
}
