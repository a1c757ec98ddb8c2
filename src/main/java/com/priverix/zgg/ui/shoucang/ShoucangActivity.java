/*
 * Shows a paged pull-to-refresh list fetched by POSTing to Qurl.shoucang, filtered by one of three
 * tabs that set come_way to "1", "2" or "3". The fields page and come_way are shared by every
 * path: tab taps and pull-down reset page to 1, and pull-up advances it. getData sends both fields
 * and hands the parsed rows to ShoucangAdapter, which replaces its rows on page 1 and appends them
 * otherwise. onCreate does no fetch, because onResume calls refresh, so the first load and every
 * return to the screen reload page 1 of the current tab.
 */
package com.priverix.zgg.ui.shoucang;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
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

public class ShoucangActivity extends BaseActivity implements View.OnClickListener {
	Context context;
	PullToRefreshListView lv_shoucang;
	ShoucangAdapter adapter;
	private View liner_view;
	private TextView tv_general_product;
	private TextView tv_group_product;
	private TextView tv_try_use_product;
	TextView tv_no_data;
	/**
	 * Set in onCreate to the latest created activity and read by ShoucangAdapter to call refresh
	 * after a cancel succeeds.
	 */
	public static ShoucangActivity instance;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shoucang);
		context = this;
		instance = this;
		initView();
	}

	private void initView() {
		liner_view = findViewById(R.id.liner_view);
		tv_general_product = (TextView) findViewById(R.id.tv_general_product);
        tv_general_product.setOnClickListener(this);
        tv_group_product = (TextView) findViewById(R.id.tv_group_product);
        tv_group_product.setOnClickListener(this);
        tv_try_use_product = (TextView) findViewById(R.id.tv_try_use_product);
        tv_try_use_product.setOnClickListener(this);
		
		((TextView) findViewById(R.id.tv_title)).setText("我的收藏");
		findViewById(R.id.iv_back).setOnClickListener(this);
		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		lv_shoucang = (PullToRefreshListView) findViewById(R.id.lv_shoucang);
		lv_shoucang.setMode(PullToRefreshBase.Mode.BOTH);
		adapter = new ShoucangAdapter(context);
		lv_shoucang.setAdapter(adapter);
		lv_shoucang.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						refresh();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// The page is advanced before the request, and onSuccess and onFailure
						// step it back when nothing new arrives; if page 2 fails, page returns to
						// 1, so the next pull-up asks for page 2 again.
						page++;
						getData(come_way);
					}
				});
	}
	/**
	 * Restarts paging for the current tab, and page 1 makes onSuccess replace the adapter rows
	 * instead of appending to them.
	 */
	public void refresh(){
		page = 1; 
		getData(come_way);
	}
	int page = 1;
	/**
	 * Tab selector sent to the server and passed on to the adapter; the screen starts on tab "1".
	 */
	private String come_way = "1";
	/**
	 * Every caller passes the current value of the come_way field, which this parameter shadows.
	 */
	private void getData(final String come_way) {
		RequestParams params = QHttpClient.getRequestParams(mContext);
		params.addBodyParameter("type", "list");
		params.addBodyParameter("page", page+"");
		params.addBodyParameter("come_way", come_way);
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Qurl.shoucang, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						showLoadingDialog("加载中");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out.println("ShoucangActivity " + come_way);
						System.out.println("ShoucangActivity " + responseInfo.result);
						List<Map<String, String>> list = new ArrayList<Map<String, String>>();
						// Rows are shown only when status is "1" and addToList returns 1; any
						// other result shows the no-data text.
						String status = QHttpClient.getVal(responseInfo.result, "is_success");
						String content = QHttpClient.getVal(responseInfo.result, "list");
						if ("1".equals(status)){
							int code = QHttpClient.addToList(list, content);
							if (code == 1){
								// Page 1 replaces the rows, so switching tabs or pulling down
								// discards the items already shown, while later pages extend them.
								if(page == 1){
									adapter.reset(list,come_way);
								}else{
									adapter.addAll(list,come_way);
								}
								tv_no_data.setVisibility(View.GONE);
							} else{
								adapter.reset(list,come_way);
								tv_no_data.setVisibility(View.VISIBLE);
								// Steps back so the next pull-up asks for the same page again;
								// page 1 is never lowered.
								if (page > 1) page--;
							}
						}else{
							tv_no_data.setVisibility(View.VISIBLE);
							if (page > 1) page--;
						}
						dismissLoadingDialog();
						lv_shoucang.onRefreshComplete();
					}

					@Override
					public void onFailure(HttpException error,
							String msg) {
						if (page > 1) page--;
						dismissLoadingDialog();
						lv_shoucang.onRefreshComplete();
						tv_no_data.setVisibility(View.VISIBLE);
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		case R.id.tv_general_product:
			// The chosen tab gets white text and the other two #f16556, and liner_view shows the
			// background for that tab.
			tv_general_product.setTextColor(Color.parseColor("#ffffff"));
            tv_group_product.setTextColor(Color.parseColor("#f16556"));
            tv_try_use_product.setTextColor(Color.parseColor("#f16556"));
            liner_view.setBackgroundResource(R.drawable.general_product_icon);
            come_way = "1";
			// Resetting page here makes onSuccess replace the rows instead of appending to the
			// previous tab's list.
			page = 1;
			getData("1");
			break;
		case R.id.tv_group_product:
			tv_general_product.setTextColor(Color.parseColor("#f16556"));
            tv_group_product.setTextColor(Color.parseColor("#ffffff"));
            tv_try_use_product.setTextColor(Color.parseColor("#f16556"));
            liner_view.setBackgroundResource(R.drawable.group_product_icon);
            come_way = "2";
			page = 1;
			getData("2");
			break;
		case R.id.tv_try_use_product:
			tv_general_product.setTextColor(Color.parseColor("#f16556"));
            tv_group_product.setTextColor(Color.parseColor("#f16556"));
            tv_try_use_product.setTextColor(Color.parseColor("#ffffff"));
            liner_view.setBackgroundResource(R.drawable.try_use_product_icon);
            come_way = "3";
			page = 1;
			getData("3");
			break;

		default:
			break;
		}
	}
    @Override
    protected void onResume() {
    	// Runs on every resume, including the first one after onCreate, so the list reloads page 1
    	// of the tab last chosen.
    	refresh();
    	super.onResume();
    }
}
