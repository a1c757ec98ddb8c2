/*
 * Shows a paged, pull-to-refresh list of bill entries grouped by date, fetched from the bill list
 * endpoint with act_type=1. init wires up the list, adapter and refresh callbacks, then loads page
 * 1. getThisMonthCapitalDetails posts the page request, and its handler parses the
 * "bill_list"."list" object into BillInfo groups of BillDetailInfo rows. current_page is shared
 * between the request and its callbacks: page 1 replaces what the adapter holds, higher pages are
 * merged in, and a failed request rolls the counter back.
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

public class BillThisMonthFragment extends BaseFragment {

	private PullToRefreshExpandableListView lv_all;
	private NewCommonAdapter adapter;
	private int current_page;
	private TextView tv_common_month_bill_null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.bill_common_fragment, container,
				false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@SuppressLint("InflateParams")
	@Override
	protected void init() {
		lv_all = (PullToRefreshExpandableListView) findViewById(R.id.lv_all);
		// The built-in group indicator is removed because NewCommonAdapter draws its own expand
		// arrow in each group row.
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
			public void onPullDownToRefresh(
					PullToRefreshBase<ExpandableListView> refreshView) {
				getThisMonthCapitalDetails(1);

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ExpandableListView> refreshView) {
				// Pull-up asks for the page after the current one, e.g. current_page 2 requests
				// page 3.
				getThisMonthCapitalDetails(current_page + 1);
			}
		});

		getThisMonthCapitalDetails(1);

	}

	private void getThisMonthCapitalDetails(final int page) {
		// previous_page is kept so onFailure can undo the early update of current_page on the next
		// line.
		final int previous_page = this.current_page;
		this.current_page = page;
		QHttpClient.PostConnection(mContext, Qurl.user_bill_list, "p=" + page
				+ "&act_type=1", new QHttpClient.ConnectionHandler() {

			@Override
			public void onSuccess(JSONObject object) {
				lv_all.onRefreshComplete();
				dismissLoadingDialog();

				try {
					Object billlist = object.getJSONObject("bill_list").get(
							"list");

					JSONObject jsonObject = null;

					// A "list" value that is not an object, such as a JSON array, is treated as an
					// empty object, so the loop below runs zero times.
					if (billlist instanceof JSONObject) {
						jsonObject = (JSONObject) billlist;
					} else {
						jsonObject = new JSONObject();
					}

					// Page 1 replaces the shown data; later pages are merged into existing groups
					// by NewCommonAdapter.add.
					if (current_page == 1) {
						adapter.clear();
					}

					ArrayList<BillInfo> list = new ArrayList<BillInfo>();

					JSONArray names = jsonObject.names();

					if (names == null) {
						names = new JSONArray();
					}

					// Walk the date keys in reverse order
					for (int i = names.length() - 1; i >= 0; i--) {
						// Each key of the list object becomes one group and its "list" array
						// becomes that group's rows; a missing field throws JSONException and
						// abandons the page.
						BillInfo info = new BillInfo();
						info.date = names.getString(i);

						info.billDetailInfos = new ArrayList<BillDetailInfo>();
						JSONArray array = jsonObject.getJSONObject(info.date)
								.getJSONArray("list");

						for (int j = 0; j < array.length(); j++) {
							JSONObject job = array.getJSONObject(j);
							BillDetailInfo detailInfo = new BillDetailInfo();

							detailInfo.create_time = job
									.getString("create_time");
							detailInfo.id = job.getString("id");
							detailInfo.money = job.getString("money");
							detailInfo.remark = job.getString("remark");

							info.billDetailInfos.add(detailInfo);
						}

						list.add(info);
					}

					// An empty page turns off pull-up so no further pages are requested, while
					// pull-down stays available to reload page 1.
					if (list.size() == 0)
						lv_all.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					else
						lv_all.setMode(PullToRefreshBase.Mode.BOTH);

					adapter.add(list);

					// Every group is expanded after each load, including groups merged from
					// earlier pages.
					if (adapter.getGroupCount() > 0) {
						for (int i = 0; i < adapter.getGroupCount(); i++) {
							((ExpandableListView) lv_all.getRefreshableView())
									.expandGroup(i);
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
				// The rollback happens only when no newer request has changed current_page in the
				// meantime; e.g. a failed page-3 request resets 3 to 2, so the next pull-up asks
				// for page 3 again.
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
