/*
 * Shows a paged list of copy-text entries fetched by POST, with pull-down to reload and pull-up to
 * load the next page. The page counter is shared state: refresh resets it to 1, each successful
 * response increments it, and getList always requests its current value. Responses are parsed into
 * WenanCenterInfo items and appended to WenanCenterAdapter, which is cleared first when the page
 * was 1.
 */
package com.priverix.zgg.ui.mylibrary;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文案中心
 */

public class WenanCenterActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * The next page to request; starts at 1 and advances only on a response with status 1.
	 */
	private int page = 1;
	private PullToRefreshListView mListView;
	private WenanCenterAdapter adapter;
	private List<WenanCenterInfo> list;
	private static final int ACTION_REFRESH = 0;
	private static final int ACTION_LOAD_MORE = 1;
	private TextView tv_null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wenan_center);

		init();
	}

	private void init() {
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText("文案中心");
		tv_null = (TextView) findViewById(R.id.tv_null);
		// list is still null here, so the adapter creates its own empty list.
		adapter = new WenanCenterAdapter(mContext,list,null);
		mListView = (PullToRefreshListView) findViewById(R.id.list);
		mListView.setOnRefreshListener(this);
		mListView.setAdapter(adapter);
		
		getList();
	}
	
	private void refresh() {
		page = 1;
		getList();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	int ListView_Status;// ListView头部状态
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		this.ListView_Status = ACTION_REFRESH;
		refresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		this.ListView_Status = ACTION_LOAD_MORE;
		// Requests the current page without resetting it, so the results are appended.
		getList();
	}
	
	private void getList() {
		// Example: the first load sends p=1, clears, appends and sets page to 2; a pull-up then
		// sends p=2; a pull-down resets it and sends p=1, clearing on success.
		String param = "p=" + page;
		QHttpClient.PostConnection(mContext, Qurl.myproduct_wenanlist, param,
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject paramJSONObject) {
						mListView.onRefreshComplete();
						dismissLoadingDialog();
						try {
							if (paramJSONObject.getInt("status") == 1) {
								JSONArray array = paramJSONObject
										.getJSONArray("content");
								// Clearing waits for the reply, so the old rows stay visible while
								// reloading.
								if (page == 1) {
									adapter.clear();
								}
								// An empty page turns off pull-up because there is nothing further
								// to load; pull-down stays available.
								if(array.length() > 0){
									mListView.setMode(PullToRefreshBase.Mode.BOTH);
								}else{
									mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
								}
								page++;
								list = new ArrayList<WenanCenterInfo>();
								for (int i = 0; i < array.length(); i++) {
									JSONObject ja = array.getJSONObject(i);
									list.add(WenanCenterInfo.get(ja));
								}
								adapter.add(list);
								// The empty-state label follows the adapter's total count, not the
								// size of this page.
								if(adapter.getCount() > 0){
									tv_null.setVisibility(View.GONE);
								}else{
									tv_null.setVisibility(View.VISIBLE);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						// page is left unchanged on failure, so the next pull asks for the same
						// page again.
						mListView.onRefreshComplete();
						dismissLoadingDialog();
						showCustomToast("网络异常，请稍候再试");
					}
				});
	}
}
