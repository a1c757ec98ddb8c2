/*
 * Shows the visits for a year, month and day passed in as int extras, fetched from the same
 * endpoint that TodayVisitActivity uses. A missing extra falls back to year 2015, month 1 or day
 * 1. The list mode is fixed to pull-down, so reloads go through Refresh, and every reply to page 1
 * replaces the rows. A failure or a non-1 status only hides the spinner and ends the refresh.
 */
package com.priverix.zgg.ui.mylibrary.visit;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisitActivity extends BaseActivity {
    PullToRefreshListView ClassList;
    VisitAdapter adapter;
    /**
     * Next page to request; reset by Refresh and advanced after each successful reply.
     */
    int page=1;
    View iv_no_data;
    ProgressBar progressBar;

    /**
     * Resetting page to 1 makes the next reply clear the rows before adding new ones.
     */
    private void Refresh(){

        page=1;
        getTodayVisit();
    }
    private int year;
    private int day;
    private int month;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_visit);

        // The defaults apply only when an extra is absent; HistoryVisitActivity sets all three
        // extras.
        year = getIntent().getIntExtra("year", 2015);
        month = getIntent().getIntExtra("month", 1);
        day = getIntent().getIntExtra("day", 1);
        ((TextView)findViewById(R.id.tv_title)).setText("筛选结果");

        adapter = new VisitAdapter(mContext);
        iv_no_data=findViewById(R.id.iv_no_data);
        progressBar=(ProgressBar) findViewById(R.id.progressBar);

        ClassList = (PullToRefreshListView) findViewById(R.id.classlist);

        ClassList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {

                Refresh();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

                getTodayVisit();

            }

        });

        ClassList.setAdapter(adapter);
        // Only pull-down is enabled, so the pull-up listener set above is not reached through the
        // list gesture.
        ClassList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        getTodayVisit();
    }

    private void getTodayVisit() {
        iv_no_data.setVisibility(View.GONE);
        final int requestPage = page;

        QHttpClient.PostConnection(mContext, Qurl.today_fangwen,
                "nowdate="+year+"-"+month+"-"+day+"&page="+page, new QHttpClient.ConnectionHandler() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        progressBar.setVisibility(View.GONE);
                        ClassList.onRefreshComplete();
                        try {
                            if (jsonObject.getInt("status") == 1) {
                                ArrayList<Visiter> list = new ArrayList<Visiter>();
                                // Rows are read from content.data; the totalnum beside them is not
                                // used here.
                                JSONArray content = jsonObject.getJSONObject("content").getJSONArray("data");
                                for (int i = 0; i < content.length(); i++)
                                    list.add(new Visiter(content.getJSONObject(i)));

                                // clear does not notify the list, so setting the adapter again
                                // redraws the emptied data.
                                if (requestPage == 1) {
                                    adapter.clear();
                                    ClassList.setAdapter(adapter);
                                }
                                // A reply to page 1 sets page to 2, but only a pull-up would send
                                // it.
                                page = requestPage + 1;

                                adapter.add(list);

                                // The empty image reflects every row now in the adapter.
                                if (adapter.getCount() == 0) {
                                    iv_no_data.setVisibility(View.VISIBLE);
                                } else {
                                    iv_no_data.setVisibility(View.GONE);
                                }


                            } else {
                               // A status other than 1 is handled like a network failure.
                               onFailure();

                            }
                        } catch (JSONException e) {
                            onFailure();
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure() {
                        progressBar.setVisibility(View.GONE);
                        ClassList.onRefreshComplete();


                    }
                });
    }
}
