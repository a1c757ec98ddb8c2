/*
 * Lists help topics in a pull-to-refresh list, loaded page by page from Qurl.help, and opens
 * HelpAndFeedbackDetailActivity with a topic's subject and url when a row is tapped. getList posts
 * the shared page counter. Its success callback replaces the adapter contents when page is 1,
 * appends otherwise, and then advances the counter. Pulling down resets to page 1, pulling up
 * requests the next page, and the right-hand title button opens OpinionFeedbackActivity.
 */
package com.priverix.zgg.ui.mys.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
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

public class HelpAndFeedbackActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	private TextView tv_right;
	private PullToRefreshListView lv_help_and_feedback;
	private LinearLayout linear;
	private HelpAndFeedbackAdapter adapter;
	private List<HelpAndFeedbackInfo> list;
	private TextView tv_null;
	/**
	 * Next page to request, counted from 1; only a successful response advances it, and refresh
	 * resets it to 1.
	 */
	private int page = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_and_feedback);
		init();
	}

	private void init() {
		((TextView) findViewById(R.id.tv_title)).setText("帮助与反馈");
		tv_right = (TextView) findViewById(R.id.tv_right);
		tv_right.setText("意见反馈");
		tv_right.setOnClickListener(this);
		tv_null = (TextView) findViewById(R.id.tv_null);
		linear = (LinearLayout) findViewById(R.id.linear);
		lv_help_and_feedback = (PullToRefreshListView) findViewById(R.id.lv_help_and_feedback);
		adapter = new HelpAndFeedbackAdapter(mContext);
		lv_help_and_feedback.setOnRefreshListener(this);
		lv_help_and_feedback.setAdapter(adapter);
		lv_help_and_feedback.setOnItemClickListener(this);
		getList();
	}

	private void refresh() {
		page = 1;
		getList();
	}

	public void getList() {
		QHttpClient.PostConnection(mContext, Qurl.help, "p=" + page,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						lv_help_and_feedback.onRefreshComplete();
						try {
							// A fresh list per response holds only this page's rows. When status
							// is not 1 it stays empty, but the code below still runs, so page 1 is
							// cleared and the counter still advances.
							list = new ArrayList<HelpAndFeedbackInfo>();
							if (jsonObject.getInt("status") == 1) {
								JSONArray jsonArray = jsonObject
										.getJSONArray("content");
								for (int i = 0; i < jsonArray.length(); i++) {
									HelpAndFeedbackInfo info = new HelpAndFeedbackInfo();
									JSONObject data = jsonArray
											.getJSONObject(i);
									info.setSubject(data.getString("subject"));
									info.setUrl(data.getString("url"));
									list.add(info);
								}
							}
							// For example, the first load sends p=1, clears the adapter and leaves
							// page at 2; a pull-up then sends p=2 and appends to the rows already
							// shown.
							if (page == 1) {
								adapter.clear();
								lv_help_and_feedback.setAdapter(adapter);
							}
							page++;
							adapter.add(list);
							// Visibility follows the adapter's total count, not this page alone,
							// so an empty later page keeps the list on screen.
							if (adapter.getCount() > 0) {
								setGone(tv_null);
								setVisible(new View[] { linear });
							} else {
								setVisible(new View[] { tv_null });
								setGone(linear);
							}
							// An empty page turns off pull-up, leaving only pull-down, which
							// restarts at page 1; any non-empty page re-enables both directions.
							if (list.size() == 0) {
								lv_help_and_feedback.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
							} else {
								lv_help_and_feedback.setMode(PullToRefreshBase.Mode.BOTH);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						lv_help_and_feedback.onRefreshComplete();
						showCustomToast("网络异常，请稍后再试");
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Only tv_right is registered with this listener, so every click here opens the feedback
		// form.
		startActivity(OpinionFeedbackActivity.class);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		HelpAndFeedbackInfo info = (HelpAndFeedbackInfo) parent.getAdapter()
				.getItem(position);
		String subject = info.getSubject();
		String url = info.getUrl();
		Intent intent = new Intent(mContext, HelpAndFeedbackDetailActivity.class);
		intent.putExtra("subject", subject);
		intent.putExtra("url", url);
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		getList();
	}
}
