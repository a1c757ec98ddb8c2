/*
 * Lets the user request an after-sales return for one order. init reads the order title and paid
 * amount from the launching intent, shows the price, and builds a reason chooser. Tapping the
 * reason row opens that chooser, and the chosen text is written into tv_reason. The submit button
 * posts that reason with optional remarks, and a server status of 1 closes the screen with result
 * code 1.
 */
package com.priverix.zgg.returngoods;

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

	private TextView tv_reason, et_says;
	private String order_title = new String();
	private Dialog dialog;
	private Double realPay;
	private TextView tv_price;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_return_goods);
		init();
	}

	private void init() {
		order_title = getIntent().getStringExtra("order_title");
		findViewById(R.id.tv_back).setOnClickListener(this);
		// realPay falls back to 0 when the extra is absent, so the price field shows the zero
		// amount instead of failing.
		realPay = getIntent().getDoubleExtra("realPay", 0);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_price.setText(Utils.getPrice1(realPay));

		tv_reason = (TextView) findViewById(R.id.tv_reason);
		findViewById(R.id.lt_reason).setOnClickListener(this);
		// The chooser is built once here and reused on every tap. Each pick overwrites tv_reason,
		// which is where ReturnGoods reads the reason from.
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
		default:
			break;
		}
	}

	private void getDialog() {
		ArrayList<String> list = new ArrayList<String>();
		list.add("商品破损");
		list.add("商品错发");
		list.add("商品需要维修");
		list.add("收到商品不符");
		list.add("我不需要了");
		list.add("商品质量问题");

		dialog = DialogUtil.showChooseAlert(mContext, list,
				new DialogUtil.OnChangeItem() {
					@Override
					public void onClick(String string) {
						tv_reason.setText(string);
					}
				});
	}

	/**
	 * 申请售后
	 */
	public void ReturnGoods() {
		String reason = tv_reason.getText().toString().trim();
		String other = et_says.getText().toString().trim();
		// An empty reason stops here with a toast, so no request is sent until a chooser item has
		// been picked.
		if (reason.equals("")) {
			showCustomToast("请选择退货原因");
		} else {
			// type is fixed at 7. The remarks are URI-encoded, so for example "a&b" is sent as
			// "a%26b" and stays one field.
			String postString = "type=" + 7 + "&order_title=" + order_title
					+ "&reason=" + reason + "&other=" + Uri.encode(other);
			QHttpClient.PostConnection(mContext, Qurl.orderlist, postString,
					new QHttpClient.ConnectionHandler() {
						@Override
						public void onSuccess(JSONObject obj) {
							try {
								// The server's content message is shown whatever the status. Only
								// status 1 returns result code 1 to the caller and closes the
								// screen.
								showCustomToast(obj.getString("content"));
								if (obj.getInt("status") == 1) {
									setResult(1);
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure() {
							showCustomToast("网络异常，请稍后再试");
						}
					});
		}
	}
}
