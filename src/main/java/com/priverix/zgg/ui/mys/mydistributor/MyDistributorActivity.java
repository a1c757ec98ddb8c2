/*
 * Shows a paged, pull-to-refresh list of distributors. The list is fetched by POST from
 * Qurl.user_distributor, filtered by the puid and level taken from the launching intent, and
 * sorted by a choice made in a dropdown popup. onCreate wires the views and makes the first
 * getListData call. Pull-down and every sort choice go through Refresh, which resets page to 1,
 * while pull-up asks for the next page. A page-1 response replaces the rows and later pages
 * append, while requestSeq discards responses to superseded requests. Tapping a row opens the
 * dialer with that distributor's phone number.
 */
package com.priverix.zgg.ui.mys.mydistributor;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDistributorActivity extends BaseActivity {
	PullToRefreshListView ClassList;
 	/**
 	 * Next page to request: Refresh resets it to 1 and a successful parse increments it, so after
 	 * the first load it is 2 and a pull-up sends p=2.
 	 */
 	int page = 1;
 	/** Incremented per request, so only the latest request's response is applied. */
 	private int requestSeq = 0;
 	DistributorListAdapter adapter;
 	View iv_no_data;
 	ProgressBar progressBar;
 	TextView tv;
 	/**
 	 * Appended raw after "&order=", so a value such as "asc&type=time" also adds a type parameter
 	 * to the request body.
 	 */
 	String order = "asc";
 	/**
 	 * Stays empty unless the intent carries "puid", in which case the body still contains "puid="
 	 * with nothing after it.
 	 */
 	String puid = new String();
 	/**
 	 * Sent as the level parameter and also passed to adapter.add with each page of rows.
 	 */
 	int current_level = 1;

 	/**
 	 * Setting page to 1 before loading makes the success handler clear the adapter, so the
 	 * response replaces the rows instead of appending to them.
 	 */
 	private void Refresh() {
		this.page = 1;
		getListData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_fenxiaoshang);
		
		// Runs before the first getListData at the end of onCreate, so puid and level are already
		// set when that request is built.
		initData();
		((TextView) findViewById(R.id.tv_right)).setText("排序");
		findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPopupWindow(v);
			}
		});
		
 		tv = (TextView) findViewById(R.id.tv);
		adapter = new DistributorListAdapter(mContext);
		iv_no_data = findViewById(R.id.iv_no_data);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		ClassList = (PullToRefreshListView) findViewById(R.id.classlist);
		ClassList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				Refresh();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getListData();
			}
		});

		ClassList.setAdapter(adapter);
		ClassList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is relative to the parent's adapter, so the item is looked up there
				// rather than in the field adapter.
				Distributor distributor = (Distributor) ((Adapter) parent.getAdapter()).getItem(position);
				// ACTION_DIAL only opens the dialer with the number filled in; the user still has
				// to place the call.
				startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + distributor.phone)));
			}
		});
		getListData();
	}

	private void initData() {
		Intent intent=getIntent();
		if(intent.hasExtra("distributor_name")){
			((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra("distributor_name")+"的宅粉们");
		}
		else{
			((TextView) findViewById(R.id.tv_title)).setText("我的宅粉们");
		}
		
		if(intent.hasExtra("puid")){
			puid=intent.getStringExtra("puid");
		}
		if(intent.hasExtra("level")){
			current_level=intent.getIntExtra("level", 1);
		}
	}

	@SuppressLint("InflateParams")
	private void showPopupWindow(View v) {
		// The popup is built once and then reused, so the highlighted option stays as last chosen
		// each time it is reopened.
		if (popupWindow == null) {
			// 加载布局
			View view = LayoutInflater.from(mContext).inflate(R.layout.pop_window3, null);
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			final TextView tv_left1 = (TextView) view.findViewById(R.id.tv_left1);
			final TextView tv_left2 = (TextView) view.findViewById(R.id.tv_left2);
			final TextView tv_left3 = (TextView) view.findViewById(R.id.tv_left3);
			final TextView tv_left4 = (TextView) view.findViewById(R.id.tv_left4);
			final ImageView img_right1 = (ImageView) view.findViewById(R.id.img_right1);
			final ImageView img_right2 = (ImageView) view.findViewById(R.id.img_right2);
			final ImageView img_right3 = (ImageView) view.findViewById(R.id.img_right3);
			final ImageView img_right4 = (ImageView) view.findViewById(R.id.img_right4);
 
			// 添加事件监听器
			view.findViewById(R.id.rt_1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					
					// Each of the four handlers highlights its own row in orange with its check
					// image and greys the other three; they differ only in that index and the
					// order value.
					tv_left1.setTextColor(0xffeb6100);
					img_right1.setVisibility(View.VISIBLE);
					tv_left2.setTextColor(0xff444444);
					img_right2.setVisibility(View.GONE);
					tv_left3.setTextColor(0xff444444);
					img_right3.setVisibility(View.GONE);
					tv_left4.setTextColor(0xff444444);
					img_right4.setVisibility(View.GONE);
					
					// The dialog is dismissed by whichever response callback runs for this
					// request.
					showLoadingDialog("请稍候");
					order ="asc&type=time";
					Refresh();
				}
			});
			view.findViewById(R.id.rt_2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				
					tv_left1.setTextColor(0xff444444);
					img_right1.setVisibility(View.GONE);
					tv_left2.setTextColor(0xffeb6100);
					img_right2.setVisibility(View.VISIBLE);
					tv_left3.setTextColor(0xff444444);
					img_right3.setVisibility(View.GONE);
					tv_left4.setTextColor(0xff444444);
					img_right4.setVisibility(View.GONE);
					
					showLoadingDialog("请稍候");
					order ="desc&type=time";
					Refresh();
					
				}
			});
			view.findViewById(R.id.rt_3).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();

					
					tv_left1.setTextColor(0xff444444);
					img_right1.setVisibility(View.GONE);
					tv_left2.setTextColor(0xff444444);
					img_right2.setVisibility(View.GONE);
					tv_left3.setTextColor(0xffeb6100);
					img_right3.setVisibility(View.VISIBLE);
					tv_left4.setTextColor(0xff444444);
					img_right4.setVisibility(View.GONE);
					showLoadingDialog("请稍候");
					// Plain "asc" and "desc" send no type parameter, unlike the first two options.
					order ="asc";
					Refresh();
				 
				}
			});
			view.findViewById(R.id.rt_4).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
					
					tv_left1.setTextColor(0xff444444);
					img_right1.setVisibility(View.GONE);
					tv_left2.setTextColor(0xff444444);
					img_right2.setVisibility(View.GONE);
					tv_left3.setTextColor(0xff444444);
					img_right3.setVisibility(View.GONE);
					tv_left4.setTextColor(0xffeb6100);
					img_right4.setVisibility(View.VISIBLE);
					showLoadingDialog("请稍候");
					order = "desc";
					Refresh();
					
				}
			});
			  
			// A non-null background lets the popup close when the user touches outside it.
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		}

		// 设置好控件，显示出来
		popupWindow.showAsDropDown(v);
	}

	PopupWindow popupWindow;

	private void getListData() {
		iv_no_data.setVisibility(View.GONE);
		// Each call bumps requestSeq and captures its own number. If a pull-up sends request 3 and
		// a sort choice then sends request 4, a late response to request 3 fails the check below
		// and is dropped.
		final int seq = ++requestSeq;
		// Page, level, puid and order are joined into the form-style POST body.
		QHttpClient.PostConnection( mContext,Qurl.user_distributor, "p=" + page + "&level=" + current_level + "&puid=" + puid +"&order="+order, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				if (seq != requestSeq) {
					return;
				}
				dismissLoadingDialog();
				progressBar.setVisibility(View.GONE);
				ClassList.onRefreshComplete();
				try {
 					ArrayList<Distributor> datalist = new ArrayList<Distributor>();
					// A missing "distributor_list" key throws JSONException, which skips to the
					// toast below and leaves the rows and page unchanged.
					JSONArray array = jsonObject.getJSONArray("distributor_list");
					for (int i = 0; i < array.length(); i++) {
						JSONObject distributorObj = array.getJSONObject(i);
						datalist.add(new Distributor(distributorObj));
					}

					// Only a first page clears the existing rows, so a refresh or a new sort
					// replaces the list while a pull-up appends to it.
					if (page == 1) {
						adapter.clear();
						ClassList.setAdapter(adapter);
					}
					// Page advances only after a successful parse, so a failed load retries the
					// same page next time.
					page++;
					adapter.add(datalist,current_level);

					if (adapter.getCount() == 0) {
						iv_no_data.setVisibility(View.VISIBLE);
					} else {
						iv_no_data.setVisibility(View.GONE);
 					}
					// An empty page turns off pull-up and leaves only pull-down; any non-empty
					// page turns both back on.
					if (datalist.size() == 0) {
						ClassList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						ClassList.setMode(PullToRefreshBase.Mode.BOTH);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Utils.showCustomToast(mContext, "网络异常，请稍候再试");
				}
			}

			@Override
			public void onFailure() {
				dismissLoadingDialog();
				progressBar.setVisibility(View.GONE);
				ClassList.onRefreshComplete();
				Utils.showCustomToast(mContext, "网络异常，请稍候再试");
				// A failure keeps rows already loaded and shows the empty view only when nothing
				// has been loaded.
				if (adapter.getCount() == 0) {
					iv_no_data.setVisibility(View.VISIBLE);
				} else {
					iv_no_data.setVisibility(View.GONE);
				}
			}
		});
	}
}
