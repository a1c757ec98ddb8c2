/*
 * Shows a paged, pull-to-refresh list of shared copy for the item whose id arrives in the
 * launching intent. onCreate runs init, which wires the list to the adapter and this activity as
 * the refresh listener, then fetches the first page. getList posts the id and the current page,
 * and on success either replaces or extends the adapter's rows. The page counter is shared by both
 * pull directions. Pull-down resets it to 1 before fetching, and pull-up fetches whatever page
 * comes next.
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
 * 
 * 我的文案管理
 */
public class WenanManageActivity extends BaseActivity implements  PullToRefreshBase.OnRefreshListener2<ListView> {
	//下拉刷新
    private static final int ACTION_REFRESH = 0;
//    上拉获取更多数据
    private static final int ACTION_LOAD_MORE = 1;
    /**
     * Starts in the list's default pull mode until the first successful response switches it to
     * both directions.
     */
    private PullToRefreshListView mListView;
    //获取列表状态
    int ListView_Status;
    private WenanCenterAdapter adapter;
    /**
     * Replaced in init by the intent extra "id", which may be null if the launcher did not supply
     * it.
     */
    private String id  = new String();
    private List<WenanCenterInfo> list;
    /**
     * Next page to request, advanced after every status-1 response even when it carries no rows.
     */
    private int page = 1;
    private TextView tv_null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wenan_center);
        init();
    }

    private void init() {
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("分享");
        tv_null = (TextView) findViewById(R.id.tv_null);
        id = getIntent().getStringExtra("id");
        // The adapter is built before any data arrives, while list is still unset.
        adapter = new WenanCenterAdapter(mContext,list,null);
        mListView = (PullToRefreshListView) findViewById(R.id.list);
        mListView.setOnRefreshListener(this);
        mListView.setAdapter(adapter);
        
        getList();
    }
    
    private void refresh(){
    	page = 1;
    	getList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
    
    private void getList(){
    	 // Sent as a form body such as "aid=42&p=1". The handler reads page again when the reply
    	 // arrives, not the value that was sent.
    	 QHttpClient.PostConnection(mContext, Qurl.wenan, "aid="+id+"&p="+page,
	               new QHttpClient.ConnectionHandler() {
	                   @Override
	                   public void onSuccess(JSONObject jsonObject) {
	                	   // The refresh indicator is stopped and the loading dialog dismissed
	                	   // whatever the reply holds.
	                	   mListView.onRefreshComplete();
	                       dismissLoadingDialog();
	                       try {
	                           int statu = jsonObject.getInt("status");
	                           // Any other status leaves the rows and the page counter as they
	                           // were.
	                           if (statu == 1) {
	                               JSONArray jsonArray = jsonObject.getJSONArray("content");
	                               // Only a first-page reply replaces the rows. For example, after
	                               // a pull-down resets page to 1, old rows are cleared here
	                               // before the new ones are added.
	                               if(page == 1)
	                     		      adapter.clear();
	                     		   mListView.setMode(PullToRefreshBase.Mode.BOTH);
	                     	       // For example, page goes from 1 to 2, so the next pull-up asks
	                     	       // for p=2.
	                     	       page ++;
	                     	       list = new ArrayList<WenanCenterInfo>();
	                     	       for(int i = 0;i<jsonArray.length();i++){
	                     	    	  list.add(WenanCenterInfo.get(jsonArray.getJSONObject(i)));
	                     	       }
	                     	      adapter.add(list);
	                     	      // The empty-state text is judged on the adapter's total, not on
	                     	      // this page, so an empty later page keeps earlier rows and hides
	                     	      // the text.
	                     	      if(adapter.getCount()>0)
	                     	    	 tv_null.setVisibility(View.GONE);
	                     	      else
	                     	    	 tv_null.setVisibility(View.VISIBLE);  
	                           }
	                       } catch (JSONException e) {
	                           // A malformed reply is only logged, and any rows added before the
	                           // failing element are not shown.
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
    //下拉加载时调用
    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        ListView_Status = ACTION_REFRESH;
        // Resetting to page 1 makes the next successful reply clear the old rows.
        refresh();
    }

    //上拉加载更多时调用
    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        ListView_Status = ACTION_LOAD_MORE;
        // Reuses the current page value, which the last successful reply already advanced.
        getList();
    }
}
