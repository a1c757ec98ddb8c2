/*
 * Loads the user's existing Alipay account into an editable form and saves it back through
 * MysInfoPresenter.setAlipayAccount. The lookup decides the save mode. A found account sets type
 * to 3 and keeps its id, while failure code 2 sets type to 2; any other failure shows its message
 * and closes the screen. A successful save sets result 1 and finishes.
 */
package com.priverix.zgg.ui.mys.personalinfo;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.model.AlipayAccount;
import com.priverix.zgg.ui.mys.presenter.MysInfoPresenter;
import com.priverix.zgg.ui.order.presenter.OrderInterface;

/**
 * 
 * @Description: 管理支付宝界面
 * 
 */
public class BindAlipayAccountActivity extends BaseActivity implements
		View.OnClickListener {

	private EditText et_name, et_account;
	/**
	 * type and id stay empty strings until getAlipayAccount answers, and they are sent as they
	 * stand with every save.
	 */
	String type = new String(), id = new String();

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bind_alipay_account);
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText("管理支付宝账号");
		et_name = (EditText) findViewById(R.id.et_name);
		et_account = (EditText) findViewById(R.id.et_account);
		findViewById(R.id.btn_save).setOnClickListener(this);
		getAlipayAccount();
	}

	/**
	 * 获取用户支付宝账号
	 */
	private void getAlipayAccount() {
		showLoadingDialog("请稍候");
		MysInfoPresenter.getAlipayAccount(mContext, new OrderInterface.GetAlipayRequest() {

			@Override
			public void onSuccess(int code, AlipayAccount info) {
				type = "3";
				id = info.id;
				et_name.setText(info.name);
				et_account.setText(info.account);
				et_name.requestFocus();
				// The cursor goes after the loaded name so that editing continues at its end.
				et_name.setSelection(info.name.length());
			}

			@Override
			public void onFailure(int code, String info) {
				if (code == 2)
					type = "2";
				else {
					showCustomToast(info);
					finish();
				}
			}

			@Override
			public void onComplete() {
				dismissLoadingDialog();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_save:
			save();
			break;
		}
	}

	/**
	 * 保存账号
	 */
	private void save() {
		String name = et_name.getText().toString().trim();
		String account = et_account.getText().toString().trim();
		// The account is checked before the name, so when both are blank only the account prompt
		// appears.
		if (account.equals(""))
			showCustomToast("请输入支付宝账号");
		else if (name.equals(""))
			showCustomToast("请输入支付宝用户姓名");
		else {
			bindBankCard(name, account);
		}
	}

	/**
	 * 保存账号信息
	 */
	private void bindBankCard(String name, String account) {
		// The loading dialog shown here is dismissed by the callback's onComplete.
		showLoadingDialog("请稍候");
		MysInfoPresenter.setAlipayAccount(mContext, name, account, id, type,
				new OrderInterface.SetAlipayRequest() {

					@Override
					public void onSuccess(int code, String info) {
						showCustomToast(info);
						setResult(1);
						finish();
					}

					@Override
					public void onFailure(int code, String info) {
						showCustomToast(info);
					}

					@Override
					public void onComplete() {
						dismissLoadingDialog();
					}
				});

	}
}
