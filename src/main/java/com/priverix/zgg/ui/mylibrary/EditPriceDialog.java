/*
 * A price-entry dialog that sits at the bottom of the screen and has its own numeric keypad
 * instead of the system keyboard. The caller fills it through init with identifiers, a starting
 * price, bounds and a label. Each key press edits the StringBuilder buffer, which holds the real
 * value, and the EditText is then redrawn from it. The confirm key passes everything to the
 * UpdatePrice callback given at construction, which decides whether the price is accepted.
 */
package com.priverix.zgg.ui.mylibrary;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.common.Utils;

import java.lang.reflect.Method;

public class EditPriceDialog extends Dialog implements View.OnClickListener {

	TextView tv_range;
	EditText tv_edit;
	TextView tv_resources;
	UpdatePrice mUpdatePrice;
	double max, min;
	String aid = new String();
	String id = new String();
	/**
	 * Holds the typed price. The EditText only mirrors it, so every edit goes here first and is
	 * then copied to the field.
	 */
	StringBuilder params = new StringBuilder("0.00");

	@SuppressLint("InflateParams")
	public EditPriceDialog(Context context, UpdatePrice updatePrice) {
		super(context, R.style.CustomDialog);
		mUpdatePrice = updatePrice;
		View contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_edit_price, null);
		// This minimum width is far larger than any screen, so the content takes the full width
		// the window allows.
		contentView.setMinimumWidth(5000);
		setContentView(contentView);
		Window dialogWindow = getWindow();
		dialogWindow.setWindowAnimations(R.style.mDialogAnimation);
		this.setCanceledOnTouchOutside(true);
		 tv_edit = (EditText) findViewById(R.id.tv_edit);
		 tv_resources = (TextView) findViewById(R.id.tv_resources); 
		 tv_range = (TextView) findViewById(R.id.tv_range);
		findViewById(R.id.k_0).setOnClickListener(this);
		findViewById(R.id.k_1).setOnClickListener(this);
		findViewById(R.id.k_2).setOnClickListener(this);
		findViewById(R.id.k_3).setOnClickListener(this);
		findViewById(R.id.k_4).setOnClickListener(this);
		findViewById(R.id.k_5).setOnClickListener(this);
		findViewById(R.id.k_6).setOnClickListener(this);
		findViewById(R.id.k_7).setOnClickListener(this);
		findViewById(R.id.k_8).setOnClickListener(this);
		findViewById(R.id.k_9).setOnClickListener(this);
		findViewById(R.id.k_point).setOnClickListener(this);
		findViewById(R.id.k_hide).setOnClickListener(this);
		findViewById(R.id.k_true).setOnClickListener(this);
		findViewById(R.id.k_delete).setOnClickListener(this);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		 // Re-applies the edited attributes so the bottom gravity takes effect.
		 onWindowAttributesChanged(lp);
		disableShowSoftInput();
	}

	// Keeps the system keyboard hidden; the dialog supplies its own keypad.
	public void disableShowSoftInput() {
		// API 10 and below get a null input type. Later versions try two method names through
		// reflection, each in its own try, so whichever method the platform has is called and a
		// missing one is skipped silently.
		if (Build.VERSION.SDK_INT <= 10) {
			tv_edit.setInputType(InputType.TYPE_NULL);
		} else {
			Class<EditText> cls = EditText.class;
			try {
				Method setShowSoftInputOnFocus = cls.getMethod("setShowSoftInputOnFocus", boolean.class);
				setShowSoftInputOnFocus.setAccessible(true);
				setShowSoftInputOnFocus.invoke(tv_edit, false);
			} catch (Exception e) {
			}

			try {
				Method setSoftInputShownOnFocus = cls.getMethod("setSoftInputShownOnFocus", boolean.class);
				setSoftInputShownOnFocus.setAccessible(true);
				setSoftInputShownOnFocus.invoke(tv_edit, false);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Call this before showing the dialog. It replaces the buffer with the given text so keypad
	 * edits continue from it, and shows the range as min - max. The bounds and ids are only kept
	 * for the confirm callback.
	 */
	public void init(String aid, String id, String params, double max, double min, String resources) {
		this.params = new StringBuilder(params);
		this.aid = aid;
		this.id = id;
		this.max = max;
		this.min = min;
		tv_edit.setText(params.toString());
		tv_edit.setSelection(params.length());
		tv_range.setText(Utils.getPrice2(min) + " - " + Utils.getPrice2(max));
		tv_resources.setText(resources);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.k_0:
			params.append("0");
			break;
		case R.id.k_1:
			params.append("1");
			break;
		case R.id.k_2:
			params.append("2");
			break;
		case R.id.k_3:
			params.append("3");
			break;
		case R.id.k_4:
			params.append("4");
			break;
		case R.id.k_5:
			params.append("5");
			break;
		case R.id.k_6:
			params.append("6");
			break;
		case R.id.k_7:
			params.append("7");
			break;
		case R.id.k_8:
			params.append("8");
			break;
		case R.id.k_9:
			params.append("9");
			break;
		// A second decimal point is refused. With a buffer of 12.5, the press returns at once and
		// the field is not redrawn.
		case R.id.k_point:
			if (params.indexOf(".") == -1) {
				params.append(".");
			} else {
				return;
			}
			break;
		case R.id.k_hide:
			dismiss();
			break;
		// No range check and no dismissal happen here; the callback handles both.
		case R.id.k_true:
			mUpdatePrice.update(aid, id, max, min, params.toString());
			break;
		case R.id.k_delete:
			// On an empty buffer the press does nothing except redraw the field.
			if (params.length() > 0)
				params.deleteCharAt(params.length() - 0x01);
			break;
		}
		// Every branch except the refused decimal point ends here, which keeps the field text and
		// cursor in step with the buffer.
		tv_edit.setText(params.toString());
		tv_edit.setSelection(params.length());
	}
}
