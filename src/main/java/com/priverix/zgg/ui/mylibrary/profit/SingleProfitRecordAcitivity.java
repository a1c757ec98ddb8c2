/*
 * Shows the sales records of the item MyLibraryActivity.click_id as a collapsible line chart above
 * a pull-to-refresh list, along with their total. onCreate wires the views and reads the see,
 * time-type and time extras, then GetSellCount posts to Qurl.my_product_record. The parsed record
 * list feeds both SellCountChartView and SellCountAdapter. The day, month and year tabs change
 * SEE_TYPE through setLOOK and reload. The filter button picks a date and opens a fresh instance
 * of this activity for it, with filtering turned off. Pulling down repeats the last request.
 */
package com.priverix.zgg.ui.mylibrary.profit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.ui.mylibrary.MyLibraryActivity;
import com.priverix.zgg.ui.mylibrary.income.IncomeActivity;
import com.priverix.zgg.ui.mylibrary.record.ManHourAdapter;
import com.priverix.zgg.ui.mylibrary.record.SinglePopWindowUtils;
import com.squareup.timessquare.MonthCellDescriptor;
import com.squareup.timessquare.MonthView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "SimpleDateFormat", "InflateParams" })
public class SingleProfitRecordAcitivity extends BaseActivity implements View.OnClickListener,PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView mListView;

	View lt_header, lt_look;

	TextView tvNoData;

	DatePickerDialog datePickerDialog;

	private TextView tv_profit_name, tv_all_profit;
	private TextView tv_day, tv_month, tv_year;
	
	private TextView tv_right;
	
	

	private RelativeLayout title_layout;
	private TextView tv_title;
	private TextView iv_title_withicon;

	SinglePopWindowUtils spop;

	ManHourAdapter manHourAdapter;
	SellCountAdapter recordAdapter;

	// SEE_TYPE is the view granularity set by setLOOK: 1 year, 2 month, 3 day. TIME_TYPE and DATE
	// come from the launching intent and are sent unchanged with every request.
	int SEE_TYPE, TIME_TYPE;
	String DATE = "";

	SellCountChartView mChartView;
	TextView tv_chart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profit_record);

		View header = LayoutInflater.from(mContext).inflate(R.layout.activity_profit__record_header2, null);
		mListView = (PullToRefreshListView) findViewById(R.id.list);
		// The header is added before any adapter is set on the list.
		mListView.getRefreshableView().addHeaderView(header);
		tv_chart = (TextView) findViewById(R.id.tv_chart);
		lt_look = findViewById(R.id.lt_look);
		lt_header = findViewById(R.id.lt_header);

		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		iv_title_withicon = (TextView) findViewById(R.id.iv_title_right);
		tv_title = (TextView) findViewById(R.id.tv_title);
		spop = new SinglePopWindowUtils(this);
		spop.setProvity(iv_title_withicon, title_layout);

		tv_profit_name = (TextView) findViewById(R.id.tv_profit_name);
		tv_all_profit = (TextView) findViewById(R.id.tv_all_profit);

		tv_day = (TextView) findViewById(R.id.tv_day);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setTextColor(Color.parseColor("#ffffff"));
		tv_right.setText("筛选");
		tv_month = (TextView) findViewById(R.id.tv_month);
		tv_year = (TextView) findViewById(R.id.tv_year);

		tv_day.setOnClickListener(this);
		tv_month.setOnClickListener(this);
		tv_year.setOnClickListener(this);
		tv_chart.setOnClickListener(this);
		
		tv_right.setOnClickListener(this);

		tvNoData = (TextView) findViewById(R.id.tvNoData);

		manHourAdapter = new ManHourAdapter(mContext, new MonthView.Listener() {

			@Override
			public void handleClick(MonthCellDescriptor cell) {
				if (!cell.getManhour().equals("")) {
					Toast.makeText(mContext, "sdfsdfsd", 300).show();
					Intent it = new Intent(mContext, IncomeActivity.class);
					it.putExtra("flag", 2);
					it.putExtra("nowdate", new SimpleDateFormat("yyyy-MM-dd")
							.format(cell.getDate()));
					startActivity(it);
				}
			}
		}, null);

		

		mChartView = (SellCountChartView) findViewById(R.id.ChartView);

		recordAdapter = new SellCountAdapter(mContext);
		mListView.setAdapter(recordAdapter);
		
		mListView.setOnRefreshListener(SingleProfitRecordAcitivity.this);
		// Only pull-from-start is enabled, so onPullDownToRefresh is the refresh path that fires.
		mListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		showLoadingDialog("请稍候");
		Intent intent = getIntent();
		SEE_TYPE = intent.getIntExtra("see_type", 3);
		TIME_TYPE = intent.getIntExtra("time_type", 4);
		DATE = intent.getStringExtra("time");

		// setLOOK(3) overwrites SEE_TYPE, so the see_type extra read above is replaced and the
		// first load uses the day view.
		setLOOK(3);
		GetSellCount(2, SEE_TYPE, TIME_TYPE, DATE);

		
		
	}

	// Resets the list, header and empty view before each request, so stale rows never show while a
	// load is pending. record_type is 2 on every call here.
	private void GetSellCount(int record_type, int see_type, int time_type, String time) {

		lt_header.setVisibility(View.VISIBLE);
		tvNoData.setVisibility(View.GONE);
		recordAdapter.clear();
		
		mListView.setAdapter(recordAdapter);
		
		// Refreshes the title and the filter controls from the same time string that goes into the
		// request.
		setProperty(time);

		String url = "aid=" + MyLibraryActivity.click_id + "&record_type=" + record_type + 
				"&see_type=" + see_type + "&time_type=" + time_type;

		// An empty time leaves the time parameter out of the body entirely.
		if (!time.equals("")) {
			url += "&time=" + time;
		}

		QHttpClient.PostConnection(mContext, Qurl.my_product_record, url,
				new QHttpClient.ConnectionHandler() {

					@Override
					public void onSuccess(JSONObject jsonObject) {

						// Ends the pull animation and the loading dialog before parsing, so both
						// are cleared even if the JSON turns out to be malformed.
						mListView.onRefreshComplete();
						dismissLoadingDialog();

						try {
							
							ArrayList<Record> recordInfos = new ArrayList<Record>();
							
							// Expects an object record holding total, min, max and a list array. A
							// missing key throws JSONException, which skips the chart, the list
							// and the total.
							JSONObject obj = jsonObject.getJSONObject("record");
							double total = obj.getDouble("total");
							double min = obj.getDouble("min");
							double max = obj.getDouble("max");
							JSONArray list = obj.getJSONArray("list");	
							for (int i=0;i<list.length();i++) {
								recordInfos.add(new Record(list.getJSONObject(i)));
							}
							
							// The same list instance goes to the chart and the adapter, and the
							// max/min from the server set the chart's vertical scale.
							mChartView.setInfo(recordInfos, max, min);
							
							
							recordAdapter.setInfo(recordInfos, max, min);
							
							tv_all_profit.setText((int)total+"");

						} catch (JSONException e) {
							mListView.onRefreshComplete();
							showCustomToast("系统繁忙，请稍候再试");
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						mListView.onRefreshComplete();
						dismissLoadingDialog();
						// Blanks the total so a failed reload does not keep showing the previous
						// figure.
						tv_all_profit.setText("");
						showCustomToast("网络异常，请稍候再试");
					}
				});
	}

	private void setProperty(String time) {

		String newdate = "";
		
		// With canFilter set, the filter button is shown and the title is left alone. Otherwise
		// the title shows the requested period and the filter controls are hidden.
		boolean canFilter = getIntent().getBooleanExtra("canFilter", false);
		
		if (canFilter) {
			tv_right.setVisibility(View.VISIBLE);
		} else {
			// The number of dash-separated parts picks the format. A yyyy-MM-dd value becomes
			// yyyy年MM月dd日 and also hides lt_look. A yyyy-MM value becomes yyyy年MM月, and yyyy
			// becomes yyyy年. Any other part count sets the title to an empty string.
			String[] str = time.split("-");
			try {
				if (str.length == 3) {// 日日历
					Date date = new SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()).parse(time);
					newdate = new SimpleDateFormat("yyyy"+"年"+"MM"+"月"+"dd"+"日",Locale.getDefault()).format(date);
					lt_look.setVisibility(View.GONE);
				} else if (str.length == 2) {// 日月历
					Date date = new SimpleDateFormat("yyyy-MM",Locale.getDefault()).parse(time);
					newdate = new SimpleDateFormat("yyyy"+"年"+"MM"+"月",Locale.getDefault()).format(date);
				} else if (str.length == 1) {// 年
					Date date = new SimpleDateFormat("yyyy",Locale.getDefault()).parse(time);
					newdate = new SimpleDateFormat("yyyy"+"年",Locale.getDefault()).format(date);
				}
				tv_title.setText(newdate);
			} catch (ParseException e) {
				// If parsing fails, the raw time string is shown as the title.
				tv_title.setText(time);
				e.printStackTrace();
			}
			tv_right.setVisibility(View.GONE);
			iv_title_withicon.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_chart:
			// Toggles the chart and sets the button text to the opposite action.
			if (mChartView.getVisibility()==View.VISIBLE) {
				tv_chart.setText("展开折线图");
				mChartView.setVisibility(View.GONE);
			} else {
				tv_chart.setText("收起折线图");
				mChartView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_day:
			setLOOK(3);
			showLoadingDialog("请稍候");
			GetSellCount(2, SEE_TYPE, TIME_TYPE, DATE);
			break;
		case R.id.tv_month:
			setLOOK(2);
			showLoadingDialog("请稍候");
			GetSellCount(2, SEE_TYPE, TIME_TYPE, DATE);
			break;
		case R.id.tv_year:
			setLOOK(1);
			showLoadingDialog("请稍候");
			GetSellCount(2, SEE_TYPE, TIME_TYPE, DATE);
			break;

		case R.id.tv_right:
			// The picker is created once and reused on later clicks.
			if (datePickerDialog == null) {
				datePickerDialog = new DatePickerDialog(mContext,new DatePickerDialog.OnDateTimeSetListener() {
							@Override
							public void onDateTimeSet(int y, int m, int d) {
								String dv = String.valueOf(y);
								// A month of 0 means year only, and a day of 0 means year and
								// month only. Example: m = 3, d = 7 appends -03-07, while m = 3, d
								// = 0 appends -03.
								if (m != 0) {
									dv += "-" + String.format("%02d", m);
									if (d != 0) {
										dv += "-" + String.format("%02d", d);
									}
								}
								Intent it = new Intent();
								it.putExtra("see_type", SEE_TYPE);
								// The new instance gets time_type 5 with the chosen date, and
								// canFilter false so its title shows that date.
								it.putExtra("time_type", 5);
								it.putExtra("time", dv);
								it.putExtra("canFilter", false);
								it.setClass(mContext, SingleProfitRecordAcitivity.class);
								mContext.startActivity(it);
							}
						});
			}
			datePickerDialog.show();
			break;
		default:
			break;
		}
	}

	// Marks the chosen tab with white text and the selected background, and the other two with the
	// accent color. Values other than 1 to 3 change SEE_TYPE but leave the tabs as they were.
	private void setLOOK(int look) {
		SEE_TYPE = look;
		switch (SEE_TYPE) {
		case 1:
			tv_day.setTextColor(0xfff4492f);
			tv_day.setBackgroundResource(R.drawable.icon_date_select_false);

			tv_month.setTextColor(0xfff4492f);
			tv_month.setBackgroundResource(R.drawable.icon_date_select_false);

			tv_year.setTextColor(0xffffffff);
			tv_year.setBackgroundResource(R.drawable.icon_date_select_ture);
			break;
		case 2:
			tv_day.setTextColor(0xfff4492f);
			tv_day.setBackgroundResource(R.drawable.icon_date_select_false);

			tv_month.setTextColor(0xffffffff);
			tv_month.setBackgroundResource(R.drawable.icon_date_select_ture);

			tv_year.setTextColor(0xfff4492f);
			tv_year.setBackgroundResource(R.drawable.icon_date_select_false);
			break;
		case 3:
			tv_day.setTextColor(0xffffffff);
			tv_day.setBackgroundResource(R.drawable.icon_date_select_ture);

			tv_month.setTextColor(0xfff4492f);
			tv_month.setBackgroundResource(R.drawable.icon_date_select_false);

			tv_year.setTextColor(0xfff4492f);
			tv_year.setBackgroundResource(R.drawable.icon_date_select_false);
			break;

		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Reuses the current SEE_TYPE, TIME_TYPE and DATE, so a refresh reloads the same view.
		GetSellCount(2, SEE_TYPE, TIME_TYPE, DATE);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		
	}
}
