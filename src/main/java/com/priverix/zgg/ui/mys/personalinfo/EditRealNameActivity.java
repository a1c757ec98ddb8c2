/*
 * Edits the user's real name. A non-blank entry is posted to Qurl.edituserinfo_res as type=alias,
 * and when the server answers status 1 the name is kept in the session and the activity finishes.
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

public class EditRealNameActivity extends BaseActivity implements View.OnClickListener {

	private EditText et_real_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_real_name);
		((TextView) findViewById(R.id.tv_title)).setText("姓名");
		et_real_name = (EditText) findViewById(R.id.et_real_name);
		findViewById(R.id.btn_save).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		final String real_name = et_real_name.getText().toString();
		// Only the check uses trimmed text; the value sent and saved keeps its surrounding spaces.
		if (real_name.trim().equals("")) {
			showCustomToast("请输入真实姓名");
		} else {
			QHttpClient.PostConnection(mContext, Qurl.edituserinfo_res, "type=alias&value=" + Uri.encode(real_name), new QHttpClient.ConnectionHandler() {

				@Override
				public void onSuccess(JSONObject jsonObject) {
					try {
						// info is toasted whatever the status, so a rejection still reaches the
						// user when the response parses.
						showCustomToast(jsonObject.getString("info"));
						if (jsonObject.getInt("status") == 1) {
							// PersonalInfoSettingActivity reads this session value in onResume, so
							// the screen the user returns to shows the new name.
							mSession.setRealname(real_name);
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
