/*
 * Shows the details of one trial order named by the "id" intent extra. get posts a detail request,
 * copies chosen fields of the response's "content" object into mData, then calls initDatas to fill
 * the contact, address, price and time views and add one square image. After that it calls
 * getExpressInfo to fetch tracking for the same id. A loading dialog covers the first request and
 * is dismissed on both outcomes. Real pay and postage always display zero, and the adapter behind
 * lvExpressInfo lists the tracking entries once they arrive.
 */
package com.priverix.zgg.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.common.widget.MyListView;
import com.priverix.zgg.ui.order.ExpressAdapter;
import com.priverix.zgg.ui.order.info.ExpressInfo;
import com.priverix.zgg.ui.order.presenter.OrderInterface;
import com.priverix.zgg.ui.order.presenter.OrderPresenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TryInfoActivity extends BaseActivity implements View.OnClickListener {
	private TextView tv_contract_num;
	private TextView tvOrderTitle;// 订单标题
	private TextView tvCreateTime;// 订单创建时间
	private TextView tvPayMethod;
	private TextView tvTotalPrice;//总价格
	private TextView tv_postMoney;//运费
	private TextView tvRealPay;//实付款
	private TextView tvContactName;//联系人
	private TextView tvPhoneNum; //联系人电话号码
	private TextView tvAddress;
	private TextView tvLeft;
	private LinearLayout liner_isshow;

	private ImageView iv_right_arrow;

	private TextView tv_invoice_title;// 发票抬头

	// 物流信息
	private TextView tv_express_info;//物流信息
	private TextView tvExpressName;// 物流公司
	private TextView tvExpressNo;// 物流编号
	private ImageView ivExpress;//物流公司的图标
	private MyListView lvExpressInfo;//物流

	private ImageView ivShoppingCar;

	private TextView tvTotalNumber;// 总共商品数目
	private double totalPrice;
	private double postMoney;// 快递费
	private double realPay;// 实付款

	private String order;
	private Dialog dialog;
	private int is_seller;
	private String order_title;
	private ExpressAdapter adapter;

	/**
	 * Holds response fields as strings under their JSON key names. get fills it before initDatas
	 * reads it.
	 */
	private Map<String, String> mData = new HashMap<String, String>();
	private LinearLayout linear;
	/**
	 * One fifth of the screen width in pixels, set in init. It is used as both sides of the order
	 * image.
	 */
	private int width;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.confirm_item_click);
		init();
	}

	/**
	 * 初始化数据
	 */
	private void init() {
		iv_right_arrow = (ImageView) findViewById(R.id.iv_right_arrow);
		iv_right_arrow.setVisibility(View.GONE);
		tv_contract_num = (TextView) findViewById(R.id.tv_contract_num);
		tv_invoice_title = (TextView) findViewById(R.id.tv_invoice_title);
		tv_express_info = (TextView) findViewById(R.id.tv_express_info);

		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvLeft.setText("订单详情");
		ivShoppingCar = (ImageView) findViewById(R.id.iv_shopping_car);
		ivShoppingCar.setVisibility(View.GONE);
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

		// Reads the display metrics, so that on a 1080-pixel-wide screen width becomes 216.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// 屏幕宽的五分之一
		width = dm.widthPixels / 5;
		lvExpressInfo = (MyListView) findViewById(R.id.lv_express_info);
		adapter = new ExpressAdapter(mContext);
		// The adapter starts empty; getExpressInfo adds entries once tracking data arrives.
		lvExpressInfo.setAdapter(adapter);

		// 查看发票
		findViewById(R.id.relative).setOnClickListener(this);

		// is_seller is not assigned anywhere in this class, so it is 0 here and the liner_isshow
		// row is hidden.
		if (is_seller == 1) {
			// 退款
			findViewById(R.id.btn_tui_kuan).setOnClickListener(this);
			// 删除订单
			findViewById(R.id.btn_del_order).setOnClickListener(this);
		} else {
			liner_isshow = (LinearLayout) findViewById(R.id.liner_isshow);
			liner_isshow.setVisibility(View.GONE);
		}

		// Both callbacks in get dismiss this dialog.
		showLoadingDialog("加载中，请稍候...");
		get();
	}

	private void get() {
		// The body is a form string built by concatenation, so a missing "id" extra becomes the
		// text null in the body.
		QHttpClient.PostConnection(mContext, Qurl.trylist, "act=detail"
				+ "&id=" + getIntent().getStringExtra("id"),
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject jsonObject) {
						dismissLoadingDialog();
						// optString returns an empty string for an absent key, so every value
						// stored in mData is non-null.
						JSONObject object = jsonObject.optJSONObject("content");
						mData.put("phone", object.optString("phone"));
						mData.put("subject", object.optString("subject"));
						mData.put("posttime", object.optString("posttime"));
						mData.put("picurl", object.optString("picurl"));
						mData.put("aid", object.optString("aid"));
						mData.put("contact", object.optString("contact"));
						mData.put("id", object.optString("id"));
						mData.put("address", object.optString("address"));
						mData.put("create_time",
								object.optString("create_time"));
						mData.put("wuliu_company",
								object.optString("wuliu_company"));
						mData.put("price", object.optString("price"));
						// Tracking is requested only after the detail request succeeds and the
						// views are filled.
						initDatas();
						getExpressInfo();
					}

					@Override
					public void onFailure() {
						dismissLoadingDialog();
						showCustomToast("加载失败，请稍后重试");
					}
				});
	}

	protected void initDatas() {
		tvContactName.setText(mData.get("contact"));
		tvPhoneNum.setText(mData.get("phone"));
		tvAddress.setText(mData.get("address"));
		// The price is shown exactly as returned, so "12.5" displays as "¥12.5".
		tvTotalPrice.setText("¥" + mData.get("price"));
		// Real pay and postage are fixed at zero and are not read from the response.
		tvRealPay.setText("¥0.00");
		tv_postMoney.setText("¥0.00");
		// 下单时间
		tvCreateTime.setText("下单时间：" + (mData.get("create_time")));

		// The image is square, width by width pixels.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,
				width);

		ImageView images = new ImageView(mContext);

		// Each call adds a new ImageView to linear, and initDatas runs once per successful detail
		// request.
		linear.addView(images, params);

		ImageLoader.getInstance().displayImage(mData.get("picurl"), images);
	}

	/**
	 * 获取快递信息
	 */
	private void getExpressInfo() {

		// "&type=try" is appended to the id, so the presenter receives both in one string; id 42
		// becomes "42&type=try".
		OrderPresenter.GetExpressInfo(mContext, getIntent().getStringExtra(
				"id")
				+ "&type=try", new OrderInterface.ExpressInfoRequest() {

			@Override
			public void onSuccess(int code, Object obj) {
				// When code is 1, obj is a list of ExpressInfo; any other code carries a message
				// string in obj instead.
				if (code == 1) {
					// 快递信息
					@SuppressWarnings("unchecked")
					List<ExpressInfo> data = (List<ExpressInfo>) obj;
					// The header shows the company, waybill number and icon of the first entry,
					// and the whole list goes to the adapter.
					ExpressInfo express = data.get(0);
					// 设置快递信息
					tvExpressName.setText(express.getCom());
					// 运单编号
					tvExpressNo.setText("运单编号：" + express.getNu());
					// 快递图标
					ImageLoader.getInstance().displayImage(
							express.getExpress_picurl(), ivExpress);
					// 加载快递信息
					adapter.add(data);
				} else {
					// 展示提示信息
					String info1 = (String) obj;

					// On a non-1 code, the server's message replaces the tracking section text.
					tv_express_info.setText(info1);
				}
			}

			@Override
			public void onFailure(String info) {
				// Only a toast is shown here, because the loading dialog was already dismissed in
				// get.
				showCustomToast(info);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// 查看发票
		if (v.getId() == R.id.relative) {

		}
	}

	/**
	 * 处理ResultCode
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result 1 for request 1 also closes this screen.
		if (requestCode == 1 && resultCode == 1) {
			finish();
		}
	}

}
