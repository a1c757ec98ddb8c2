/*
 * Lists group-buy items (type 0) or trial items (type 1) in a pull-to-refresh list under a banner,
 * loading one page per POST request. refresh clears the rows, resets page to 1 and bumps
 * refreshSeq, and each response drops itself if refreshSeq changed after it was sent, so rows from
 * an older load are never appended. Every successful load posts a message to handler, which ticks
 * once a second to count down per-row values and reloads the list when one reaches zero.
 */
package com.priverix.zgg.ui.tuangou;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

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
import com.priverix.zgg.common.widget.FocusMap2;
import com.priverix.zgg.model.Advert;
import com.priverix.zgg.ui.CarContListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TuangouListActivity extends BaseActivity {
	PullToRefreshListView lv_tuangou;
	TextView tv_shoppingcar_cont, tv_no_data;
	CarContListener mCarContListener;
	TuangouListAdapter adapter;
	private List<Map<String, String>> list, tmpList;
	Context context;
	LinearLayout lt_two_sort, lt_sort;
	View iv_no_data,homeSort, hv_two_sort;
	FocusMap2 mFocusMap;
	/**
	 * page is the next page to request; refresh sets it to 1 and it advances only after a load
	 * that added rows.
	 */
	int type = 0, page = 1;//0为团购，1为试用
	/**
	 * Generation counter for loads: each request captures it, and a response whose captured value
	 * differs is ignored.
	 */
	private int refreshSeq;
	ProgressBar progressBar;
	ImageView btn_tip;
	
	/**
	 * tiaokuan, address, contact, phone and contact_id are written by each trial load and read
	 * through the class, not an instance.
	 */
	public static String tiaokuan, address, contact, phone, id, contact_id, price;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tuangou);
		context = this;
		type = getIntent().getIntExtra("type", 0);
		initView();
		refresh();
	}
	
	public void refresh(){
		if(handler != null){
			// Every message this screen queues has what 0, so this cancels the pending tick; the
			// next successful load starts a new one.
			handler.removeMessages(0);
		}
		list.clear();
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
		tv_no_data.setVisibility(View.GONE);
		refreshSeq++;
		page = 1;
		if(type == 0){
			getTuanData();
		}else{
			getTryData();
		}
	}

	private void initView() {
		TextView tv = new TextView(this);
		tv.setTextColor(Color.parseColor("#434343"));
		tv.setPadding(5, 5, 5, 0);
        tv.setBackgroundColor(Color.parseColor("#F2F2F2"));
        if(type == 0){
    		((TextView) findViewById(R.id.tv_title)).setText("团购");
    		tv.setText("  算准时间 团起来");
        }else{
    		((TextView) findViewById(R.id.tv_title)).setText("试用试吃");
    		tv.setText("  早点报名 准点抢");
        }
        
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        findViewById(R.id.line).setVisibility(View.GONE);
		
		mFocusMap = new FocusMap2(mContext);
		list = new ArrayList<Map<String, String>>();
		tmpList = new ArrayList<Map<String, String>>();
		lv_tuangou = (PullToRefreshListView) findViewById(R.id.lv_tuangou);
		lv_tuangou.getRefreshableView().addHeaderView(mFocusMap);
		lv_tuangou.getRefreshableView().addHeaderView(tv);
		
		lv_tuangou.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				if(handler != null){
					handler.removeMessages(0);
				}
				refresh();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The load's success posts a new tick, so the pending one is removed first;
				// otherwise two chains would run and rows would count down twice per second.
				if(handler != null){
					handler.removeMessages(0);
				}
				if(type == 0){
					getTuanData();
				}else{
					getTryData();
				}
			}
		});
	}
	
	
	private void getTryData(){
		RequestParams params = QHttpClient.getRequestParams(mContext);
		params.addBodyParameter("act", "get");
        params.addBodyParameter("p", page+"");
        // Captured now so onSuccess can tell whether a refresh happened while this request was in
        // flight.
        final int seq = refreshSeq;
        HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Qurl.shiyong, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("responseInfo.result "+responseInfo.result);
				
				if(seq != refreshSeq){
					return;
				}
				String status = QHttpClient.getVal(responseInfo.result, "status");
				String content = QHttpClient.getVal(responseInfo.result, "content");
				String note = QHttpClient.getVal(responseInfo.result, "address");
				tiaokuan = QHttpClient.getVal(responseInfo.result, "try_announce");
				
				try {
					// When the address value is the text "null", the contact fields become empty
					// strings instead of keeping values from an earlier load.
					if(!note.equals("null")){
						JSONObject json = new JSONObject(note);
						contact = (String) json.get("contact_name");
						// Area and street are joined with one space, e.g. area "X" and address "Y"
						// give "X Y".
						address = String.valueOf((String) json.get("area_name")) + " " + (String) json.get("address");
						phone = (String) json.get("phone_num");
						contact_id = (String) json.get("contact_id");
					}else{
						contact = "";
						address = "";
						phone = "";
						contact_id = "";
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				if("1".equals(status)){
					// On code 1 the rows are shown and the page advances; on 0 the page counts as
					// empty; any other code skips both and only hides the progress bar.
					int code = QHttpClient.addToList(list, content);
					if(code == 1){
						if(page == 1){
							// The first page gets a new adapter in trial mode (1) and enables
							// pull-up; later pages reuse the adapter and only notify it.
							adapter = new TuangouListAdapter(TuangouListActivity.this, 1, list);
							lv_tuangou.setAdapter(adapter);
							lv_tuangou.setMode(PullToRefreshBase.Mode.BOTH);
							handler.sendMessage(Message.obtain());
						}else{
							adapter.notifyDataSetChanged();
							handler.sendMessage(Message.obtain());
						}
						tmpList = QHttpClient.jsonArrayToList(QHttpClient.getVal(responseInfo.result, "mall_ad"));
						ArrayList<Advert> img_list= new ArrayList<Advert>();
				        for (int i = 0; i < tmpList.size(); i++) {
				        	Advert ad = new Advert();
				        	ad.picurl = tmpList.get(i).get("picurl");
				        	img_list.add(ad);
						}
						mFocusMap.setAdapter(img_list);
						mFocusMap.setAutomaticsliding(true);
						page++;
					}else if(code == 0){
						// Empty on page 1 shows the no-data text; empty on a later page means the
						// end, so pull-up is turned off by allowing only pull from start.
						if(page == 1){
							tv_no_data.setVisibility(View.VISIBLE);
						}else{
							Toast.makeText(context, "没有更多", Toast.LENGTH_SHORT).show();
							lv_tuangou.onRefreshComplete();
							lv_tuangou.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}
				}else{
					Toast.makeText(context, "加载异常", Toast.LENGTH_SHORT).show();
					tv_no_data.setVisibility(View.VISIBLE);
				}
				progressBar.setVisibility(View.GONE);
				lv_tuangou.onRefreshComplete();
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				progressBar.setVisibility(View.GONE);
				lv_tuangou.onRefreshComplete();
				tv_no_data.setVisibility(View.VISIBLE);
			}
		});
	}
	
	private void getTuanData(){
		RequestParams params = QHttpClient.getRequestParams(mContext);
		params.addBodyParameter("act", "list");
        params.addBodyParameter("page", page+"");
        final int seq = refreshSeq;
        HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Qurl.tuangou, params, new RequestCallBack<String>() {
			@Override
			public void onStart() {
			}
			
			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}
			
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				System.out.println("responseInfo.result "+responseInfo.result);
				
				if(seq != refreshSeq){
					return;
				}
				// Group-buy responses use "is_success" and "list", and emptiness is decided by a
				// null list value rather than by addToList's return code.
				String status = QHttpClient.getVal(responseInfo.result, "is_success");
				String content = QHttpClient.getVal(responseInfo.result, "list");
				if("1".equals(status)){
					if (content != null) {
						QHttpClient.addToList(list, content);
						if(page == 1){
							adapter = new TuangouListAdapter(TuangouListActivity.this, 0, list);
							lv_tuangou.setAdapter(adapter);
							lv_tuangou.setMode(PullToRefreshBase.Mode.BOTH);
							handler.sendMessage(Message.obtain());
						}else{
							adapter.notifyDataSetChanged();
							handler.sendMessage(Message.obtain());
						}
						
						tmpList = QHttpClient.jsonArrayToList(QHttpClient.getVal(responseInfo.result, "mall_ad"));
						ArrayList<Advert> img_list= new ArrayList<Advert>();
				        for (int i = 0; i < tmpList.size(); i++) {
				        	Advert ad = new Advert();
				        	ad.picurl = tmpList.get(i).get("picurl");
				        	img_list.add(ad);
						}
						mFocusMap.setAdapter(img_list);
						mFocusMap.setAutomaticsliding(true);
						page++;
					}else{
						if(page == 1){
							tv_no_data.setVisibility(View.VISIBLE);
						}else{
							Toast.makeText(context, "没有更多", Toast.LENGTH_SHORT).show();
							lv_tuangou.onRefreshComplete();
							lv_tuangou.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						}
					}
				}else{
					Toast.makeText(context, "加载异常", Toast.LENGTH_SHORT).show();
					tv_no_data.setVisibility(View.VISIBLE);
				}
				progressBar.setVisibility(View.GONE);
				lv_tuangou.onRefreshComplete();
			}
			
			@Override
			public void onFailure(HttpException error, String msg) {
				progressBar.setVisibility(View.GONE);
				lv_tuangou.onRefreshComplete();
				tv_no_data.setVisibility(View.VISIBLE);
			}
		});
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads on return to this screen so statuses and countdowns come fresh, which also
		// restarts the tick stopped in onPause.
		refresh();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(handler != null){
			// Stops ticking while hidden; nothing reschedules it until a load succeeds.
			handler.removeMessages(0);
		}
	}
	
	//每秒倒计时一次，倒计时结束时重新加载列表
	Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			for (Map<String, String> map : list) {
				// Each row must carry a numeric "status", or parseInt throws; group-buy rows with
				// status 2 also need a numeric "remainder_sec".
				int status = Integer.parseInt(map.get("status"));
				// Group-buy rows with status 2 count remainder_sec down each tick, e.g. 2 to 1 to
				// 0, and the tick that finds 0 reloads the list.
				if(type == 0 && status == 2){
					int t = Integer.parseInt(map.get("remainder_sec"));
					if(t != 0){
						map.put("remainder_sec", (t - 1) + "");
					}else{
						// refresh has just cleared list, so returning at once ends the for-each
						// before it touches the modified list; no tick is rescheduled here, since
						// the reload's success posts one.
						refresh();
						adapter.notifyDataSetChanged();
						return;
					}
				}else if(type == 1){
					if(status >0 ){
						int t = status - 1;
						if(t != 0){
							map.put("status", t + "");
						}else{
							refresh();
							adapter.notifyDataSetChanged();
							return;
						}
					}else if(status < 0){
						int t = status + 1;
						if(t != 0){
							map.put("status", t + "");
						}else{
							refresh();
							adapter.notifyDataSetChanged();
							return;
						}
					}
				}
			}
			adapter.notifyDataSetChanged();
			// Reached only when no row hit zero; schedules the next tick one second later.
			handler.sendEmptyMessageDelayed(0, 1000);
		};
	};
}
