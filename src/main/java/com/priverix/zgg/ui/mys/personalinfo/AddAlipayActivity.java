/*
 * Collects an Alipay account and the holder's real name and checks that both are filled in. It
 * then posts them, URI-encoded, to the Qurl.zhifubao endpoint with type=2. The screen closes only
 * when the JSON reply carries status 1, after showing the reply's info text. A network failure
 * shows a retry toast and leaves the form open.
 */
package com.priverix.zgg.ui.mys.personalinfo;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * @ClassName: AddAlipayActivity
 * @Description: 添加支付宝
 * 
 */
public class AddAlipayActivity extends BaseActivity implements View.OnClickListener {
	private Button btn_modify;
	private EditText et_account_name, et_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_alipay);
		init();
	}

	/**
	 * Reuses the edit_alipay layout and relabels its title and button for adding, so a button
	 * click reaches onClick.
	 */
	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText("添加支付宝账号");
		et_account_name = (EditText) findViewById(R.id.et_account_name);
		et_name = (EditText) findViewById(R.id.et_name);
		btn_modify = (Button) findViewById(R.id.btn_modify);
		btn_modify.setText("添加");
		btn_modify.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both fields are trimmed, so input made only of spaces counts as blank and is caught by
		// the checks below.
		String account_name = et_account_name.getText().toString().trim();
		String name = et_name.getText().toString().trim();
		if (account_name.equals("")) {
			showCustomToast("请输入您的支付宝账号");
		} else if (name.equals("")) {
			showCustomToast("请输入您的真实姓名");
		} else
			QHttpClient.PostConnection(mContext, Qurl.zhifubao, "type=2&card="
					+ Uri.encode(account_name) + "&name=" + Uri.encode(name),
					new QHttpClient.ConnectionHandler() {

						// Only status 1 is acted on; info is shown before finish so the toast
						// outlives the closed screen.
						@Override
						public void onSuccess(JSONObject jsonObject) {
							try {
								if (jsonObject.getInt("status") == 1) {
									showCustomToast(jsonObject.getString("info"));
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure() {
							showCustomToast("网络异常，请稍候再试");
						}
					});
	}
}
