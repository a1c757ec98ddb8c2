/*
 * Screen for requesting a return of one order: it shows the paid amount passed in the intent, lets
 * the user pick a reason from a fixed list in a dialog and add remarks, then posts them to
 * Qurl.orderlist. init reads the order_title and realPay extras once and builds the reason dialog
 * before any click can open it. A reply with status 1 sets result code 1 and closes the screen,
 * and every parsed reply shows its content text as a toast.
 */
package com.priverix.zgg.ui.order;

import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.common.util.DialogUtil;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ReturnGoodsActivity extends BaseActivity implements View.OnClickListener {

	private Dialog dialog;
	private TextView tv_reason, et_says, tv_price;
	/**
	 * Holds 0 when the intent carries no realPay extra.
	 */
	private Double realPay;
	private String order_title = new String();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_return_goods2);
		init();
	}

	private void init() {
		order_title = getIntent().getStringExtra("order_title");
		findViewById(R.id.tv_back).setOnClickListener(this);
		realPay = getIntent().getDoubleExtra("realPay", 0);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price.setText(Utils.getPrice(realPay.doubleValue()));
		tv_reason = (TextView) findViewById(R.id.tv_reason);
		findViewById(R.id.lt_reason).setOnClickListener(this);
		// Called after tv_reason is found because the dialog's callback writes into it; the dialog
		// is built once here and shown again on each tap.
		getDialog();
		et_says = (TextView) findViewById(R.id.et_says);
		findViewById(R.id.btn_modify).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_modify:
			ReturnGoods();
			break;
		case R.id.tv_back:
			finish();
			break;

		case R.id.lt_reason:
			dialog.show();
			break;
		}
	}

	private void getDialog() {
		ArrayList<String> items = new ArrayList<String>();
		items.add("商品破损");
		items.add("商品错发");
		items.add("商品需要维修");
		items.add("收到商品不符");
		items.add("我不需要了");
		items.add("商品质量问题");

		// The picked reason is copied into tv_reason, which ReturnGoods reads back as the reason
		// to send.
		dialog = DialogUtil.showChooseAlert(mContext, items,
				new DialogUtil.OnChangeItem() {
					@Override
					public void onClick(String string) {
						tv_reason.setText(string);
					}
				});
	}

	public void ReturnGoods() {
		String reason = tv_reason.getText().toString().trim();
		String other = et_says.getText().toString().trim();
		// With no reason picked, only a toast is shown and no request is sent.
		if (reason.equals("")) {
			showCustomToast("请选择退货原因");
		} else {
			String order_title = this.order_title;
			// Each value is percent-encoded, so an & or = typed in the remarks cannot split the
			// form body into extra fields.
			QHttpClient.PostConnection(mContext, Qurl.orderlist, "type=7&order_title=" + Uri.encode(order_title) + "&reason=" + Uri.encode(reason) + "&other=" + Uri.encode(other),new QHttpClient.ConnectionHandler() {
				@Override
				public void onSuccess(JSONObject jsonObject) {
					try {
						// The server's content text is shown before the status check, so it also
						// appears for a refused request; a missing key throws JSONException, which
						// is only printed and leaves the screen open.
						showCustomToast(jsonObject.getString("content"));
						if (jsonObject.getInt("status") == 1) {
							setResult(1);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure() {
					// Only a network error toast is shown on failure, and the screen stays open so
					// the user can send again.
					showCustomToast("网络异常，请稍后再试");
				}
			});
		}
	}

}
