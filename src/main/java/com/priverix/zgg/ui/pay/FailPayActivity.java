/*
 * Shows the failed-payment screen, switching its title, heading and first button to recharge
 * wording when launched with is_recharge set to 1, and sends the user to the bill list, the order
 * list, or back to the main screen.
 */
package com.priverix.zgg.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.ui.MainActivity;
import com.priverix.zgg.ui.mys.bill.BillActivity;
import com.priverix.zgg.ui.order.OrderActivity;

public class FailPayActivity extends BaseActivity implements  View.OnClickListener{
	
	private TextView 	btn_vieworders;
	private TextView 	btn_return;
	private TextView     tv_title;
	/**
	 * Read once from the launching intent; a missing extra gives 0, and only the value 1 selects
	 * recharge mode.
	 */
	int is_recharge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_failpay);
		// Must be read before initViews, which picks the texts based on it.
		is_recharge = getIntent().getIntExtra("is_recharge", 0);
		initViews();
		initEvents();
	}

	private void initViews() {
		btn_vieworders = (TextView) findViewById(R.id.btn_vieworders);
		btn_vieworders.setOnClickListener(this);
		btn_return = (TextView) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("支付");
		if (is_recharge == 1) {
			btn_vieworders.setText("查看账单");
			tv_title.setText("充值");
			((TextView) findViewById(R.id.textView1)).setText("充值失败");
		}

	}

	private void initEvents() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_vieworders:
				Intent intent = new Intent();
				if (is_recharge == 1) {
					intent.setClass(mContext, BillActivity.class);
				} else {
					intent.putExtra("is_seller", 1);
					intent.setClass(mContext, OrderActivity.class);
				}
				startActivity(intent);
				// Finishing drops this result screen, so Back from the opened list does not return
				// here.
				finish();
				break;
			case R.id.btn_return:
				Intent i = new Intent(mContext, MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				break;
			default:
				break;
		}
	
	}
	
}
