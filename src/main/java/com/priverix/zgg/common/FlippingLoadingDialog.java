/*
 * Dialog in the CustomDialog style that shows dialog_loading with one message line. setText can
 * change the message before each show, as BaseActivity does.
 */
package com.priverix.zgg.common;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.priverix.zgg.R;

/**
 * 加载中对话框：转圈加一行提示文字。
 */
public class FlippingLoadingDialog extends Dialog {
	private final TextView mText;

	public FlippingLoadingDialog(Context context, String text) {
		super(context, R.style.CustomDialog);
		setContentView(R.layout.dialog_loading);
		mText = (TextView) findViewById(R.id.tv_loading_text);
		setText(text);
	}

	public void setText(String text) {
		mText.setText(text);
	}
}
