/*
 * Balance management screen that loads the account amounts when it opens and shows the total
 * balance. Taps route to payment settings, recharge, withdrawal or pay-password setup. Recharge
 * and withdrawal both start with request code 1, and when either returns result 1,
 * onActivityResult fetches the balance again. For the pay password, a server check returns a flag
 * that picks between setting a new password and first verifying the login password.
 */
package com.priverix.zgg.ui.mys.yue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.presenter.Function;
import com.priverix.zgg.presenter.UserPresenter;
import com.priverix.zgg.ui.login.CheckLoginPasswordActivity;
import com.priverix.zgg.ui.login.SetPayPasswordActivity;
import com.priverix.zgg.ui.mys.personalinfo.PersonalInfoSettingActivity;
import com.priverix.zgg.ui.mys.presenter.MysInfoInterface;
import com.priverix.zgg.ui.mys.presenter.MysInfoPresenter;

import java.util.HashMap;

/**
 * 账户余额
 * 
 */
public class YuEActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_remain_money;
	private TextView tv_jifen;
	private TextView tv_youhuiquan;
	LinearLayout linear_payway, linear_jifen, linear_youhuiquan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yu_e);
		init();
	}

	private void init() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("余额管理");
		findViewById(R.id.iv_back).setVisibility(View.VISIBLE);

		findViewById(R.id.linear_zhanghu_yue).setOnClickListener(this);
		findViewById(R.id.linear_jifen).setOnClickListener(this);
		findViewById(R.id.linear_youhuiquan).setOnClickListener(this);
		findViewById(R.id.linear_payway).setOnClickListener(this);
		findViewById(R.id.linear_chongzhi).setOnClickListener(this);
		findViewById(R.id.linear_tixian).setOnClickListener(this);
		findViewById(R.id.lt_pay_pwd).setOnClickListener(this);
		// This view must be found before the balance request is sent, because the success callback
		// writes straight into it.
		tv_remain_money = (TextView) findViewById(R.id.tv_remain_money);
		getAcountInfo();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.linear_payway:// 支付方式
			intent = new Intent(mContext, PersonalInfoSettingActivity.class);
			mContext.startActivity(intent);
			break;
		case R.id.linear_chongzhi:// 充值
			Intent intent2 = new Intent(mContext, ChongZhiActivity.class);
			// Request code 1 is shared with withdrawal, so a result of 1 from either screen
			// triggers the same reload.
			startActivityForResult(intent2, 1);
			break;
		case R.id.linear_tixian:// 提现
			Intent intent3 = new Intent();
			intent3.setClass(mContext, ZhuanChuActivity.class);
			startActivityForResult(intent3, 1);
			break;
		case R.id.lt_pay_pwd:// 支付密码
			// The loading dialog is dismissed first thing in onComplete for every flag. Flags
			// other than 1 and 2 open nothing.
			showLoadingDialog("请稍候");
			UserPresenter.CheckPayPassWord(mContext, new Function.StateRequest() {
				@Override
				public void onComplete(int flag, String info) {
					dismissLoadingDialog();
					if (flag == 1) {//未设置支付密码
						Utils.showCustomToast(mContext, info);
						startActivity(new Intent(mContext,SetPayPasswordActivity.class));
					} else if (flag == 2) {//已经设置支付密码，需要先登录密码
						startActivity(new Intent(mContext,CheckLoginPasswordActivity.class));
					}
				}
			});
			break;
		default:
			break;
		}
	}

	private void getAcountInfo() {
		MysInfoPresenter.AcountInfo(mContext, "", new MysInfoInterface.MysInfoRequest() {
			@Override
			public void onSuccess(int code, Object objectInfos) {
				// On code 1, objectInfos is the map of amounts (total balance under "totalnum"); on any
				// other code it is a String message. The casts depend on this.
				if (code == 1) {
					// 更新账户信息，余额信息
					String remain = Utils.getPrice2(((HashMap<String, Double>) objectInfos).get("totalnum"));
					tv_remain_money.setText(remain + "元");
				} else {
					String info = (String) objectInfos;
					showCustomToast(info);
				}
			}

			// A failed request shows nothing and leaves the balance label unchanged.
			@Override
			public void onFailure(String info) {
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when request code 1 comes back with result 1. ChongZhiActivity sets that
		// result only on payment success, so a failed recharge keeps the old figure.
		switch (requestCode) {
		case 1:
			if (resultCode == 1) {
				getAcountInfo();
			}
			break;

		default:
			break;
		}
	}
}
