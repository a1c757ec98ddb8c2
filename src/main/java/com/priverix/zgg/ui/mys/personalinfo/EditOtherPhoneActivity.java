/*
 * Sets an extra contact number. On save, a non-blank entry is posted to Qurl.edituserinfo_res as
 * type=tel, and on status 1 it is stored in the session and the screen closes.
 */
package com.priverix.zgg.ui.mys.personalinfo;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;

import org.json.JSONException;
import org.json.JSONObject;

public class EditOtherPhoneActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_phone_num;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_other_phone);
		((TextView) findViewById(R.id.tv_title)).setText("其他联系方式");
		et_phone_num = (EditText) findViewById(R.id.et_phone_num);
		findViewById(R.id.btn_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final String phone_num = et_phone_num.getText().toString();
		// Blankness is tested on the trimmed text, but the untrimmed text is what gets sent and
		// stored.
		if (phone_num.trim().equals("")) {
			showCustomToast("请输入联系方式");
		} else {
			QHttpClient.PostConnection(mContext, Qurl.edituserinfo_res, "type=tel&value=" + Uri.encode(phone_num), new QHttpClient.ConnectionHandler() {

				@Override
				public void onSuccess(JSONObject jsonObject) {
					try {
						// The server's info message is shown for every parsed response, before the
						// status is checked.
						showCustomToast(jsonObject.getString("info"));
						if (jsonObject.getInt("status") == 1) {
							// Saving to the session lets PersonalInfoSettingActivity.onResume show
							// the new number when the user returns.
							mSession.setOther_phone(phone_num);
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

}
