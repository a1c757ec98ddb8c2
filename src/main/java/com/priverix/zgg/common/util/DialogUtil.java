/*
 * Builds three dialogs and reports the user's choice through the callback interfaces declared
 * here. showExitToast and showPayDialog put a layout into a Dialog with the CustomDialog style and
 * show it at once. showChooseAlert only creates a standard list dialog and leaves showing it to
 * the caller. Every callback is fired from a click listener, so it arrives on the main thread.
 */
package com.priverix.zgg.common.util;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.common.Utils;

import java.util.List;

/**
 * 常用对话框：退出确认、单选列表、支付密码。
 */
public class DialogUtil {

	public interface OnAlertSelectId {
		void onClick(View v);
	}

	public interface OnChangeItem {
		void onClick(String string);
	}

	public interface Pay {
		/** 确认支付，str 为支付密码的 MD5（与设置支付密码时一致），未输入时为 "" */
		void surePay(String str, Dialog dialog);

		/** 忘记支付密码 */
		void toModifyPwdAcitivity();
	}

	/** 退出确认，确定时回调 */
	public static void showExitToast(Context context, final OnAlertSelectId listener) {
		// Final, so the anonymous click listeners below can dismiss it.
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_common);
		((TextView) dialog.findViewById(R.id.title)).setText("确定退出吗？");
		dialog.findViewById(R.id.btn1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback, so the listener already runs with
				// the dialog closed.
				dialog.dismiss();
				listener.onClick(v);
			}
		});
		dialog.findViewById(R.id.btn2).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** 单选列表，选中后回调所选文字；返回的对话框由调用者显示 */
	public static Dialog showChooseAlert(Context context, final List<String> items,
			final OnChangeItem listener) {
		// The array keeps the list's order, so the index that the list dialog passes in which maps
		// straight back to items.get(which).
		return new AlertDialog.Builder(context).setItems(items.toArray(new String[0]),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onClick(items.get(which));
					}
				}).create();
	}

	/** 输入支付密码 */
	public static void showPayDialog(Context context, final Pay pay) {
		final Dialog dialog = new Dialog(context, R.style.CustomDialog);
		dialog.setContentView(R.layout.dialog_pay_password);
		final EditText et = (EditText) dialog.findViewById(R.id.et_pay_password);
		dialog.findViewById(R.id.btn_sure_pay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input is trimmed, and blank input is passed on as "" without hashing: "  " gives
				// "".
				String pwd = et.getText().toString().trim();
				// The dialog is not dismissed here; surePay receives it and decides when to close
				// it.
				pay.surePay(pwd.equals("") ? "" : Utils.getMD5(pwd), dialog);
			}
		});
		dialog.findViewById(R.id.tv_forget_pay_password).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				pay.toModifyPwdAcitivity();
			}
		});
		dialog.show();
	}
}
