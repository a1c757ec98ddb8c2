/*
 * Shows the successful payment or recharge screen, with the same is_recharge switch and navigation
 * as the failure screen, and adds two WeChat share buttons. During setup it creates and registers
 * a WeChat API handle and stores the intent's order_title in the session. It then builds one
 * ProductShareDialog from that handle, the order share address and an order_title query string,
 * and both share buttons reuse that dialog.
 */
package com.priverix.zgg.ui.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.ui.MainActivity;
import com.priverix.zgg.ui.mys.bill.BillActivity;
import com.priverix.zgg.ui.order.OrderActivity;
import com.priverix.zgg.ui.product.ProductShareDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class FinishPayActivity extends BaseActivity implements  View.OnClickListener{
	
	private TextView 	btn_vieworders;
	private TextView 	btn_return;
	private TextView    tv_title;
	private IWXAPI api;
	private ProductShareDialog shareDialog;
	int is_recharge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_finishpay);
		is_recharge = getIntent().getIntExtra("is_recharge", 0);
		initViews();
		initEvents();
	}

	private void initViews() {
		// The handle is created and registered before the dialog is built, because the dialog is
		// constructed with this handle.
		api = WXAPIFactory.createWXAPI(mContext, "YOUR_WECHAT_APP_ID");
		api.registerApp("YOUR_WECHAT_APP_ID");
		btn_vieworders = (TextView) findViewById(R.id.btn_vieworders);
		btn_vieworders.setOnClickListener(this);
		btn_return = (TextView) findViewById(R.id.btn_return);
		btn_return.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("支付");
		mSession.setShareOrderTitle(getIntent().getStringExtra("order_title"));
		// The query string is the raw order_title extra appended after order_title=, with no
		// encoding applied here.
		shareDialog = new ProductShareDialog(mContext, api, Qurl.shareorder,"order_title="+getIntent().getStringExtra("order_title"),null);
		findViewById(R.id.iv_wx_f).setOnClickListener(this);
		findViewById(R.id.iv_wx).setOnClickListener(this);

		if (is_recharge == 1) {
			btn_vieworders.setText("查看账单");
			tv_title.setText("充值");
			((TextView) findViewById(R.id.textView1)).setText("充值成功");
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
				finish();
				break;
			case R.id.btn_return:
				Intent i = new Intent(mContext, MainActivity.class);
				// CLEAR_TOP closes any activities above an existing MainActivity in the task
				// instead of stacking a new copy on top.
				i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
				break;
			// iv_wx calls toWX and iv_wx_f calls toWXF on the same dialog, each after showing a
			// wait toast.
			case R.id.iv_wx:
				Utils.showCustomToast(mContext, "请稍候");
				shareDialog.toWX();
				break;
			case R.id.iv_wx_f:
				Utils.showCustomToast(mContext, "请稍候");
				shareDialog.toWXF();
				break;
			default:
				break;
		}
	}
	
}
