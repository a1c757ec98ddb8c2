/*
 * Shows the details of one order and lets a seller ask for a refund or delete it. onCreate sets
 * the layout, then init reads the "order_title" and "is_seller" extras, shows a loading dialog and
 * calls get(). The success handler of get() fills the header and a row of thumbnails, then chains
 * getExpressInfo() for shipping data keyed by the "id" extra. The refund button starts
 * ReturnGoodsActivity for a result, and a result code of 1 closes this screen; the delete button
 * opens a reusable confirm dialog whose confirm button calls method() to delete the order and
 * finish. The list field, replaced by each successful load, is what the goods row hands on.
 */
package com.priverix.zgg.ui.order.itemclick;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.widget.MyListView;
import com.priverix.zgg.returngoods.ReturnGoodsActivity;
import com.priverix.zgg.ui.order.ExpressAdapter;
import com.priverix.zgg.ui.order.goodslist.confirm.ConfirmGoodsListActivity;
import com.priverix.zgg.ui.order.info.ComfirmItemClickInfo;
import com.priverix.zgg.ui.order.info.ExpressInfo;
import com.priverix.zgg.ui.order.info.ReturnGoodsItemClickInfo;
import com.priverix.zgg.ui.order.presenter.OrderInterface;
import com.priverix.zgg.ui.order.presenter.OrderPresenter;
import com.priverix.zgg.ui.shoppingcar.ShoppingCarActivity;

import java.util.ArrayList;
import java.util.List;

public class ConfirmItemClickActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView tvLeft;
	private ImageView ivShoppingCar;
	private TextView tvContactName, tvPhoneNum, tvAddress, tvTotalNumber,
			tvTotalPrice, tvRealPay, tvOrderTitle, tvCreateTime, tvPayMethod;
	private LinearLayout linear, liner_isshow;
	/**
	 * One fifth of the screen width, used for both sides of each thumbnail; on a 1080-pixel-wide
	 * screen that is a 216-pixel square.
	 */
	private int width;
	/**
	 * Starts as an empty list in init, so tapping the goods row before loading ends passes an
	 * empty list; get() replaces it with the server's list.
	 */
	private ArrayList<ComfirmItemClickInfo> list;
	private String order;
	private ImageView ivExpress;
	private TextView tvExpressName, tvExpressNo;
	private ExpressAdapter adapter;
	private MyListView lvExpressInfo;
	/**
	 * Built lazily by delOrder on its first call and reused for every later call.
	 */
	private Dialog dialog;
	private String order_title;
	/**
	 * Taken from the last item's actual_pay_money and sent to the refund screen; it stays 0.0 if
	 * refund is tapped before the load succeeds.
	 */
	private double realPay;
	private double postMoney;
	private TextView tv_postMoney;
	private int is_seller;
	private double totalPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_item_click);
		init();
	}
	
	private TextView tv_express_info;
	private void init() {
		tv_express_info=(TextView) findViewById(R.id.tv_express_info);
		order_title = getIntent().getStringExtra("order_title");
		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvLeft.setText("订单详情");

		ivShoppingCar = (ImageView) findViewById(R.id.iv_shopping_car);
		ivShoppingCar.setVisibility(View.VISIBLE);
		ivShoppingCar.setOnClickListener(this);
		ivExpress = (ImageView) findViewById(R.id.iv_express);
		tvContactName = (TextView) findViewById(R.id.tv_contact_name);
		tvPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tvTotalNumber = (TextView) findViewById(R.id.tv_total_number);
		tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
		tv_postMoney = (TextView) findViewById(R.id.tv_postMoney);
		tvRealPay = (TextView) findViewById(R.id.tv_real_pay);
		tvOrderTitle = (TextView) findViewById(R.id.tv_order_title);
		tvCreateTime = (TextView) findViewById(R.id.tv_create_time);
		tvPayMethod = (TextView) findViewById(R.id.tv_pay_method);
		tvExpressName = (TextView) findViewById(R.id.tv_express_name);
		tvExpressNo = (TextView) findViewById(R.id.tv_express_no);
		linear = (LinearLayout) findViewById(R.id.linear);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		width = dm.widthPixels / 5;
		lvExpressInfo = (MyListView) findViewById(R.id.lv_express_info);
		list = new ArrayList<ComfirmItemClickInfo>();
		adapter = new ExpressAdapter(mContext);
		lvExpressInfo.setAdapter(adapter);

		liner_isshow = (LinearLayout) findViewById(R.id.liner_isshow);
		findViewById(R.id.relative).setOnClickListener(this);
		// A missing extra counts as 1, so the refund and delete buttons are shown and wired unless
		// the caller passes another value.
		is_seller = getIntent().getIntExtra("is_seller", 1);
		if (is_seller == 1) {
			liner_isshow.setVisibility(View.VISIBLE);
			findViewById(R.id.btn_tui_kuan).setOnClickListener(this);
			findViewById(R.id.btn_del_order).setOnClickListener(this);
		} else {
			liner_isshow.setVisibility(View.GONE);
		}
		// Dismissed in the onComplete handler of the request started by get().
		showLoadingDialog("加载中，请稍候...");
		get();
	}

	private void get() {
		OrderPresenter.GetComfirmItemInfo(mContext, 2, order_title,
				new OrderInterface.ComfirmItemClickRequest() {

					@Override
					public void onSuccessed(int code,
							List<ReturnGoodsItemClickInfo> comfirmItemClickInfos) {

					}

					@Override
					public void onSuccess(int code, List<ComfirmItemClickInfo> comfirmItemClickInfos) {
						// Clears earlier thumbnails so a later successful response replaces them
						// instead of adding to them.
						linear.removeAllViews();
						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								width, width);
						// Kept as an ArrayList because onClick puts it into an Intent as a
						// Serializable extra.
						list = (ArrayList<ComfirmItemClickInfo>) comfirmItemClickInfos;
						// Each pass overwrites the header fields, so they show the last item.
						// Every item adds its own thumbnail.
						for (int i = 0; i < list.size(); i++) {
							ComfirmItemClickInfo info = list.get(i);
							tvContactName.setText("收货人：" + info.getContact_name());
							tvPhoneNum.setText(info.getPhone_num());
							tvAddress.setText(info.getAddress());
							tvTotalNumber.setText("X" + info.getTotal_number());
							tvOrderTitle.setText("订单编号：" + info.getOrder_title());
							tvCreateTime.setText("下单时间：" + info.getCreate_time());
							tvPayMethod.setText("支付方式：" + info.getPay_method());
							// total_price must be numeric text; "12.5" becomes 12.5 and is shown
							// as "￥12.50".
							totalPrice=Double.valueOf(info.getTotal_price());
							tvTotalPrice
									.setText("￥"
											+ String.format("%.2f",
													totalPrice));
							// postMoney is already a double, so it is only boxed and formatted,
							// e.g. 8 shows as "¥8.00".
							tv_postMoney.setText("¥"
									+ String.format("%.2f",
											Double.valueOf(info.getPostMoney())));
							realPay=Double.valueOf(info.getActual_pay_money());
							tvRealPay
									.setText("￥"
											+ String.format("%.2f",
													realPay));
							if (i < list.size()) {
								ImageView images = new ImageView(mContext);
								linear.addView(images, params);
								ImageLoader.getInstance().displayImage(
										info.getPicurl(), images);
							}
							order = info.getOrder();
						}
						// Called only from here, so express data is fetched only after a
						// successful item load.
						getExpressInfo();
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

	private void getExpressInfo() {
		OrderPresenter.GetExpressInfo(mContext,
				getIntent().getStringExtra("id"),
				new OrderInterface.ExpressInfoRequest() {

					@Override
					public void onSuccess(int code, Object obj) {
						// Code 1 means obj is a list of ExpressInfo: its first entry supplies the
						// carrier name, waybill number and logo, and the whole list feeds the
						// adapter. Any other code means obj is a message string, shown in
						// tv_express_info.
						if (code == 1) {
							List<ExpressInfo> comfirmItemClickInfos = (List<ExpressInfo>) obj;
							ExpressInfo info = comfirmItemClickInfos.get(0);
							tvExpressName.setText(info.getCom());
							tvExpressNo.setText("运单编号：" + info.getNu());
							ImageLoader.getInstance().displayImage(
									info.getExpress_picurl(), ivExpress);
							adapter.add(comfirmItemClickInfos);
						}else{
							String comfirmItemClickInfos = (String) obj;
							tv_express_info.setText(comfirmItemClickInfos);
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
		case R.id.iv_shopping_car:
			startActivity(new Intent(mContext, ShoppingCarActivity.class));
			break;
		case R.id.relative:
			Intent intent = new Intent(mContext, ConfirmGoodsListActivity.class);
			intent.putExtra("list", list);
			startActivity(intent);
			break;
		case R.id.btn_tui_kuan:
			Intent kuan_intent = new Intent(mContext, ReturnGoodsActivity.class);
			kuan_intent.putExtra("order_title", order_title);
			kuan_intent.putExtra("realPay", realPay);
			// Request code 1 is the value onActivityResult checks for.
			startActivityForResult(kuan_intent, 1);
			break;
		case R.id.btn_del_order:
			delOrder("订单删除后将无法恢复");
			break;
		// btn1 and btn2 belong to the delete dialog, which registers this activity as their
		// listener.
		case R.id.btn1:
			method();
			dialog.cancel();
			break;
		case R.id.btn2:
			dialog.cancel();
			break;
		}
	}

	/**
	 * Because the dialog is reused, text is applied only on the first call; the dialog sits at the
	 * bottom at full width on a transparent background and closes on a touch outside.
	 */
	private void delOrder(String text) {
		if (dialog == null) {
			dialog = new Dialog(mContext);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(R.layout.dialog_common);
			((TextView) dialog.findViewById(R.id.title)).setText(text);
			dialog.findViewById(R.id.btn1).setOnClickListener(this);
			dialog.findViewById(R.id.btn2).setOnClickListener(this);

			Window window = dialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			window.setAttributes(params);
		}
		dialog.show();
	}

	/**
	 * Deletes the order named by order_title and closes this screen on success; on failure only a
	 * toast is shown and the screen stays open.
	 */
	private void method() {
		OrderPresenter.DeleteOrder(mContext, 3, order_title,
				new OrderInterface.ComfirmItemClickRequest() {

					@Override
					public void onSuccessed(int code,
							List<ReturnGoodsItemClickInfo> comfirmItemClickInfos) {
						
					}

					@Override
					public void onSuccess(int code, List<ComfirmItemClickInfo> comfirmItemClickInfos) {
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Closes this screen only when the refund screen, started with request code 1, returns
		// result code 1; other results leave it open.
		if (requestCode == 1 && resultCode == 1) {
			finish();
		}
	}

}
