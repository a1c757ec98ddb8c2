/*
 * Shows a paged, pull-to-refresh list of orders for one time value, built from the launching
 * intent. onCreate sets the layout and then runs init, which sets the title area by flag, builds
 * the adapter and starts the first load. getTodaysOrder reads is_seller and time from the intent
 * on every call and sends them through MysInfoPresenter.getTodaysOrders; its callback replaces or
 * appends rows and advances page. A tap sends the order to a detail screen chosen by its status
 * text. A payment screen that returns result code 1 reloads page one.
 */
package com.priverix.zgg.ui.order.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.zgg.R;
import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.ui.mylibrary.record.PopWindowUtils;
import com.priverix.zgg.ui.mys.presenter.MysInfoPresenter;
import com.priverix.zgg.ui.order.OrderBean;
import com.priverix.zgg.ui.order.OrderListAdapter;
import com.priverix.zgg.ui.order.itemclick.ConfirmItemClickActivity;
import com.priverix.zgg.ui.order.itemclick.DeliverItemClickActivity;
import com.priverix.zgg.ui.order.itemclick.PayItemClickActivity;
import com.priverix.zgg.ui.order.itemclick.ReceiveItemClickActivity;
import com.priverix.zgg.ui.order.itemclick.ReturnGoodsItemClickActivity;
import com.priverix.zgg.ui.order.presenter.OrderInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日订单
 * 
 */
public class TodaysOrderActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView>{
	// 标识上拉下拉动作
    private static final int ACTION_REFRESH = 0;
    private static final int ACTION_LOAD_MORE = 1;
    /**
     * Set by the pull handlers to ACTION_REFRESH or ACTION_LOAD_MORE after the load is started.
     */
    int ListView_Status;
	private OrderListAdapter adapter;
	private PullToRefreshListView lvOrder;
	private List<OrderBean> list;
	private TextView tvNoData;
	/**
	 * Next page to request: refresh sets it to 1 and each successful reply sets it to one past the
	 * page that reply asked for.
	 */
	private int page = 1;
	// 为0时显示筛选结果标题，否则显示弹出菜单
	private int flag ;
	private TextView iv_title_right;
	private RelativeLayout title_layout;
	private PopWindowUtils pop;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.todays_order_activity);
		// init must follow setContentView, because every findViewById call in it needs the
		// inflated layout.
		init();
	}
	protected void init() {
		tvNoData = (TextView) findViewById(R.id.tvNoData);
		// Defaults to 4 without the extra, so only an explicit 0 gives the plain filtered-results
		// title.
		flag = getIntent().getIntExtra("flag", 4);
		if (flag == 0) {
			TextView tv_title = (TextView) findViewById(R.id.tv_title);
			tv_title.setText("筛选结果");
		}else{
			iv_title_right = (TextView) findViewById(R.id.iv_title_right);
			title_layout = (RelativeLayout) findViewById(R.id.title_layout);
			pop = new PopWindowUtils(this);
			// Hands the right-hand title view and the title bar to PopWindowUtils for its pop-up
			// menu.
			pop.setProvity(iv_title_right, title_layout);
		}
		lvOrder = (PullToRefreshListView) findViewById(R.id.lv_order);
		lvOrder.setOnRefreshListener(this);

		list = new ArrayList<OrderBean>();
		// Seller flag is fixed at 0 for the adapter, regardless of the is_seller extra used in
		// requests.
		adapter = new OrderListAdapter(mContext, list, 0);
		lvOrder.setAdapter(adapter);
		lvOrder.setOnItemClickListener(this);
		// First load; the activity has no onResume reload, so later updates come from pulls or
		// onActivityResult.
		refresh();

	}
	
	private void refresh(){
		page = 1;
		getTodaysOrder();
	}
	private void getTodaysOrder() {
		// Read on each request and defaulting to 0 when absent.
		int is_seller = getIntent().getIntExtra("is_seller", 0);
		String time=getIntent().getStringExtra("time");
		// time is appended as given, so a missing extra becomes the text "null"; with page 1,
		// is_seller 0 and time T the string is "type=1&act=0&p=1&is_seller=0&time=T".
		String data = "type="+1+"&act="+0+"&p="+page+"&is_seller="+is_seller+"&time="+time;
		// Snapshot used by the callback, since a refresh can reset page while this request is
		// pending.
		final int requestPage = page;
		MysInfoPresenter.getTodaysOrders(mContext, data,
				new OrderInterface.AllRequest() {

					@Override
					public void onSuccess(int code, List<OrderBean> allInfos) {
						lvOrder.onRefreshComplete();
						// A page-one reply replaces the rows; any later page is appended.
						if (requestPage == 1) {
							adapter.clear();
						}
						page = requestPage + 1;
						adapter.add(allInfos);

						// The no-data label follows the merged count, so an empty later page keeps
						// it hidden.
						if (adapter.getCount() > 0) {
							tvNoData.setVisibility(View.GONE);
						} else {
							tvNoData.setVisibility(View.VISIBLE);
						}
					}
					
					

					@Override
					public void onFailure(int code, String msg) {
						lvOrder.onRefreshComplete();
						// page is unchanged on failure, so the next pull-up asks for the same
						// page.
						showCustomToast(msg);
					}

					@Override
					public void noMore(Boolean no_more) {
						// At the last page only pull-down refresh remains; otherwise pull-up loads
						// more too.
						if (no_more) {
							lvOrder.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
						} else {
							lvOrder.setMode(PullToRefreshBase.Mode.BOTH);
						}

					}
				});
	}
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		refresh();
		ListView_Status = ACTION_REFRESH;
	}
	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Requests the stored page, which the last success already moved forward.
		getTodaysOrder();
		ListView_Status = ACTION_LOAD_MORE;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		OrderBean info = (OrderBean) parent.getAdapter().getItem(position);
		// 买家：订单列表跳转
		String order_title = info.getOrder_title();
		// The status text picks the target screen; a value matching no branch opens nothing, and a
		// null value would throw NullPointerException at the first equals.
		String is_pay_change = info.getIs_pay_change();
		if (is_pay_change.equals("待付款")) {
			Intent intent = new Intent(mContext,PayItemClickActivity.class);
			intent.putExtra("order_title", order_title);
			// 买家
			intent.putExtra("is_seller", 0);
			intent.putExtra("id", info.getOrder_id());
			// Only this branch expects a result, with request code 1, and it always passes
			// is_seller 0.
			startActivityForResult(intent, 1);
		}else if(is_pay_change.equals("待收货")){
			Intent intent = new Intent(mContext, ReceiveItemClickActivity.class);
			intent.putExtra("order_title", order_title);
			intent.putExtra("id", info.getOrder_id());
			startActivity(intent);
		}else if(is_pay_change.equals("待发货")){
			Intent intent = new Intent(mContext, DeliverItemClickActivity.class);
			intent.putExtra("order_title", order_title);
			intent.putExtra("id", info.getOrder_id());
			startActivity(intent);
		}else if(is_pay_change.equals("已收货")){
			//跳转到确认收货的界面
			Intent intent = new Intent(mContext,
					ConfirmItemClickActivity.class);
			intent.putExtra("order_title", order_title);
			intent.putExtra("id",info.getOrder_id());
			startActivity(intent);
		}else if(is_pay_change.equals("退货中")){
			//跳转到退货中的界面
			Intent intent = new Intent(mContext,ReturnGoodsItemClickActivity.class);
			intent.putExtra("order_title", order_title);
			intent.putExtra("id",info.getOrder_id());
			// The three return branches open the same screen, so the status text is passed along
			// to tell the cases apart.
			intent.putExtra("is_pay_change", is_pay_change);
			startActivity(intent);
		}else if(is_pay_change.equals("拒绝退货")){
			//跳转到拒绝退货的界面
			Intent intent = new Intent(mContext,ReturnGoodsItemClickActivity.class);
			intent.putExtra("order_title", order_title);
			intent.putExtra("is_pay_change", is_pay_change);
			intent.putExtra("id",info.getOrder_id());
			startActivity(intent);
		}else if(is_pay_change.equals("已退货")){
			//跳转到已退货的界面
			Intent intent = new Intent(mContext,ReturnGoodsItemClickActivity.class);
			intent.putExtra("order_title", order_title);
			intent.putExtra("is_pay_change", is_pay_change);
			intent.putExtra("id",info.getOrder_id());
			startActivity(intent);
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Reloads page one only when the payment screen returns result code 1 for request 1.
		if (requestCode == 1 && resultCode == 1) {
			refresh();
		}
	}
	
}
