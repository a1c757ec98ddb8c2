/*
 * Lists the user's bound bank cards from MysInfoPresenter.getBanklist and works in one of two
 * modes, chosen by the isManageBank extra. With 0, the default, a tapped card is returned to the
 * caller with result code 2 and its details as extras. With any other value the card opens
 * BankDetailActivity instead. The title-bar add button launches BindBankCardActivity. Whenever a
 * child started with request code 1 finishes with result 1, the list is fetched again.
 */
package com.priverix.zgg.ui.mys.personalinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.ui.mys.presenter.MysInfoInterface;
import com.priverix.zgg.ui.mys.presenter.MysInfoPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @Description: 选择银行卡/管理银行卡界面
 * 
 */
public class BankCardListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private TextView tv_right;
	private ListView lvBankCard;
	private BankCardListAdapter adapter;
	private List<BankCardListInfo> list;
	private int isManageBank;
	private TextView tv_show_alert;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bank_card_list);
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText("管理银行卡");
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("添加");
		tv_right.setOnClickListener(this);
		lvBankCard = (ListView) findViewById(R.id.lv_bank_card);
		// list is still null here, so the adapter starts with its own empty list; fetched cards
		// reach it later through adapter.add.
		adapter = new BankCardListAdapter(mContext, list);
		lvBankCard.setAdapter(adapter);
		tv_show_alert = (TextView) findViewById(R.id.tv_show_alert);
		isManageBank = getIntent().getIntExtra("isManageBank", 0);
		lvBankCard.setOnItemClickListener(this);
		getBankList();
	}

	private void getBankList() {
		MysInfoPresenter.getBanklist(mContext, "act=status",
				new MysInfoInterface.MysInfoRequest() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(int code, Object objectInfos) {

						// Code 1 means objectInfos is the card list; any other code means it is a
						// message string to show.
						if (code == 1) {
							ArrayList<BankCardListInfo> list = (ArrayList<BankCardListInfo>) objectInfos;
							// An empty list hides the ListView and shows the alert text instead;
							// the adapter keeps its previous rows.
							if (list.size() == 0) {
								lvBankCard.setVisibility(View.GONE);
								tv_show_alert.setVisibility(View.VISIBLE);
							} else {
								lvBankCard.setVisibility(View.VISIBLE);
								tv_show_alert.setVisibility(View.GONE);
								adapter.add(list);
							}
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
		case R.id.tv_right:
			startActivityForResult(new Intent(mContext,
					BindBankCardActivity.class), 1);
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		BankCardListInfo info = adapter.getItem(position);
		Intent intent = new Intent();
		intent.putExtra("img_url", info.getImgUrl());
		intent.putExtra("bank_id", info.getBankId());
		intent.putExtra("bank_name", info.getBankName());
		intent.putExtra("bank_weihao", info.getBankWeihao());
		intent.putExtra("user_name", info.getBank_user_name());
		// For example, opened without the extra, tapping a row sends that card's id, name, tail
		// number, logo URL and holder name back with result 2.
		if (isManageBank == 0) {
			setResult(2, intent);
			finish();
		} else {
			intent.setClass(mContext, BankDetailActivity.class);
			startActivityForResult(intent, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// BindBankCardActivity and BankDetailActivity both set result 1 on success, so either a
		// bind or an unbind triggers a reload.
		if (requestCode == 1 && resultCode == 1) {
			getBankList();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
