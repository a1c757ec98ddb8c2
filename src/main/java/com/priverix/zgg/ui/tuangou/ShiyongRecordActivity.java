/*
 * Lists the user's trial-application records for one of three status tabs, with pull-down refresh
 * and pull-up paging. refresh() resets to page one and bumps refreshSeq before calling getData(),
 * which posts type and page and tags the request with that sequence so a response from an older
 * refresh is dropped. Successful rows are parsed into maps and handed to a Handler built in
 * getHandler, whose message replaces the adapter's list on page one or appends otherwise. The
 * static type, the page counter and the handler field are shared between the tab listener, the
 * pull listeners and the request callbacks.
 */
package com.priverix.zgg.ui.tuangou;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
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
import java.util.Map;

public class ShiyongRecordActivity extends BaseActivity implements OnClickListener {

	ShiyongRecordActivity context;
	ShiyongRecAdapter adapter;
	PullToRefreshListView lv_shiyong;

	TextView tv_no_data;

	RadioGroup radioGroup;

	RadioButton rb_going;
	RadioButton rb_success;
	RadioButton rb_fail;
	
	/**
	 * Static, so the chosen tab (1 in progress, 2 success, 3 failed) carries over to the next
	 * instance of this screen.
	 */
	public static int type = 1;
	int page = 1;
	/**
	 * Increased by each refresh(); getData compares a response's captured value with it to ignore
	 * answers to superseded requests.
	 */
	int refreshSeq = 0;

	/**
	 * Holds the most recent handler from getHandler so pull gestures can drop a result message
	 * that has not been delivered yet.
	 */
	Handler handler ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shiyong_records);
		context = this;
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume picks up records changed on other screens, such as after a
		// submission.
		refresh();
	}
	
	public void refresh(){
		page = 1;
		refreshSeq++;
		getData();
	}

	private void initView() {
		((TextView) findViewById(R.id.tv_title)).setText("试用申请记录");
		findViewById(R.id.iv_back).setOnClickListener(this);

		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		lv_shiyong = (PullToRefreshListView) findViewById(R.id.lv_shiyong);
		adapter = new ShiyongRecAdapter(this,0);
		lv_shiyong.setAdapter(adapter);
		
		radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
		radioGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Resets every tab to black and then colours only the checked one, so exactly one
				// tab is highlighted.
				for (int i = 0; i < group.getChildCount(); i++) {
					((RadioButton)group.getChildAt(i)).setTextColor(Color.BLACK);
				}
				((RadioButton)findViewById(checkedId)).setTextColor(getResources().getColor(R.color.custom_red));
				switch (checkedId) {
				case R.id.rb_going:
					type = 1;
					refresh();
					break;
				case R.id.rb_success:
					type = 2;
					refresh();
					break;
				case R.id.rb_fail:
					type = 3;
					refresh();
					break;

				default:
					break;
				}
			}
		});
		
		
		lv_shiyong = (PullToRefreshListView) findViewById(R.id.lv_shiyong);		// 下拉刷新
		lv_shiyong.setOnRefreshListener(new OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
						if (handler != null) {
							// Message.obtain() has a what of 0, so this removes a pending, not yet
							// applied result before a new load starts.
							handler.removeMessages(0);
						}
						refresh();
					}
					// 上拉加载
					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
						if (handler != null) {
							handler.removeMessages(0);
						}
						// Advances before the request; the callbacks step it back when the load
						// fails so the same page is asked for again next time.
						page++;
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

	
	private void getData() {
		((RadioButton)radioGroup.getChildAt(type -1)).setChecked(true);
		RequestParams params = QHttpClient.getRequestParams(mContext);
		params.addBodyParameter("act", "list");
		params.addBodyParameter("type", type+"");
		params.addBodyParameter("p", page + "");
		// Captured before the request; if refresh() runs meanwhile, refreshSeq moves on and this
		// response is ignored.
		final int seq = refreshSeq;
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Qurl.shiyongjilu, params,
				new RequestCallBack<String>() {
					@Override
					public void onStart() {
						showLoadingDialog("加载中");
					}

					@Override
					public void onLoading(long total, long current,boolean isUploading) {
					}

					@Override
					public void onSuccess(
							ResponseInfo<String> responseInfo) {
						if(seq != refreshSeq){
							return;
						}
						System.out.println("responseInfo.result " + responseInfo.result);
						final ArrayList<Map<String,String>> list = new ArrayList<Map<String,String>>();
						//结果
						String status = QHttpClient.getVal(responseInfo.result, "status");
						if("1".equals(status)){
							String content = QHttpClient.getVal(responseInfo.result, "content");
							if(QHttpClient.addToList(list,content)==1){
								tv_no_data.setVisibility(View.GONE);
								getHandler(list).sendMessage(Message.obtain());
							}else{
								// An empty result shows the no-data text only on page one; an
								// empty later page just ends paging with the rows already shown.
								tv_no_data.setVisibility(page == 1 ? View.VISIBLE : View.GONE);
								getHandler(list).sendMessage(Message.obtain());
							}
						}else{
							// A failed page two or later is undone, e.g. page 3 failing leaves
							// page at 2 so the next pull-up asks for 3 again.
							if(page > 1){
								page--;
							}
							Toast.makeText(context, "加载异常",300).show();
							tv_no_data.setVisibility(View.VISIBLE);
						}
						dismissLoadingDialog();
						lv_shiyong.onRefreshComplete();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Only the request still current may undo the page step, since a stale one
						// would rewind the page of a newer load.
						if(seq == refreshSeq && page > 1){
							page--;
						}
						dismissLoadingDialog();
						lv_shiyong.onRefreshComplete();
						tv_no_data.setVisibility(View.VISIBLE);
					}
				});
	}
	
	/**
	 * Builds and stores a new handler whose single message applies this list; page is read when
	 * the message is handled, not when it was sent.
	 */
	private Handler getHandler(final ArrayList<Map<String,String>> list) {
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				for (Map<String, String> map : list) {
					int time = Integer.parseInt(map.get("time"));
					// Only negative time values are changed, each lowered by one; zero and
					// positive values stay as received.
					if(time<0){
						map.put("time", ""+(Integer.parseInt(map.get("time"))-1));		
					}
				}
				if(page ==1){
					adapter.reset(type, list);
				}else{
					adapter.addAll(type,list);
				}

			}
		};
		return handler;
	}
}
