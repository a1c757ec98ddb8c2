/*
 * Resets the login password of the signed-in account by SMS code. One button asks UserPresenter to
 * send a code for the session username, and another submits the code with the new password. An
 * SmsContent observer registered in init fills the code field from incoming messages and is
 * unregistered in onDestroy. A successful reset (code 1) sends the user to LoginActivity with
 * FLAG_ACTIVITY_CLEAR_TOP.
 */
package com.priverix.zgg.ui.mys.setting;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.presenter.Function;
import com.priverix.zgg.presenter.UserPresenter;
import com.priverix.zgg.ui.login.LoginActivity;
import com.priverix.zgg.ui.login.SmsContent;

public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {
	private View btn_getcode, btn_modify;
	private TextView phone_num;
	private EditText et_code, et_newpwd, et_newpwdagain;
	// 短信自动读取接口
	SmsContent mSmsContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifypwd);
		init();
	}

	@Override
	protected void onDestroy() {
		if (mSmsContent != null) {
			getContentResolver().unregisterContentObserver(mSmsContent);
			mSmsContent = null;
		}
		super.onDestroy();
	}

	@SuppressLint("HandlerLeak")
	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText("登录密码修改");
		phone_num = (TextView) findViewById(R.id.phone);
		et_code = (EditText) findViewById(R.id.et_code);
		et_newpwd = (EditText) findViewById(R.id.et_newpwd);
		et_newpwdagain = (EditText) findViewById(R.id.et_newpwdagain);
		btn_getcode = findViewById(R.id.btn_code);
		btn_modify = findViewById(R.id.btn_modify);
		btn_getcode.setOnClickListener(this);
		btn_modify.setOnClickListener(this);
		phone_num.setText("您的账号为：" + mSession.getUsername());

		Utils.Detection((Button) btn_getcode);

		mSmsContent = new SmsContent(mContext, new Handler() {
			@Override
			public void handleMessage(Message msg) {
				String content = (String) msg.obj;
				// The handler receives the message text in msg.obj and writes whatever
				// SmsContent.getDynamicPassword extracts into the code field, replacing any typed
				// value.
				et_code.setText(SmsContent.getDynamicPassword(content));
			}
		});
		mSmsContent.register();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_code:
			UserPresenter.GetFindPassWordCode(mContext,
					mSession.getUsername(), new Function.StateRequest() {
						@Override
						public void onComplete(int code, String info) {
							Utils.showCustomToast(mContext, info);
						}
					});
			// Utils.wait is applied to the button as soon as the request is sent, before its reply
			// arrives, whatever that reply turns out to be.
			Utils.wait((Button) btn_getcode);
			break;
		case R.id.btn_modify:
			Modify();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in a fixed order and stop at the first failure: empty code, then validate for an
	 * empty or mismatched password, then Utils.isPassWord. All three fields are trimmed first, so
	 * whitespace-only input counts as empty. For example, code 1234 with passwords abc123 and
	 * abc124 stops at the mismatch toast and sends no request.
	 */
	private void Modify() {
		String code = et_code.getText().toString().trim();
		String Pass = et_newpwd.getText().toString().trim();
		String PassAgain = et_newpwdagain.getText().toString().trim();
		if (code.equals("")) {
			showShortToast("请输入验证码");
		} else if (validate(Pass, PassAgain)) {
			if (!Utils.isPassWord(Pass)) {
				showCustomToast("请输入6位以上密码");
				return;
			}
			UserPresenter.FindPassWord(mContext, mSession.getUsername(), Pass,
					code, new Function.StateRequest() {
						@Override
						public void onComplete(int code, String info) {
							if (code == 1) {
								// 修改成功
								Intent intent = new Intent(mContext,
										LoginActivity.class);
								intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(intent);
							}
							// The server's message is shown on every outcome; on success it
							// appears after the login screen has been started.
							Utils.showCustomToast(mContext, info);
						}
					});
		}
	}

	/**
	 * 密码校验
	 */
	private boolean validate(String Pass, String PassAgain) {
		boolean valid = false;
		if (Pass.equals("")) {
			showShortToast("请输入密码");
		} else if (!PassAgain.equals(Pass)) {
			showShortToast("两次密码不相同");
		} else {
			valid = true;
		}
		return valid;
	}
}
