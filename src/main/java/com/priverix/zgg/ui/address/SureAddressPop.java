/*
 * Shows a confirmation dialog with the contact, phone, region and street address, and runs the
 * caller's callback only when the user confirms. Each showPopupWindow call builds a new Dialog.
 * Confirm calls onChange and then dismisses; cancel only dismisses. Touches outside the dialog are
 * ignored.
 */
package com.priverix.zgg.ui.address;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.priverix.zgg.R;

public class SureAddressPop {
	private Context mContext;

	public SureAddressPop(Context context) {
		this.mContext=context;
	}
	public void showPopupWindow(String contact,String phone,String area,String detail_address,final OnSelectId onclick) {
		final Dialog dialog=new Dialog(mContext,R.style.CustomDialog);
		// 一个自定义的布局，作为显示的内容
		View contentView = LayoutInflater.from(mContext).inflate(
				R.layout.sure_address_dialog, null);
		
		contentView.findViewById(R.id.liner_dissmiss);
		TextView tv_contact=(TextView) contentView.findViewById(R.id.tv_contact);
		TextView tv_phone=(TextView) contentView.findViewById(R.id.tv_phone);
		TextView tv_all_area=(TextView) contentView.findViewById(R.id.tv_all_area);
		TextView tv_detail_address=(TextView) contentView.findViewById(R.id.tv_detail_address);
		TextView tv_sure=(TextView) contentView.findViewById(R.id.tv_sure);
		TextView tv_cancel=(TextView) contentView.findViewById(R.id.tv_cancel);
		
		tv_contact.setText(contact);
		tv_phone.setText(phone);
		tv_all_area.setText("区域  :"+area);
		tv_detail_address.setText("详细地址  :"+detail_address);
		
		// Must run after the texts are set, since it reads them back from each view.
		setTextColor(tv_all_area,tv_detail_address);
		
		tv_sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onclick.onChange();
				dialog.dismiss();
			}
		});
		tv_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(contentView);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	// 将冒号及其之前的标签文字设为灰色
	private void setTextColor(TextView... tv){
		for (int i = 0; i < tv.length; i++) {
			String str=tv[i].getText().toString();
			SpannableStringBuilder style = new SpannableStringBuilder(str);
			// The span ends one past the text before the first colon, so the colon is greyed too;
			// for "区域  :X" the part before the colon has 4 characters and fstart is 5. The text
			// needs a colon, otherwise fstart exceeds its length; the prefixes set in
			// showPopupWindow supply one.
			int fstart=str.split(":")[0].length()+1;
			style.setSpan(new ForegroundColorSpan(Color.parseColor("#aaaaaa")), 0,  fstart, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);  
			tv[i].setText(style);
		}
	}
	
	/**
	 * Callback run when the user presses the confirm button.
	 */
	public interface OnSelectId {
		public void onChange();
	}
}
