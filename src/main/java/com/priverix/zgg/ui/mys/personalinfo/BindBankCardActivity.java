/*
 * Binds a new bank card. The user picks a bank from a grid overlay and enters the holder name, the
 * card number and the phone number kept with the bank. The form is then posted through
 * MysInfoPresenter.bindBank with type=2. Tapping the choose-bank row fetches bank choices with
 * type=1 and shows the overlay. Picking a bank stores its id and hides the overlay, and tapping
 * the overlay itself also hides it. A successful bind sets result 1 and closes, which the bank
 * card list uses to reload.
 */
package com.priverix.zgg.ui.mys.personalinfo;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.ui.mys.info.BankGridViewInfo;
import com.priverix.zgg.ui.mys.presenter.MysInfoInterface;
import com.priverix.zgg.ui.mys.presenter.MysInfoPresenter;

import java.util.ArrayList;

/**
 * 
 * @ClassName: BindBankCardActivity
 * @Description: 绑定银行卡
 * 
 */
public class BindBankCardActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private GridView gridview_bankinfo;
	private FrameLayout layout_bank_info;
	private EditText et_name, et_card_num, et_phone_num;
	private TextView tv_card_name;
	private BankGridViewAdapter adapter;
	/**
	 * Holds the id of the bank last picked in the grid; save sends it as it stands.
	 */
	private String bank_id = new String();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bind_bank_card);
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText("绑定银行卡");
		et_name = (EditText) findViewById(R.id.et_name);
		et_card_num = (EditText) findViewById(R.id.et_card_num);
		et_phone_num = (EditText) findViewById(R.id.et_phone_num);
		findViewById(R.id.linear_choose_bank).setOnClickListener(this);
		findViewById(R.id.btn_save).setOnClickListener(this);
		layout_bank_info = (FrameLayout) findViewById(R.id.layout_bank_info);
		layout_bank_info.setOnClickListener(this);
		gridview_bankinfo = (GridView) findViewById(R.id.gridview_bankinfo);
		// The grid starts with no data and is refilled by getBankInfo each time the choose-bank
		// row is tapped.
		adapter = new BankGridViewAdapter(mContext, null);
		gridview_bankinfo.setAdapter(adapter);
		gridview_bankinfo.setOnItemClickListener(this);
		tv_card_name = (TextView) findViewById(R.id.tv_card_name);

	}

	/**
	 * 获取可绑定银行卡卡信息
	 */
	private void getBankInfo() {
		MysInfoPresenter.getBankInfo(mContext, "type=1",
				new MysInfoInterface.MysInfoRequest() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(int code, Object objectInfos) {
						// Code 1 carries the list of banks and reveals the overlay; any other code
						// carries a message string that is shown instead.
						if (code == 1) {
							ArrayList<BankGridViewInfo> list = (ArrayList<BankGridViewInfo>) objectInfos;
							adapter.resetList(list);
							layout_bank_info.setVisibility(View.VISIBLE);
						} else {
							String info = (String) objectInfos;
							showCustomToast(info);
						}
					}

					@Override
					public void onFailure(String info) {
						showCustomToast(info);
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_choose_bank:
			getBankInfo();
			break;
		case R.id.btn_save:
			save();
			break;
		case R.id.layout_bank_info:
			layout_bank_info.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * 保存银行卡信息
	 */
	private void save() {
		String name = et_name.getText().toString().trim();
		String cardNum = et_card_num.getText().toString().trim();
		String phoneNum = et_phone_num.getText().toString().trim();
		// Checks run in the order name, card number, phone number, and only the first blank field
		// is reported.
		if (name.equals(""))
			showCustomToast("请输入持卡人姓名");
		else if (cardNum.equals(""))
			showCustomToast("请输入正确的银行卡卡号");
		else if (phoneNum.equals(""))
			showCustomToast("请输入您在银行预留的手机号");
		else {
			bindBankCard(name, cardNum, phoneNum);
		}
	}

	private void bindBankCard(String name, String cardNum, String phoneNum) {
		// With bank id 5, card 6222 and name Li, the body starts
		// type=2&bank_id=5&card=6222&name=Li, followed by the phone number.
		MysInfoPresenter.bindBank(mContext, "type=2&bank_id=" + bank_id
				+ "&card=" + Uri.encode(cardNum) + "&name=" + Uri.encode(name) + "&phone_num="
				+ Uri.encode(phoneNum), new MysInfoInterface.MysInfoRequest() {

			@Override
			public void onSuccess(int code, Object objectInfos) {
				// Both branches carry a message string; only code 1 also sets the result and
				// closes the screen.
				if (code == 1) {
					String info = (String) objectInfos;
					showCustomToast(info);
					setResult(1);
					finish();
				} else {
					String info = (String) objectInfos;
					showCustomToast(info);
				}
			}

			@Override
			public void onFailure(String info) {
				showCustomToast(info);
			}
		});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BankGridViewInfo info = adapter.getItem(position);
		// Picking a bank records its id for the next save and shows its name in the form.
		bank_id = info.getBank_id();
		tv_card_name.setText(info.getBank_name());
		layout_bank_info.setVisibility(View.GONE);
	}
}
