/*
 * Loads pages of invite texts from the server into a pull-to-refresh list. getList posts the
 * current page number. Its success callback turns each entry of "doc_list" into an
 * InviteWenanInfo, appends the entries to the adapter and advances page. Pulling down resets page
 * to 1, so the callback clears the adapter first; pulling up asks for the next page. Both
 * callbacks end the refresh animation and close the loading dialog.
 */
package com.priverix.zgg.ui.mys.distributorinvite;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.QHttpClient.ConnectionHandler;
import com.priverix.zgg.common.util.Qurl;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteWenanActivity extends BaseActivity implements com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2<ListView>{

	private PullToRefreshListView mListView;
	private InviteWenanAdapter adapter;
	private List<InviteWenanInfo> list;
	private TextView tv_null;
	/**
	 * This is the next page to request. It starts at 1 and is incremented only after a successful
	 * response.
	 */
	private int page = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invite_wen_an);
		init();
	}
	private void init(){
		((TextView)findViewById(R.id.tv_title)).setText("邀请文案");
		tv_null = (TextView) findViewById(R.id.tv_null);
		// list is still null here, so the adapter starts with its own empty list. Entries reach
		// the adapter later through add, not through this field.
		adapter = new InviteWenanAdapter(mContext, list, null);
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
	private void getList(){
		QHttpClient.PostConnection(mContext, Qurl.user_invite_doc, "p="+page, new ConnectionHandler() {
			
			@Override
			public void onSuccess(JSONObject jsonObject) {
				mListView.onRefreshComplete();
				dismissLoadingDialog();
				try {
					// A response whose is_success is not 1 leaves the list and page unchanged,
					// apart from the refresh ending.
					if (jsonObject.getInt("is_success")==1) {
						JSONArray jsonArray = jsonObject.getJSONArray("doc_list");
						if (page==1) {
							adapter.clear();
						}
						// An empty page leaves only pull-down enabled, while a page with entries
						// enables pulling in both directions.
						if (jsonArray.length()>0) {
							mListView.setMode(Mode.BOTH);
						}else {
							mListView.setMode(Mode.PULL_FROM_START);
						}
						// For example, after page 1 loads, page becomes 2 and the next pull-up
						// sends p=2.
						page++;
						list = new ArrayList<InviteWenanInfo>();
						for (int i = 0; i < jsonArray.length(); i++) {
							list.add(InviteWenanInfo.get(jsonArray.getJSONObject(i)));
						}
						adapter.add(list);
						// The empty-state text shows only when the adapter holds no entries after
						// the append.
						if (adapter.getCount()>0) {
							tv_null.setVisibility(View.GONE);
						}else {
							tv_null.setVisibility(View.VISIBLE);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure() {
				mListView.onRefreshComplete();
				dismissLoadingDialog();
				showCustomToast("网络异常，请稍候再试");
			}
		});
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh();
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getList();
	}
	
}
