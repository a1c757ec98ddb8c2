/*
 * Lists orders awaiting delivery in a pull-to-refresh list, loaded page by page through
 * OrderPresenter.GetAllList with act=2. onResume and pull-down reset the shared page counter to 1
 * and replace the rows, while pull-up fetches the next page and appends. A tap opens
 * DeliverItemClickActivity for that order.
 */
package com.priverix.zgg.ui.order.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseFragment;
import com.priverix.zgg.ui.order.OrderBean;
import com.priverix.zgg.ui.order.OrderListAdapter;
import com.priverix.zgg.ui.order.itemclick.DeliverItemClickActivity;
import com.priverix.zgg.ui.order.presenter.OrderInterface;
import com.priverix.zgg.ui.order.presenter.OrderPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 待发货界面
 */
public class DeliverFragment extends BaseFragment implements
		AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {

	private static final int ACTION_REFRESH = 0;
	private static final int ACTION_LOAD_MORE = 1;
	int ListView_Status;
	private PullToRefreshListView lvOrder;
	private List<OrderBean> list;
	private OrderListAdapter adapter;
	private boolean mHasLoadedOnce = false;
	private int is_seller;
	private int page = 1;
	private TextView tv_null;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The latch sets only when the fragment is visible, the hint is true and list is still
		// null, i.e. before init runs.
		if (this.isVisible()) {
			// we check that the fragment is becoming visible
			if (isVisibleToUser && !mHasLoadedOnce && list == null) {
				mHasLoadedOnce = true;
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Marks itself visible before the base class handles onActivityCreated.
		this.setUserVisibleHint(true);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.order_list, container, false);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void init() {
		tv_null = (TextView) findViewById(R.id.tv_null);
		// Defaults to 1 when the host intent has no is_seller extra.
		is_seller = getActivity().getIntent().getIntExtra("is_seller", 1);
		lvOrder = (PullToRefreshListView) findViewById(R.id.lv_order);
		lvOrder.setOnRefreshListener(this);
		list = new ArrayList<OrderBean>();
		adapter = new OrderListAdapter(mContext, list, is_seller);
		lvOrder.setAdapter(adapter);
		lvOrder.setOnItemClickListener(this);
	}

	private void refresh() {
		// Resetting to 1 makes the next response clear the adapter before adding.
		page = 1;
		getDeliverList();
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	private void getDeliverList() {
		// For example, is_seller 0 on page 3 gives type=1&act=2&p=3&is_seller=0.
		String params = "type=1" + "&act=" + 2 + "&p=" + page + "&is_seller="
				+ is_seller;
		// The response uses this captured value, so a successful page 3 sets page to 4 even if a
		// refresh reset it meanwhile.
		final int requestPage = page;
		OrderPresenter.GetAllList(mContext, params,
				new OrderInterface.AllRequest() {

					@Override
					public void onSuccess(int code,
							List<OrderBean> allRefundList) {

						lvOrder.onRefreshComplete();
						if (requestPage == 1) {
							adapter.clear();
						}
						page = requestPage + 1;
						adapter.add(allRefundList);
						// The empty text shows only when no rows remain after the merge, so an
						// empty later page keeps the earlier rows visible.
						if (adapter.getCount() > 0) {
							tv_null.setVisibility(View.GONE);
						} else {
							tv_null.setVisibility(View.VISIBLE);
						}
					}

					@Override
					public void onFailure(int code, String msg) {
						lvOrder.onRefreshComplete();
						showCustomToast(msg);
					}

					@Override
					public void noMore(Boolean isMore) {

						// true disables pull-up, leaving pull-down only; false enables both
						// directions.
						if (isMore)
							lvOrder.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						else
							lvOrder.setMode(PullToRefreshBase.Mode.BOTH);
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		OrderBean info = (OrderBean) parent.getAdapter().getItem(position);
		String order_title = info.getOrder_title();
		// Every row opens the same delivery screen, passing the title, order id and is_seller.
		Intent intent = new Intent(mContext, DeliverItemClickActivity.class);
		intent.putExtra("order_title", order_title);
		intent.putExtra("id", info.getOrder_id());
		intent.putExtra("is_seller", is_seller);
		startActivity(intent);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		ListView_Status = ACTION_REFRESH;
		refresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		ListView_Status = ACTION_LOAD_MORE;
		// Unlike pull-down, this keeps page as it is, so results append.
		getDeliverList();
	}

}
