/*
 * Shows a team as an expandable list built from one POST to Qurl.user_distributor, sending uid
 * when the intent has one. In the response, each entry of "lower_arr" becomes a group whose header
 * is its "num" and whose children are its "list" items. Every successful response rebuilds the
 * groups and child collections, passes them to the adapter through reset, and then expands every
 * group. Pull-down and pull-up both end in getListData, and Refresh only sets page to 1 first.
 */
package com.priverix.zgg.ui.mys.mydistributor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;

import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyDistributorActivity2 extends BaseActivity {
	PullToRefreshListView ClassList;
	private PullToRefreshExpandableListView lv_pullto_expand;
 	/**
 	 * Incremented at the start of every getListData. It is not part of the request body and only
 	 * chooses the pull mode once a response arrives.
 	 */
 	int page = 1;
 	DistributorListAdapter2 adapter;
 	View iv_no_data;
 	ProgressBar progressBar;
 	/**
 	 * Header texts, where the entry at index i belongs to the children stored under key i.
 	 */
 	private LinkedList<String> groups;
	/**
	 * Child rows keyed by group position.
	 */
	private HashMap<Integer, LinkedList<Distributor2>> child;
	String uid = new String();
 	int current_level = 1;

 	private void Refresh() {
		this.page = 1;
		getListData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_fenxiaoshang2);
		init();
	 
	}

	protected void init() {
 		Intent intent=getIntent();
		if(intent.hasExtra("distributor_name")){
			((TextView) findViewById(R.id.tv_title)).setText(intent.getStringExtra("distributor_name")+"的团队");
		}
		else{
			((TextView) findViewById(R.id.tv_title)).setText("我的团队");
		}
		
		if(intent.hasExtra("uid")){
			uid=intent.getStringExtra("uid");
		}
		if(intent.hasExtra("level")){
			current_level=intent.getIntExtra("level", 1);
		}
		
		iv_no_data = findViewById(R.id.iv_no_data);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
  		lv_pullto_expand = (PullToRefreshExpandableListView) findViewById(R.id.lv_pullto_expand);
 	    // Built before any load; each successful response hands new collections to the adapter
 	    // through reset.
 	    adapter = new DistributorListAdapter2(mContext, groups, child);
		lv_pullto_expand.getRefreshableView().setAdapter(adapter);
		// A null indicator removes the default expand and collapse arrow from the group rows.
		lv_pullto_expand.getRefreshableView().setGroupIndicator(null);
		 
		lv_pullto_expand.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				Refresh();
			}
			
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				getListData();
			}
		});
		getListData();
	}
 
 	private void getListData() {
 		page++;
 		iv_no_data.setVisibility(View.GONE);
 		// With no uid the body is empty, so the request carries no parameters.
 		String params="";
 		if(!uid.equals("")){
 			params="uid="+uid;
 		}
		QHttpClient.PostConnection( mContext,Qurl.user_distributor, params, new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject jsonObject) {
				dismissLoadingDialog();
				progressBar.setVisibility(View.GONE);
				lv_pullto_expand.onRefreshComplete();
				try {
				 	// Fresh collections on every response, so earlier data is replaced rather than
				 	// appended.
				 	groups = new LinkedList<String>();
					child = new HashMap<Integer, LinkedList<Distributor2>>();
					if(jsonObject.has("lower_arr")){
						
						 	JSONArray groupArray = jsonObject.getJSONArray("lower_arr");
							for (int i = 0; i < groupArray.length(); i++) {
								JSONObject groupObj = groupArray.getJSONObject(i);
								LinkedList<Distributor2> childList = new LinkedList<Distributor2>(); 
								
								// A missing "list" or "num" throws, which aborts the whole rebuild
								// before reset, so the adapter keeps its previous data.
								JSONArray childarray=groupObj.getJSONArray("list");
								for(int j=0;j<childarray.length();j++){
									JSONObject json = childarray.getJSONObject(j);
									childList.add(new Distributor2(json));
								}

								groups.add(groupObj.getString("num"));
								// The key i matches the position of the header just added to
								// groups.
								child.put(i, childList);
								 
							}
					}
				 
				    adapter.reset(groups,child);

					if (adapter.getGroupCount() == 0) {
						iv_no_data.setVisibility(View.VISIBLE);
					} else {
						iv_no_data.setVisibility(View.GONE);
 					}
					if (page != 1) {
						lv_pullto_expand.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
					} else {
						lv_pullto_expand.setMode(PullToRefreshBase.Mode.BOTH);
					}
				 
					// Every group is expanded so the children show without a tap.
					int count = ((ExpandableListView) lv_pullto_expand.getRefreshableView()).getExpandableListAdapter().getGroupCount();
					for (int i = 0; i < count; i++) {
						((ExpandableListView) lv_pullto_expand.getRefreshableView()).expandGroup(i);//expand一级列表
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					Utils.showCustomToast(mContext, "数据异常，请稍候再试");
					// A parse error shows the empty view only when nothing has been loaded yet.
					if (adapter.getGroupCount() == 0) {
						iv_no_data.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onFailure() {
				dismissLoadingDialog();
				progressBar.setVisibility(View.GONE);
				lv_pullto_expand.onRefreshComplete();
				Utils.showCustomToast(mContext, "网络异常，请稍候再试");
				if (adapter.getGroupCount() == 0) {
					iv_no_data.setVisibility(View.VISIBLE);
				} else {
					iv_no_data.setVisibility(View.GONE);
				}
			}
		});
	}
}
