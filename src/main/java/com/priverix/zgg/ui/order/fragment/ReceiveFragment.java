/*
 * Lists orders awaiting receipt in a paged, pull-to-refresh view. It works like the other order
 * tabs: init builds the views and adapter, and onResume, pull-down and the adapter's button
 * callback all reset to page one via refresh. getReceiveList picks its act code from is_seller and
 * passes results to a callback that replaces or appends rows and updates page. Item taps open
 * ReceiveItemClickActivity with the order's id, title, pay status and seller flag.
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
import com.priverix.zgg.ui.order.itemclick.ReceiveItemClickActivity;
import com.priverix.zgg.ui.order.presenter.OrderInterface;
import com.priverix.zgg.ui.order.presenter.OrderPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 待收货
 * 
 */
public class ReceiveFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>,OrderListAdapter.OnBtnClickRefresh{
	
	// 标识上拉下拉动作
    private static final int ACTION_REFRESH = 0;
    private static final int ACTION_LOAD_MORE = 1;
    /**
     * Records ACTION_REFRESH or ACTION_LOAD_MORE for the most recent pull gesture.
     */
    int ListView_Status;
	private OrderListAdapter adapter;
	private PullToRefreshListView lvOrder;
	/**
	 * Null until init creates it; the adapter reads and changes this same list.
	 */
	private List<OrderBean> list;
	private TextView tv_null;
	private boolean mHasLoadedOnce = false;
	private int page = 1;
	private int is_seller;
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// list is null only before init, so this flag is set only when the fragment becomes
		// visible before init.
		if (isVisible() && isVisibleToUser && !mHasLoadedOnce && (list == null)) {
			mHasLoadedOnce = true;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Passes true as the hint before the superclass handles activity creation.
		setUserVisibleHint(true);
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates order_list into mView before delegating to BaseFragment.
		mView = inflater.inflate(R.layout.order_list, container, false);
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void init() {
		tv_null = (TextView) findViewById(R.id.tv_null);
		// 根据是否是卖家，区分订单类型
		is_seller = getActivity().getIntent().getIntExtra("is_seller", 1);
		lvOrder = (PullToRefreshListView) findViewById(R.id.lv_order);
		lvOrder.setOnRefreshListener(this);

		list = new ArrayList<OrderBean>();
		adapter = new OrderListAdapter(mContext, list, is_seller);
		// Lets the adapter call OnClickRefesh after a row button action, which reloads from page
		// one.
		adapter.setOnClickRefesh(this);
		lvOrder.setAdapter(adapter);
		lvOrder.setOnItemClickListener(this);

	}
	
	private void refresh(){
		page = 1;
		getReceiveList();
	}
	@Override
	public void onResume() {
		super.onResume();
		// Reloads page one on every resume, so the list is current after returning from the detail
		// screen.
		refresh();
	}

	private void getReceiveList() {
		int act = 0;
		// Any nonzero seller flag gives act 3 and only 0 gives act 2; for example is_seller 1 on
		// page 1 sends "type=1&act=3&p=1&is_seller=1".
		if (is_seller != 0) {
			act = 3;
		}else{
			act = 2;
		}
		String data = "type="+1+"&act="+act+"&p="+page+"&is_seller="+is_seller;
		// Snapshot of the requested page; a refresh started before this reply arrives may already
		// have reset page to 1.
		final int requestPage = page;
		OrderPresenter.GetAllList(mContext, data,
				new OrderInterface.AllRequest() {

					@Override
					public void onSuccess(int code, List<OrderBean> receiveInfos) {
						lvOrder.onRefreshComplete();
						// Only a page-one reply clears the rows; later pages append.
						if (requestPage == 1) {
							adapter.clear();
						}
						page = requestPage + 1;

						adapter.add(receiveInfos);

						// Decided from the merged contents, so an empty later page leaves the
						// label hidden.
						if (adapter.getCount() > 0) {
							tv_null.setVisibility(View.GONE);
						} else {
							tv_null.setVisibility(View.VISIBLE);
						}

					}

					@Override
					public void onFailure(int code, String msg) {
						lvOrder.onRefreshComplete();
						// Leaves page untouched, so the next pull-up retries the same page.
						showCustomToast(msg);
					}

					@Override
					public void noMore(Boolean no_more) {
						// No more pages leaves only pull-down enabled; otherwise both directions
						// work.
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
		Intent intent = new Intent(mContext,ReceiveItemClickActivity.class);
		int is_pay_status = info.getIs_pay_status();
		intent.putExtra("is_pay_status",is_pay_status);
		intent.putExtra("order_title", order_title);
		intent.putExtra("id", info.getOrder_id());
		intent.putExtra("is_seller", is_seller);
		// Started without a result, so the list refreshes through onResume when this screen comes
		// back.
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
		// Requests the stored page, which the last successful reply set to the next one.
		getReceiveList();
	}

	@Override
	public void OnClickRefesh() {
		// Invoked by the adapter's button callback registered in init; starts again from page one.
		refresh();
	}

}
