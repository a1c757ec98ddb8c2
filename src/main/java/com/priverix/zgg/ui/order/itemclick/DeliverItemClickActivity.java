/*
 * Shows a read-only order detail. get() reads the "order_title" extra and requests the order's
 * items, and its success handler fills the contact, totals, coupon deduction and payment lines,
 * adding one thumbnail per item. The loading dialog shown in init is dismissed by the request's
 * onComplete. Tapping the goods row opens DeliverGoodsListActivity with the loaded list, and the
 * cart icon opens the shopping cart.
 */
package com.priverix.zgg.ui.order.itemclick;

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
import com.priverix.zgg.ui.order.goodslist.deliver.DeliverGoodsListActivity;
import com.priverix.zgg.ui.order.info.DeliverItemClickInfo;
import com.priverix.zgg.ui.order.presenter.OrderInterface;
import com.priverix.zgg.ui.order.presenter.OrderPresenter;
import com.priverix.zgg.ui.shoppingcar.ShoppingCarActivity;

import java.util.ArrayList;
import java.util.List;

public class DeliverItemClickActivity extends BaseActivity implements View.OnClickListener{
	private TextView tvLeft;
	private ImageView ivShoppingCar;
	private TextView tvContactName,tvPhoneNum,tvAddress,tvTotalNumber,tvTotalPrice,tvCoupons,tvRealPay,tvOrderTitle,tvCreateTime,tvPayMethod;
	private LinearLayout linear;
	private int width;
	/**
	 * Stays null until the first successful load, so tapping the goods row earlier puts a null
	 * list into the Intent.
	 */
	private ArrayList<DeliverItemClickInfo> list;
	private String order_title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.deliver_item_click);
		init();
	}
	
	private void init() {
		tvLeft = (TextView) findViewById(R.id.tv_left);
		tvLeft.setText("订单详情");
		
		ivShoppingCar= (ImageView) findViewById(R.id.iv_shopping_car);
		ivShoppingCar.setVisibility(View.VISIBLE);
		ivShoppingCar.setOnClickListener(this);
		tvContactName= (TextView) findViewById(R.id.tv_contact_name);
		tvPhoneNum= (TextView) findViewById(R.id.tv_phone_num);
		tvAddress= (TextView) findViewById(R.id.tv_address);
		tvTotalNumber= (TextView) findViewById(R.id.tv_total_number);
		tvTotalPrice= (TextView) findViewById(R.id.tv_total_price);
		tvCoupons= (TextView) findViewById(R.id.tv_coupons);
		tvRealPay= (TextView) findViewById(R.id.tv_real_pay);
		tvOrderTitle= (TextView) findViewById(R.id.tv_order_title);
		tvCreateTime= (TextView) findViewById(R.id.tv_create_time);
		tvPayMethod= (TextView) findViewById(R.id.tv_pay_method);
		linear = (LinearLayout) findViewById(R.id.linear);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// One fifth of the screen width, used for both sides of each square thumbnail, e.g. 216
		// pixels on a 1080-pixel screen.
		width = dm.widthPixels / 5;
		findViewById(R.id.relative).setOnClickListener(this);
		showLoadingDialog("加载中，请稍候...");
		get();
	}
	
	private void get(){
		// Read here rather than in init, right before the request that needs it.
		order_title = getIntent().getStringExtra("order_title");
		OrderPresenter.GetDeliverItemInfo(mContext, 2, order_title, new OrderInterface.DeliverItemClickRequest() {
			
			@Override
			public void onSuccess(int code, List<DeliverItemClickInfo> deliverItemClickInfos) {
				// Clears old thumbnails so a repeated success does not append a second row.
				linear.removeAllViews();
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
				list=(ArrayList<DeliverItemClickInfo>) deliverItemClickInfos;
				for (int i = 0; i < list.size(); i++) {
					DeliverItemClickInfo info=list.get(i);
					// Each pass overwrites these header fields, so after the loop they show the
					// last item's values.
					tvContactName.setText("收货人："+info.getContact_name());
					tvPhoneNum.setText(info.getPhone_num());
					tvAddress.setText(info.getAddress());
					tvTotalNumber.setText("X"+info.getTotal_number());
					tvOrderTitle.setText("订单编号："+info.getOrder_title());
					tvCreateTime.setText("下单时间："+info.getCreate_time());
					tvPayMethod.setText("支付方式："+info.getPay_method());
					// total_price, dijia_value and actual_pay_money must be numeric text, since
					// Double.valueOf throws on null or non-numeric input.
					double	totalPrice= Double.valueOf(info.getTotal_price());
					tvTotalPrice.setText("￥"+String.format("%.2f", totalPrice));
					// The coupon deduction is shown with a minus sign, e.g. "5" becomes "-¥5.00".
					double coupons= Double.valueOf(info.getDijia_value());
					tvCoupons.setText("-¥"+String.format("%.2f", coupons));
					double realPay=Double.valueOf(info.getActual_pay_money());
					tvRealPay.setText("￥"+String.format("%.2f", realPay));
					if (i<list.size()) {
						ImageView images=new ImageView(mContext);
						linear.addView(images, params);
						ImageLoader.getInstance().displayImage(info.getPicurl(), images);
					}
				}
			}
			
			@Override
			public void onFailure(int code, String info) {
				showCustomToast(info);
			}
			
			@Override
			public void onComplete() {
				// Dismisses the loading dialog that init showed before calling get().
				dismissLoadingDialog();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_shopping_car:
			startActivity(new Intent(mContext,ShoppingCarActivity.class));
			break;
		case R.id.relative:
			Intent intent=new Intent(mContext,DeliverGoodsListActivity.class);
			// Sends the list as a Serializable extra under the key "list".
			intent.putExtra("list", list);
			startActivity(intent);
			break;
		}
	}
}
