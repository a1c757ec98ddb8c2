/*
 * Shows the user's products as a paged pull-to-refresh list, with a header of income, visit and
 * order figures. getListData asks ProductListPresenter for the current page. Its success callback
 * fills the header, then clears or appends to the adapter depending on the shared page counter.
 * Price edits, delisting, relisting and deletion each post to the server, and on success they call
 * Refresh, which reloads from page one. Header and summary taps open the matching income, visit,
 * order or profit screens.
 */
package com.priverix.zgg.ui.mylibrary;

import android.animation.AnimatorSet;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.presenter.Function;
import com.priverix.zgg.presenter.ProductListPresenter;
import com.priverix.zgg.ui.mylibrary.income.AllIncomeAcitivity;
import com.priverix.zgg.ui.mylibrary.income.IncomeActivity;
import com.priverix.zgg.ui.mylibrary.profit.ProfitRecordAcitivity;
import com.priverix.zgg.ui.mylibrary.visit.TodayVisitActivity;
import com.priverix.zgg.ui.order.OrderActivity;
import com.priverix.zgg.ui.order.fragment.TodaysOrderActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class MyLibraryActivity extends BaseActivity implements MyProductChanges, View.OnClickListener {

	PullToRefreshListView ClassList;
	MyLibraryAdapter adapter;
	ProgressBar progressBar;
	View iv_no_data;
	/**
	 * The next page to request. It starts at 1, only a successful load advances it, and Refresh
	 * puts it back to 1.
	 */
	int page = 0x01;
	boolean isToolsHide = false;
	TextView tv_income1;
	TextView tv_income2;
	TextView tv_order;
	TextView tv_todays_order;
	TextView tv_todays_income;
	TextView tv_visit;
	TextView tv_usename;

	/**
	 * Resetting page before loading makes the success callback clear the adapter instead of
	 * appending to stale rows.
	 */
	private void Refresh() {
		page = 0x01;
		getListData();
	}

	AnimatorSet hideAnimatorSet;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_library);
		ClassList = (PullToRefreshListView) findViewById(R.id.classlist);
		View head= View.inflate(mContext, R.layout.activity_my_library_header, null);
		ClassList.getRefreshableView().addHeaderView(head);
		((TextView) findViewById(R.id.tv_title)).setText("产品中心");
		this.findViewById(R.id.tv_wenan_center).setOnClickListener(this);
		// The callback range-checks the typed price before any request is sent. For example, with
		// min 10 and max 20, a price of 25 shows a toast and returns with the dialog still open.
		editPriceDialog = new EditPriceDialog(this, new UpdatePrice() {
			@Override
			public void update(String aid, String id, double max, double min, String price) {
				double p = Double.valueOf(price);
				if ((p > max) || (p < min)) {
					Utils.showCustomToast(mContext, "价格超出范围");
					return;
				}
				showLoadingDialog("请稍候");
				// Sends aid, id and price as a form body. On success the loading dialog and the
				// price dialog both close, the list reloads from page one, and the server's info
				// text is shown. On failure the price dialog stays open.
				QHttpClient.PostConnection(mContext, Qurl.editprice, "aid=" + aid + "&id=" + id + "&price=" + price, new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						dismissLoadingDialog();
						editPriceDialog.dismiss();
						Refresh();
						try {
							Utils.showCustomToast(mContext, jsonObject.getString("info"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						dismissLoadingDialog();
						Utils.showCustomToast(mContext, "无网络连接");
					}
				});
			}
		});
		tv_usename = (TextView) findViewById(R.id.tv_usename);
		tv_todays_income = (TextView) findViewById(R.id.tv_todays_income);
		tv_visit = (TextView) findViewById(R.id.tv_visit);
		tv_order = (TextView) findViewById(R.id.tv_order);
		tv_order.setOnClickListener(this);
		tv_todays_order = (TextView) findViewById(R.id.tv_todays_order);
		tv_income1 = (TextView) findViewById(R.id.tv_income1);
		tv_income2 = (TextView) findViewById(R.id.tv_income2);
		tv_usename.setText(mSession.getUsername());
		// The adapter is given the shared price dialog and this activity as its MyProductChanges
		// listener.
		adapter = new MyLibraryAdapter(mContext, editPriceDialog, this);
		iv_no_data = findViewById(R.id.iv_no_data);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		// Pulling down restarts from page one. Pulling up requests whatever page the counter holds
		// next, so rows are appended.
		ClassList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getListData();
			}

		});
		ClassList.setAdapter(adapter);
		ClassList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		findViewById(R.id.lt_income).setOnClickListener(this);
		findViewById(R.id.lt_visit).setOnClickListener(this);
		findViewById(R.id.tv_record).setOnClickListener(this);
		findViewById(R.id.liner_todays_order).setOnClickListener(this);
		findViewById(R.id.liner_todays_income).setOnClickListener(this);
		getListData();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void getListData() {
		iv_no_data.setVisibility(View.GONE);
		ProductListPresenter.GetMyProductList(mContext, "" + 0, page, new Function.MyProductListRequest() {

			@Override
			public void onSuccess(ArrayList<MyProduct> products, double today_shouyi, double total_shouyi, String visit, String order) {
				
				System.out.println("onSuccess");
				tv_todays_income.setText(Utils.getPrice1(today_shouyi));
				tv_income1.setText(Utils.getPrice1(total_shouyi));
				tv_income2.setText(Utils.getPrice1(total_shouyi));
				tv_visit.setText(visit);
				tv_todays_order.setText(order);
				progressBar.setVisibility(View.GONE);
				ClassList.onRefreshComplete();

				// The page is checked before it is incremented, so only a load of page one
				// replaces the rows. For example, page 1 loads, the rows are cleared and filled,
				// and page becomes 2. A pull-up then requests 2 and appends.
				if (page == 1) {
					adapter.clear();
				}
				page++;
				adapter.add(products);
				// The empty-state view is shown only when the adapter holds no rows after the
				// merge.
				if (adapter.getCount() == 0) {
					iv_no_data.setVisibility(View.VISIBLE);
				} else {
					iv_no_data.setVisibility(View.GONE);
				}

			}

			@Override
			public void onFailure(int code) {

				progressBar.setVisibility(View.GONE);
				ClassList.onRefreshComplete();
				if (adapter.getCount() == 0) {
					iv_no_data.setVisibility(View.VISIBLE);
					System.out.println("onFailure");
				} else {
					iv_no_data.setVisibility(View.GONE);
				}
			}

			@Override
			public void noMore(Boolean noMore) {
				System.out.println("noMore");
				// When the server reports no more pages, only pull-down stays enabled so further
				// pull-ups are blocked. Otherwise both directions are allowed.
				if (noMore) {
					ClassList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
				} else {
					ClassList.setMode(PullToRefreshBase.Mode.BOTH);
				}
			}

		});
	}

	@Override
	public void myProductDelete(String id) {
		showLoadingDialog("请稍候");
		// Deletion posts type=2 to the same endpoint that myProductOff uses, then reloads the list
		// on success.
		QHttpClient.PostConnection(mContext, Qurl.myproduct_xiajia, "type=2&id=" + id, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				System.out.println("aaaaaaaaaaaaaaaaaaaaa");
				dismissLoadingDialog();
				Refresh();
				try {
					Utils.showCustomToast(mContext, jsonObject.getString("info"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				dismissLoadingDialog();
				Utils.showCustomToast(mContext, "无网络连接");
			}
		});
	}

	@Override
	public void myProductOff(String id, boolean isOff) {
		showLoadingDialog("请稍候");
		String params = new String();
		// An isOff of true sends type=3 and false sends type=1, both with the product id, to the
		// endpoint used for deletion.
		if (isOff)
			params = "type=3" + "&id=" + id;
		else
			params = "type=1" + "&id=" + id;

		QHttpClient.PostConnection(mContext, Qurl.myproduct_xiajia, params, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				dismissLoadingDialog();
				Refresh();
				try {
					Utils.showCustomToast(mContext, jsonObject.getString("info"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				dismissLoadingDialog();
				Utils.showCustomToast(mContext, "无网络连接");
			}
		});
	}

	public static String click_id = "";

	@Override
	public void myProductManage(String id) {
		Intent intent = new Intent(mContext, WenanManageActivity.class);
		intent.putExtra("id", id);
		startActivity(intent);
	}

	/**
	 * This is created in onCreate before the adapter, and the price callback uses it to close the
	 * dialog after a successful update.
	 */
	EditPriceDialog editPriceDialog;

	@Override
	public void onClick(View v) {
		// One Intent is reused: each case sets its own extras and target class before starting it.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_wenan_center:
			startActivity(new Intent (mContext, WenanCenterActivity.class));
			break;
		case R.id.liner_todays_income:
			intent.putExtra("flag", 2);
			// Passes the device's current date as yyyy-MM-dd, so the income screen opens on today.
			intent.putExtra("nowdate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			intent.setClass(mContext, IncomeActivity.class);
			startActivity(intent);
			break;
		case R.id.lt_visit:
			intent.putExtra("flag", 3);
			intent.setClass(mContext, TodayVisitActivity.class);
			startActivity(intent);
			break;
		case R.id.liner_todays_order:
			intent.putExtra("flag", 4);
			// Along with flag 4, this sets a time value of "1" and is_seller 0 for the order
			// screen.
			intent.putExtra("time", "1");
			intent.putExtra("is_seller", 0);
			intent.setClass(mContext, TodaysOrderActivity.class);
			startActivity(intent);
			break;
		case R.id.lt_income:
			intent.setClass(mContext, ProfitRecordAcitivity.class);
			intent.putExtra("profit_type", 0);
			startActivity(intent);
			break;
		case R.id.tv_order:
			intent.putExtra("is_seller", 0);
			intent.setClass(mContext, OrderActivity.class); // 历史订单
			startActivity(intent);
			break;
		case R.id.tv_record:
			intent.putExtra("flag", 5);
			intent.setClass(mContext, AllIncomeAcitivity.class); // 历史收益
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * Public with a single View parameter, which is the form a layout onClick handler takes. It
	 * closes this screen.
	 */
	public void remind(View v) {
		finish();
	}
}
