/*
 * Shows a server-loaded list of monthly calendars, one per ManHour record, with a month filter and
 * the shared title dropdown. onCreate wires the filter button, the PopWindowUtils title and the
 * adapter, then calls gongshilist. That method posts to Qurl.shuju, parses each "content" entry
 * with ManHour.get and fills the adapter, keeping the full list in newList for filtering. Tapping
 * a cell with a non-empty value opens IncomeActivity for that date with flag 2.
 */
package com.priverix.zgg.ui.mylibrary.record;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.common.widget.MonthSelectionDialog;
import com.priverix.zgg.ui.mylibrary.income.IncomeActivity;
import com.squareup.timessquare.MonthCellDescriptor;
import com.squareup.timessquare.MonthView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordListAcitiy extends BaseActivity {

    @SuppressLint("HandlerLeak")
    ManHourAdapter adapter;
    /**
     * Every month parsed by the last load; the filter searches this list, while the adapter may
     * show only one month.
     */
    ArrayList<ManHour> newList;
    TextView tvNoData;
    /**
     * Created on the first tap and reused afterwards, so its listener stays the same across
     * filters.
     */
    Dialog timedialog;
    private TextView iv_title_right;
    private PopWindowUtils pop;
    private RelativeLayout title_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);
        ((TextView) findViewById(R.id.tv_right)).setText("筛选");
        findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (timedialog == null) {
                    timedialog = new MonthSelectionDialog(mContext, new MonthSelectionDialog.OnDateSetListener() {

                        @Override
                        public void onDateTimeSet(int year, int monthOfYear) {
                            // If newList holds a record with the chosen year and month, only the
                            // first such record is shown and the method returns early, so a later
                            // duplicate is never reached.
                            ArrayList<ManHour> my = new ArrayList<>();
                            adapter.clear();
                            // The null check covers a filter chosen before the first load finished
                            // or after it failed.
                            for (int i = 0; newList != null && i < newList.size(); i++) {
                                ManHour manHour = newList.get(i);
                                if (manHour.year == year && manHour.month == monthOfYear) {
                                    my.add(manHour);
                                    adapter.add(my);
                                    return;
                                }

                            }
                            // no record for the selected month: show an empty one
                            ManHour manHour = new ManHour();
                            // The placeholder gets an empty map so it carries a days map like the
                            // parsed records do.
                            manHour.days = new HashMap<>();
                            manHour.year = year;
                            manHour.month = monthOfYear;
                            my.add(manHour);
                            adapter.add(my);


                        }
                    });
                }
                timedialog.show();
            }
        });
        title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        iv_title_right = (TextView) findViewById(R.id.iv_title_right);
        pop = new PopWindowUtils(this);
        // Must follow the title lookups: it reads the flag from this activity's intent and anchors
        // the dropdown under title_layout.
        pop.setProvity(iv_title_right, title_layout);
        ListView listView = (ListView) findViewById(R.id.list);
        tvNoData = (TextView) findViewById(R.id.tvNoData);
        adapter = new ManHourAdapter(mContext, new MonthView.Listener() {
            @Override
            public void handleClick(MonthCellDescriptor cell) {
                // A cell with an empty value does nothing; any other cell opens the income screen
                // with flag 2 and the cell's date as yyyy-MM-dd in nowdate.
                if (!cell.getManhour().equals("")) {
                    Intent intent = new Intent(mContext, IncomeActivity.class);
                    intent.putExtra("flag", 2);

                    SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
                    String date = f.format(cell.getDate());
                    intent.putExtra("nowdate", date);

                    startActivity(intent);
                }
            }
        }, null);
        listView.setAdapter(adapter);
        // Loading starts only after the adapter exists, because both callbacks clear or read it.
        gongshilist();
    }

    private void gongshilist() {
        showLoadingDialog("请稍候");
        QHttpClient.PostConnection(mContext, Qurl.shuju, "", new QHttpClient.ConnectionHandler() {

            @Override
            public void onSuccess(JSONObject object) {
                dismissLoadingDialog();
                try {
                    // A new list for each load, so the filter never sees months from an earlier
                    // response.
                    newList = new ArrayList<>();
                    adapter.clear();
                    JSONArray hours = object.getJSONArray("content");
                    for (int i = 0; i < hours.length(); i++) {
                        JSONObject obje = hours.getJSONObject(i);
                        ManHour man = ManHour.get(obje);
                        newList.add(man);
                    }
                    // If parsing throws partway, this line is skipped: the adapter stays cleared
                    // and newList keeps only the records parsed before the error.
                    adapter.add(newList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The empty-state text follows the adapter after the attempt, so a failed parse
                // also shows it.
                if (adapter.getCount() == 0) {
                    tvNoData.setVisibility(View.VISIBLE);
                } else {
                    tvNoData.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure() {
                dismissLoadingDialog();
                showCustomToast("网络连接失败");
                // On failure the adapter keeps what it already showed, so the empty text appears
                // only if it has nothing to show.
                if (adapter.getCount() == 0) {
                    tvNoData.setVisibility(View.VISIBLE);
                } else {
                    tvNoData.setVisibility(View.GONE);
                }
            }
        });

    }

}
