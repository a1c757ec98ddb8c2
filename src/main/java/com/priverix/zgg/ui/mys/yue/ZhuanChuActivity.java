/*
 * Runs a withdrawal screen whose request parameters depend on the "withdrawals_method" intent
 * extra: "bank_card" selects the bank-card variant, and any other value selects the
 * "type=zhifubao" variant. Both variants find the views and then call getStatus, which loads the
 * bound account, the minimum amount and the bank_id. If no account is bound, it opens a binding
 * screen under request code 1. The confirm button checks the amount, asks for a pay password in a
 * dialog, and then withdraw sends an "act=tixian" request. Results for request code 1 come back
 * through onActivityResult, which reloads the status, applies a picked card, or closes the screen.
 */
package com.priverix.zgg.ui.mys.yue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.common.util.DialogUtil;
import com.priverix.zgg.ui.login.EditPayPasswordActivity;
import com.priverix.zgg.ui.mys.info.StatusInfo;
import com.priverix.zgg.ui.mys.personalinfo.AddAlipayActivity;
import com.priverix.zgg.ui.mys.personalinfo.BankCardListActivity;
import com.priverix.zgg.ui.mys.personalinfo.BindBankCardActivity;
import com.priverix.zgg.ui.mys.presenter.MysInfoInterface.MysInfoRequest;
import com.priverix.zgg.ui.mys.presenter.MysInfoPresenter;

public class ZhuanChuActivity extends BaseActivity implements TextWatcher,OnClickListener {

	private ImageView img_bank;
	private TextView tv_bank_name;
	private TextView tv_bank_tail;
	private TextView tv_remark;
	private EditText et_money;
	/**
	 * Taken from the status response and zero until it arrives; the amount entered must be
	 * strictly greater than this value.
	 */
	private double minMoney;
	/**
	 * Starts empty, and confirm is refused while it stays empty; it is filled by getStatus or by a
	 * card picked with result code 2.
	 */
	private String bank_id =new String();
	/**
	 * Read once in onCreate and compared with "bank_card" again by getStatus, withdraw and the
	 * status callback to choose request parameters and labels.
	 */
	private String withdrawals_method;
	private ImageView iv_right_arrow;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.zhuan_chu);
		withdrawals_method=getIntent().getStringExtra("withdrawals_method");
		// Only the exact value "bank_card" picks the bank path; every other string falls to the
		// alternative one.
		if(withdrawals_method.equals("bank_card")){
			init_bank_card();
		}else{
			init_alipay();
		}		
	}
	private void init_bank_card(){
		// init must run first, because setVisible needs the views it finds and getStatus needs the
		// fields it sets.
		init();
		((TextView) findViewById(R.id.tv_title)).setText("提现到银行卡");
		setVisible(tv_bank_tail,iv_right_arrow);
		// Only the bank-card variant makes the account row open the card list, so the alternative
		// variant has no way to switch accounts.
		findViewById(R.id.liner_transferout).setOnClickListener(this);
	}
	
	private void init_alipay(){
		init();
		((TextView) findViewById(R.id.tv_title)).setText("提现到支付宝");
		setGone(tv_bank_tail,iv_right_arrow);		
	}
	private void init() {
		img_bank = (ImageView) findViewById(R.id.img_bank);
		iv_right_arrow=(ImageView) findViewById(R.id.iv_right_arrow);
		tv_bank_name = (TextView) findViewById(R.id.tv_bank_name);
		tv_bank_tail = (TextView) findViewById(R.id.tv_bank_tail);
		et_money=(EditText)findViewById(R.id.et_money);
		et_money.addTextChangedListener(this);
		tv_remark=(TextView)findViewById(R.id.tv_remark);
		findViewById(R.id.tv_zhuanchu_check).setOnClickListener(this);	
		// Called last because its asynchronous callback writes into the views found above.
		getStatus();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Swaps two buttons: the unchecked one when the field is empty, the checked one otherwise.
		// Only tv_zhuanchu_check has a click listener, so an empty field cannot be submitted.
		if(s.length()>0){
			findViewById(R.id.tv_zhuanchu_uncheck).setVisibility(View.GONE);
			findViewById(R.id.tv_zhuanchu_check).setVisibility(View.VISIBLE);
		}else {			
			findViewById(R.id.tv_zhuanchu_uncheck).setVisibility(View.VISIBLE);
			findViewById(R.id.tv_zhuanchu_check).setVisibility(View.GONE);
		}				
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.liner_transferout://转出账户
			Intent intent=new Intent(mContext, BankCardListActivity.class);
			// Uses request code 1, the same code as the binding screens; a picked card comes back
			// as result code 2 in onActivityResult.
			intent.putExtra("isManageBank", 0);
			startActivityForResult(intent, 1);
			break;
		case R.id.tv_zhuanchu_check://确认转出
			String money=et_money.getText().toString().trim();
			// The checks run in this order: account bound, amount present, at most two decimals,
			// parseable number, above the minimum. The first check that fails shows its toast and
			// stops.
			if(bank_id.equals("")){
				showCustomToast("请绑定银行卡");
				return;
			}
			if(money.equals("")){
				showCustomToast("请输入转出金额");
				return;
			}
			// Splits on a literal dot. For example, "12.345" gives ["12","345"], and the three
			// digits are rejected, while "12.34" passes. Input with two dots gives three parts and
			// reaches the parse step instead.
			String temp[] = money.split("\\.");			
			if(temp.length == 2 && temp[1].length()>2){
				showCustomToast("最多只支持两位小数");
				return;
			}
			double amount;
			try {
				// Text that does not parse, such as "1.2.3", gets the same toast as an empty
				// amount.
				amount = Double.valueOf(money);
			} catch (NumberFormatException e) {
				showCustomToast("请输入转出金额");
				return;
			}
			// With minMoney 10, an amount of 10 is rejected and 10.01 is accepted.
			if(amount<=minMoney){
				Toast.makeText(mContext, "提现金额应大于"+Utils.getPrice2(minMoney)+"元", Toast.LENGTH_LONG).show();
				return;
			}					
			DialogUtil.showPayDialog(mContext,new DialogUtil.Pay() {				
				@Override
				public void surePay(String payPsw, Dialog dialog) {				
					// An empty password keeps the dialog open with a toast; a non-empty one closes
					// the dialog before the request is sent.
					if(!payPsw.equals("")){
						dialog.cancel();
						withdraw(payPsw);	
					}else {
						showCustomToast("请输入支付密码");
					}					
				}
				
				@Override
				public void toModifyPwdAcitivity() {
					startActivity(EditPayPasswordActivity.class);
				}
			});
			
			break;

		default:
			break;
		}
		
	}
	
	private void getStatus(){	
			
		String params;
		if(withdrawals_method.equals("bank_card")){
			params="act=status";
		}else {
			params="type=zhifubao&act=status";
		}
		// The callback fires after the network round trip, so the view updates below happen later
		// than onCreate.
		MysInfoPresenter.getStatus(mContext,params, new MysInfoRequest() {
			@Override
			public void onSuccess(int code, Object objectInfos) {
				// Code 1 means objectInfos is a StatusInfo; any other code means it is a message
				// string shown as a toast.
				if (code == 1) {					
					StatusInfo info=(StatusInfo)objectInfos;					
					if(info.getIs_already_bind_bank()== 1){
						ImageLoader.getInstance().displayImage(info.getImg_bank_url(), img_bank);
						minMoney=info.getTixian_min_money();
						bank_id=info.getBank_id(); 
						// Same split as in onCreate: every method other than "bank_card" shows the
						// account name instead of bank name and card tail.
						if(withdrawals_method.equals("")||!withdrawals_method.equals("bank_card")){
							tv_bank_name.setText("账户名："+info.getTail());
							
						}else{
							tv_bank_name.setText(info.getBank_name());
							int lenth=info.getTail().length();
							// Keeps the last four characters of the tail. For example, a tail of
							// "6222001234" shows "1234".
							tv_bank_tail.setText("尾号"+info.getTail().substring(lenth-4, lenth)+"储蓄卡");
						}	
						tv_remark.setText(info.getPrompt_info());
						et_money.setHint("请输入充值金额(最大"+Utils.getPrice2(info.getTixian_max_money())+"元)");
					}else {
						if(withdrawals_method.equals("")||!withdrawals_method.equals("bank_card")){
							// With no bound account, this opens a binding screen under request
							// code 1; its result code decides in onActivityResult whether status
							// is reloaded or this screen closes.
							startActivityForResult(AddAlipayActivity.class, 1);
						}else{
							startActivityForResult(BindBankCardActivity.class, 1);
						}									
					}			
				} else {
					String info=(String)objectInfos;
					showCustomToast(info);
				}
			}

			@Override
			public void onFailure(String info) {
				showCustomToast(info);
			}
		});
	}
	
	private void withdraw(String payPsw){
		// Parameters are appended in this order: act, bind_id, money, pay_password. The money is
		// read again from the field at send time.
		final StringBuffer params = new StringBuffer();
		if(withdrawals_method.equals("bank_card")){
			params.append("act=tixian");
		}else{
			params.append("type=zhifubao&act=tixian");
		}
		
		params.append("&bind_id=");
		params.append(bank_id);
		params.append("&money=");
		params.append(et_money.getText().toString().trim());
		params.append("&pay_password=");
		params.append(payPsw);
		
		MysInfoPresenter.Withdraw(mContext, params.toString(), new MysInfoRequest() {
			
			@Override
			public void onSuccess(int code, Object objectInfos) {
				if(code==1){
					showCustomToast("提现成功");
					// Result code 1 tells the launching activity that a withdrawal went through.
					setResult(1);
					finish();
				}else{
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 1:
			// Result 1 from a binding screen reloads the status. Result 2 carries a picked card's
			// image, id, name and tail. Any other result, such as leaving a binding screen without
			// binding, finishes this screen.
			if(resultCode==1){
				getStatus();
			}else if(resultCode==2){
				ImageLoader.getInstance().displayImage(data.getStringExtra("img_url"), img_bank);
				bank_id=data.getStringExtra("bank_id");
				tv_bank_name.setText(data.getStringExtra("bank_name"));
				tv_bank_tail.setText("尾号"+data.getStringExtra("bank_weihao")+"储蓄卡");				
			}else{
				finish();
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
