/*
 * Shows the details of one received order and lets the buyer confirm receipt. `init()` reads
 * extras from the launching Intent, shows or hides sections, and starts `get()`. `get()` fetches
 * the order with type 2 and `order_title`, then chains `getExpressInfo()` for tracking keyed by
 * the "id" extra. The callbacks fill `list`, `latlngs` and `order`, which click handlers later
 * read. Confirming goes through a bottom dialog whose first button sends `EnsureReceive` with type
 * 5 and moves on to `DealSuccessActivity`.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.zgg.R;
import com.priverix.zgg.baidu.BaiduUtil;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.widget.MyListView;
import com.priverix.zgg.ui.order.DealSuccessActivity;
import com.priverix.zgg.ui.order.ExpressAdapter;
import com.priverix.zgg.ui.order.goodslist.receive.ReceiveGoodsListActivity;
import com.priverix.zgg.ui.order.info.ExpressInfo;
import com.priverix.zgg.ui.order.info.ReceiveItemClickInfo;
import com.priverix.zgg.ui.order.presenter.OrderInterface;
import com.priverix.zgg.ui.order.presenter.OrderPresenter;
import com.priverix.zgg.ui.shoppingcar.ShoppingCarActivity;

import java.util.ArrayList;
import java.util.List;

public class ReceiveItemClickActivity extends BaseActivity implements View.OnClickListener {
	private TextView tvContactName;
	private TextView tvPhoneNum;
	private TextView tvAddress;
	private TextView tvTotalNumber;
	private TextView tvTotalPrice;
	private TextView tvOrderTitle;
	private TextView tvCreateTime;
	private TextView tvPayMethod;
	private TextView tvRealPay;
	private TextView tvExpressName;
	private TextView tvExpressNo;
	private TextView tvLeft;
	private ImageView ivShoppingCar, ivExpress;
	private LinearLayout linear, liner_isshow;
	private MyListView lvExpressInfo;
	private View liner_guide;
	private ExpressAdapter adapter;
	/**
	 * Side length in pixels of each square order thumbnail: one fifth of the screen width, so a
	 * 1080 px wide screen gives 216 px squares.
	 */
	private int width;
	/**
	 * Null until the order fetch succeeds; while null, taps on `liner_guide` do nothing.
	 */
	private LatLng latlngs;
	/**
	 * Starts as an empty list in `init()` and is replaced by the fetched items, so opening the
	 * goods list before loading finishes passes an empty list.
	 */
	private ArrayList<ReceiveItemClickInfo> list;
	/**
	 * Created lazily on the first confirm and reused afterwards.
	 */
	private Dialog dialog;
	private String order_title;
	/**
	 * Defaults to 1 when the extra is absent; only value 1 wires the confirm button.
	 */
	private int is_seller;
	private String order;
	/**
	 * -1 when the extra is absent, which falls into the branch that hides the status row.
	 */
	private int is_pay_status;
	private TextView tv_order_status,tv_postmoney,tv_express_info;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.receive_item_click);
		init();
	}
	private void init() {
		tv_express_info = (TextView) findViewById(R.id.tv_express_info);
		View liner_order_status = findViewById(R.id.liner_order_status);
		is_pay_status = getIntent().getIntExtra("is_pay_status", -1);
		tv_order_status = (TextView) findViewById(R.id.tv_order_status);
		liner_guide = findViewById(R.id.liner_guide);
		liner_guide.setOnClickListener(this);
		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvLeft.setText("订单详情");
		tvLeft.setTextColor(Color.parseColor("#ffffff"));
		ivShoppingCar = (ImageView) findViewById(R.id.iv_shopping_car);
		ivShoppingCar.setVisibility(View.VISIBLE);
		ivShoppingCar.setOnClickListener(this);
		ivExpress = (ImageView) findViewById(R.id.iv_express);
		tvContactName = (TextView) findViewById(R.id.tv_contact_name);
		tvPhoneNum = (TextView) findViewById(R.id.tv_phone_num);
		tvAddress = (TextView) findViewById(R.id.tv_address);
		tvTotalNumber = (TextView) findViewById(R.id.tv_total_number);
		tvTotalPrice = (TextView) findViewById(R.id.tv_total_price);
		tv_postmoney = (TextView) findViewById(R.id.tv_postmoney);
		tvRealPay = (TextView) findViewById(R.id.tv_real_pay);
		tvOrderTitle = (TextView) findViewById(R.id.tv_order_title);
		tvCreateTime = (TextView) findViewById(R.id.tv_create_time);
		tvPayMethod = (TextView) findViewById(R.id.tv_pay_method);
		tvExpressName = (TextView) findViewById(R.id.tv_express_name);
		tvExpressNo = (TextView) findViewById(R.id.tv_express_no);
		linear = (LinearLayout) findViewById(R.id.linear);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Integer division drops the remainder, e.g. 1081 / 5 = 216.
		width = dm.widthPixels / 5;
		lvExpressInfo = (MyListView) findViewById(R.id.lv_express_info);
		list = new ArrayList<>();
		adapter = new ExpressAdapter(mContext);
		lvExpressInfo.setAdapter(adapter);
		liner_isshow = (LinearLayout) findViewById(R.id.liner_isshow);
		findViewById(R.id.relative).setOnClickListener(this);
		is_seller = getIntent().getIntExtra("is_seller", 1);
		// For any value other than 1 the confirm section is hidden and no listener is attached to
		// the button.
		if(is_seller==1) {
			findViewById(R.id.btn_confirm).setOnClickListener(this);
		}else {
			liner_isshow.setVisibility(View.GONE);
		}
		// Status 2 hides the confirm section even for `is_seller` 1, status 3 leaves it as set
		// above, and any other value hides the order status row.
		if (is_pay_status==2){
			tv_order_status.setText("待发货");
			liner_isshow.setVisibility(View.GONE);
		}else if (is_pay_status==3){
			tv_order_status.setText("已发货");
		}else {
			liner_order_status.setVisibility(View.GONE);
		}
		// Dismissed in `onComplete()` of the callback passed in `get()`.
		showLoadingDialog("加载中，请稍候...");
		get();
	}
	private void get(){
		// Kept in a field because `method()` sends it again and forwards it to
		// `DealSuccessActivity`.
		order_title = getIntent().getStringExtra("order_title");
		OrderPresenter.GetReceiveItemInfo(mContext, 2, order_title, new OrderInterface.ReceiveItemClickRequestfirst() {
			@Override
			public void onSuccess(int code,List<ReceiveItemClickInfo> receiveItemClickInfos, LatLng latlng) {
				latlngs = latlng;
				// Clears thumbnails from any earlier success so they are not appended twice.
				linear.removeAllViews();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
				// The field is an `ArrayList` so it can be put into an Intent; the cast holds only
				// when the presenter returns an `ArrayList`.
				list = (ArrayList<ReceiveItemClickInfo>) receiveItemClickInfos;
				// Every item rewrites the same header fields, so the last item's values stay on
				// screen, while each item adds its own thumbnail.
				for (int i = 0; i < list.size(); i++) {
					ReceiveItemClickInfo info = list.get(i);
					tvContactName.setText("收货人："+info.getContact_name());
					tvPhoneNum.setText(info.getPhone_num());
					tvAddress.setText(info.getAddress());
					tvTotalNumber.setText("X" + info.getTotal_number());
					tvOrderTitle.setText("订单编号：" + info.getOrder_title());
					tvCreateTime.setText("下单时间：" + info.getCreate_time());
					tvPayMethod.setText("支付方式：" + info.getPay_method());
					double totalPrice = Double.valueOf(info.getTotal_price());
					// Two decimals are always shown, e.g. 12.5 displays as ¥12.50.
					tvTotalPrice.setText("¥" + String.format("%.2f", totalPrice));
					tv_postmoney.setText("¥" + String.format("%.2f", Double.valueOf(info.getPostMoney())));
					double realPay = Double.valueOf(info.getActual_pay_money());
					tvRealPay.setText("¥" + String.format("%.2f", realPay));
					if (i < list.size()) {
						ImageView images = new ImageView(mContext);
						linear.addView(images, params);
						ImageLoader.getInstance().displayImage(info.getPicurl(), images);
					}
					// Like the header fields, this ends up holding the last item's value.
					order = info.getOrder();
				}
				// Tracking is requested only after the order details succeed; a failed order fetch
				// leaves the express section unfilled.
				getExpressInfo();
			}

			@Override
			public void onFailure(int code,String info) {
				showCustomToast(info);
			}

			@Override
			public void onComplete() {
				dismissLoadingDialog();
			}
		});
	}
	private void getExpressInfo() {
		OrderPresenter.GetExpressInfo(mContext, getIntent().getStringExtra("id"), new OrderInterface.ExpressInfoRequest() {
			@Override
			public void onSuccess(int code,Object obj) {
				// Code 1 means `obj` is a list of `ExpressInfo`: the first entry supplies company,
				// waybill number and logo, and the whole list goes to the adapter. Any other code
				// means `obj` is a message string for `tv_express_info`.
				if (code==1){
					List<ExpressInfo> comfirmItemClickInfos = (List<ExpressInfo>) obj;

					ExpressInfo info = comfirmItemClickInfos.get(0);
					tvExpressName.setText(info.getCom());
					tvExpressNo.setText("运单编号：" + info.getNu());
					ImageLoader.getInstance().displayImage(info.getExpress_picurl(), ivExpress);
					adapter.add(comfirmItemClickInfos);
				}else {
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
				Intent intent = new Intent(mContext, ReceiveGoodsListActivity.class);
				// Hands the fetched items to the goods list screen as an extra.
				intent.putExtra("list",list);
				startActivity(intent);
				break;
			// `btn1` and `btn2` live in the confirm dialog, which registers this activity as their
			// listener. `btn1` starts the receipt request and closes the dialog without waiting
			// for the reply.
			case R.id.btn1:
				method();
				dialog.cancel();
				break;
			case R.id.btn2:
				dialog.cancel();
				break;
			case R.id.btn_confirm:
				confirm("确定收到货了？如未收到请勿确认");
				break;
			case R.id.liner_guide:
				if(latlngs!=null){
					BaiduUtil.startBaiduNavi(mContext, latlngs);
				}
				break;
		}
	}
	private void confirm(String text) {
		// The dialog is built on the first call and reused afterwards.
		if (dialog == null) {
			dialog = new Dialog(mContext);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setCanceledOnTouchOutside(true);
			dialog.setContentView(R.layout.dialog_common);
			((TextView) dialog.findViewById(R.id.title)).setText(text);
			dialog.findViewById(R.id.btn1).setOnClickListener(this);
			dialog.findViewById(R.id.btn2).setOnClickListener(this);
			Window window = dialog.getWindow();
			WindowManager.LayoutParams params = window.getAttributes();
			// Stretches the dialog to full width and anchors it to the bottom edge.
			params.width = WindowManager.LayoutParams.MATCH_PARENT;
			window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
			window.setAttributes(params);
		}
		dialog.show();
	}

	private void method() {
		// On success, opens `DealSuccessActivity` with `order_title` and the "id" extra, then
		// finishes so Back does not return to this screen.
		OrderPresenter.EnsureReceive(mContext,5,order_title,new OrderInterface.ReceiveItemClickRequest() {
			@Override
			public void onSuccess(int code,List<ReceiveItemClickInfo> receiveItemClickInfos) {
				Intent intent = new Intent(mContext, DealSuccessActivity.class);
				intent.putExtra("order_title", order_title);
				intent.putExtra("id", getIntent().getStringExtra("id"));
				startActivity(intent);
				finish();
			}

			@Override
			public void onFailure(int code,String info) {
				showCustomToast(info);
			}

			@Override
			public void onComplete() {
				dismissLoadingDialog();
			}
		});
	}
}
