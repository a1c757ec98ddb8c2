/*
 * Shows a pull-to-refresh list of ManHour rows loaded by a POST to Qurl.my_product_record for the
 * item id held in MyLibraryActivity.click_id. The optional "time" intent extra picks the mode.
 * With a time, the request is filtered, the filter button is hidden and the title changes. Without
 * one, an unfiltered request is sent and a popup helper is attached to the title bar. Picking a
 * date through the filter button, or tapping a calendar cell that has hours, opens either
 * TodayVisitActivity or a new filtered instance of this screen.
 */
package com.priverix.zgg;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.ui.mylibrary.MyLibraryActivity;
import com.priverix.zgg.ui.mylibrary.profit.DatePickerDialog;
import com.priverix.zgg.ui.mylibrary.record.ManHour;
import com.priverix.zgg.ui.mylibrary.record.ManHourAdapter;
import com.priverix.zgg.ui.mylibrary.record.SinglePopWindowUtils;
import com.priverix.zgg.ui.mylibrary.visit.TodayVisitActivity;
import com.squareup.timessquare.MonthCellDescriptor;
import com.squareup.timessquare.MonthView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiulanActivity extends BaseActivity implements View.OnClickListener {

	private PullToRefreshListView lv_liulan;
	private ManHourAdapter adapter;
	private TextView tv_no_data, tv_right,iv_title_right;
	private RelativeLayout title_layout;
	/**
	 * Rebuilt from scratch on each successful response before being appended to the adapter.
	 */
	private List<ManHour> newData;
	DatePickerDialog datePickerDialog;
	SinglePopWindowUtils spop;
	/**
	 * Null or empty means unfiltered mode. Otherwise it is the date string passed in by the date
	 * picker below.
	 */
	String time;
	/**
	 * Number of dash-separated parts in the last picked date; stays -1 until a date is chosen.
	 */
	int len = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_liulan);
		time = getIntent().getStringExtra("time");
		initViews();
		// Runs after initViews because the callbacks use adapter, lv_liulan and tv_no_data, which
		// must already exist.
		gongshilist();
	}

	private void initViews() {
		title_layout=(RelativeLayout)findViewById(R.id.title_layout);
		iv_title_right=(TextView)findViewById(R.id.iv_title_right);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setTextColor(Color.parseColor("#ffffff"));
		tv_right.setText("筛选");
		tv_right.setOnClickListener(this);

		tv_no_data = (TextView) findViewById(R.id.tv_no_data);
		lv_liulan = (PullToRefreshListView) findViewById(R.id.lv_liulan);
		lv_liulan.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The adapter is cleared first because a successful load appends to it; without
				// this, each pull-down would duplicate the rows. Pull-up below does nothing.
				adapter.clear();
				gongshilist();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			}
		});
		adapter = new ManHourAdapter(mContext, false,
				new MonthView.Listener() {

					@Override
					public void handleClick(MonthCellDescriptor cell) {
						// Only cells whose man-hour string is non-empty open the day view. The day
						// is passed as yyyy-MM-dd with the same flag and type extras the date
						// picker uses.
						if (!cell.getManhour().equals("")) {
							Intent in = new Intent(mContext,
									TodayVisitActivity.class);
							in.putExtra("flag", 3);
							in.putExtra("type", 1);
							in.putExtra("time", new SimpleDateFormat(
									"yyyy-MM-dd").format(cell.getDate()));
							startActivity(in);
						}

					}
				});
		// A null time fails the second test, so both null and "" fall through to the unfiltered
		// branch.
		if(!"".equals(time)&&time!=null){
			tv_right.setVisibility(View.GONE);
			((TextView) findViewById(R.id.tv_title)).setText("筛选结果");
		}else{
			// The popup helper exists only in unfiltered mode; in filtered mode spop stays null.
			spop=new SinglePopWindowUtils(this);
			spop.setProvity(iv_title_right, title_layout);
		}
	}

	/**
	 * Public with a single View parameter, the signature an XML android:onClick handler needs; it
	 * just closes the screen.
	 */
	public void remind(View v) {
		finish();
	}

	private void gongshilist() {
		RequestParams params = QHttpClient.getRequestParams(mContext);
		// record_type and see_type are fixed for this screen; only the time parameters vary by
		// mode.
		params.addBodyParameter("aid", MyLibraryActivity.click_id);
		params.addBodyParameter("record_type", "0");
		params.addBodyParameter("see_type", "3");
		// Filtered mode sends time_type 5 together with the time string; unfiltered mode sends
		// time_type 4 and no time.
		if(!"".equals(time)&&time!=null){
			params.addBodyParameter("time_type", "5");
			params.addBodyParameter("time", time);
		}else{
			params.addBodyParameter("time_type", "4");
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Qurl.my_product_record, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						// Every path through onSuccess and onFailure dismisses this dialog and
						// ends the pull-to-refresh animation.
						showLoadingDialog("加载中");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						System.out
								.println("LiulanActivity " + responseInfo.result);
						try {
							JSONObject jsonobj = new JSONObject(
									responseInfo.result);
							String status = jsonobj.getString("is_success");
							// Any status other than "1" leaves the list and the empty-state view
							// unchanged.
							if ("1".equals(status)) {
								newData = new ArrayList<ManHour>();
								JSONObject record = new JSONObject(
										jsonobj.getString("record"));
								JSONArray array = new JSONArray(
										record.getString("data"));
								// An empty data array shows the no-data text instead of touching
								// the adapter.
								if (array.length() > 0) {

									for (int i = 0; i < array.length(); i++) {
										ManHour info = ManHour.get(array
												.getJSONObject(i));
										newData.add(info);
									}
									tv_no_data.setVisibility(View.GONE);
									adapter.add(newData);
									// The adapter is set again after each append, which also
									// attaches it on the first load.
									lv_liulan.setAdapter(adapter);
								} else {
									tv_no_data.setVisibility(View.VISIBLE);
								}
							}
						} catch (JSONException e) {
							// A malformed response is reported as a network error; the dialog
							// cleanup below still runs because it sits outside the try.
							Toast.makeText(mContext, "网络错误，请检查网络", Toast.LENGTH_SHORT).show();
							e.printStackTrace();
						}
						dismissLoadingDialog();
						lv_liulan.onRefreshComplete();
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						
						// Any HTTP failure shows the empty-state text but keeps rows already in
						// the adapter.
						tv_no_data.setVisibility(View.VISIBLE);
						dismissLoadingDialog();
						lv_liulan.onRefreshComplete();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_right:
			// The dialog is built on first tap and reused afterwards, so the listener below is
			// created only once.
			if (datePickerDialog == null) {
				datePickerDialog = new DatePickerDialog(mContext,
						new DatePickerDialog.OnDateTimeSetListener() {

							@Override
							public void onDateTimeSet(int year, int month, int day) {
								// Logs year, month and day joined with no separators.
								Log.e("q", new StringBuilder(String.valueOf(year))
										.append(month).append(day).toString());
								// This local variable shadows the field. A month of 0 stops at the
								// year, and a day of 0 stops at year-month. For example, month 3
								// and day 0 give "Y-03", which splits into 2 parts.
								String time = String.valueOf(year);
								if (month != 0) {
									time += "-"
											+ String.format("%02d", month);
									if (day != 0) {
										time += "-"
												+ String.format("%02d", day);
									}
								}
								// Gives 1 for a year alone, 2 for year-month and 3 for a full
								// date.
								len = time.split("-").length;
								Intent in = new Intent();
								switch (len) {
								// A full date opens the day view with the same extras a calendar
								// cell tap uses.
								case 3:
									in.setClass(mContext, TodayVisitActivity.class);
									in.putExtra("flag", 3);
									in.putExtra("type", 1);
									in.putExtra("time", time);
									mContext.startActivity(in);
									break;
								// A year or year-month opens a new instance of this screen
								// carrying that time, which then runs in filtered mode.
								default:
									in.setClass(mContext, LiulanActivity.class);
									in.putExtra("time", time);
									mContext.startActivity(in);
									break;
								}

							}
						});
			}
			datePickerDialog.show();
			break;
		default:
			break;
		}

	}

}
