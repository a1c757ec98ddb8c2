/*
 * Shows bills for a date chosen in BillActivity's filter dialog. It reads year, month and day from
 * the intent and posts them with act_type 4 to the same bill-list endpoint. The response is
 * grouped by date key into the expandable list, as in the full history. However, every successful
 * response resets current_page to 1 and clears the adapter, and pull mode is set to pull-down
 * only, so the result is a single page that pull-down reloads.
 */
package com.priverix.zgg.ui.mys.bill;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseFragmentActivity;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 账单筛选
 */
public class BillFilterActivity extends BaseFragmentActivity {

	private PullToRefreshExpandableListView lv_all;
	private NewCommonAdapter adapter;
	private int current_page;
	private int year;
	private int month;
	private int day;
	private TextView tv_common_month_bill_null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bill_filter);
		init();
	}

	protected void init() {

		// Defaults apply when the activity is started without these extras.
		year = getIntent().getIntExtra("year", 2015);
		month = getIntent().getIntExtra("month", 1);
		day = getIntent().getIntExtra("day", 1);

		((TextView) findViewById(R.id.tv_title)).setText("筛选结果");
		lv_all = (PullToRefreshExpandableListView) findViewById(R.id.lv_all);
		lv_all.getRefreshableView().setGroupIndicator(null);
		tv_common_month_bill_null = (TextView) findViewById(R.id.tv_common_month_bill_null);

		// The adapter's Complete callback reloads page 1, the same as pull-down.
		adapter = new NewCommonAdapter(mContext, new NewCommonAdapter.OnHandlerListener() {
			@Override
			public void Complete() {
				getThisMonthCapitalDetails(1);
			}
		});
		lv_all.getRefreshableView().setAdapter(adapter);
		lv_all.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
						getThisMonthCapitalDetails(1);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
						getThisMonthCapitalDetails(current_page + 1);
					}
				});
		getThisMonthCapitalDetails(1);
	}

	/**
	 * 获取用户帐号明细接口
	 */
	private void getThisMonthCapitalDetails(int page) {
		// Date parts are sent as plain integers next to act_type 4 and the page number.
		String packet = "p=" + page + "&act_type=" + 4 + "&year=" + year + "&month=" + month + "&day=" + day;
		QHttpClient.PostConnection(mContext, Qurl.user_bill_list, packet, new QHttpClient.ConnectionHandler() {

			@Override
			public void onSuccess(JSONObject jsonObject) {

				lv_all.onRefreshComplete();
				dismissLoadingDialog();

				try {
					JSONObject json = jsonObject.getJSONObject("bill_list");
					// Unlike the full-history fragment, a list that is not an object throws here,
					// which shows the empty-state text.
					JSONObject list = json.getJSONObject("list");
					// Forced to 1, so the clear below always runs and the counter never advances.
					current_page = 1;
					lv_all.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

					if (current_page == 1) {
						adapter.clear();
					}
					ArrayList<BillInfo> billinfos = new ArrayList<BillInfo>();
					JSONArray names = list.names();
					// Keys are read first to last. A list object with no keys gives null names and
					// therefore no groups.
					for (int i = 0; names != null && i < names.length(); i++) {
						String date = names.getString(i);
						BillInfo billInfo = new BillInfo();
						billInfo.date = date;
						billInfo.billDetailInfos = new ArrayList<BillDetailInfo>();
						JSONArray jsonArray = list.getJSONObject(date).getJSONArray("list");
						for (int k = 0; k < jsonArray.length(); k++) {
							JSONObject object = jsonArray.getJSONObject(k);
							BillDetailInfo info = new BillDetailInfo();
							info.create_time = object.getString("create_time");
							info.id = object.getString("id");
							info.money = object.getString("money");
							info.remark = object.getString("remark");
							billInfo.billDetailInfos.add(info);
						}
						billinfos.add(billInfo);
					}
					adapter.add(billinfos);
					if (adapter.getGroupCount() > 0) {
						((ExpandableListView) lv_all.getRefreshableView()).expandGroup(0);
						tv_common_month_bill_null.setVisibility(View.GONE);
					} else {
						tv_common_month_bill_null.setVisibility(View.VISIBLE);
					}

				} catch (JSONException e) {
					tv_common_month_bill_null.setVisibility(View.VISIBLE);
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure() {
				lv_all.onRefreshComplete();
				dismissLoadingDialog();
				showCustomToast("网络链接异常,请稍后再试");
			}
		});
	}
}
