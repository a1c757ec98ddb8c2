/*
 * Lists the user's complete bill history as date groups in a pull-to-refresh expandable list,
 * requesting pages from the bill-list endpoint with act_type 3. Pull-down, the adapter's Complete
 * callback and init all load page 1, which clears the adapter. Pull-up loads current_page + 1 and
 * appends it. current_page is advanced before each request and rolled back on failure, and an
 * empty page turns pull-up off.
 */
package com.priverix.zgg.ui.mys.bill;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseFragment;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 全部账单的明细模块
 */
public class BillAllFragment extends BaseFragment {

	private PullToRefreshExpandableListView lv_all;
	private NewCommonAdapter adapter;
	/**
	 * Page number of the most recent request, set before its response arrives.
	 */
	private int current_page;

	private TextView tv_common_month_bill_null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is stored in mView before delegating; the base method's return value becomes
		// the fragment's view.
		mView = inflater.inflate(R.layout.bill_common_fragment, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	@SuppressLint("InflateParams")
	protected void init() {
		lv_all = (PullToRefreshExpandableListView) findViewById(R.id.lv_all);
		// Removes the default expand/collapse indicator from the group rows.
		lv_all.getRefreshableView().setGroupIndicator(null);
		tv_common_month_bill_null = (TextView) findViewById(R.id.tv_common_month_bill_null);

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
	private void getThisMonthCapitalDetails(final int page) {
		// Kept so that a failed request can restore the page counter.
		final int previous_page = current_page;
		current_page = page;
		String packet = "p=" + page + "&act_type=" + 3;
		QHttpClient.PostConnection(mContext, Qurl.user_bill_list, packet, new QHttpClient.ConnectionHandler() {

			@Override
			public void onSuccess(JSONObject jsonObject) {

				// Refresh state and the loading dialog are cleared before parsing, so they end
				// even when parsing fails.
				lv_all.onRefreshComplete();
				dismissLoadingDialog();

				try {
					JSONObject billLists = jsonObject.getJSONObject("bill_list");
					JSONObject list;
					Object listobj = billLists.get("list");
					// Any list value that is not a JSON object, such as an array, is treated as an
					// empty page.
					if (listobj instanceof JSONObject) {
						list = (JSONObject) listobj;
					} else {
						list = new JSONObject();
					}
					// Reads the field, which holds the page of the latest request. Page 1 replaces
					// the list, and later pages append to it.
					if (current_page == 1) {
						adapter.clear();
					}
					ArrayList<BillInfo> billinfos = new ArrayList<BillInfo>();
					JSONArray names = list.names();
					if (names == null) {
						names = new JSONArray();
					}
					// Groups are built from the last date key to the first. Each key maps to an
					// object whose list array holds that date's entries. A missing field in any
					// entry throws JSONException, and the remaining parsing for that response is
					// skipped.
					for (int i = names.length() - 1; i >= 0; i--) {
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
					
					// A page with no groups sets PULL_FROM_START, which disables pull-up until a
					// response returns data again.
					if(billinfos.size() == 0) {
						lv_all.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						lv_all.setMode(PullToRefreshBase.Mode.BOTH);
					}
					
					adapter.add(billinfos);
					if (adapter.getGroupCount() > 0) {
						// Every group is expanded, including those added from earlier pages.
						for (int i = 0; i < adapter.getGroupCount(); i++) {
							((ExpandableListView) lv_all.getRefreshableView()).expandGroup(i);
						}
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
				// Rolls back only if no newer request has changed the counter. For example, at
				// page 2 a pull-up for page 3 that fails restores 2, so the next pull-up asks for
				// 3 again.
				if (current_page == page) {
					current_page = previous_page;
				}
				lv_all.onRefreshComplete();
				dismissLoadingDialog();
				showCustomToast("网络链接异常,请稍后再试");
			}
		});
	}

}
