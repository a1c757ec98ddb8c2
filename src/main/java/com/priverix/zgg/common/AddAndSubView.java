/*
 * Compound quantity stepper inflated from add_and_sub_view. The count lives only as the text of
 * tv_count, read by getNum and written by setNum. Clicks on both buttons go to onClick, which
 * changes the count and notifies the listener.
 */
package com.priverix.zgg.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priverix.zgg.R;

/**
 * 数量加减控件：减号、数量、加号。数量最小为1，保存在tv_count的文字里。
 * 只有点击加减才通知监听者，setNum不通知。
 */
public class AddAndSubView extends LinearLayout implements View.OnClickListener {
	public interface OnNumChangeListener {
		void onNumChange(View view, int num);
	}

	private OnNumChangeListener listener;
	private TextView tv_count;

	public AddAndSubView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.add_and_sub_view, this);
		tv_count = (TextView) findViewById(R.id.tv_count);
		findViewById(R.id.btn_sub).setOnClickListener(this);
		findViewById(R.id.btn_add).setOnClickListener(this);
	}

	public void setOnNumChangeListener(OnNumChangeListener listener) {
		this.listener = listener;
	}

	public int getNum() {
		// Throws NumberFormatException if tv_count holds non-numeric text.
		return Integer.parseInt(tv_count.getText().toString());
	}

	public void setNum(int num) {
		tv_count.setText(String.valueOf(num));
	}

	@Override
	public void onClick(View v) {
		int num = getNum();
		if (v.getId() == R.id.btn_add) {
			num++;
		} else if (num > 1) {
			num--;
		} else {
			return;
		}
		setNum(num);
		if (listener != null) {
			listener.onNumChange(this, num);
		}
	}
}
