/*
 * Shows a profit history for one income type, drawn as a line chart and a list. In calendar mode
 * the list shows a calendar of man-hours instead. Intent extras "time_type" and "profit_type" set
 * TIME and PROFIT. setPROFIT then sets the labels, the day/month/year bar, LOOK and which popup
 * menu to build. Every reload reads the shared fields PROFIT, LOOK, TIME and time, so they must be
 * set before GetProfit runs. The filter button picks a date and opens a new instance of this
 * screen in TIME 5 with that date string.
 */
package com.priverix.zgg.ui.mylibrary.profit;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.ui.mylibrary.income.IncomeActivity;
import com.priverix.zgg.ui.mylibrary.record.ManHour;
import com.priverix.zgg.ui.mylibrary.record.ManHourAdapter;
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
public class ProfitRecordAcitivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout title_layout;
	private PullToRefreshListView mListView;
	ProfitRecordAdapter recordAdapter;
	private TextView iv_title_withicon;
	PopupWindow popupWindow;
	DatePickerDialog datePickerDialog;
	private TextView tv_right;
	private TextView tv_title;
	private TextView tv_profit_name;
	private TextView tv_all_profit;
	private TextView tv_month, tv_year, tv_day;
	TextView tv_chart;
	ChartView mChartView;
	// PROFIT is the income type (0, 1 or 2 pick the label text). LOOK is the granularity set by
	// setLOOK: 1 from tv_year, 2 from tv_month, 3 from tv_day, 4 for no bar. TIME is the range
	// type from "time_type".
	int PROFIT, LOOK, TIME;
	TextView tvNoData;
	// Shared with popupWindowAdapter, which reads its rows and count straight from this array, so
	// it must match the popup that was last built.
	String[] menus;
	popupWindowAdapter windowAdapter;
	View lt_look ;
	ManHourAdapter manHourAdapter;
	View lt_header;
	// Sent with every profit request; stays empty unless TIME is 5, where setPROFIT fills it from
	// the "time" extra.
	String time = new String();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		// Read before setPROFIT runs, because setPROFIT branches on TIME.
		TIME = intent.getIntExtra("time_type", 4);
		setContentView(R.layout.activity_profit_record);
		View header = LayoutInflater.from(mContext).inflate(
				R.layout.activity_profit__record_header, null);
		mListView = (PullToRefreshListView) findViewById(R.id.list);
		// The header is added before any adapter is set, which older Android ListView versions
		// require.
		mListView.getRefreshableView().addHeaderView(header);

		tv_chart = (TextView) findViewById(R.id.tv_chart);
		lt_look = findViewById(R.id.lt_look);
		lt_header = (View) findViewById(R.id.lt_header);
		title_layout = (RelativeLayout) findViewById(R.id.title_layout);
		iv_title_withicon = (TextView) findViewById(R.id.iv_title_right);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_profit_name = (TextView) findViewById(R.id.tv_profit_name);
		tv_all_profit = (TextView) findViewById(R.id.tv_all_profit);
		tv_day = (TextView) findViewById(R.id.tv_day);
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setTextColor(Color.parseColor("#FFFFFF"));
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
						// Only calendar cells with recorded man-hours open IncomeActivity, passing
						// flag 2 and the cell's date formatted as yyyy-MM-dd.
						if (!cell.getManhour().equals("")) {
							Intent intent = new Intent(mContext,
									IncomeActivity.class);
							intent.putExtra("flag", 2);
							intent.putExtra("nowdate",
									new SimpleDateFormat("yyyy-MM-dd")
											.format(cell.getDate()));
							startActivity(intent);
						}
					}
				}, null);

		mChartView = (ChartView) findViewById(R.id.ChartView);
		recordAdapter = new ProfitRecordAdapter(mContext);
		mListView.setAdapter(recordAdapter);
		// Must come after every view, adapter and mChartView lookup, since setPROFIT writes to
		// tv_profit_name, lt_look and the title views and may build the popup.
		setPROFIT(intent.getIntExtra("profit_type", 0));
		showLoadingDialog("请稍候");
		GetProfit();

	}

	// Callers show the loading dialog first, and both callbacks dismiss it. On success the chart
	// and the list get the same profits and scale bounds, and the total is formatted by
	// Utils.getPrice2.
	private void GetProfit() {
		lt_header.setVisibility(View.VISIBLE);

		tvNoData.setVisibility(View.GONE);
		recordAdapter.clear();
		// Re-attached because gongshilist may have swapped manHourAdapter into the same list view.
		mListView.setAdapter(recordAdapter);
		ProfitPresenter.GetProfits(mContext, PROFIT, LOOK, TIME, time,
				new ProfitPresenter.ProfitRequest() {
					// 获取收益成功
					@Override
					public void onSuccess(ArrayList<Profit> profits,
							double total, double MaxScale, double MinScale) {
						dismissLoadingDialog();
						mChartView.setInfo(profits, MaxScale, MinScale);
						recordAdapter.setInfo(profits, MaxScale, MinScale);
						tv_all_profit.setText(Utils.getPrice2(total));
					}

					@Override
					public void onFailure(int code) {
						dismissLoadingDialog();
						// On failure the total is blanked and the list stays empty after the clear
						// above.
						tv_all_profit.setText("");
					}
				});
	}

	// Calendar mode: hides the profit header, swaps in manHourAdapter and posts
	// income_type=PROFIT. It parses each element of the "content" array into a ManHour.
	private void gongshilist() {
		lt_header.setVisibility(View.GONE);
		manHourAdapter.clear();
		mListView.setAdapter(manHourAdapter);
		showLoadingDialog("请稍候");
		QHttpClient.PostConnection(mContext, Qurl.shuju, "income_type=" + PROFIT,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						dismissLoadingDialog();
						try {
							ArrayList<ManHour> newList = new ArrayList<ManHour>();
							JSONArray array = jsonObject
									.getJSONArray("content");
							for (int i = 0; i < array.length(); i++) {
								ManHour info = ManHour.get(array
										.getJSONObject(i));
								newList.add(info);
							}
							// Items are added only after the whole array parses, so a
							// JSONException on any element drops the entire batch.
							manHourAdapter.add(newList);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The no-data text depends only on whether the adapter ended up empty,
						// after success and failure alike.
						if (manHourAdapter.getCount() == 0) {
							tvNoData.setVisibility(View.VISIBLE);
						} else {
							tvNoData.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFailure() {
						dismissLoadingDialog();
						showCustomToast("网络连接失败");
						if (manHourAdapter.getCount() == 0) {
							tvNoData.setVisibility(View.VISIBLE);
						} else {
							tvNoData.setVisibility(View.GONE);
						}
					}
				});
	}

	private void initYesterdayPopupWindow() {
		// Built once; later setPROFIT calls keep the existing popup, title and listener.
		if (popupWindow == null) {
			menus = new String[] { "昨日总收益" };
			iv_title_withicon.setVisibility(View.VISIBLE);
			String title = "";
			switch (PROFIT) {
			case 0:
				title = menus[0];
				break;
			case 1:
				title = menus[1];
				break;
			case 2:
				title = menus[2];
				break;
			}
			iv_title_withicon.setText(title);
			iv_title_withicon.setOnClickListener(this);
			View contentView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_profit_record_popwindow, null);
			ListView listView = (ListView) contentView.findViewById(R.id.list);

			popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					true);
			windowAdapter = new popupWindowAdapter(title);
			listView.setAdapter(windowAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// Tapping the item that is already current only closes the popup; any other
					// item reloads with that income type.
					if (windowAdapter.getCurrent().equals(menus[arg2])) {
						popupWindow.dismiss();
					} else {
						switch (arg2) {
						case 0:
							showLoadingDialog("请稍候");
							setPROFIT(0);
							GetProfit();
							break;
						case 1:
							showLoadingDialog("请稍候");
							setPROFIT(1);
							GetProfit();
							break;
						case 2:
							showLoadingDialog("请稍候");
							setPROFIT(2);
							GetProfit();
							break;
						}
						windowAdapter.setCurrent(menus[arg2]);
						windowAdapter.notifyDataSetChanged();
						iv_title_withicon.setText(windowAdapter.getCurrent());
						popupWindow.dismiss();
					}
				}

			});
			// A background drawable lets the PopupWindow close on an outside touch.
			popupWindow.setBackgroundDrawable(new ColorDrawable());
		}
	}

	// Positions map to actions: 0 sets TIME 4, 1 opens the calendar list, 2 sets TIME 2 and 3 sets
	// TIME 3; 0, 2 and 3 then reload profits.
	private void initPopupWindow() {
		if (popupWindow == null) {
			menus = new String[] { "全部", "按日历查看", "最近一周", "最近一个月" };
			iv_title_withicon.setVisibility(View.VISIBLE);
			iv_title_withicon.setText("全部");
			iv_title_withicon.setOnClickListener(this);

			View contentView = LayoutInflater.from(mContext).inflate(
					R.layout.activity_profit_record_popwindow, null);
			ListView listView = (ListView) contentView.findViewById(R.id.list);

			popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			windowAdapter = new popupWindowAdapter("全部");
			listView.setAdapter(windowAdapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					if (windowAdapter.getCurrent().equals(menus[arg2])) {
						popupWindow.dismiss();
					} else {
						switch (arg2) {
						case 0:
							showLoadingDialog("请稍候");
							TIME = 4;
							GetProfit();
							break;
						case 1:
							// gongshilist shows its own loading dialog, so none is shown here.
							gongshilist();
							break;
						case 2:
							showLoadingDialog("请稍候");
							TIME = 2;
							GetProfit();
							break;
						case 3:
							showLoadingDialog("请稍候");
							TIME = 3;
							GetProfit();
							break;
						}

						// Current changes after the dispatch, and the redraw moves the highlight
						// to the chosen row.
						windowAdapter.setCurrent(menus[arg2]);
						windowAdapter.notifyDataSetChanged();
						iv_title_withicon.setText(windowAdapter.getCurrent());
						popupWindow.dismiss();

					}
				}
			});
			popupWindow.setBackgroundDrawable(new ColorDrawable());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_chart:
			// The label names the next action: hiding the chart offers to expand it, and showing
			// it offers to collapse it.
			if (mChartView.getVisibility() == View.VISIBLE) {
				tv_chart.setText("展开折线图");
				mChartView.setVisibility(View.GONE);
			} else {
				tv_chart.setText("收起折线图");
				mChartView.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_day:
			// Changing granularity re-fetches with the current PROFIT, TIME and time.
			setLOOK(3);
			showLoadingDialog("请稍候");
			GetProfit();
			break;
		case R.id.tv_month:
			setLOOK(2);
			showLoadingDialog("请稍候");
			GetProfit();
			break;
		case R.id.tv_year:
			setLOOK(1);
			showLoadingDialog("请稍候");
			GetProfit();
			break;
		case R.id.iv_title_right:
			// The title view gets this listener only inside the two popup builders, so popupWindow
			// exists whenever this case runs.
			popupWindow.showAsDropDown(iv_title_withicon);
			break;
		case R.id.tv_right:
			// Created once on first tap and reused afterwards.
			if (datePickerDialog == null) {
				datePickerDialog = new DatePickerDialog(mContext,
						new DatePickerDialog.OnDateTimeSetListener() {
							@Override
							public void onDateTimeSet(int year, int monthOfYear,
									int day) {

								Log.e("q", new StringBuilder(String.valueOf(year)).append(
										monthOfYear).append(day).toString());
								String time = String.valueOf(year);
								// A month or day of 0 counts as not chosen. The year is followed
								// by "-MM" for a nonzero month and then "-dd" for a nonzero day;
								// for example month 3 and day 0 gives the year followed by "-03".
								if (monthOfYear != 0) {
									time = new StringBuilder(String.valueOf(time))
											.append("-").append(
													String.format("%02d",
															monthOfYear))
											.toString();
									if (day != 0) {
										time = new StringBuilder(String.valueOf(time))
												.append("-")
												.append(String.format("%02d",
														day)).toString();
									}
								}
								// Starts a fresh instance in TIME 5 with the same PROFIT, leaving
								// this screen on the back stack.
								Intent intent = new Intent(mContext,
										ProfitRecordAcitivity.class);
								intent.putExtra("time", time);
								intent.putExtra("time_type", 5);
								intent.putExtra("profit_type", PROFIT);
								mContext.startActivity(intent);
							}
						});
			}
			datePickerDialog.show();
			break;
		}
	}

	// Cases 1 to 3 highlight exactly one button (white text, select background) and reset the
	// other two to red text. Case 4 only stores LOOK.
	private void setLOOK(int look) {
		LOOK = look;
		switch (LOOK) {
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
		case 4:
			break;
		}
	}

	private void setPROFIT(int profit) {
		PROFIT = profit;
		// TIME 1 is the yesterday view with no look bar, TIME 5 is one chosen period, and every
		// other value is the full history with the full menu.
		switch (TIME) {
		case 1:
			lt_look.setVisibility(View.GONE);
			setLOOK(4);
			initYesterdayPopupWindow();
			switch (PROFIT) {
			case 0:
				tv_profit_name.setText("昨日累计收益（元）");
				break;
			case 1:
				tv_profit_name.setText("昨日佣金收益（元）");
				break;
			case 2:
				tv_profit_name.setText("昨日分润（元）");
				break;
			}
			break;
		case 5:
			time = getIntent().getStringExtra("time");
			try {
				// The string's length picks the pattern: more than 7 characters parses as
				// yyyy-MM-dd, 5 to 7 as yyyy-MM, and anything shorter as yyyy. A single day has
				// nothing finer to break down, so the look bar is hidden and LOOK becomes 4;
				// months and years show it with day granularity.
				if (time.length() > 7) {
					Date date = new SimpleDateFormat("yyyy-MM-dd",
							Locale.getDefault()).parse(time);
					tv_title.setText(new SimpleDateFormat("yyyy年MM月dd日",
							Locale.getDefault()).format(date));
					setLOOK(4);
					lt_look.setVisibility(View.GONE);
				} else {
					if (time.length() > 4) {
						Date date = new SimpleDateFormat("yyyy-MM",
								Locale.getDefault()).parse(time);
						tv_title.setText(new SimpleDateFormat("yyyy年MM月",
								Locale.getDefault()).format(date));
					} else {
						Date date = new SimpleDateFormat("yyyy",
								Locale.getDefault()).parse(time);
						tv_title.setText(new SimpleDateFormat("yyyy年",
								Locale.getDefault()).format(date));
					}
					setLOOK(3);
					lt_look.setVisibility(View.VISIBLE);
				}
			} catch (ParseException e1) {
				e1.printStackTrace();
				tv_title.setText(time);
			}
			// The filter button is hidden here, so no date is picked from a chosen-period screen.
			tv_right.setVisibility(View.GONE);
			switch (PROFIT) {
			case 0:
				tv_profit_name.setText("累计收益（元）");
				break;
			case 1:
				tv_profit_name.setText("佣金收益（元）");
				break;
			case 2:
				tv_profit_name.setText("分润（元）");
				break;
			}
			;
			break;
		default:
			setLOOK(3);
			lt_look.setVisibility(View.VISIBLE);
			initPopupWindow();
			switch (PROFIT) {
			case 0:
				tv_profit_name.setText("总累计收益（元）");
				break;
			case 1:
				tv_profit_name.setText("总佣金收益（元）");
				break;
			case 2:
				tv_profit_name.setText("总分润（元）");
				break;
			}
			;
			break;
		}

	}

	// Rows come from the activity's menus field, and the row whose text equals Current is drawn in
	// red. Clicks are handled by position, so getItem and getItemId are not relied on.
	class popupWindowAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		String Current;

		public popupWindowAdapter(String current) {
			this.mInflater = LayoutInflater.from(mContext);
			this.Current = current;
		}

		@Override
		public int getCount() {
			return menus.length;
		}

		public void setCurrent(String current) {
			Current = current;
		}

		public String getCurrent() {
			return Current;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflated rows cache their views in a ViewHolder tag, so recycled rows skip
			// findViewById.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.activity_profit_record_popwindow_item,
						null);
				holder = new ViewHolder();
				holder.line = convertView.findViewById(R.id.line);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(menus[position]);
			// Matching is by menu text, so two identical labels would both be highlighted.
			if (Current.equals(menus[position])) {
				holder.line.setBackgroundColor(0xfff4492f);
				holder.name.setTextColor(0xfff4492f);
			} else {
				holder.line.setBackgroundColor(0xffd8d8d8);
				holder.name.setTextColor(0xff444444);
			}

			return convertView;
		}

		class ViewHolder {
			private View line;
			private TextView name;
		}
	}

}
