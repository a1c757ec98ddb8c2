/*
 * Shows a paged list of visit records fetched from the history endpoint, with pull-down reloading
 * from the first page and pull-up appending the next page. onCreate wires the filter button to a
 * date dialog that opens VisitActivity for the chosen day, picks a popup helper from the "type"
 * extra, then sends the first request. getTodayVisit posts the shared page counter; on success it
 * clears the adapter on page 1, appends the rows and advances the page. The pull mode drops to
 * pull-down only when a page comes back empty, and a failure only hides the spinner and ends the
 * refresh.
 */
package com.priverix.zgg.ui.mylibrary.visit;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.common.widget.DateSelectionDialog;
import com.priverix.zgg.ui.mylibrary.record.PopWindowUtils;
import com.priverix.zgg.ui.mylibrary.record.SinglePopWindowUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HistoryVisitActivity extends BaseActivity {
    PullToRefreshListView ClassList;
    VisitAdapter adapter;
    /**
     * Next page to request; starts at 1, is reset by Refresh and advances only after a successful
     * reply.
     */
    int page=1;
    View iv_no_data;
    ProgressBar progressBar;

    /**
     * Resetting page to 1 makes the next reply clear the list before adding rows instead of
     * appending to it.
     */
    private void Refresh(){

        page=1;
        getTodayVisit();
    }
    /**
     * Read from the "type" extra with default 0; 0 selects PopWindowUtils and any other value
     * selects SinglePopWindowUtils.
     */
    int type = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_today_visit);
        type = getIntent().getIntExtra("type", 0);
        ((TextView) findViewById(R.id.tv_right)).setText("筛选");
        findViewById(R.id.tv_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built on the first tap and reused on later taps.
                if (timedialog == null) {
                    timedialog = new DateSelectionDialog(mContext, new DateSelectionDialog.OnDateTimeSetListener() {
                        @Override
                        public void onDateTimeSet(int year, int month, int day) {

                            // The picked date goes out as three separate int extras, which
                            // VisitActivity reads with its own defaults.
                            Intent i = new Intent(mContext, VisitActivity.class);
                            i.putExtra("year", year);
                            i.putExtra("month", month);
                            i.putExtra("day", day);
                            startActivity(i);
                        }
                    });
                }
                timedialog.show();
            }
        });
        title_layout = (RelativeLayout) findViewById(R.id.title_layout);
        iv_title_right = (TextView) findViewById(R.id.iv_title_right);
        if(type==0){
            pop = new PopWindowUtils(this);
            pop.setProvity(iv_title_right,title_layout);

        }else{
            spop = new SinglePopWindowUtils(this);
            spop.setProvity(iv_title_right,title_layout);
        }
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
        // page is still 1 here, so this first reply clears the adapter before adding rows.
        getTodayVisit();
    }
    private TextView iv_title_right;
    private RelativeLayout title_layout;
    private PopWindowUtils pop;
    SinglePopWindowUtils spop;
    /**
     * Created lazily by the filter button's click listener.
     */
    Dialog timedialog;

    private void getTodayVisit() {
        iv_no_data.setVisibility(View.GONE);

        // The handler works from the page that was sent, not from whatever value page holds when
        // the reply arrives.
        final int requestPage = page;
        QHttpClient.PostConnection(mContext, Qurl.history_fangwen,
                "p="+page, new QHttpClient.ConnectionHandler() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        progressBar.setVisibility(View.GONE);
                        ClassList.onRefreshComplete();
                        try {
                            if (jsonObject.getInt("status") == 1) {
                                ArrayList<Visiter> list = new ArrayList<Visiter>();
                                JSONArray content = jsonObject.getJSONArray("content");
                                for (int i = 0; i < content.length(); i++)
                                    list.add(new Visiter(content.getJSONObject(i)));

                                // An empty page turns off pull-up so only a reload from the start
                                // is possible; any non-empty page turns both directions back on.
                                if(list.size()==0){

                                    ClassList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

                                }else{
                                    ClassList.setMode(PullToRefreshBase.Mode.BOTH);

                                }

                                // clear does not notify the list, so setting the adapter again
                                // makes the list redraw the emptied data.
                                if (requestPage == 1) {
                                    adapter.clear();
                                    ClassList.setAdapter(adapter);
                                }
                                // For example, a reply to page 2 sets page to 3, so the next
                                // pull-up asks for page 3.
                                page = requestPage + 1;

                                adapter.add(list);

                                // The empty image depends on all loaded rows, not on this page, so
                                // an empty later page keeps the earlier rows visible.
                                if (adapter.getCount() == 0) {
                                    iv_no_data.setVisibility(View.VISIBLE);
                                } else {
                                    iv_no_data.setVisibility(View.GONE);
                                }


                            }  else {
                                // A status other than 1 is handled the same way as a network
                                // failure.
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
