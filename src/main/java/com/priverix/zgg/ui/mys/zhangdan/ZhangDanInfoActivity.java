/*
 * Shows a bill-detail screen: onCreate inflates the zhang_dan_info layout, and init only sets the
 * title text.
 */
package com.priverix.zgg.ui.mys.zhangdan;

import android.os.Bundle;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;

public class ZhangDanInfoActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhang_dan_info);
		init();		
	}
	
	private void init(){
		((TextView) findViewById(R.id.tv_title)).setText("账单详情");
	}
	

}
