/*
 * Lists the user's credit-application history in a pull-to-refresh expandable list backed by
 * RecordAdapter, with one group per key of the response's list object. Each load posts act=list
 * with a page number, parses the keyed response into RecordInfo groups, replaces the adapter
 * contents and expands every group. Both callbacks end the loading dialog and the refresh
 * indicator first, so those stop even when parsing fails.
 */
package com.priverix.zgg.ui.mys.shouxin;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShouXinRecordActivity extends BaseActivity {
	private PullToRefreshExpandableListView lv_all;
	private RecordAdapter adapter;
	private int current_page;
	private TextView tv_null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shou_xin_record);
		init();
	}

	protected void init() {
		((TextView) findViewById(R.id.tv_title)).setText("授信申请记录");
		tv_null = (TextView) findViewById(R.id.tv_null);
		lv_all = (PullToRefreshExpandableListView) findViewById(R.id.lv_list);
		// Removes the default expand arrow; groups are expanded in code after each load.
		lv_all.getRefreshableView().setGroupIndicator(null);
		adapter = new RecordAdapter(mContext);
		lv_all.getRefreshableView().setAdapter(adapter);
		lv_all.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				getThisMonthCapitalDetails(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				// Asks for the page after the recorded one, e.g. page 2 when current_page is 1.
				getThisMonthCapitalDetails(current_page + 1);
			}
		});
		getThisMonthCapitalDetails(1);
	}

	private void getThisMonthCapitalDetails(int page) {
		showLoadingDialog("请稍后");
		// E.g. page 3 gives the body act=list&p=3.
		QHttpClient.PostConnection(mContext, Qurl.user_credit_apply, "act=list&p=" + page, new QHttpClient.ConnectionHandler() {

			@Override
			public void onSuccess(JSONObject jsonObject) {
				lv_all.onRefreshComplete();
				dismissLoadingDialog();
				try {
					JSONObject data = jsonObject.getJSONObject("apply_list").getJSONObject("list");

					// Every response sets current_page to 1 and limits the list to pulling from
					// the start. The check below therefore always clears the adapter, and each
					// load replaces the whole list.
					current_page = 1;
					lv_all.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					if (current_page == 1) {
						adapter.clear();
					}
					ArrayList<RecordInfo> recordInfos = new ArrayList<RecordInfo>();
					// names() is null for an empty object
					JSONArray month = data.names();
					// Walks the keys from last to first, so keys [a, b, c] give groups c, b, a; a
					// null names() makes the start index -1, so the loop does not run.
					for (int i = (month == null ? 0 : month.length()) - 1; i >= 0; i--) {
						RecordInfo info = new RecordInfo();
						info.date = month.getString(i);
						info.detailInfos = new ArrayList<RecordDetailInfo>();
						// Each key's value must hold a list array whose entries carry apply_time,
						// id, status and status_txt; a missing key throws and ends parsing.
						JSONArray jArray = data.getJSONObject(info.date).getJSONArray("list");
						for (int j = 0; j < jArray.length(); j++) {
							JSONObject jObject = jArray.getJSONObject(j);
							RecordDetailInfo detailInfo = new RecordDetailInfo();
							detailInfo.apply_time = jObject.getString("apply_time");
							detailInfo.id = jObject.getString("id");
							detailInfo.status = jObject.getString("status");
							detailInfo.status_txt = jObject.getString("status_txt");
							info.detailInfos.add(detailInfo);
						}
						recordInfos.add(info);
					}
					adapter.add(recordInfos);
					// Expands every group and hides the empty-state text; with zero groups only
					// tv_null is shown.
					if (adapter.getGroupCount() > 0) {
						for (int i = 0; i < adapter.getGroupCount(); i++) {
							lv_all.getRefreshableView().expandGroup(i);
						}
						tv_null.setVisibility(View.GONE);
					} else {
						tv_null.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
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
