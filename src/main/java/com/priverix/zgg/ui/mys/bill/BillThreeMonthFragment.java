/*
 * Shows the same date-grouped, pull-to-refresh bill list as BillThisMonthFragment, but each
 * request sends act_type=2. init sets up the list, adapter and refresh callbacks and fetches page
 * 1. getThisMonthCapitalDetails posts the request for a page, and its success handler turns each
 * date key of "bill_list"."list" into a group of entries for the adapter. The current_page field
 * links pull-up paging, page-1 replacement and the rollback on network failure.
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

public class BillThreeMonthFragment extends BaseFragment {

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
		// The default indicator is hidden because the adapter's group row shows its own arrow for
		// the expanded state.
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
				// Loads the following page, e.g. from page 4 it requests page 5.
				getThisMonthCapitalDetails(current_page + 1);
			}
		});

		getThisMonthCapitalDetails(1);

	}

	private void getThisMonthCapitalDetails(final int page) {
		// Saved so a failed request can restore the page counter that is changed just below.
		final int previous_page = this.current_page;
		this.current_page = page;
		QHttpClient.PostConnection(mContext, Qurl.user_bill_list, "p=" + page
				+ "&act_type=2", new QHttpClient.ConnectionHandler() {

			@Override
			public void onSuccess(JSONObject object) {
				lv_all.onRefreshComplete();
				dismissLoadingDialog();

				try {
					Object billlist = object.getJSONObject("bill_list").get(
							"list");

					JSONObject jsonObject = null;

					// If "list" comes back as anything other than an object, an empty object is
					// used and no groups are built.
					if (billlist instanceof JSONObject) {
						jsonObject = (JSONObject) billlist;
					} else {
						jsonObject = new JSONObject();
					}

					// Only a page-1 result clears the adapter, so pull-down reloads from scratch
					// while pull-up accumulates.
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
						// One group is built per date key, filled from that key's "list" array;
						// any missing field raises JSONException and the whole page is dropped.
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

					// With no groups on this page, pull-up is disabled so the end of the data is
					// not requested again.
					if (list.size() == 0)
						lv_all.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					else
						lv_all.setMode(PullToRefreshBase.Mode.BOTH);

					adapter.add(list);

					// All groups are expanded and the empty-state text is hidden when anything is
					// shown, otherwise that text is made visible.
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
				// Restores the old page only if current_page still holds this request's page, so a
				// later request's value is not overwritten; a failed page 5 turns 5 back into 4.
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
