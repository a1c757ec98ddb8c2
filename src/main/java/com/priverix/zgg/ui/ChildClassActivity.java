/*
 * Lists the products of one category, given by the cid and name extras, in a pull-to-refresh list
 * with paging. getListData requests the current page, Refresh restarts from page 1, and pulling up
 * loads the next page. noMore turns off pull-up when the presenter reports no further pages.
 * Tapping a row opens the product detail screen.
 */
package com.priverix.zgg.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.model.Advert;
import com.priverix.zgg.model.Product;
import com.priverix.zgg.presenter.Function;
import com.priverix.zgg.presenter.ProductListPresenter;
import com.priverix.zgg.ui.homepage.HomeListAdapter;
import com.priverix.zgg.ui.product.ProductDetail2;

import java.util.ArrayList;

public class ChildClassActivity extends BaseActivity {

	PullToRefreshListView ClassList;
	HomeListAdapter adapter;
	/**
	 * The next page to request. It advances only when a response succeeds, so a failed load
	 * retries the same page.
	 */
	int page = 1;
	View iv_no_data;
	ProgressBar progressBar;
	String id = new String();

	private void Refresh() {
		page = 1;
		getListData();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_child_class);
		Intent intent = getIntent();
		String name = intent.getStringExtra("name");
		TextView tv_title = (TextView) findViewById(R.id.tv_title);
		tv_title.setText(name);
		id = intent.getStringExtra("cid");
		adapter = new HomeListAdapter(mContext, null);

		iv_no_data = findViewById(R.id.iv_no_data);
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		ClassList = (PullToRefreshListView) findViewById(R.id.classlist);
		ClassList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Refresh();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				getListData();
			}
		});
		ClassList.setAdapter(adapter);
		ClassList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Product product = (Product) parent.getAdapter().getItem(position);
				Intent intent = new Intent(mContext, ProductDetail2.class);
				// The tapped product's Pid is passed to ProductDetail2 under the key aid.
				intent.putExtra("aid", product.Pid);
				startActivity(intent);
			}
		});
		getListData();
	}

	private void getListData() {
		iv_no_data.setVisibility(View.GONE);
		// The page is captured at request time so the reply handles it correctly. Example: loading
		// page 1 clears the list and sets page to 2. Pulling up then appends page 2 and page
		// becomes 3. Pulling down resets page to 1, and the list is cleared when that reply
		// arrives.
		final int requestPage = page;
		ProductListPresenter.GetProductList(mContext, id, page, "", "", new Function.ProductListRequest() {
			@Override
			public void onSuccess(ArrayList<Product> products, ArrayList<Advert> advs) {
				progressBar.setVisibility(View.GONE);
				ClassList.onRefreshComplete();
				if (requestPage == 1) {
					adapter.clear();
				}
				page = requestPage + 1;
				adapter.add(products);
				// The empty-state view appears only when the list holds nothing after the reply.
				iv_no_data.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void onFailure(int pagecount) {
				progressBar.setVisibility(View.GONE);
				ClassList.onRefreshComplete();
				// A failure keeps any rows already loaded and shows the empty-state view only if
				// there are none.
				iv_no_data.setVisibility(adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
			}

			@Override
			public void noMore(Boolean flag) {
				// A true flag leaves only pull-down enabled. False allows both pull directions.
				ClassList.setMode(flag ? PullToRefreshBase.Mode.PULL_FROM_START : PullToRefreshBase.Mode.BOTH);
			}
		});
	}

}
