/*
 * Shows a custom topic page identified by the pageid extra. getAppPager asks the presenter for the
 * page, then applies its background colour and title. It hands the returned array to the base
 * class's initAppPager, which builds the content inside lt_app_pager using the screen width.
 * Pulling down from the top repeats the load.
 */
package com.priverix.zgg.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseAppPagerAcitivity;
import com.priverix.zgg.presenter.Function;
import com.priverix.zgg.presenter.ProductListPresenter;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 自定义专题
 */
public class AppPageActivity extends BaseAppPagerAcitivity {
	LinearLayout lt_app_pager;
	PullToRefreshScrollView sv_app_pager;
	int mScreenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apppage);
		lt_app_pager = (LinearLayout) findViewById(R.id.lt_app_pager);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Screen width in pixels, measured once here and passed to initAppPager for laying out the
		// page items.
		mScreenWidth = dm.widthPixels;

		sv_app_pager = (PullToRefreshScrollView) findViewById(R.id.sv_app_pager);
		sv_app_pager.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		sv_app_pager.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
				// The refresh indicator is dismissed at once instead of waiting for the reload to
				// finish.
				sv_app_pager.onRefreshComplete();
				getAppPager();
			}
		});
		
		showLoadingDialog("请稍候");
		getAppPager();
	}

	@Override
	protected void getAppPager() {
		Intent intent = getIntent();
		// pageid is read from the intent on every call, so a refresh reloads the same page.
		String pageid = intent.getStringExtra("pageid");
		ProductListPresenter.GetCustomAppPager(mContext, pageid, new Function.AppPagerReuest() {

			@Override
			public void onSuccess(String title, String bkcolor, JSONArray array) {
				dismissLoadingDialog();
				try {
					// An empty or unparsable colour falls back to white. For example, "#336699" is
					// applied, while "notacolor" makes parseColor throw and white is used.
					if (!bkcolor.equals("")) {
						try {
							sv_app_pager.setBackgroundColor(Color.parseColor(bkcolor));
						} catch (IllegalArgumentException e) {
							sv_app_pager.setBackgroundColor(Color.WHITE);
						}
					} else {
						sv_app_pager.setBackgroundColor(Color.WHITE);
					}
					
					TextView tv_title = (TextView) AppPageActivity.this.findViewById(R.id.tv_title);
					tv_title.setText(title);
					
					AppPageActivity.this.initAppPager(mScreenWidth, lt_app_pager, array);

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(String info) {
				dismissLoadingDialog();
				sv_app_pager.onRefreshComplete();
			}
		});
	}

}
