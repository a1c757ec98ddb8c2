/*
 * Shows a paged, pull-to-refresh list of orders awaiting payment. init wires the list view, the
 * adapter and its backing list, and the first page loads whenever the fragment resumes. getPayList
 * sends the request through OrderPresenter.GetAllList, and its callback clears or appends rows,
 * advances page and switches pull modes. refresh must not run before init, because the callback
 * uses lvOrder, adapter and tv_null. Tapping an unpaid order opens PayItemClickActivity for a
 * result, and result code 1 reloads page one.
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
import com.priverix.zgg.ui.order.itemclick.PayItemClickActivity;
import com.priverix.zgg.ui.order.presenter.OrderInterface;
import com.priverix.zgg.ui.order.presenter.OrderPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 待付款
 * 
 */
public class PayFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {
	
	// 标识上拉下拉动作
    private static final int ACTION_REFRESH = 0;
    private static final int ACTION_LOAD_MORE = 1;
    /**
     * Holds ACTION_REFRESH or ACTION_LOAD_MORE, set by whichever pull gesture last started a load.
     */
    int ListView_Status;
	private OrderListAdapter adapter;
	private PullToRefreshListView lvOrder;
	/**
	 * Stays null until init runs, which the visibility check in setUserVisibleHint relies on; the
	 * adapter is built on this same list.
	 */
	private List<OrderBean> list;
	private TextView tv_null;
	private boolean mHasLoadedOnce = false;
	/**
	 * Next page to request. refresh() resets it to 1, and each successful response sets it to the
	 * page after the one that response asked for.
	 */
	private int page = 1;
	/**
	 * Read in init from the host activity's intent, defaulting to 1, and sent with every request,
	 * to the adapter and to the detail screen.
	 */
	private int is_seller;
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// All four conditions must hold, and list is only created in init, so the flag can only
		// flip if a visible hint arrives before init.
		if (isVisible() && isVisibleToUser && !mHasLoadedOnce && (list == null)) {
			mHasLoadedOnce = true;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Forces the hint to true before the superclass handles activity creation.
		setUserVisibleHint(true);
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates order_list into the inherited mView field before delegating to BaseFragment.
		mView = inflater.inflate(R.layout.order_list, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void init() {
		// Empty-state label, toggled after each successful load.
		tv_null = (TextView) findViewById(R.id.tv_null);
		// 根据是否是卖家，区分订单类型
		is_seller = getActivity().getIntent().getIntExtra("is_seller", 1);
		
		lvOrder = (PullToRefreshListView) findViewById(R.id.lv_order);
		lvOrder.setOnRefreshListener(this);

		list = new ArrayList<OrderBean>();
		adapter = new OrderListAdapter(mContext, list, is_seller);
		lvOrder.setAdapter(adapter);
		lvOrder.setOnItemClickListener(this);

	}

	
	private void refresh(){
		page = 1;
		getPayList();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads the first page on every resume, so the list is fresh after returning from
		// another screen.
		refresh();
	}
	
	private void getPayList() {
		int act = 1;
		// With page 2 and is_seller 1 this builds "type=1&act=1&p=2&is_seller=1"; act 1 selects
		// this tab's orders.
		String data = "type="+1+"&act="+act+"&p="+page+"&is_seller="+is_seller;
		// Captured because refresh can reset page before this response arrives; the callback must
		// judge by the page it actually asked for.
		final int requestPage = page;
		OrderPresenter.GetAllList(mContext, data,
				new OrderInterface.AllRequest() {

					@Override
					public void onSuccess(int code, List<OrderBean> payinfo) {
						// Ends the pull animation on success here and on failure below.
						lvOrder.onRefreshComplete();
						// Checks the page this request asked for, so only a first-page
						// response replaces the list.
						if (requestPage == 1) {
							adapter.clear();
						}
						page = requestPage + 1;

						adapter.add(payinfo);

						// Checks the merged adapter contents, so an empty later page keeps earlier
						// rows and hides the label.
						if (adapter.getCount() > 0) {
							tv_null.setVisibility(View.GONE);
						} else {
							tv_null.setVisibility(View.VISIBLE);
						}

					}

					@Override
					public void onFailure(int code, String msg) {
						// page and the rows stay unchanged on failure, so the next pull-up asks
						// for the same page again.
						lvOrder.onRefreshComplete();
						showCustomToast(msg);
					}

					@Override
					public void noMore(Boolean no_more) {
						// With no more pages only pull-down stays enabled; otherwise both
						// pull-down refresh and pull-up load-more work.
						if (no_more) {
							lvOrder.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							lvOrder.setMode(PullToRefreshBase.Mode.BOTH);
						}

					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		OrderBean info = (OrderBean) parent.getAdapter().getItem(position);
		String order_title = info.getOrder_title();
		info.getIs_pay_change();
		int is_pay_status = info.getIs_pay_status();
		// Only orders with pay status 0 open the detail screen; taps on any other status do
		// nothing.
		if (is_pay_status == 0) {
			Intent intent = new Intent(mContext,PayItemClickActivity.class);
			intent.putExtra("order_title", order_title);
			intent.putExtra("is_seller", is_seller);
			// Request code 1 is the one onActivityResult checks before refreshing.
			startActivityForResult(intent, 1);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		ListView_Status = ACTION_REFRESH;
		refresh();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		ListView_Status = ACTION_LOAD_MORE;
		// Loads the page stored in page, which a successful response has already set to the next
		// one.
		getPayList();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads only when the payment screen finishes with result code 1 for request 1; any
		// other result leaves the list as is.
		if (requestCode == 1 && resultCode == 1) {
			refresh();
		}
	}

}
