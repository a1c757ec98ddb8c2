/*
 * Sends the trimmed feedback text as the form field content to Qurl.feedback through
 * QHttpClient.PostConnection, after refusing empty input with a toast. On success it toasts the
 * server's info and finishes only when status is 1. A missing key is caught and leaves the screen
 * open. On failure it shows a network-error toast and keeps the text for another try.
 */
package com.priverix.zgg.ui.mys.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈：把用户的意见发给服务器，显示服务器的 info，status 为 1 时关闭
 */
public class OpinionFeedbackActivity extends BaseActivity implements View.OnClickListener {
	private EditText et_opinion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_opinion_feedback);
		((TextView) findViewById(R.id.tv_title)).setText("意见反馈");
		et_opinion = (EditText) findViewById(R.id.et_opinion);
		findViewById(R.id.btn_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String opinion = et_opinion.getText().toString().trim();
		// The text is trimmed first, so input of only spaces counts as empty.
		if (opinion.equals("")) {
			showCustomToast("请输入您的意见");
			return;
		}
		try {
			// 意见是任意文字，编码后再放进表单
			opinion = URLEncoder.encode(opinion, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		QHttpClient.PostConnection(mContext, Qurl.feedback, "content=" + opinion, new QHttpClient.ConnectionHandler() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				try {
					showCustomToast(jsonObject.getString("info"));
					if (jsonObject.getInt("status") == 1) {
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
