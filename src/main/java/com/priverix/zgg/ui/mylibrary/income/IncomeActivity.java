/*
 * Lists the income entries for the date passed as the intent extra "nowdate", page by page, in a
 * list that can be pulled both ways. Pull-down resets the page counter to 1 and reloads, and
 * pull-up loads the current page. Each reply is parsed into Income objects and handed to
 * IncomeAdapter. A first-page reply clears the adapter first, so it replaces the rows. Any
 * failure, including a non-1 status or bad JSON, ends up in onFailure, which only clears the
 * loading indicators.
 */
package com.priverix.zgg.ui.mylibrary.income;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.ui.mylibrary.record.PopWindowUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IncomeActivity extends BaseActivity {
	PullToRefreshListView ClassList;
	IncomeAdapter adapter;
	View iv_no_data;
	ProgressBar progressBar;
	/**
	 * Next page to ask for, set from the page each successful request carried.
	 */
	int page = 1;
	private TextView iv_title_right;
	private PopWindowUtils pop;
	private RelativeLayout title_layout;
	
	private void Refresh() {
		page = 1;
		getIncome();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income);
		
		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		iv_title_right = (TextView) findViewById(R.id.iv_title_right);
		pop = new PopWindowUtils(this);
		pop.setProvity(iv_title_right, title_layout);
		
		adapter = new IncomeAdapter(mContext);
		iv_no_data = findViewById(R.id.iv_no_data);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		ClassList = (PullToRefreshListView) findViewById(R.id.classlist);
		ClassList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						Refresh();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getIncome();
					}
				});
		ClassList.setAdapter(adapter);
		ClassList.setMode(PullToRefreshBase.Mode.BOTH);
		getIncome();
	}

	// 获取列表
	private void getIncome() {
		// The empty-state view is hidden at the start of every request and shown again only if a
		// successful reply leaves the adapter empty.
		iv_no_data.setVisibility(View.GONE);
		// The page is captured when the request is sent, so the reply decides whether to clear and
		// what comes next from that page, not from page after other requests changed it.
		final int requestPage = page;
		// The date is read from the intent on each call, so every page is for the same date.
		QHttpClient.PostConnection(mContext,Qurl.today_shouyi, "nowdate="+getIntent().getStringExtra("nowdate")+"&page="+page, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				progressBar.setVisibility(View.GONE);
				ClassList.onRefreshComplete();
				try {
					if (jsonObject.getInt("status") == 1) {
						ArrayList<Income> Income = new ArrayList<Income>();
						JSONArray contents = jsonObject
								.getJSONArray("content");
						for(int i = 0; i < contents.length(); i++){
							// A bad element throws before anything is added, so a partly parsed
							// page is never shown.
							Income.add(new Income(contents.getJSONObject(i)));
						}
						// setAdapter is called again after clear, because clear alone does not
						// tell the list that its rows changed.
						if (requestPage == 1){
							adapter.clear();
							ClassList.setAdapter(adapter);
						}
						// For example, a reply to page 1 sets page to 2, and the next pull-up
						// requests page=2.
						page = requestPage + 1;
						adapter.add(Income);
						if (adapter.getCount() == 0) {
							iv_no_data.setVisibility(View.VISIBLE);
						} else {
							iv_no_data.setVisibility(View.GONE);
						}
					} else {
						// A non-1 status is handled like a network failure, and the rows and the
						// page counter stay unchanged.
						onFailure();
					}
				} catch (JSONException e) {
					onFailure();
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
				progressBar.setVisibility(View.GONE);
				ClassList.onRefreshComplete();
			}
		});
	}

}
