/*
 * Collects a contact value from one text field and posts it to Qurl.edituserinfo_res as type=tel.
 * It stores the value in the session as the other phone and closes the screen only when the server
 * answers status 1. Empty or whitespace-only input is refused locally with a toast and sends
 * nothing.
 */
package com.priverix.zgg.ui.mys.setting;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;

import org.json.JSONException;
import org.json.JSONObject;

public class BindWeixinActivity extends BaseActivity {
	EditText et_phone_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_other_phone);
		((TextView) findViewById(R.id.tv_title)).setText("绑定微信");
		et_phone_num = (EditText) findViewById(R.id.et_phone_num);
		findViewById(R.id.btn_save).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						save();
					}
				});
	}

	private void save() {
		final String phone_num = et_phone_num.getText().toString();
		if (phone_num.trim().equals("")) {
			Utils.showCustomToast(mContext, "请输入联系方式");
		} else {
			// The untrimmed text is URI-encoded, so characters such as & or = cannot break the
			// form body; the same untrimmed value is what gets saved to the session.
			QHttpClient.PostConnection(mContext, Qurl.edituserinfo_res,
					"type=tel&value=" + Uri.encode(phone_num), new QHttpClient.ConnectionHandler() {
						@Override
						public void onSuccess(JSONObject jsonObject) {
							try {
								Utils.showCustomToast(mContext,
										jsonObject.getString("info"));
								if (jsonObject.getInt("status") == 1) {
									mSession.setOther_phone(phone_num);
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure() {
							Utils.showCustomToast(mContext, "网络异常，请稍候再试");
						}
					});
		}
	}

	/**
	 * Closes the screen; it takes a View so it has the signature of a click handler named in a
	 * layout.
	 */
	public void remind(View view) {
		finish();
	}
}
