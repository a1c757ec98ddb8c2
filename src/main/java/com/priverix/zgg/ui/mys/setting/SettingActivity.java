/*
 * Settings screen. The customer-service number arrives as the service_tel intent extra and is
 * shown in its row. One switch on the view id sends each row's click to another screen or to the
 * dialer. Logout ends the session and restarts at the login screen in a fresh task.
 */
package com.priverix.zgg.ui.mys.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.ui.login.LoginActivity;

/**
 * 设置：修改密码、绑定微信、邀请朋友、帮助与反馈、关于、客服电话（service_tel），以及退出登录
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private String service_tel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);
		((TextView) findViewById(R.id.tv_title)).setText("设置");
		// Kept in a field because the dialer row reads it again on click.
		service_tel = getIntent().getStringExtra("service_tel");
		((TextView) findViewById(R.id.tv_service_tel)).setText(service_tel);
		findViewById(R.id.linear_modify_pwd).setOnClickListener(this);
		findViewById(R.id.linear_bind_weixin).setOnClickListener(this);
		findViewById(R.id.linear_invite).setOnClickListener(this);
		findViewById(R.id.linear_help).setOnClickListener(this);
		findViewById(R.id.linear_about).setOnClickListener(this);
		findViewById(R.id.linear_service_tel).setOnClickListener(this);
		findViewById(R.id.btn_logout).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_modify_pwd:
			// Uses the class-taking startActivity from BaseActivity; these rows open their screens
			// without extras.
			startActivity(ModifyPwdActivity.class);
			break;
		case R.id.linear_bind_weixin:
			startActivity(BindWeixinActivity.class);
			break;
		case R.id.linear_invite:
			startActivity(InviteActivity.class);
			break;
		case R.id.linear_help:
			startActivity(HelpAndFeedbackActivity.class);
			break;
		case R.id.linear_about:
			startActivity(AboutActivity.class);
			break;
		case R.id.linear_service_tel:
			// 只打开拨号盘，不直接拨出
			startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + service_tel)));
			break;
		case R.id.btn_logout:
			// 注销后回到登录界面，并清掉其下的所有界面
			mSession.logout();
			Intent intent = new Intent(mContext, LoginActivity.class);
			// CLEAR_TASK only takes effect together with NEW_TASK; together they remove every
			// activity in the task before LoginActivity starts.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent);
			finish();
			break;
		default:
			break;
		}
	}
}
