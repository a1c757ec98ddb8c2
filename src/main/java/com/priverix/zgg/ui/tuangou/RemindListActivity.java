/*
 * Shows the user's purchase reminders in a pull-to-refresh list that is filled page by page from
 * the tuangou endpoint. getData posts "remind_list" with the current page, appends the parsed
 * entries to a list shared by reference with RemindAdapter, and advances the page only when
 * entries arrived. Pulling down resets to page 1, and pulling up requests the next page. When a
 * later page comes back empty, pull-up is turned off until a page-1 load that returns data turns
 * it back on.
 */
package com.priverix.zgg.ui.tuangou;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RemindListActivity extends BaseActivity implements OnClickListener{
	RemindAdapter adapter;
	PullToRefreshListView lv_remind;
	TextView tv_no_data;
	ProgressBar progressBar;
	RemindListActivity context;

	/**
	 * Number of the next page to request. It starts at 1 and goes up only after a response that
	 * added entries.
	 */
	int page=1;
	/**
	 * Set in onCreate to the most recently created instance of this screen.
	 */
	public static RemindListActivity instance;

	/**
	 * Owned here and passed by reference to RemindAdapter, so clearing or appending here changes
	 * what the adapter shows once it is notified.
	 */
	List<Map<String, String>> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.remind);
		context=this;
		instance=this;
		initView();
		getData();
	}

	/**
	 * Called by the adapter after a delete. The rows are cleared and the adapter notified before
	 * the request, so stale rows disappear at once.
	 */
	public void refresh(){
		list.clear();
		if (adapter!=null) {
			adapter.notifyDataSetChanged();
		}
		page=1;
		getData();
	}

	private void getData() {
		RequestParams params = QHttpClient.getRequestParams(mContext);
		params.addBodyParameter("act", "remind_list");
		params.addBodyParameter("page", page+"");
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, Qurl.tuangou, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {}
			@Override
			public void onLoading(long total, long current, boolean isUploading) {}
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("RemindListActivity "+responseInfo.result);
				String status = QHttpClient.getVal(responseInfo.result,"is_success");
				String content = QHttpClient.getVal(responseInfo.result,"list");
				if ("1".equals(status)) {
					// addToList returns 1 when entries were added and 0 when there were none. Any
					// other code skips both branches and only ends the loading state below.
					int code=QHttpClient.addToList(list,content);
					if (code==1) {//有数据
						tv_no_data.setVisibility(View.GONE);
						// A page-1 response with data builds a fresh adapter and enables pulling
						// in both directions, so loading more becomes possible again.
						if (page==1) {
							adapter=new RemindAdapter(context, list);
							lv_remind.setAdapter(adapter);
							lv_remind.setMode(Mode.BOTH);
						}else {
							adapter.notifyDataSetChanged();
						}
						page++;
					}else if (code==0) {//无数据
						// An empty first page notifies any existing adapter so the cleared rows
						// vanish, then shows the no-data text.
						if (page==1) {//完全无数据
							if (adapter!=null) {
								adapter.notifyDataSetChanged();
							}
							tv_no_data.setVisibility(View.VISIBLE);
						}else {
							Toast.makeText(context, "没有更多", Toast.LENGTH_SHORT).show();
							lv_remind.onRefreshComplete();
							// Limiting the mode to pull-from-start stops further page requests
							// once the server reports no more.
							lv_remind.setMode(Mode.PULL_FROM_START);
						}
					}
				}else {
					Toast.makeText(context, "加载异常", Toast.LENGTH_SHORT).show();
					tv_no_data.setVisibility(View.VISIBLE);
				}
				// Every success path ends by hiding the progress bar and closing the refresh
				// indicator.
				progressBar.setVisibility(View.GONE);
				lv_remind.onRefreshComplete();
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				progressBar.setVisibility(View.GONE);
				lv_remind.onRefreshComplete();
				tv_no_data.setVisibility(View.VISIBLE);
			}
		});

	}


	private void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("购买提醒");
		findViewById(R.id.iv_back).setOnClickListener(this);

		lv_remind = (PullToRefreshListView) findViewById(R.id.lv_remind);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);

		// The list must exist before onCreate calls getData, because the response callback appends
		// to it.
		list = new ArrayList<Map<String, String>>();
		lv_remind.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resetting the page and clearing the rows first means the response is handled as
				// a fresh first page.
				page=1;
				list.clear();
				if (adapter!=null) {
					adapter.notifyDataSetChanged();
				}
				getData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getData();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		default:
			break;
		}

	}
}
