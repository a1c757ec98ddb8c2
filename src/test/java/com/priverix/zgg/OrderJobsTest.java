/*
 * Robolectric tests for the order screens: the tabbed order list and its date filter, the shop's
 * daily orders, the per-status detail screens, balance payment, cancelling, receipt, refunds,
 * deletion, evaluation and trial shipments. Orders are written straight into an account's orders
 * array in the stub server's store at the status a test needs. Screens are then built with
 * Robolectric, driven by clicks and dialog buttons, and checked against both the UI and the
 * changed order records. Helpers unwrap pull-to-refresh lists and header adapters so row counts
 * and titles cover data rows only. The statuses asserted follow these flows: paying sets 2,
 * confirming receipt 13, the refund form 7, evaluating 12.
 */
package com.priverix.zgg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.server.StubServer;
import com.priverix.zgg.ui.TryInfoActivity;
import com.priverix.zgg.ui.order.DealSuccessActivity;
import com.priverix.zgg.ui.order.OrderActivity;
import com.priverix.zgg.ui.order.OrderBean;
import com.priverix.zgg.ui.order.fragment.AllFragment;
import com.priverix.zgg.ui.order.fragment.TodaysOrderActivity;
import com.priverix.zgg.ui.order.goodslist.ReturnGoodsListActivity;
import com.priverix.zgg.ui.order.goodslist.confirm.ConfirmGoodsListActivity;
import com.priverix.zgg.ui.order.goodslist.deliver.DeliverGoodsListActivity;
import com.priverix.zgg.ui.order.goodslist.pay.PayGoodsListActivity;
import com.priverix.zgg.ui.order.goodslist.receive.ReceiveGoodsListActivity;
import com.priverix.zgg.ui.order.itemclick.ConfirmItemClickActivity;
import com.priverix.zgg.ui.order.itemclick.DeliverItemClickActivity;
import com.priverix.zgg.ui.order.itemclick.PayItemClickActivity;
import com.priverix.zgg.ui.order.itemclick.ReceiveItemClickActivity;
import com.priverix.zgg.ui.order.itemclick.ReturnGoodsItemClickActivity;
import com.priverix.zgg.ui.pay.FailPayActivity;
import com.priverix.zgg.ui.pay.FinishPayActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {

	private StubServer server;
	/**
	 * me is the logged-in account; customer is a second account whose orders the shop's daily list
	 * is checked against.
	 */
	private JSONObject me, customer;

	@Before
	public void logIn() throws Exception {
		server = TestServer.get();
		TestServer.session(RuntimeEnvironment.getApplication());
		me = account("13900000014");
		customer = account("13900000114");
		TestServer.logIn("13900000014");
	}

	@After
	public void closeSession() throws Exception {
		TestServer.close();
	}

	/**
	 * Each account gets empty orders, tries and library arrays that the helpers append to, a
	 * balance of 100, and as pay password the MD5 of the six digits the payment tests type.
	 */
	private JSONObject account(String phone) throws Exception {
		return TestServer.account(phone).put("orders", new JSONArray()).put("tries", new JSONArray()).put("library", new JSONArray())
				.put("balance", 100).put("pay_password", Utils.getMD5("888888"));
	}

	/** An order as checkout (CartHandlers) places it, already at the status a test starts from. */
	private JSONObject order(JSONObject owner, int status, String time, String... aids) throws Exception {
		// Items are copied from the seeded catalogue by position: aid "1" maps to products[0], aid
		// "2" to products[1], so aids must be 1-based and within the catalogue.
		JSONArray items = new JSONArray(), products = server.store.seed("catalogue").getJSONArray("products");
		// goods_total and total both equal the plain sum of the item prices, since every count is
		// 1 and freight is 0.
		double sum = 0;
		for (String aid : aids) {
			JSONObject p = products.getJSONObject(Integer.parseInt(aid) - 1);
			items.put(new JSONObject().put("aid", aid).put("subject", p.getString("subject")).put("price", p.getDouble("price"))
					.put("picurl", server.url() + p.getString("picurl")).put("count", 1).put("attr", new JSONArray().put("标准装")));
			sum += p.getDouble("price");
		}
		// The store's id counter gives each order a distinct id; the title is that id behind a
		// fixed prefix, and screens look orders up by either value.
		String id = String.valueOf(server.store.nextId());
		JSONObject o = new JSONObject().put("order_id", id).put("order_title", "20250101" + id).put("status", status)
				.put("items", items).put("goods_total", sum).put("freight", 0).put("total", sum).put("time", time).put("pay_method", "3")
				.put("address", new JSONObject().put("contact_name", "王五").put("phone_num", "13912345678").put("area_name", "北京市")
						.put("address", "长安街1号"));
		// The order goes straight into the owner's array, so the server sees it on the next
		// request, and the test keeps the same object to read the server's changes back.
		owner.getJSONArray("orders").put(o);
		return o;
	}

	private JSONObject order(int status, String... aids) throws Exception {
		// Stamped with the current time, so the order falls on today for the daily lists.
		return order(me, status, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), aids);
	}

	private static Intent detail(Class<?> screen, JSONObject o) throws Exception {
		// The extras every detail screen reads: title, id, seller flag 1 and the order's status as
		// is_pay_status.
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("order_title", o.getString("order_title"))
				.putExtra("id", o.getString("order_id")).putExtra("is_seller", 1).putExtra("is_pay_status", o.getInt("status"));
	}

	/** Opens an order's detail screen and waits until it shows the order. */
	private <T extends Activity> T open(Class<T> screen, JSONObject o) throws Exception {
		T activity = Robolectric.buildActivity(screen, detail(screen, o)).setup().get();
		// Screens fill in the title from the server's reply, so a matching title shows that the
		// order has loaded.
		TestServer.await(() -> text(activity, R.id.tv_order_title).equals("订单编号：" + o.optString("order_title")));
		return activity;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Adapter rows(View list) {
		// Pull-to-refresh views wrap the real ListView, and header or footer views wrap its
		// adapter; unwrapping both leaves only the data rows.
		ListView lv = list instanceof PullToRefreshListView ? ((PullToRefreshListView) list).getRefreshableView() : (ListView) list;
		Adapter ad = lv.getAdapter();
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	private static List<String> titles(View list) {
		List<String> out = new ArrayList<>();
		Adapter ad = rows(list);
		// A list whose adapter is not set yet yields an empty list rather than failing.
		for (int i = 0; ad != null && i < ad.getCount(); i++) {
			out.add(((OrderBean) ad.getItem(i)).getOrder_title());
		}
		return out;
	}

	private static View tab(OrderActivity a, int page) {
		Fragment f = ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.view_pager)).getAdapter()).getItem(page);
		// A page whose fragment has no view yet has no list; tabTitles then reports it as empty,
		// and await keeps waiting.
		return f.getView() == null ? null : f.getView().findViewById(R.id.lv_order);
	}

	private static List<String> tabTitles(OrderActivity a, int page) {
		View lv = tab(a, page);
		return lv == null ? List.of() : titles(lv);
	}

	private static Dialog clickDialogButton(int id) {
		// Clicks a button in the most recently shown dialog and returns that dialog.
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(id).performClick();
		return d;
	}

	@Test
	public void orderTabsListTheOrdersOfTheirStatus() throws Exception {
		// One order each at status 0, 7 and 3; all three must appear on the all tab, page 0.
		String unpaid = order(0, "1").getString("order_title"), returning = order(7, "3").getString("order_title");
		order(3, "2");
		OrderActivity activity = Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("is_seller", 1)).setup().get();
		// The pager must hold five pages, since the tests below address pages 0, 1, 2 and 4.
		assertEquals(5, ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter().getCount());
		TestServer.await(() -> tabTitles(activity, 0).size() == 3);
		AllFragment all = (AllFragment) ((FragmentPagerAdapter) ((ViewPager) activity.findViewById(R.id.view_pager)).getAdapter()).getItem(0);
		all.onPullDownToRefresh(null); // two pull-downs whose replies arrive together
		all.onPullDownToRefresh(null);
		// Both replies must leave three rows, not six, so a refresh replaces the list instead of
		// appending to it.
		TestServer.settle();
		assertEquals(3, tabTitles(activity, 0).size());
		assertEquals(View.VISIBLE, activity.ivPay.getVisibility());
		activity.findViewById(R.id.tv_pay).performClick();
		// Each tab heading switches to its page, which lists only the matching status: page 1 the
		// unpaid order, page 4 the order being returned.
		TestServer.await(() -> tabTitles(activity, 1).equals(List.of(unpaid)));
		activity.findViewById(R.id.tv_return_goods).performClick();
		TestServer.await(() -> tabTitles(activity, 4).equals(List.of(returning)));
		me.put("token", "expired"); // the server no longer knows this login
		all.onPullDownToRefresh(null);
		// A pull-down with the rejected token ends in a toast asking the user to log in.
		TestServer.toast("请先登录");
	}

	@Test
	public void dateFilterOpensTheOrdersOfThatDay() throws Exception {
		// Only this order is dated on the chosen day; the other one is created now.
		String old = order(me, 13, "2024-05-06 10:00:00", "4").getString("order_title");
		order(0, "5");
		OrderActivity activity = Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("is_seller", 1)).setup().get();
		activity.findViewById(R.id.tv_right).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so (2024, 4, 6) selects the day of the first order's
		// timestamp.
		dialog.updateDate(2024, 4, 6);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the pending confirm handling on the main looper before the started activity is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(TodaysOrderActivity.class.getName(), next.getComponent().getClassName());
		// Built from the started intent, so the screen gets whatever the filter put into it.
		TodaysOrderActivity today = Robolectric.buildActivity(TodaysOrderActivity.class, next).setup().get();
		TestServer.await(() -> titles(today.findViewById(R.id.lv_order)).equals(List.of(old)));
		assertEquals("筛选结果", text(today, R.id.tv_title));
	}

	@Test
	public void todaysOrdersOfTheShopListCustomersOrdersOfItsProductsOnly() throws Exception {
		// The seller's library holds aid 5, so only customer orders containing that product count
		// for the shop.
		me.getJSONArray("library").put(new JSONObject().put("aid", "5"));
		// Of the four orders at status 2, only this one must be listed: the next is from another
		// day, the third has no library product, the fourth belongs to the seller rather than the
		// customer.
		String mine = order(customer, 2, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "1", "5").getString("order_title");
		order(customer, 2, "2024-05-06 10:00:00", "5");
		order(customer, 2, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "6");
		order(2, "5");
		Intent intent = new Intent().putExtra("flag", 4).putExtra("time", "1").putExtra("is_seller", 0);
		TodaysOrderActivity today = Robolectric.buildActivity(TodaysOrderActivity.class, intent).setup().get();
		// Waits for the first row, then checks that nothing else was listed.
		TestServer.await(() -> !titles(today.findViewById(R.id.lv_order)).isEmpty());
		assertEquals(List.of(mine), titles(today.findViewById(R.id.lv_order)));
	}

	@Test
	public void unpaidOrderIsPaidFromTheBalance() throws Exception {
		JSONObject o = order(0, "1", "2");
		PayItemClickActivity pay = open(PayItemClickActivity.class, o);
		// The prices of aids 1 and 2 add up to 30.30.
		assertEquals("¥30.30", text(pay, R.id.tv_real_pay));
		// Selects balance payment before paying, which is what opens the password dialog.
		pay.findViewById(R.id.layout_remain_pay2).performClick();
		pay.findViewById(R.id.btn_pay).performClick();
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_pay_password)).setText("888888");
		clickDialogButton(R.id.btn_sure_pay);
		TestServer.await(pay::isFinishing);
		assertEquals(FinishPayActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		// Paying from the balance sets status 2 and deducts the total: 100 − 30.30 = 69.70.
		assertEquals(2, o.getInt("status"));
		assertEquals(69.7, me.getDouble("balance"), 0.001);
	}

	@Test
	public void balancePaymentRefusesAWrongPasswordAndAShortBalance() throws Exception {
		// A balance of 10 is below the price of aid 2, so even the right password must fail.
		me.put("balance", 10);
		JSONObject o = order(0, "2");
		PayItemClickActivity pay = open(PayItemClickActivity.class, o);
		pay.findViewById(R.id.layout_remain_pay2).performClick();
		// The wrong password is refused first, then the right one meets the short balance; each
		// attempt reopens the password dialog.
		for (String[] c : new String[][] { { "111111", "支付密码错误" }, { "888888", "余额不足" } }) {
			pay.findViewById(R.id.btn_pay).performClick();
			((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_pay_password)).setText(c[0]);
			clickDialogButton(R.id.btn_sure_pay);
			TestServer.toast(c[1]);
		}
		// Neither failure finishes the screen, changes the status or touches the balance.
		assertFalse(pay.isFinishing());
		assertEquals(0, o.getInt("status"));
		assertEquals(10, me.getDouble("balance"), 0);
	}

	@Test
	public void alipayStandInNeverPaysTheOrder() throws Exception {
		JSONObject o = order(0, "2");
		PayItemClickActivity pay = open(PayItemClickActivity.class, o);
		// Paying through the Alipay option ends with the failure toast and the failure screen, and
		// the order stays unpaid.
		pay.findViewById(R.id.layout_zifubao_pay).performClick();
		pay.findViewById(R.id.btn_pay).performClick();
		TestServer.toast("支付失败");
		assertEquals(FailPayActivity.class.getName(), shadowOf(pay).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, o.getInt("status"));
	}

	@Test
	public void unpaidOrderIsCancelled() throws Exception {
		JSONObject o = order(0, "1");
		PayItemClickActivity pay = open(PayItemClickActivity.class, o);
		// Cancelling asks for confirmation in a dialog whose btn1 confirms.
		pay.findViewById(R.id.btn_cancel_order1).performClick();
		clickDialogButton(R.id.btn1);
		TestServer.await(pay::isFinishing);
		// Confirming finishes the screen with result code 1 and removes the order from the
		// account's array.
		assertEquals(1, shadowOf(pay).getResultCode());
		assertEquals(0, me.getJSONArray("orders").length());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void detailScreensOpenTheirGoodsList() throws Exception {
		// Each row pairs a detail screen, the status it is opened at and the goods list its
		// relative row must open.
		Object[][] screens = { { PayItemClickActivity.class, 0, PayGoodsListActivity.class },
				{ DeliverItemClickActivity.class, 2, DeliverGoodsListActivity.class },
				{ ReceiveItemClickActivity.class, 3, ReceiveGoodsListActivity.class },
				{ ConfirmItemClickActivity.class, 13, ConfirmGoodsListActivity.class },
				{ ReturnGoodsItemClickActivity.class, 7, ReturnGoodsListActivity.class } };
		for (Object[] s : screens) {
			// Each screen gets a new two-item order, so its goods list must show two rows.
			Activity detail = open((Class<Activity>) s[0], order((Integer) s[1], "1", "2"));
			detail.findViewById(R.id.relative).performClick();
			Intent next = shadowOf(detail).getNextStartedActivity();
			assertEquals(((Class<?>) s[2]).getName(), next.getComponent().getClassName());
			Activity list = Robolectric.buildActivity((Class<Activity>) s[2], next).setup().get();
			assertEquals(2, rows(list.findViewById(R.id.lv_goods)).getCount());
		}
	}

	@Test
	public void shippedOrderShowsItsTrackingAndIsReceived() throws Exception {
		JSONObject o = order(3, "1", "2", "3");
		ReceiveItemClickActivity receive = open(ReceiveItemClickActivity.class, o);
		// A shipped order's waybill number is ZGG followed by the order id.
		TestServer.await(() -> text(receive, R.id.tv_express_no).equals("运单编号：ZGG" + o.optString("order_id")));
		// Lets the tracking request finish before its rows are counted.
		TestServer.settle();
		// one tracking line (shipped), however many goods lines the order has
		assertEquals(1, rows(receive.findViewById(R.id.lv_express_info)).getCount());
		assertEquals("已发货", text(receive, R.id.tv_order_status));
		receive.findViewById(R.id.btn_confirm).performClick();
		clickDialogButton(R.id.btn1);
		TestServer.await(receive::isFinishing);
		// Confirming receipt sets status 13 and opens the success screen, whose look-at-order
		// button leads to the confirmed-order screen.
		assertEquals(13, o.getInt("status"));
		Intent next = shadowOf(receive).getNextStartedActivity();
		assertEquals(DealSuccessActivity.class.getName(), next.getComponent().getClassName());
		DealSuccessActivity done = Robolectric.buildActivity(DealSuccessActivity.class, next).setup().get();
		done.findViewById(R.id.btn_look_order).performClick();
		Intent look = shadowOf(done).getNextStartedActivity();
		assertEquals(ConfirmItemClickActivity.class.getName(), look.getComponent().getClassName());
		ConfirmItemClickActivity confirm = Robolectric.buildActivity(ConfirmItemClickActivity.class, look).setup().get();
		TestServer.await(() -> text(confirm, R.id.tv_express_no).equals("运单编号：ZGG" + o.optString("order_id")));
		TestServer.settle();
		// After receipt the tracking list shows two lines instead of one.
		assertEquals(2, rows(confirm.findViewById(R.id.lv_express_info)).getCount());
	}

	@Test
	public void receiveTabConfirmsAnOrderAndDropsItsRow() throws Exception {
		JSONObject o = order(3, "2");
		String title = o.getString("order_title");
		OrderActivity orders = Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("is_seller", 1)).setup().get();
		orders.findViewById(R.id.tv_receive).performClick();
		TestServer.await(() -> tabTitles(orders, 2).equals(List.of(title)));
		ListView list = ((PullToRefreshListView) tab(orders, 2)).getRefreshableView();
		// getView without a recycled row builds a new row bound to the adapter, so its action
		// button behaves like the one on screen.
		View row = rows(list).getView(0, null, list);
		assertEquals("确认收货", ((TextView) row.findViewById(R.id.order_action)).getText().toString());
		row.findViewById(R.id.order_action).performClick();
		// The confirmed order no longer matches the receive tab, so the refreshed page ends up
		// empty.
		TestServer.await(() -> tabTitles(orders, 2).isEmpty());
		assertEquals(13, o.getInt("status"));
	}

	@Test
	public void unshippedOrderHasNoTrackingAndNoReceipt() throws Exception {
		ReceiveItemClickActivity receive = open(ReceiveItemClickActivity.class, order(2, "1"));
		// At status 2 nothing has shipped: there is no tracking text and the receipt section is
		// hidden.
		TestServer.await(() -> text(receive, R.id.tv_express_info).equals("暂无物流信息"));
		assertEquals("待发货", text(receive, R.id.tv_order_status));
		assertEquals(View.GONE, receive.findViewById(R.id.liner_isshow).getVisibility());
	}

	@Test
	public void refundFormAsksForAReasonThenMovesTheOrderToReturns() throws Exception {
		JSONObject o = order(13, "1", "2");
		ConfirmItemClickActivity confirm = open(ConfirmItemClickActivity.class, o);
		// The refund button on a received order opens the form from the returngoods package.
		confirm.findViewById(R.id.btn_tui_kuan).performClick();
		Intent ask = shadowOf(confirm).getNextStartedActivity();
		Activity form = Robolectric.buildActivity(com.priverix.zgg.returngoods.ReturnGoodsActivity.class, ask).setup().get();
		TestServer.settle();
		// The request counter is read before the first submit, to show that a missing reason is
		// caught before anything is sent.
		int before = server.requests;
		form.findViewById(R.id.btn_modify).performClick();
		assertEquals("请选择退货原因", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.requests);
		form.findViewById(R.id.lt_reason).performClick();
		// The first reason in the list is the one later stored on the order.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(0);
		((EditText) form.findViewById(R.id.et_says)).setText("盒子压坏了");
		form.findViewById(R.id.btn_modify).performClick();
		TestServer.await(form::isFinishing);
		// Submitting finishes the form with result 1, sets status 7 and records the chosen reason.
		assertEquals(1, shadowOf(form).getResultCode());
		assertEquals(7, o.getInt("status"));
		assertEquals("商品破损", o.getString("reason"));
		// Handing the form's result back closes the confirmed-order screen.
		shadowOf(confirm).receiveResult(ask, 1, null);
		assertTrue(confirm.isFinishing());
		ReturnGoodsItemClickActivity back = open(ReturnGoodsItemClickActivity.class, o);
		// The return screen shows when the return was requested, from the back_create_time the
		// server stored.
		assertEquals("申请退货时间：" + o.getString("back_create_time"), text(back, R.id.tv_tui_huo));
		assertEquals(View.VISIBLE, back.findViewById(R.id.tv_tui_huo).getVisibility());
		TestServer.settle();
		// the return request and the shipment, once each
		assertEquals(2, rows(back.findViewById(R.id.lv_express_info)).getCount());
	}

	@Test
	public void returnIsRefusedForAnOrderNotYetReceived() throws Exception {
		JSONObject o = order(3, "1");
		Intent intent = new Intent().putExtra("order_title", o.getString("order_title")).putExtra("realPay", 13.4);
		// A different return form from the one above, from ui.order, given the paid amount
		// directly.
		Activity form = Robolectric.buildActivity(com.priverix.zgg.ui.order.ReturnGoodsActivity.class, intent).setup().get();
		// 13.4 is shown as 13.40; non-digits are stripped so only the amount is compared.
		assertEquals("13.40", text(form, R.id.tv_price).replaceAll("[^0-9.]", ""));
		form.findViewById(R.id.lt_reason).performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(4);
		form.findViewById(R.id.btn_modify).performClick();
		// Status 3 is shipped but not yet received, so the request is refused and the order keeps
		// its status.
		TestServer.toast("该订单不能申请售后");
		assertFalse(form.isFinishing());
		assertEquals(3, o.getInt("status"));
	}

	@Test
	public void finishedOrdersAreDeletedWhereTheScreensOfferIt() throws Exception {
		// Orders at status 12 and 8 both offer deletion; the returned one carries the time its
		// return was confirmed, which the screen shows.
		JSONObject evaluated = order(12, "1"), returned = order(8, "2").put("back_confirm_time", "2025-01-02 10:00:00");
		ConfirmItemClickActivity confirm = open(ConfirmItemClickActivity.class, evaluated);
		ReturnGoodsItemClickActivity back = open(ReturnGoodsItemClickActivity.class, returned);
		assertEquals("退货成功", text(back, R.id.tv_order_status));
		assertEquals("成功退货时间：2025-01-02 10:00:00", text(back, R.id.tv_tui_huo));
		for (Activity a : new Activity[] { confirm, back }) {
			a.findViewById(R.id.btn_del_order).performClick();
			clickDialogButton(R.id.btn1);
			// Each deletion finishes its screen; afterwards the account holds no orders.
			TestServer.await(a::isFinishing);
		}
		assertEquals(0, me.getJSONArray("orders").length());
	}

	/** The evaluation screen of that received order, opened from its row's 立即评价, with stars and text given. */
	private OederEvalActivity evaluate(OrderActivity orders, JSONObject o) throws Exception {
		// Finds the order's row on the all tab by its title.
		ListView list = ((PullToRefreshListView) tab(orders, 0)).getRefreshableView();
		View row = rows(list).getView(titles(list).indexOf(o.getString("order_title")), null, list);
		assertEquals("立即评价", ((TextView) row.findViewById(R.id.order_action)).getText().toString());
		row.findViewById(R.id.order_action).performClick();
		Intent next = shadowOf(orders).getNextStartedActivity();
		assertEquals(OederEvalActivity.class.getName(), next.getComponent().getClassName());

		OederEvalActivity eval = Robolectric.buildActivity(OederEvalActivity.class, next).setup().get();
		// Lets the evaluation list lay out its rows, so that getChildAt(0) exists.
		shadowOf(Looper.getMainLooper()).idle();
		View good = ((ListView) eval.findViewById(R.id.order_eval_list)).getChildAt(0);
		((RatingBar) good.findViewById(R.id.good_overall_eval)).setRating(5);
		((RatingBar) good.findViewById(R.id.good_send_speed)).setRating(4);
		EditText content = good.findViewById(R.id.good_eval_content);
		// The text is typed while the field has focus, and focus is then taken away, as in a user
		// edit.
		content.requestFocus();
		content.setText("很好吃");
		content.clearFocus();
		return eval;
	}

	@Test
	public void receivedOrderIsEvaluatedWithStarsTextAndAPicture() throws Exception {
		// Two received orders: one with a single good evaluated without a picture, and one with
		// two goods of which only the first is rated and given a picture.
		JSONObject plain = order(13, "2"), o = order(13, "3", "4");
		OrderActivity orders = Robolectric.buildActivity(OrderActivity.class, new Intent().putExtra("is_seller", 1)).setup().get();
		TestServer.await(() -> tabTitles(orders, 0).size() == 2);
		OederEvalActivity eval = evaluate(orders, plain);
		eval.findViewById(R.id.submit_eval).performClick();
		TestServer.await(eval::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		assertEquals(12, plain.getInt("status"));
		// Without a photo the stored comment has no picurl.
		assertFalse(plain.getJSONArray("comments").getJSONObject(0).has("picurl"));

		eval = evaluate(orders, o);
		ListView goods = eval.findViewById(R.id.order_eval_list);
		View good = goods.getChildAt(0);
		// the row reused for the other good shows that good's stars and text, and back again its own
		goods.getAdapter().getView(1, good, goods);
		assertEquals(0, ((RatingBar) good.findViewById(R.id.good_overall_eval)).getRating(), 0);
		assertEquals("", ((EditText) good.findViewById(R.id.good_eval_content)).getText().toString());
		goods.getAdapter().getView(0, good, goods);
		assertEquals(4, ((RatingBar) good.findViewById(R.id.good_send_speed)).getRating(), 0);
		// The photo button opens a dialog; btn1 starts picking an image, the picked image starts a
		// crop, and the crop's bitmap becomes the picture.
		good.findViewById(R.id.good_take_photo).performClick();
		clickDialogButton(R.id.btn1);
		Intent pick = shadowOf(eval).getNextStartedActivityForResult().intent;
		shadowOf(eval).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(eval).getNextStartedActivityForResult().intent;
		shadowOf(eval).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)));
		eval.findViewById(R.id.submit_eval).performClick();
		TestServer.await(eval::isFinishing);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		assertEquals(12, o.getInt("status"));
		JSONObject c = o.getJSONArray("comments").getJSONObject(0);
		assertEquals("很好吃", c.getString("content"));
		assertEquals(5, c.getDouble("all_star"), 0);
		assertEquals(4, c.getDouble("deliver_star"), 0);
		// The second good was never filled in, so its comment is stored with empty content.
		assertEquals("", o.getJSONArray("comments").getJSONObject(1).getString("content"));
		String pic = c.getString("picurl");
		// The picture URL ends in the name under which the store keeps the uploaded image.
		assertNotNull(server.store.images.get(pic.substring(pic.lastIndexOf('/') + 1)));
	}

	@Test
	public void chosenTrialShowsItsShipment() throws Exception {
		String id = String.valueOf(server.store.nextId());
		// A trial entry for trial 3 with its time in seconds since the epoch and rank 0.
		me.getJSONArray("tries").put(new JSONObject().put("id", id).put("tid", "3").put("time", System.currentTimeMillis() / 1000)
				.put("rank", 0).put("contact", "王五").put("phone", "13912345678").put("address", "北京市长安街1号").put("content", "想试试"));
		TryInfoActivity info = Robolectric.buildActivity(TryInfoActivity.class, new Intent().putExtra("id", id)).setup().get();
		// A trial's waybill number is TRY followed by the entry's id.
		TestServer.await(() -> text(info, R.id.tv_express_no).equals("运单编号：TRY" + id));
		assertEquals("王五", text(info, R.id.tv_contact_name));
	}
}
