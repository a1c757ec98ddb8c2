/*
 * Manages withdrawal methods on two tabs: a list of bound bank cards and one Alipay account. init
 * wires the tab listener and loads the bank tab directly, because that listener only fires on a
 * change. onResume calls getAlipay, so the account and the label of btn ("添加" add or "修改" edit)
 * are refreshed on first display and after returning from the add or edit screens. onClick reads
 * that label to choose the screen to open. Card detail and card binding both start with request
 * code 1, and a result code of 1 reloads the card list.
 */
package com.priverix.zgg.ui.tuangou;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.ui.mys.personalinfo.AddAlipayActivity;
import com.priverix.zgg.ui.mys.personalinfo.BankCardListAdapter;
import com.priverix.zgg.ui.mys.personalinfo.BankCardListInfo;
import com.priverix.zgg.ui.mys.personalinfo.BankDetailActivity;
import com.priverix.zgg.ui.mys.personalinfo.BindBankCardActivity;
import com.priverix.zgg.ui.mys.personalinfo.EditAlipayActivity;
import com.priverix.zgg.ui.mys.presenter.MysInfoInterface;
import com.priverix.zgg.ui.mys.presenter.MysInfoPresenter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 提现管理页面 */
public class PaywayActivity extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	private TextView tv_account_name, tv_name;

	RadioGroup radioGroup;
	RelativeLayout ll_bank;
	LinearLayout ll_alipay;
    /** 银行卡列表适配器 */
    private BankCardListAdapter adapter;
    private List<BankCardListInfo> list;
    /**
     * Filled by getAlipay and passed on to EditAlipayActivity when the button reads "修改".
     */
    private String strAccountName, strName,id;
    private ListView lvBankCard;
    private int isManageBank;
    private TextView tv_show_alert;
    private Button btn;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.payway);
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText("提现方式管理");
		ll_bank = (RelativeLayout) findViewById(R.id.ll_bank);
		ll_alipay = (LinearLayout) findViewById(R.id.ll_alipay);
		tv_account_name = (TextView) findViewById(R.id.tv_account_name);
        tv_name = (TextView) findViewById(R.id.tv_name);
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < group.getChildCount(); i++) {
					((RadioButton) group.getChildAt(i)).setTextColor(Color.BLACK);
				}
				((RadioButton) findViewById(checkedId)).setTextColor(getResources().getColor(R.color.custom_red));
				switch (checkedId) {
				case R.id.rb_bank:
					ll_bank.setVisibility(View.VISIBLE);
					ll_alipay.setVisibility(View.GONE);
					getBank();
					break;
				case R.id.rb_alipay:
					ll_alipay.setVisibility(View.VISIBLE);
					ll_bank.setVisibility(View.GONE);
					getAlipay();
					break;

				}

			}
		});
		// Initial load for the bank tab, since no check change happens at startup.
		getBank();
		findViewById(R.id.iv_back).setOnClickListener(this);
		findViewById(R.id.tv_addbank).setOnClickListener(this);
        btn = (Button) findViewById(R.id.btn);
        btn.setOnClickListener(this);

	}

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also follows onCreate, so the Alipay request runs on first display as well as
        // on each return.
        getAlipay();
    }

    /**
     * Each call attaches a fresh adapter and the click listener, then requests the card list
     * again, so switching back to the bank tab refetches.
     */
    private void getBank() {
		/** 银行卡列表 */
		lvBankCard = (ListView)findViewById(R.id.lv_bank_card);
		adapter = new BankCardListAdapter(mContext, list);
		lvBankCard.setAdapter(adapter);
		tv_show_alert = (TextView) findViewById(R.id.tv_show_alert);

		isManageBank = getIntent()
				.getIntExtra("isManageBank", 0);
		lvBankCard.setOnItemClickListener(this);
        /** 获取银行列表 */
        getBankList();
	}
    private void getAlipay() {
        // Form-encoded body "type=1" for the Alipay request.
        String sendStr1 = "type" + "=" + "1";
        QHttpClient.PostConnection(mContext, Qurl.zhifubao, sendStr1, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject responseInfo) {
                try {
                    // Status 1 means an account exists: its id, card and name are stored and the
                    // button becomes edit; otherwise the button becomes add and the server's info
                    // text is shown.
                    if (responseInfo.getInt("status") == 1){
                        JSONObject object = responseInfo.getJSONObject("content");
                        id = object.getString("id");
                        tv_account_name.setText(object.getString("card"));
                        // The stored values are read back from the views trimmed, so the edit
                        // screen gets the same text that is displayed.
                        strAccountName =  tv_account_name.getText().toString().trim();
                        tv_name.setText(object.getString("name"));
                        strName = tv_name.getText().toString().trim();
                        btn.setText("修改");
                    }else {
                        btn.setText("添加");
                        showCustomToast(responseInfo.getString("info"));
                    }
                } catch (JSONException e) {
                    // A missing key only prints the stack trace; fields set before it keep their
                    // new values.
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure() {
                showCustomToast("网络异常，请稍候再试");
            }
        });
    }

    /** 获取绑定银行列表 */
    private void getBankList() {
        // Sends "act=status" as the body.
        MysInfoPresenter.getBanklist(mContext, "act=status",
                new MysInfoInterface.MysInfoRequest() {
                    @Override
                    public void onSuccess(int code, Object objectInfos) {
                        // With code 1 objectInfos is a list of cards; otherwise it is a message
                        // string.
                        if (code == 1) {
                            ArrayList<BankCardListInfo> list = (ArrayList<BankCardListInfo>) objectInfos;
                            // An empty list hides the list view and shows the alert text; a
                            // non-empty one reverses that and hands the cards to adapter.add.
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
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the tapped card's fields to the detail screen; request code 1 routes its result
        // to onActivityResult.
        BankCardListInfo info = adapter.getItem(position);
        Intent intent = new Intent();
        intent.putExtra("img_url", info.getImgUrl());
        intent.putExtra("bank_id", info.getBankId());
        intent.putExtra("bank_name", info.getBankName());
        intent.putExtra("bank_weihao", info.getBankWeihao());
        intent.putExtra("user_name", info.getBank_user_name());
        intent.setClass(mContext, BankDetailActivity.class);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both this screen's launches use request code 1, so a result code of 1 from the detail or
        // the bind screen reloads the list.
        if (requestCode == 1 && resultCode == 1) {
            getBankList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_addbank:
			startActivityForResult(new Intent(mContext, BindBankCardActivity.class), 1);
			break;
            // The action follows the button text set by getAlipay: "添加" opens the add screen, "修改"
            // opens the edit screen; any other text leaves key 0 and opens nothing.
            case R.id.btn:
                int key = 0;
                if (btn.getText().toString().trim().equals("添加")) {
                    key=1;
                } else if (btn.getText().toString().trim().equals("修改")){
                    key=2;
                }
                switch (key){
                case 1:
                    startActivity(AddAlipayActivity.class);
                    break;
                case 2:
                    // The edit screen receives the account id plus the trimmed account and holder
                    // name stored by getAlipay.
                    Intent intent = new Intent(mContext, EditAlipayActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("strAccountName", strAccountName);
                    intent.putExtra("strName", strName);
                    startActivity(intent);
                    break;
                }
                break;
		}

	}
}
