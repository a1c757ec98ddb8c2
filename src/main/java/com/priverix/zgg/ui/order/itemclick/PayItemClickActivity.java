/*
 * Shows one order, fetched by the "order_title" intent extra, and lets the user pay for it or
 * cancel it. init() binds the views and uses the "is_seller" extra to show either the payment
 * panel or a second cancel button, then get() loads the order rows through OrderPresenter and
 * fills the screen. The pay button runs check(), which picks a pay_method code and, for balance
 * payment, asks for a password; pay() then submits the order and hands off to WeChat through the
 * inherited Wxpay or to AliPayUtil. Cancelling goes through one reusable bottom dialog whose
 * confirm button calls method(). The order_id and order_id_other fields carry ids between these
 * steps, and order_id is only set once get() has succeeded.
 */
package com.priverix.zgg.ui.order.itemclick;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.zgg.R;
import com.priverix.zgg.alipay.AliPayUtil;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.common.util.DialogUtil;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.ui.login.EditPayPasswordActivity;
import com.priverix.zgg.ui.order.goodslist.pay.PayGoodsListActivity;
import com.priverix.zgg.ui.order.info.PayItemClickInfo;
import com.priverix.zgg.ui.order.presenter.OrderInterface;
import com.priverix.zgg.ui.order.presenter.OrderPresenter;
import com.priverix.zgg.ui.pay.FailPayActivity;
import com.priverix.zgg.ui.pay.FinishPayActivity;
import com.priverix.zgg.ui.shoppingcar.ShoppingCarActivity;
import com.priverix.zgg.wxapi.WxPayActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 单笔订单详情与付款
 */
public class PayItemClickActivity extends WxPayActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private TextView tvLeft;

	private ImageView ivShoppingCar, ivOk, ivNotOk;

	private Dialog dialog;
	/**
	 * is_seller comes from the intent extra and defaults to 1. width is a fifth of the screen
	 * width in pixels and is used as both sides of each thumbnail.
	 */
	private int is_seller, width;

	/**
	 * Rows from the last successful get(). It stays null until then and is handed to the goods
	 * list screen.
	 */
	private ArrayList<PayItemClickInfo> list;

	private TextView tvContactName, tvPhoneNum, tvAddress, tvTotalNumber,
			tvTotalPrice, tvRealPay, tvOrderTitle, tvCreateTime, tv, tv1,
			tvInfo, tv_temp, radiotv_remain_pay, tv_zhifubaopay_left,
			tv_wxpay_left, tv_contract_num, tv_postMoney;

	private RadioButton radio_wx_pay, radio_zhifubao_pay, radio_remain_pay;

	private LinearLayout linear, liner_pay, layout_remain_pay2,
			liner_btn_cancel_order2;

	private Button btn_cancel_order2;

	/**
	 * order_title identifies the order for loading and cancelling. order_id is taken from the last
	 * loaded row and sent with payment. order_id_other comes from the first row of the payment
	 * response. pay_method holds "3" (balance), "1" (Alipay) or "5" (WeChat).
	 */
	private String order_title, pay_method, order_id, order_id_other;

	private CheckBox cbx_phoneImei;

	/**
	 * Reset to zero on every load and then overwritten by each row, so the balance shown is the
	 * last row's value.
	 */
	private double remain_money = 0.00;// 可用余额
	private double realPay = 0.00;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_item_click);
		init();
	}

	/**
	 * Looks up every view once and wires listeners. The load request is started only after the pay
	 * or cancel mode is chosen, so the callbacks always find their views bound.
	 */
	private void init() {
		tv_temp = (TextView) findViewById(R.id.tv_temp);
		radiotv_remain_pay = (TextView) findViewById(R.id.radiotv_remain_pay);
		tv_zhifubaopay_left = (TextView) findViewById(R.id.tv_zhifubaopay_left);
		tv_wxpay_left = (TextView) findViewById(R.id.tv_wxpay_left);
		liner_btn_cancel_order2 = (LinearLayout) findViewById(R.id.liner_btn_cancel_order2);
		btn_cancel_order2 = (Button) findViewById(R.id.btn_cancel_order2);
		btn_cancel_order2.setOnClickListener(this);
		liner_pay = (LinearLayout) findViewById(R.id.liner_pay);
		tv_contract_num = (TextView) findViewById(R.id.tv_contract_num);
		cbx_phoneImei = (CheckBox) findViewById(R.id.cbx_phoneImei);
		radio_remain_pay = (RadioButton) findViewById(R.id.radio_remain_pay);
		radio_remain_pay.setOnCheckedChangeListener(this);
		layout_remain_pay2 = (LinearLayout) findViewById(R.id.layout_remain_pay2);
		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvLeft.setText("订单详情");
		tvLeft.setTextColor(Color.parseColor("#ffffff"));
		ivShoppingCar = (ImageView) findViewById(R.id.iv_shopping_car);
		ivShoppingCar.setVisibility(View.VISIBLE);
		ivShoppingCar.setOnClickListener(this);
		ivOk = (ImageView) findViewById(R.id.iv_ok);
		ivNotOk = (ImageView) findViewById(R.id.iv_not_ok);

		tvContactName = (TextView) findViewById(R.id.tv_contact_name);
		tvPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tvTotalNumber = (TextView) findViewById(R.id.tv_total_number);
		tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
		tv_postMoney = (TextView) findViewById(R.id.tv_postMoney);
		tvRealPay = (TextView) findViewById(R.id.tv_real_pay);
		tvOrderTitle = (TextView) findViewById(R.id.tv_order_title);
		tvCreateTime = (TextView) findViewById(R.id.tv_create_time);
		tv = (TextView) findViewById(R.id.tv);
		tv1 = (TextView) findViewById(R.id.tv1);
		tvInfo = (TextView) findViewById(R.id.tv_info);

		linear = (LinearLayout) findViewById(R.id.linear);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// For example, a 1080-pixel-wide screen gives 216-pixel square thumbnails.
		width = dm.widthPixels / 5;

		radio_wx_pay = (RadioButton) findViewById(R.id.radio_wx_pay);
		radio_wx_pay.setOnCheckedChangeListener(this);
		radio_zhifubao_pay = (RadioButton) findViewById(R.id.radio_fifubao_pay);
		radio_zhifubao_pay.setOnCheckedChangeListener(this);
		findViewById(R.id.relative).setOnClickListener(this);
		findViewById(R.id.btn_cancel_order1).setOnClickListener(this);
		findViewById(R.id.btn_pay).setOnClickListener(this);

		// When the extra is missing, the value 1 applies and the payment panel is shown.
		is_seller = getIntent().getIntExtra("is_seller", 1);
		if (is_seller == 1) {
			liner_pay.setVisibility(View.VISIBLE);
			liner_btn_cancel_order2.setVisibility(View.GONE);
			layout_remain_pay2.setOnClickListener(this);
			findViewById(R.id.layout_wx_pay).setOnClickListener(this);
			findViewById(R.id.layout_zifubao_pay).setOnClickListener(this);
		} else {
			// In the other mode the radios cannot be toggled and the payment panel is hidden, so
			// only the second cancel button remains.
			radio_wx_pay.setClickable(false);
			radio_zhifubao_pay.setClickable(false);
			radio_remain_pay.setClickable(false);
			liner_pay.setVisibility(View.GONE);
			liner_btn_cancel_order2.setVisibility(View.VISIBLE);
		}
		// This dialog is closed in onComplete of the load callback.
		showLoadingDialog("加载中，请稍候...");
		get();
	}

	/**
	 * Requests the order's rows with request type 2. On success every row refreshes the same
	 * summary views, and on failure the message is shown as a toast.
	 */
	private void get() {
		order_title = getIntent().getStringExtra("order_title");
		OrderPresenter.GetPayItemInfo(mContext, 2, order_title,
				new OrderInterface.PayItemClickRequest() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(int type,
							Object payItemClickInfos, String... arg1) {
						// Clearing the views first keeps a repeated load from stacking extra
						// thumbnails next to the old ones.
						linear.removeAllViews();
						remain_money = 0.00;
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								width, width);
						params.setMargins(0, 0, 10, 0);
						list = ((ArrayList<PayItemClickInfo>) payItemClickInfos);
						// Each pass overwrites the header, price and invoice views, so after the
						// loop they show the last row's values. Only the thumbnail row collects
						// output from several rows.
						for (int i = 0; i < list.size(); i++) {
							PayItemClickInfo info = list.get(i);
							tvContactName.setText("收货人："
									+ info.getContact_name());
							tvPhoneNum.setText(info.getPhone_num());
							tvAddress.setText(info.getAddress());
							tvTotalNumber.setText("X" + info.getTotal_number());
							tvOrderTitle
									.setText("订单编号：" + info.getOrder_title());
							tvCreateTime.setText("下单时间："
									+ info.getCreate_time());
							tvInfo.setText(info.getKaipiaoinfo());
							// Double.valueOf throws NumberFormatException for a non-numeric
							// string. A value of 12.5 is shown as "¥12.50".
							double totalPrice = Double.valueOf(info
									.getTotal_price());
							tvTotalPrice.setText("¥"
									+ String.format("%.2f", totalPrice));
							remain_money = info.getRemain_money();
							tv_postMoney.setText("¥"
									+ String.format("%.2f",
											Double.valueOf(info.getPostMoney())));
							realPay = Double.valueOf(info
									.getActual_pay_money());
							tvRealPay.setText("¥"
									+ String.format("%.2f", realPay));

							// 最多显示三张商品图片，其余以提示代替
							if (i < 3) {
								ImageView images = new ImageView(mContext);
								linear.addView(images, params);
								ImageLoader.getInstance().displayImage(
										info.getPicurl(), images);
								setGone(tv_temp);
							} else {
								setVisible(tv_temp);
							}

							// When the flag is "1", the tick icon and the invoice text are shown.
							// Any other value shows the cross icon and hides the text.
							if (info.getIs_kaipiao().equals("1")) {
								ivOk.setVisibility(View.VISIBLE);
								ivNotOk.setVisibility(View.GONE);
								tvInfo.setVisibility(View.VISIBLE);
							} else {
								ivOk.setVisibility(View.GONE);
								ivNotOk.setVisibility(View.VISIBLE);
								tvInfo.setVisibility(View.GONE);
							}

							// The checkbox only mirrors the flag: it is made unclickable in both
							// branches, so the user cannot change it.
							if (info.getNeed_chuan().equals("1")) {
								cbx_phoneImei.setChecked(true);
								cbx_phoneImei.setClickable(false);
							} else {
								cbx_phoneImei.setChecked(false);
								cbx_phoneImei.setClickable(false);
							}

							tv_contract_num.setText(info.getPartner_num());
							order_id = info.getOrder_id();
						}

						// The balance option is shown after each successful load, with the last
						// row's balance formatted by Utils.getPrice2.
						radio_remain_pay.setVisibility(View.VISIBLE);
						layout_remain_pay2.setVisibility(View.VISIBLE);
						radiotv_remain_pay.setText("可用余额"
								+ Utils.getPrice2(remain_money) + "元");
					}

					@Override
					public void onFailure(int type, String info) {
						showCustomToast(info);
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
		case R.id.iv_shopping_car:
			startActivity(new Intent(mContext, ShoppingCarActivity.class));
			break;
		case R.id.relative:
			// If the order has not loaded yet, list is still null and the extra carries null.
			Intent intent = new Intent(mContext, PayGoodsListActivity.class);
			intent.putExtra("list", list);
			startActivity(intent);
			break;
		// btn1 and btn2 exist only inside the cancel dialog, so dialog has already been built
		// whenever these cases run.
		case R.id.btn1:
			method();
			dialog.cancel();
			break;
		case R.id.btn2:
			dialog.cancel();
			break;
		case R.id.layout_remain_pay2:
			radio_remain_pay.setChecked(true);
			break;
		case R.id.layout_wx_pay:
			radio_wx_pay.setChecked(true);
			break;
		case R.id.layout_zifubao_pay:
			radio_zhifubao_pay.setChecked(true);
			break;
		case R.id.btn_cancel_order1:
			cancelOrderDialog("取消订单后，订单将无法恢复");
			break;
		case R.id.btn_pay:
			// At least one of the three radios must be checked before check() runs. Otherwise the
			// user is asked to choose a method.
			if (radio_zhifubao_pay.isChecked() || radio_wx_pay.isChecked()
					|| radio_remain_pay.isChecked())
				check();
			else
				showCustomToast("请选择支付方式");
			break;
		case R.id.btn_cancel_order2:
			cancelOrderDialog("取消订单后，订单将无法恢复");
			break;
		}
	}

	/**
	 * The dialog is built on the first call and reused after that. The title is set only at
	 * creation, so a later call with different text would still show the first text.
	 */
	private void cancelOrderDialog(String text) {
		if (dialog == null) {
			dialog = new Dialog(mContext);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(0));
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(R.layout.dialog_common);
			TextView title = (TextView) dialog.findViewById(R.id.title);
			title.setText(text);
			dialog.findViewById(R.id.btn1).setOnClickListener(this);
			dialog.findViewById(R.id.btn2).setOnClickListener(this);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams wl = window.getAttributes();
			// The dialog spans the full width and sits at the bottom edge.
			wl.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			window.setAttributes(wl);
		}
		dialog.show();
	}

	/**
	 * Sends the cancel request (type 4) for order_title. On success it sets result code 1 and
	 * closes the screen. On failure the message is shown and the screen stays open.
	 */
	private void method() {
		OrderPresenter.CancelOrder(mContext, 4, order_title,
				new OrderInterface.PayItemClickRequest() {

					@Override
					public void onSuccess(int type, Object o,
							String... info) {
						setResult(1);
						finish();
					}

					@Override
					public void onFailure(int type, String info) {
						showCustomToast(info);
					}

					@Override
					public void onComplete() {
						dismissLoadingDialog();
					}
				});
	}

	private void AliPay(String payInfo) {
		// The success callback reads order_id_other, which pay() stored before calling this
		// method. A failure opens the failure screen and also shows a toast.
		AliPayUtil aliPayUtil = new AliPayUtil(this, new AliPayUtil.onAliPayListener() {
			@Override
			public void onSuccess(String msg) {
				PaySuccess(order_id_other);
			}

			@Override
			public void onFailure(String msg) {
				PayFailure();
				showCustomToast("支付失败");
			}
		});
		aliPayUtil.pay(payInfo);
	}

	private void WeixinPay(String out_trade_no, String total_fee, String body) {
		// Delegates to the inherited Wxpay with the Qurl.wxpay endpoint.
		Wxpay(out_trade_no, total_fee, body, Qurl.wxpay);
	}

	/**
	 * Balance payment asks for a password before calling pay(). The two online methods call pay()
	 * at once. If both online radios were checked, "5" would win because it is assigned last, for
	 * example giving "order_id=…&pay_method=5".
	 */
	private void check() {
		if (radio_remain_pay.isChecked()) {
			pay_method = "3";
			DialogUtil.showPayDialog(mContext, new DialogUtil.Pay() {

				@Override
				public void surePay(String password, Dialog dialogs) {
					// An empty password keeps the password dialog open and only shows a toast.
					if (!password.equals("")) {
						dialogs.cancel();
						String params = "order_id=" + order_id + "&pay_method="
								+ pay_method + "&pay_password=" + password;
						pay(params);
					} else
						showCustomToast("请输入支付密码");
				}

				@Override
				public void toModifyPwdAcitivity() {
					Intent intent = new Intent();
					intent.setClass(mContext, EditPayPasswordActivity.class);
					startActivity(intent);
				}
			});
		} else {
			if (radio_zhifubao_pay.isChecked())
				pay_method = "1";
			if (radio_wx_pay.isChecked())
				pay_method = "5";
			String params = "order_id=" + order_id + "&pay_method=" + pay_method;
			pay(params);
		}
	}

	/**
	 * Submits the payment request. A non-null row list means an online payment still has to be
	 * completed. A null list, with "支付成功" as the first extra string, means the balance payment is
	 * already done, and the second extra string is used as the order id.
	 */
	private void pay(String params) {
		showLoadingDialog("请稍候");
		OrderPresenter.GetOrder(mContext, params,
				new OrderInterface.PayItemClickRequest() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(int type,
							Object payItemClickInfos, String... arg1) {
						List<PayItemClickInfo> list = (List<PayItemClickInfo>) payItemClickInfos;
						if (list != null) {
							// Only the first row is used. An empty list does nothing except close
							// the loading dialog in onComplete.
							if (list.size() > 0) {
								PayItemClickInfo info = list.get(0);
								order_id_other = info.getOrder_id_other();
								// The radios are read again here, after the request returns, to
								// choose the payment channel. When neither online radio is checked
								// (balance payment that returned rows), a failure toast is shown.
								if (radio_wx_pay.isChecked()) {
									WeixinPay(order_id_other,
											info.getActual_pay_money(),
											info.getSubject());
								} else if (radio_zhifubao_pay.isChecked()) {
									AliPay(info.alipayInfo);
								} else
									showCustomToast("支付失败，请检查账户余额是否充足");
							}
						} else if (arg1[0].equals("支付成功")) {
							PaySuccess(arg1[1]);
						}
					}

					@Override
					public void onFailure(int type, String info) {
						showCustomToast(info);
					}

					@Override
					public void onComplete() {
						dismissLoadingDialog();
					}
				});
	}

	/**
	 * Passes the id under the "order_title" key to the finish screen and closes this one, so Back
	 * does not return to a paid order.
	 */
	@Override
	public void PaySuccess(String Order_id) {
		showCustomToast("支付成功");
		Intent intent = new Intent(mContext, FinishPayActivity.class);
		intent.putExtra("order_title", Order_id);
		startActivity(intent);
		finish();
	}

	/**
	 * Opens the failure screen without calling finish(), so pressing Back returns to this order.
	 */
	@Override
	public void PayFailure() {
		startActivity(new Intent(mContext, FailPayActivity.class));
	}

	/**
	 * Only the balance radio is handled: its label turns orange when checked and grey when
	 * unchecked.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.radio_remain_pay:
			if (isChecked)
				radiotv_remain_pay.setTextColor(Color.parseColor("#eb6100"));
			else
				radiotv_remain_pay.setTextColor(Color.parseColor("#4c4c4c"));
			break;
		}
	}
}
