/*
 * Lists the user's coupons from the server in a swipeable list. The user can add a coupon by code
 * or delete one by swiping, and when the screen is opened for checkout it returns the chosen
 * coupon to the caller. The "from" extra picks the mode: 1, also the default, queries with type=1
 * and hides the checkboxes and the use button. Any other value queries with type=5 plus the goods
 * price and id, and pre-checks the coupon whose id matches dijiaquan_id. Each network call shows a
 * loading dialog that onComplete dismisses, and both add and delete end by reloading the whole
 * list through getCouponsList, which refills the adapter.
 */
package com.priverix.zgg.ui.coupons;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.swipe.SwipeListView;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.ui.WebActivity;
import com.priverix.zgg.ui.coupons.presenter.CouponsListInterface;
import com.priverix.zgg.ui.coupons.presenter.CouponsListPresenter;

import java.util.ArrayList;

/**
 * 优惠卷列表
 * 
 */
public class CouponsActivity extends BaseActivity implements View.OnClickListener,
		CouponsAdapter.onDelete {
	private EditText edit_couponsCode;// 优惠码
	private Button btn_couponsAdd;// 添加优惠券
	SwipeListView lv_coupons;
	CouponsAdapter adapter;
	TextView tv_no_coupons;
	Button btn_use;

	/**
	 * Query string sent with every list request; it is built once in init from the mode.
	 */
	private String params = new String();
	/**
	 * Screen mode read from the "from" extra; it is also handed to the adapter, which hides the
	 * checkboxes when it is 1.
	 */
	private int from;

	/**
	 * Id of the coupon the caller already applied; the adapter pre-checks the row with this id.
	 */
	String dijiaquan_id = new String();
	String aid = new String();

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.coupons_activity);
		init();
	}

	private void init() {
		from = getIntent().getIntExtra("from", 1);
		edit_couponsCode = (EditText) findViewById(R.id.edit_couponsCode);
		btn_couponsAdd = (Button) findViewById(R.id.btn_couponsAdd);
		btn_couponsAdd.setOnClickListener(this);
		btn_use = (Button) findViewById(R.id.btn_use);
		btn_use.setOnClickListener(this);
		tv_no_coupons = (TextView) findViewById(R.id.tv_no_coupons);
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		if (from == 1) {
			params = "type=1";
			tv_title.setText("使用优惠券");
		} else {
			aid = getIntent().getStringExtra("aid");
			dijiaquan_id = getIntent().getStringExtra("dijiaquan_id");
			tv_title.setText("可用优惠券");
			String allprice = getIntent().getStringExtra("allprice");
			params = "type=5&goods_price=" + allprice + "&goods_id=" + aid;
		}

		lv_coupons = (SwipeListView) findViewById(R.id.lv_coupons);
		adapter = new CouponsAdapter(mContext, from);
		adapter.setOnDelete(this);
		lv_coupons.setAdapter(adapter);

		// The swipe offset is a share of screen width: w*3/9 minus w/32, both with integer
		// division, so a 1080-pixel screen gives 360 - 33 = 327 pixels.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int w = dm.widthPixels;
		int h = w * 1 / 32;
		lv_coupons.setOffsetLeft(w * 3 / 9 - h);

		getCouponsList();
	}

	/**
	 * Deletes one coupon on the server, then closes any swiped-open rows before reloading the
	 * list.
	 */
	private void deleteCouponslist(CouponsInfo couponsInfo) {
		showLoadingDialog("请稍后...");
		CouponsListPresenter.deleteCouponsList(mContext, 3,
				couponsInfo.getQuan_id(), new CouponsListInterface() {

					@Override
					public void onSuccess(Object coupons) {
						lv_coupons.closeOpenedItems();
						getCouponsList();
					}

					@Override
					public void onFailure(String info) {
						showCustomToast(info);
					}

					@Override
					public void onComplete() {
						dismissLoadingDialog();
					}
				});
	}

	/**
	 * The presenter hands back an Object that is cast to a list of CouponsInfo, so the presenter
	 * must deliver that type.
	 */
	private void getCouponsList() {
		showLoadingDialog("请稍后...");
		CouponsListPresenter.getCouponsList(mContext, params,
				new CouponsListInterface() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(Object coupons) {
						ArrayList<CouponsInfo> couponsInfos = (ArrayList<CouponsInfo>) coupons;
						// An empty result hides the list and the use button and shows the
						// empty-state text; the adapter keeps its old rows, but they are not
						// visible.
						if (couponsInfos.size() == 0) {
							btn_use.setVisibility(View.GONE);
							tv_no_coupons.setVisibility(View.VISIBLE);
							lv_coupons.setVisibility(View.GONE);
						} else {
							// A coupon can only be picked outside mode 1, so the use button shows
							// only there.
							if (from == 1) {
								btn_use.setVisibility(View.GONE);
							} else {
								btn_use.setVisibility(View.VISIBLE);
							}
							lv_coupons.setVisibility(View.VISIBLE);
							tv_no_coupons.setVisibility(View.GONE);
							// adapter.add replaces all rows and checks the coupon matching
							// dijiaquan_id again.
							adapter.add(couponsInfos, dijiaquan_id);
						}

					}

					@Override
					public void onFailure(String info) {
						showCustomToast(info);
					}

					@Override
					public void onComplete() {
						dismissLoadingDialog();
					}
				});
	}

	/**
	 * 添加优惠券
	 * 
	 * @param code
	 */
	private void useCouponsList(String code) {
		showLoadingDialog("请稍后...");
		// Redeems the typed code on the server, then reloads the list so the new coupon appears.
		CouponsListPresenter.useCouponsList(mContext, 4, code,
				new CouponsListInterface() {

					@Override
					public void onSuccess(Object coupons) {
						showCustomToast("添加成功");
						getCouponsList();
					}

					@Override
					public void onFailure(String info) {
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
		case R.id.btn_tip:
			Intent intent2 = new Intent(mContext, WebActivity.class);
			intent2.putExtra("http_url", Qurl.youhuiquan_detail);
			startActivity(intent2);
			break;
		case R.id.btn_couponsAdd:// 添加优惠券
			// Whitespace is trimmed first, so a code made only of spaces is rejected with a prompt
			// instead of being sent.
			String code = edit_couponsCode.getText().toString().trim();
			if (code.equals("")) {
				showCustomToast("请输入优惠码");
			} else {
				useCouponsList(code);
			}
			break;
		case R.id.tv_no_coupons:// 没有优惠券，跳转到最热活动
			Intent intent = new Intent();
			intent.setClass(mContext, WebActivity.class);
			intent.putExtra("http_url", Qurl.hothuodong);
			startActivity(intent);
			break;
		case R.id.btn_use:
			// Returns the chosen coupon to the caller with result code 2. Status 0 means nothing
			// was checked; status 1 comes with the coupon's value, id, pay status, minimum amount,
			// description and deadline.
			CouponsInfo item = adapter.getSelectedIndex();
			Intent intent1 = new Intent();
			if (item == null) {
				intent1.putExtra("status", 0);
			} else {
				intent1.putExtra("status", 1);
				intent1.putExtra("value", item.getValue());
				intent1.putExtra("quanid", item.getQuan_id());
				intent1.putExtra("useStatus", item.getPay_status());
				intent1.putExtra("coupons_min", item.getMinMoney());// 获取使用优惠券的最小金额
				intent1.putExtra("coupons_describle", item.getDescrible());
				intent1.putExtra("deadline", item.getUse_deadline());
			}
			setResult(2, intent1);
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onDelete(int index) {
		// The adapter reports a row position, which is mapped back to its CouponsInfo before
		// deleting.
		deleteCouponslist(adapter.getItem(index));
	}
}
