/*
 * Lets the user top up their balance by entering an amount and choosing WeChat Pay or Alipay. On
 * start it requests account info ("act=info", type 0) to show the username and balance. The chosen
 * channel lives in wxisCheck, and setStatus keeps it in step with the two check images. The
 * recharge button sends "act=recharge" with charge_type and money (type 1), and on code 1 the
 * returned fields go to the inherited Wxpay call or to AliPayUtil. PaySuccess and PayFailure open
 * the finish or fail screen, and only success sets result 1, which the calling wallet screens use
 * to reload the balance.
 */
package com.priverix.zgg.ui.mys.yue;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.alipay.AliPayUtil;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.ui.mys.presenter.MysInfoInterface;
import com.priverix.zgg.ui.mys.presenter.MysInfoPresenter;
import com.priverix.zgg.ui.pay.FailPayActivity;
import com.priverix.zgg.ui.pay.FinishPayActivity;
import com.priverix.zgg.wxapi.WxPayActivity;

import java.util.HashMap;

/**
 * 我要充值
 */
public class ChongZhiActivity extends WxPayActivity implements
		View.OnClickListener {
	private EditText et_money;
	private TextView tv_remain_money;
	private TextView tv_username;
	/**
	 * True means WeChat Pay and false means Alipay. It is read when the request is built and again
	 * when the response arrives.
	 */
	private boolean wxisCheck = false;// 默认支付宝
	private ImageView cbx_wx_pay;
	private ImageView cbx_fifubao_pay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chong_zhi);
		init();
	}

	private void init() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("我要充值");
		et_money = (EditText) findViewById(R.id.et_money);
		findViewById(R.id.linear_weixin).setOnClickListener(this);
		findViewById(R.id.linear_zhifubao).setOnClickListener(this);
		findViewById(R.id.btn_chongzhi).setOnClickListener(this);

		cbx_wx_pay = (ImageView) findViewById(R.id.cbx_wx_pay);
		cbx_wx_pay.setOnClickListener(this);
		cbx_fifubao_pay = (ImageView) findViewById(R.id.cbx_fifubao_pay);
		cbx_fifubao_pay.setOnClickListener(this);
		// Shows the Alipay default on the images. It must run after both images are looked up, or
		// setStatus would dereference null.
		setStatus(false);
		getAcountinfoFirst();
	}

	private void getAcountinfoFirst() {
		MysInfoPresenter.charge(mContext, 0, "act=info",
				new MysInfoInterface.MysInfoRequest2() {

					@Override
					public void onSuccess(int code, Object... objectInfos) {
						// On code 1, objectInfos[0] is a map whose "username" and "yue" values are
						// strings. On any other code it is a message string.
						if (code == 1) {
							tv_remain_money = (TextView) findViewById(R.id.tv_remain_money);
							tv_username = (TextView) findViewById(R.id.tv_username);
							HashMap<String, Object> hashmap = (HashMap<String, Object>) objectInfos[0];
							tv_username.setText((String) hashmap
									.get("username"));
							tv_remain_money.setText((String) hashmap.get("yue")
									+ "元");
						} else {
							String info = (String) objectInfos[0];
							showCustomToast(info);
						}
					}

					// A failed info request is ignored, so the labels keep their layout text.
					@Override
					public void onFailure(String info) {
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_weixin:
			setStatus(true);
			break;
		case R.id.cbx_wx_pay:
			setStatus(true);
			break;
		case R.id.linear_zhifubao:
			setStatus(false);
			break;
		case R.id.cbx_fifubao_pay:
			setStatus(false);
			break;
		case R.id.btn_chongzhi:
			recharge(v);
			break;

		default:
			break;
		}
	}

	/**
	 * Stores the channel and swaps the two images so that exactly one shows the checked drawable.
	 */
	private void setStatus(boolean isCheck) {
		this.wxisCheck = isCheck;
		if (wxisCheck) {
			cbx_wx_pay.setImageResource(R.drawable.cbx_checked2);
			cbx_fifubao_pay.setImageResource(R.drawable.cbx_unchecked2);
		} else {
			cbx_wx_pay.setImageResource(R.drawable.cbx_unchecked2);
			cbx_fifubao_pay.setImageResource(R.drawable.cbx_checked2);
		}
	}

	private void recharge(final View view) {
		String money = et_money.getText().toString().trim();
		// Only an empty amount is rejected here. Any other trimmed text is sent as typed, so " 50
		// " becomes money=50.
		if (money.equals("")) {
			showCustomToast("请输入充值金额");
		} else {
			StringBuffer params = new StringBuffer();
			params.append("act=recharge");
			// Uses charge_type 2 for WeChat and 1 for Alipay. For example, Alipay with 50 builds
			// "act=recharge&charge_type=1&money=50".
			if (wxisCheck) {
				params.append("&charge_type=2");
			} else {
				params.append("&charge_type=1");
			}
			// Disables the button and shows the loading dialog until either callback re-enables
			// it, which blocks repeat submits while waiting.
			view.setEnabled(false);
			showLoadingDialog("请稍候");
			params.append("&money=" + money);
			MysInfoPresenter.charge(mContext, 1, params.toString(),
					new MysInfoInterface.MysInfoRequest2() {

						@Override
						public void onSuccess(int code, Object... objectInfos) {
							dismissLoadingDialog();
							view.setEnabled(true);
							if (code == 1) {
								// The channel is read when the response arrives and decides the
								// result layout. WeChat returns nonce, package and sign at indexes
								// 0 to 2, while Alipay returns a single sign string at index 0.
								if (wxisCheck) {
									String nonce_str = (String) objectInfos[0];
									String package2 = (String) objectInfos[1];
									String sign = (String) objectInfos[2];
									Wxpay(nonce_str, package2, sign,
											Qurl.wxpay_cz);
								} else {
									String sign = (String) objectInfos[0];
									AliPayUtil aliPayUtil = new AliPayUtil(
											ChongZhiActivity.this,
											new AliPayUtil.onAliPayListener() {

												@Override
												public void onSuccess(String msg) {
													// Alipay success passes an empty order id, so
													// FinishPayActivity receives "" as order_title.
													PaySuccess("");
												}

												@Override
												public void onFailure(String msg) {
													PayFailure();
												}
											});
									aliPayUtil.pay(sign);
								}
							} else {
								String info = (String) objectInfos[0];
								showCustomToast(info);
							}
						}

						@Override
						public void onFailure(String info) {
							dismissLoadingDialog();
							view.setEnabled(true);
							showCustomToast(info);
						}
					});
		}
	}

	/**
	 * The extra is_recharge=1 marks the payment as a recharge for the next screen. setResult(1)
	 * before finish makes a caller that started this screen with request code 1 reload its
	 * balance.
	 */
	@Override
	public void PaySuccess(String Order_id) {
		Intent intent = new Intent(mContext, FinishPayActivity.class);
		intent.putExtra("is_recharge", 1);
		intent.putExtra("order_title", Order_id);
		startActivity(intent);
		setResult(1);
		finish();
	}

	@Override
	public void PayFailure() {
		Intent intent = new Intent(mContext, FailPayActivity.class);
		intent.putExtra("is_recharge", 1);
		startActivity(intent);
		finish();
	}
}
