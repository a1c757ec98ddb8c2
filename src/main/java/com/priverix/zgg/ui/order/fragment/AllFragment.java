/*
 * Shows all of the user's orders in a pull-to-refresh list, loaded page by page from
 * OrderPresenter.GetAllList with act=0. onResume, pull-down and a matching activity result all go
 * through refresh, which resets the shared page counter to 1; pull-up asks for the next page. Each
 * successful response also sets the four status icons on the hosting OrderActivity from flags in
 * its first order. A tap opens a detail screen chosen by the order's is_pay_status.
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
import com.priverix.zgg.ui.order.OrderActivity;
import com.priverix.zgg.ui.order.OrderBean;
import com.priverix.zgg.ui.order.OrderListAdapter;
import com.priverix.zgg.ui.order.itemclick.ConfirmItemClickActivity;
import com.priverix.zgg.ui.order.itemclick.PayItemClickActivity;
import com.priverix.zgg.ui.order.itemclick.ReceiveItemClickActivity;
import com.priverix.zgg.ui.order.itemclick.ReturnGoodsItemClickActivity;
import com.priverix.zgg.ui.order.presenter.OrderInterface;
import com.priverix.zgg.ui.order.presenter.OrderPresenter;

import java.util.List;

/**
 * 全部订单界面
 */
public class AllFragment extends BaseFragment implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private static final int ACTION_REFRESH = 0;
	private static final int ACTION_LOAD_MORE = 1;
	int ListView_Status;
	private PullToRefreshListView lvOrder;
	private OrderListAdapter adapter;
	private int is_seller;
	private int page = 1;
	private TextView tv_null;
	private boolean mHasLoadedOnce = false;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The flag latches true the first time a visible hint arrives while the fragment is
		// already visible.
		if (this.isVisible()) {
			// we check that the fragment is becoming visible
			if (isVisibleToUser && !mHasLoadedOnce) {
				mHasLoadedOnce = true;
			}
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Sends itself a visible hint before the base class runs its own onActivityCreated.
		this.setUserVisibleHint(true);
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates order_list into mView before handing over to the base onCreateView, whose
		// return value becomes the fragment's view.
		mView = inflater.inflate(R.layout.order_list, container, false);

		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	protected void init() {
		tv_null = (TextView) findViewById(R.id.tv_null);
		// is_seller comes from the host activity's intent and defaults to 1 when missing. It goes
		// into every request, the adapter and each detail screen.
		is_seller = getActivity().getIntent().getIntExtra("is_seller", 1);
		lvOrder = (PullToRefreshListView) findViewById(R.id.lv_order);
		lvOrder.setOnRefreshListener(this);
		adapter = new OrderListAdapter(mContext, null, is_seller);
		lvOrder.setAdapter(adapter);
		lvOrder.setOnItemClickListener(this);
	}

	private void refresh() {
		// With page at 1, the response handler clears the adapter before adding, so rows are
		// replaced rather than appended.
		page = 1;
		getAllList();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads page 1 every time the fragment resumes, including on return from a detail
		// screen.
		refresh();
	}

	private void getAllList() {
		// The page is captured per request so that the response advances from the page it asked
		// for. For example, a request for p=2 sets page to 3 on success, even if page changed in
		// the meantime.
		final int requestPage = page;
		// For is_seller 1 on page 1 this gives type=1&act=0&p=1&is_seller=1.
		String params = "type=1" + "&act=" + 0 + "&p=" + requestPage + "&is_seller="
				+ is_seller;
		OrderPresenter.GetAllList(mContext, params,
				new OrderInterface.AllRequest() {

					@Override
					public void onSuccess(int code,
							List<OrderBean> allRefundList) {

						lvOrder.onRefreshComplete();
						System.out.println(allRefundList.size()
								+ "------allInfos.size()");

						if (requestPage == 1) {
							adapter.clear();
						}
						page = requestPage + 1;
						adapter.add(allRefundList);
						// The empty-state text depends on the total rows after merging, so an
						// empty later page keeps the earlier rows and keeps the text hidden.
						if (adapter.getCount() > 0) {
							tv_null.setVisibility(View.GONE);
						} else {
							tv_null.setVisibility(View.VISIBLE);
						}
						// Icons are touched only while attached to an activity, and an empty page
						// returns before any flag is read, leaving the icons as they were. The
						// cast requires the host to be an OrderActivity.
						if (getActivity() != null) {
							if (allRefundList.size() == 0) {
								return;
							}
							OrderBean info = allRefundList.get(0);
							OrderActivity orderActivity = (OrderActivity) getActivity();
							// A flag equal to 1 shows its icon; any other value hides it.
							if (info.getDaifukuan() == 1) {
								orderActivity.ivPay.setVisibility(View.VISIBLE);
							} else {
								orderActivity.ivPay.setVisibility(View.GONE);
							}
							if (info.getDaishouhuo() == 1) {
								orderActivity.ivReceive
										.setVisibility(View.VISIBLE);
							} else {
								orderActivity.ivReceive.setVisibility(View.GONE);
							}
							if (info.getYiqueren() == 1) {
								orderActivity.ivConfirm
										.setVisibility(View.VISIBLE);
							} else {
								orderActivity.ivConfirm
										.setVisibility(View.GONE);
							}
							if (info.getTuihuo() == 1) {
								orderActivity.ivReturnGoods
										.setVisibility(View.VISIBLE);
							} else {
								orderActivity.ivReturnGoods
										.setVisibility(View.GONE);
							}
						}
					}

					@Override
					public void onFailure(int code, String msg) {
						lvOrder.onRefreshComplete();
						showCustomToast(msg);
					}

					@Override
					public void noMore(Boolean isMore) {

						// When true is passed, only pull-down stays enabled, so no further page
						// can be requested; false re-enables pull-up.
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
		String status = info.getIs_pay_change();
		int is_pay_status = info.getIs_pay_status();// 订单状态
		// Status picks the screen: 0 opens payment, 4, 12 and 13 open confirmation, 2 and 3 open
		// receiving, and 7 to 11 open returns. Any other value, such as 1 or 5, does nothing.
		if (is_pay_status == 0) {
			// 待付款
			Intent intent = new Intent(mContext, PayItemClickActivity.class);
			intent.putExtra("order_title", order_title);
			intent.putExtra("is_seller", is_seller);
			intent.putExtra("id", info.getOrder_id());
			// Request code 1 lets onActivityResult reload the list when the payment screen
			// finishes with result 1.
			startActivityForResult(intent, 1);
		} else if (is_pay_status == 4) {
			// 确认付款
			Intent intent = new Intent(mContext,
					ConfirmItemClickActivity.class);
			intent.putExtra("order_title", order_title);
			intent.putExtra("id", info.getOrder_id());
			intent.putExtra("is_seller", is_seller);
			startActivity(intent);
		} else if (is_pay_status == 2 || is_pay_status == 3) {
			// 待收货
			Intent intent = new Intent(mContext, ReceiveItemClickActivity.class);
			intent.putExtra("order_title", order_title);
			intent.putExtra("is_pay_status", is_pay_status);
			intent.putExtra("is_seller", is_seller);
			intent.putExtra("id", info.getOrder_id());
			startActivity(intent);
		} else if (is_pay_status == 7 || is_pay_status == 8
				|| is_pay_status == 9 || is_pay_status == 10
				|| is_pay_status == 11) {
			// 退货
			Intent intent = new Intent(mContext,
					ReturnGoodsItemClickActivity.class);
			intent.putExtra("order_title", order_title);
			intent.putExtra("is_pay_status", is_pay_status);
			intent.putExtra("is_seller", is_seller);
			intent.putExtra("id", info.getOrder_id());
			startActivity(intent);
		} else if (is_pay_status == 12 || is_pay_status == 13) {
			// 确认付款
			Intent intent = new Intent(mContext,
					ConfirmItemClickActivity.class);
			intent.putExtra("order_title", order_title);
			intent.putExtra("is_seller", is_seller);
			intent.putExtra("id", info.getOrder_id());
			startActivity(intent);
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
		// Pull-up keeps the current page, so the response appends after the existing rows.
		getAllList();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1 with result 1 triggers a reload; all other results are ignored.
		if (requestCode == 1 && resultCode == 1) {
			refresh();
		}
	}

}
