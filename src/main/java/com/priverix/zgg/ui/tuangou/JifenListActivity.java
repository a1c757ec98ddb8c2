/*
 * Shows a paged, pull-to-refresh list of points records split over three radio tabs. onCreate
 * builds the views and calls getData. getData first makes sure the tab at index type is checked;
 * if it is not, checking it fires the tab listener, which sets type and calls refresh, and refresh
 * calls getData again. refresh empties the list and resets page to 1. Each successful non-empty
 * response appends rows and advances page, so pulling up requests the next page.
 */
package com.priverix.zgg.ui.tuangou;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class JifenListActivity extends BaseActivity {

	PullToRefreshListView lv_jifen;
	JifenAdapter adapter;
	RadioGroup radioGroup;
	List<Map<String, String>> list;
	int page = 1;
	/**
	 * Static, so the chosen tab is shared by every instance and kept while the process lives;
	 * reopening the screen starts on the last tab used.
	 */
	public static int type = 0;
	TextView tv_no_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jifen);
		initView();
		getData();
	}

	/**
	 * Clearing and notifying before the request removes the old tab's rows at once instead of
	 * after the response arrives.
	 */
	public void refresh() {
		tv_no_data.setVisibility(View.GONE);
		list.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		page = 1;
		getData();
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("积分明细");
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		((TextView) findViewById(R.id.tv_jifen)).setText(getIntent().getStringExtra("integral"));
		lv_jifen = (PullToRefreshListView) findViewById(R.id.lv_jifen);
		list = new ArrayList<Map<String, String>>();

		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Every button is reset to black, then only the checked one is painted red.
				for (int i = 0; i < group.getChildCount(); i++) {
					((RadioButton) group.getChildAt(i)).setTextColor(Color.BLACK);
				}
				((RadioButton) findViewById(checkedId)).setTextColor(getResources().getColor(R.color.custom_red));
				switch (checkedId) {
				case R.id.rb_going:
					type = 0;
					refresh();
					break;
				case R.id.rb_success:
					type = 1;
					refresh();
					break;
				case R.id.rb_fail:
					type = 2;
					refresh();
					break;

				}

			}
		});

		// Same view as the one found earlier; the listener below handles both pull directions.
		lv_jifen = (PullToRefreshListView) findViewById(R.id.lv_jifen);
		lv_jifen.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

				// Pull-down restarts at page 1.
				refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pull-up keeps the current page value, which already points past the last page
				// loaded.
				getData();
			}
		});

	}

	private void getData() {
		// Uses type as a child index, so the group's children must be ordered going, success, fail
		// to match the 0, 1, 2 values set in the listener.
		RadioButton tab = (RadioButton) radioGroup.getChildAt(type);
		if (!tab.isChecked()) {
			// Checking the tab runs its listener, whose refresh() sends this request.
			tab.setChecked(true);
			return;
		}
		RequestParams params = QHttpClient.getRequestParams(mContext);
		params.addBodyParameter("act", "list");
		params.addBodyParameter("type", type + "");
		params.addBodyParameter("page", page + "");
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Qurl.jifen, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
				showLoadingDialog("加载中");
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("responseInfo.result " + responseInfo.result);
				String status = QHttpClient.getVal(responseInfo.result, "is_success");
				if ("1".equals(status)) {
					String content = QHttpClient.getVal(responseInfo.result, "list");
					// The branches below treat 1 as rows appended to list and 0 as nothing
					// appended; any other value changes no view and only closes the dialog and
					// refresh.
					int code = QHttpClient.addToList(list, content);
					if (code == 1) {
						if (page == 1) {
							// The first page gets a new adapter over the same list; BOTH turns
							// pull-up paging on.
							adapter = new JifenAdapter(mContext, type, list);
							lv_jifen.setAdapter(adapter);
							lv_jifen.setMode(PullToRefreshBase.Mode.BOTH);
						} else {
							adapter.notifyDataSetChanged();
						}
						// Advanced only when rows arrived, so an empty or failed response leaves
						// the next request on the same page.
						page++;
					} else if (code == 0) {
						if (page == 1) {
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
							tv_no_data.setVisibility(View.VISIBLE);
						} else {
							showCustomToast("没有更多");
							lv_jifen.onRefreshComplete();
							// An empty later page means the end; PULL_FROM_START turns pull-up off
							// until a new first page sets BOTH again.
							lv_jifen.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}
				} else {
					showCustomToast("加载异常");
					tv_no_data.setVisibility(View.VISIBLE);
				}
				// Runs after every branch of a received response, so the dialog and pull indicator
				// never stay open.
				dismissLoadingDialog();
				lv_jifen.onRefreshComplete();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure leaves list and page unchanged and shows the no-data text.
				dismissLoadingDialog();
				lv_jifen.onRefreshComplete();
				tv_no_data.setVisibility(View.VISIBLE);
			}
		});
	}
}
