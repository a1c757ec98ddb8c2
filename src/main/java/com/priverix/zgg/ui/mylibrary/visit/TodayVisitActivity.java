/*
 * Lists the visits for one date from the today endpoint, with pull-down reloading from page 1 and
 * pull-up appending the next page. The date comes from the "time" extra, or from
 * Utils.getTodayDate() when that extra is absent, and any other date changes the right-hand title
 * text. When "type" is non-zero, each request also carries MyLibraryActivity.click_id as aid, and
 * the count row is made visible to show the server's totalnum. getTodayVisit sends the current
 * page; on success it clears the adapter on page 1, appends the rows and advances the page.
 */
package com.priverix.zgg.ui.mylibrary.visit;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.ui.mylibrary.MyLibraryActivity;
import com.priverix.zgg.ui.mylibrary.record.PopWindowUtils;
import com.priverix.zgg.ui.mylibrary.record.SinglePopWindowUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TodayVisitActivity extends BaseActivity {
    PullToRefreshListView ClassList;
    VisitAdapter adapter;
    /**
     * Next page to request; reset to 1 by Refresh and advanced only after a successful reply.
     */
    int page = 1;
    View iv_no_data;
    ProgressBar progressBar;
    LinearLayout ll_count;
    private TextView iv_count;

    /**
     * Resetting page to 1 makes the next reply clear the list before appending.
     */
    private void Refresh() {
        page = 1;
        getTodayVisit();
    }

    /**
     * 0 uses PopWindowUtils; any other value uses SinglePopWindowUtils, shows the count row and
     * adds aid to every request.
     */
    int type = 0;
    /**
     * Sent as nowdate and compared as a string with today's date to decide the title text.
     */
    String time;
    int aid;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_visit);
        type = getIntent().getIntExtra("type", 0);
        title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        iv_title_right = (TextView) findViewById(R.id.iv_title_right);
        iv_count = (TextView) findViewById(R.id.iv_count);
        ll_count = (LinearLayout) findViewById(R.id.ll_count);

        if (type == 0) {
            pop = new PopWindowUtils(this);
            pop.setProvity(iv_title_right, title_layout);

        } else {
            spop = new SinglePopWindowUtils(this);
            spop.setProvity(iv_title_right, title_layout);
            // The count row is made visible only here, yet its text is still updated on every
            // successful reply for either type.
            ll_count.setVisibility(View.VISIBLE);
        }
        if (getIntent().hasExtra("time")) {
            time = getIntent().getStringExtra("time");
        } else {
            time = Utils.getTodayDate();
        }
        // The title text changes only when the date differs from today's, compared by string
        // equality.
        if (!time.equals(Utils.getTodayDate())) {
            iv_title_right.setText("当日访问记录");

        }
        adapter = new VisitAdapter(mContext);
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

                getTodayVisit();

            }

        });

        ClassList.setAdapter(adapter);
        // Mode.BOTH enables pull-down to refresh and pull-up to load further pages.
        ClassList.setMode(PullToRefreshBase.Mode.BOTH);
        getTodayVisit();
    }

    private TextView iv_title_right;
    private RelativeLayout title_layout;
    private PopWindowUtils pop;
    SinglePopWindowUtils spop;

    private void getTodayVisit() {
        // The date string is inserted as given, without encoding, next to the current page
        // counter.
        String param = "nowdate=" + time + "&page=" + page;
        if (type == 1)
            param += "&aid=" + MyLibraryActivity.click_id;
        iv_no_data.setVisibility(View.GONE);
        // The handler works from the page that was sent, not from a value Refresh may have reset
        // in the meantime.
        final int requestPage = page;
        QHttpClient.PostConnection(mContext, Qurl.today_fangwen,
                param, new QHttpClient.ConnectionHandler() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        progressBar.setVisibility(View.GONE);
                        ClassList.onRefreshComplete();
                        try {
                            if (jsonObject.getInt("status") == 1) {
                                ArrayList<Visiter> list = new ArrayList<Visiter>();
                                // Rows sit under content.data and the total under
                                // content.totalnum; a missing key throws JSONException and ends in
                                // onFailure before any rows are added.
                                JSONObject jsonobj = jsonObject.getJSONObject("content");
                                JSONArray content = jsonobj.getJSONArray("data");
                                // The server's total is shown as sent, regardless of how many rows
                                // are loaded.
                                iv_count.setText(jsonobj.getString("totalnum"));
                                for (int i = 0; i < content.length(); i++)
                                    list.add(new Visiter(content.getJSONObject(i)));

                                // clear does not notify the list, so setting the adapter again
                                // makes the emptied data redraw.
                                if (requestPage == 1) {
                                    adapter.clear();
                                    ClassList.setAdapter(adapter);
                                }
                                // Page advances even after an empty reply, and this class never
                                // narrows the mode, so each further pull-up asks for the next
                                // page.
                                page = requestPage + 1;

                                adapter.add(list);

                                // The empty image reflects all loaded rows, so an empty later page
                                // leaves earlier rows on screen.
                                if (adapter.getCount() == 0) {
                                    iv_no_data.setVisibility(View.VISIBLE);
                                } else {
                                    iv_no_data.setVisibility(View.GONE);
                                }


                            } else {
                                // A status other than 1 is treated like a network failure, leaving
                                // page and rows untouched.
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
