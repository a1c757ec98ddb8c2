/*
 * Wallet screen that reuses the balance layout. It shows the coupon and points values passed in
 * through the "coupons" and "integral" intent extras, and fetches the total and withdrawable
 * balances from the server. Taps open the points list, coupons, payment methods or recharge, or
 * bring up a bottom dialog to choose bank-card or Alipay withdrawal. The dialog's buttons share
 * this activity's onClick, and the dialog is built once and then reused. Recharge and withdrawal
 * start with request code 1, and a returned result of 1 reloads both balances.
 */
package com.priverix.zgg.ui.mys.yue;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.presenter.Function;
import com.priverix.zgg.presenter.UserPresenter;
import com.priverix.zgg.ui.coupons.CouponsActivity;
import com.priverix.zgg.ui.login.CheckLoginPasswordActivity;
import com.priverix.zgg.ui.login.SetPayPasswordActivity;
import com.priverix.zgg.ui.mys.presenter.MysInfoInterface;
import com.priverix.zgg.ui.mys.presenter.MysInfoPresenter;
import com.priverix.zgg.ui.tuangou.JifenListActivity;
import com.priverix.zgg.ui.tuangou.PaywayActivity;

import java.util.HashMap;

/**
 * 我的钱包
 * 
 */
public class YueManageActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_remain_money;
	private TextView tv_avaible_money;
	private TextView tv_jifen;
	/**
	 * Built on the first call to choose. The btn1 to btn3 cases in onClick cancel this dialog, and
	 * their listeners are attached only inside choose.
	 */
	private Dialog dialog;
	/**
	 * Taken from the launching intent and forwarded unchanged to JifenListActivity when the points
	 * row is tapped.
	 */
	private String integral;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yu_e);
		init();
	}

	private void init() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我的钱包");
		tv_remain_money = (TextView) findViewById(R.id.tv_remain_money);
		tv_avaible_money = (TextView) findViewById(R.id.tv_avaible_money);
		TextView tv_youhuiquan = (TextView) findViewById(R.id.tv_youhuiquan);
		// The coupon value comes from the launching intent as a string and is shown without
		// change.
		tv_youhuiquan.setText(getIntent().getStringExtra("coupons"));
		integral = getIntent().getStringExtra("integral");
		tv_jifen = (TextView) findViewById(R.id.tv_jifen);
		tv_jifen.setText(integral);
		findViewById(R.id.linear_zhanghu_yue).setOnClickListener(this);
		findViewById(R.id.linear_jifen).setOnClickListener(this);
		findViewById(R.id.linear_youhuiquan).setOnClickListener(this);
		findViewById(R.id.linear_payway).setOnClickListener(this);
		findViewById(R.id.linear_chongzhi).setOnClickListener(this);
		findViewById(R.id.linear_tixian).setOnClickListener(this);
		findViewById(R.id.lt_pay_pwd).setOnClickListener(this);
		
		
		getAcountInfo();
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.linear_jifen:// 积分
			intent = new Intent(mContext, JifenListActivity.class);
			intent.putExtra("integral", integral);
			startActivity(intent);
			break;
		case R.id.linear_youhuiquan:// 优惠券
			intent = new Intent(mContext, CouponsActivity.class);
			intent.putExtra("from", 1);
			startActivity(intent);
			break;
		case R.id.linear_payway:// 支付方式
			startActivity(PaywayActivity.class);
			break;
		case R.id.linear_chongzhi:// 充值
			// Uses request code 1 so that a successful recharge, which returns result 1, refreshes
			// the balances in onActivityResult.
			startActivityForResult(ChongZhiActivity.class,1);
			break;
		case R.id.linear_tixian:// 提现
			choose("请选择提现方式");
			break;
		case R.id.lt_pay_pwd:// 支付密码
			showLoadingDialog("请稍候");
			UserPresenter.CheckPayPassWord(mContext, new Function.StateRequest() {
				@Override
				public void onComplete(int flag, String info) {
					dismissLoadingDialog();
					if (flag == 1) {//未设置支付密码
						Utils.showCustomToast(mContext, info);
						startActivity(SetPayPasswordActivity.class);
					} else if (flag == 2) {//已经设置支付密码，需要先登录密码
						startActivity(CheckLoginPasswordActivity.class);
					}
				}
			});
			break;
		// The withdrawals_method extra is "bank_card" here and "alipay" for btn2, and it tells
		// ZhuanChuActivity which target to use. The dialog is cancelled after the launch.
		case R.id.btn1:
			intent = new Intent(mContext, ZhuanChuActivity.class);
			intent.putExtra("withdrawals_method", "bank_card");
			startActivityForResult(intent, 1);
			dialog.cancel();
			break;
		case R.id.btn2:
			intent = new Intent(mContext, ZhuanChuActivity.class);
			intent.putExtra("withdrawals_method", "alipay");
			startActivityForResult(intent, 1);
			dialog.cancel();
			break;
		// This button only closes the dialog without starting a withdrawal.
		case R.id.btn3:
			dialog.cancel();
			break;
		default:
			break;
		}
	}

	private void getAcountInfo() {
		MysInfoPresenter.AcountInfo(mContext, "", new MysInfoInterface.MysInfoRequest() {
			@Override
			public void onSuccess(int code, Object objectInfos) {
				if (code == 1) {
					// 更新账户信息，余额信息
					@SuppressWarnings("unchecked")
					HashMap<String, Double> hashMap = (HashMap<String, Double>) objectInfos;
					tv_remain_money.setText(Utils.getPrice2(hashMap.get("totalnum")) + "元");
					tv_avaible_money.setText(Utils.getPrice2(hashMap.get("tixian_money")) + "元");
				} else {
					String info = (String) objectInfos;
					showCustomToast(info);
				}
			}

			@Override
			public void onFailure(String info) {
				// The failure message is shown as a toast, and the labels keep their previous
				// text.
				showCustomToast(info);
			}
		});
	}

	/**
	 * The title is applied only when the dialog is first built. If choose("A") is followed by
	 * choose("B"), the dialog still shows "A".
	 */
	private void choose(String string) {
		if (dialog == null) {
			dialog = new Dialog(mContext);
			// ColorDrawable(0) is fully transparent, so only the layout's own background is drawn.
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));// 这一句，放在dailog.setContentView之前
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(R.layout.dialog_set_head_img);
			TextView tv_title = (TextView) dialog.findViewById(R.id.title);
			((TextView) dialog.findViewById(R.id.btn1)).setText("提现到银行卡");
			((TextView) dialog.findViewById(R.id.btn2)).setText("提现到支付宝");
			tv_title.setText(string);
			dialog.findViewById(R.id.btn1).setOnClickListener(this);
			dialog.findViewById(R.id.btn2).setOnClickListener(this);
			dialog.findViewById(R.id.btn3).setOnClickListener(this);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams localLayoutParams = window.getAttributes();
			// Makes the window full width and anchors it to the bottom edge, so the choices appear
			// as a bottom panel.
			localLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			window.setAttributes(localLayoutParams);
		}
		dialog.show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads both balances only for request code 1 with result 1, which is what a successful
		// recharge returns.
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
