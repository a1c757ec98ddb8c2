/*
 * Drives the cart, order-confirm, payment and pick-up-shop screens under Robolectric against the
 * stub server. Each test checks both what the screens show and what the server wrote into the test
 * account. Before each test, logIn empties that account's cart, orders, addresses, coupons and
 * bills, zeroes its balance and drops its pay password. Every test then seeds its own data with
 * addRow, addAddress or direct puts. Screens load asynchronously, so each step waits with
 * TestServer.await or settle before it checks anything.
 */
package com.priverix.zgg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.SupportMapFragment;
import com.priverix.zgg.common.sortlistviewdemo.SortListActivity;
import com.priverix.zgg.server.StubServer;
import com.priverix.zgg.ui.address.AddressActivity;
import com.priverix.zgg.ui.coupons.CouponsActivity;
import com.priverix.zgg.ui.pay.FailPayActivity;
import com.priverix.zgg.ui.pay.FinishPayActivity;
import com.priverix.zgg.ui.shoppingcar.ProductDetailActivity;
import com.priverix.zgg.ui.shoppingcar.ShopSelectActivity;
import com.priverix.zgg.ui.shoppingcar.ShoppingCarActivity;
import com.priverix.zgg.ui.shoppingcar.SureOrderActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CartJobsTest {

	/**
	 * The phone of the account that every test here logs in as.
	 */
	private static final String PHONE = "13800000013";
	/**
	 * The value stored as pay_password. The payment tests expect the typed 123456 to be accepted
	 * and 654321 to be refused.
	 */
	private static final String MD5_123456 = "e10adc3949ba59abbe56e057f20f883e";
	private StubServer server;
	/**
	 * The server's JSON record for PHONE. Tests write to it to seed data, and read it to see what
	 * requests changed.
	 */
	private JSONObject account;

	@Before
	public void logIn() throws Exception {
		server = TestServer.get();
		Application app = RuntimeEnvironment.getApplication();
		TestServer.session(app);
		// The reset runs while holding the store's monitor, so any code that also locks the store
		// sees the account either before or after the reset, never half cleared.
		synchronized (server.store) {
			account = TestServer.account(PHONE);
			// Each list starts empty, so counts such as an orders length of 0 or a cart length of
			// 1 depend only on what the test itself does.
			for (String field : new String[] { "cart", "orders", "addresses", "coupons", "bills" }) {
				account.put(field, new JSONArray());
			}
			// A zero balance and no pay password are the baseline. The balance tests set both
			// again explicitly.
			account.put("balance", 0).remove("pay_password");
		}
		TestServer.logIn(PHONE);
	}

	@After
	public void closeSession() throws Exception {
		TestServer.close();
	}

	/**
	 * Appends one cart row and returns its id, which confirm and the checkout assertions use. The
	 * id comes from the store's counter, and attrIds is the chosen spec, empty for goods without
	 * one.
	 */
	private String addRow(String aid, int count, String attrIds) throws Exception {
		String id = String.valueOf(server.store.nextId());
		account.getJSONArray("cart").put(new JSONObject().put("cart_id", id).put("aid", aid).put("count", count).put("attr_ids", attrIds));
		return id;
	}

	/**
	 * Seeds one default address (isdefault 1) with contact_id 7. These are the same values the
	 * address-picker results below pass back, so the confirm screen has an address without opening
	 * the picker.
	 */
	private void addAddress() throws Exception {
		account.getJSONArray("addresses").put(new JSONObject().put("contact_id", "7").put("contact_name", "张三")
				.put("phone_num", "13900000000").put("province_id", "110000").put("city_id", "110100").put("area_id", "110105")
				.put("area_name", "北京市朝阳区").put("address", "建国路1号").put("isdefault", 1));
	}

	/**
	 * Throws if no view has that id or if it is not a TextView.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return text(activity.getWindow().getDecorView(), id);
	}

	/** The cart row showing that product. */
	private static View row(ListView list, String subject) {
		// Searches only the rows the ListView has laid out as children, matching on their tv_title
		// text. Returns null when none shows that subject, so a caller's next findViewById would
		// throw.
		for (int i = 0; i < list.getChildCount(); i++) {
			if (subject.equals(text(list.getChildAt(i), R.id.tv_title))) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	/** The showing dialog that holds that view. */
	private static Dialog dialog(int id) {
		// Returns the first dialog Robolectric has recorded as shown that is still showing and
		// contains the view. Dismissed dialogs are skipped, so once a dialog closes the lookup
		// falls to the next one, or to null.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(id) != null) {
				return d;
			}
		}
		return null;
	}

	/**
	 * The i-th order saved in the account, in the order the server stored them.
	 */
	private JSONObject order(int i) throws Exception {
		return account.getJSONArray("orders").getJSONObject(i);
	}

	/** The confirm screen of a cart checkout of those rows, loaded (its coupons load after the order). */
	private SureOrderActivity confirm(String... cartIds) throws Exception {
		// These extras match what the cart's checkout button sends. The id extra is "id=id||"
		// followed by the comma-joined cart ids, for example "id=id||5,6", and aid is "1".
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SureOrderActivity.class)
				.putExtra("id", "id=id||" + String.join(",", cartIds)).putExtra("aid", "1");
		SureOrderActivity activity = Robolectric.buildActivity(SureOrderActivity.class, intent).setup().get();
		// A goods count label starting with 共 marks the order data as shown.
		TestServer.await(() -> text(activity, R.id.tv_goods_count).startsWith("共"));
		TestServer.settle();
		return activity;
	}

	@Test
	public void cartListsChangesAndChecksOutItsRows() throws Exception {
		// Two rows: aid 1 (坚果礼盒) with count 2 and spec 11, and aid 2 (牛肉干) with count 1 and spec
		// 22, which shows as 大包装.
		String nuts = addRow("1", 2, "11");
		addRow("2", 1, "22");
		Activity cart = Robolectric.buildActivity(ShoppingCarActivity.class).setup().get();
		ListView list = cart.findViewById(R.id.lv_shipping_car);
		// Waits for both rows to be laid out before reading the total.
		TestServer.await(() -> list.getChildCount() == 2);
		TestServer.settle(); // the cart loads again in onResume
		assertEquals("￥48.70", text(cart, R.id.tv_allprice)); // 13.40 × 2 + (16.90 + 5) × 1
		assertEquals("大包装", text(row(list, "牛肉干"), R.id.tv_rule));

		// All rows start checked, so tapping select-all clears every check and the button then
		// counts 0.
		cart.findViewById(R.id.liner_selectall).performClick();
		TestServer.await(() -> text(cart, R.id.tv_next).equals("去结算(0)"));
		row(list, "坚果礼盒").findViewById(R.id.img_checkbox).performClick();
		// With only 坚果礼盒 checked, the total is just its 2 × 13.40.
		assertEquals("￥26.80", text(cart, R.id.tv_allprice));
		assertEquals("去结算(1)", text(cart, R.id.tv_next));

		// Tapping the quantity opens the row's editor. The next test shows that checkout is
		// refused while an editor stays open.
		row(list, "坚果礼盒").findViewById(R.id.tv_num).performClick();
		row(list, "坚果礼盒").findViewById(R.id.btn_add).performClick();
		// Cart index 0 is the 坚果礼盒 row, added first, and its count goes from 2 to 3 on the server.
		TestServer.await(() -> account.optJSONArray("cart").optJSONObject(0).optInt("count") == 3);
		TestServer.settle();

		// Tapping the spec label opens the spec dialog, which is found by its radio group.
		row(list, "牛肉干").findViewById(R.id.tv_rule).performClick();
		TestServer.await(() -> dialog(R.id.group) != null);
		Dialog spec = dialog(R.id.group);
		assertEquals("￥21.90", text(spec.getWindow().getDecorView(), R.id.tv_price)); // its chosen 大包装 adds 5
		ViewGroup group = spec.findViewById(R.id.group);
		((RadioButton) group.getChildAt(0)).setChecked(true);
		// Confirming the first option, 标准装, rewrites the row's attr_ids on the server from 22 to
		// 21 and relabels the row.
		spec.findViewById(R.id.btn_sure).performClick();
		TestServer.await(() -> "21".equals(account.optJSONArray("cart").optJSONObject(1).optString("attr_ids")));
		TestServer.await(() -> "标准装".equals(text(row(list, "牛肉干"), R.id.tv_rule)));

		// The row's back view deletes it, so the list and the server cart both drop to the single
		// 坚果礼盒 row.
		row(list, "牛肉干").findViewById(R.id.back).performClick();
		TestServer.await(() -> list.getChildCount() == 1);
		assertEquals(1, account.getJSONArray("cart").length());

		// Checkout starts SureOrderActivity with only the checked row's id in the id extra.
		cart.findViewById(R.id.tv_next).performClick();
		Intent next = shadowOf(cart).getNextStartedActivity();
		assertEquals(SureOrderActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("id=id||" + nuts, next.getStringExtra("id"));
		assertEquals("1", next.getStringExtra("aid"));

		// Clearing the cart asks first. Pressing btn1 in that dialog confirms, after which the
		// empty layout shows and the server cart is empty.
		cart.findViewById(R.id.tv_right).performClick();
		dialog(R.id.btn1).findViewById(R.id.btn1).performClick();
		TestServer.await(() -> cart.findViewById(R.id.layout_empty).getVisibility() == View.VISIBLE);
		assertEquals(0, account.getJSONArray("cart").length());
	}

	@Test
	public void checkoutNeedsACheckedRowWithAConfirmedQuantity() throws Exception {
		addRow("1", 1, "11");
		Activity cart = Robolectric.buildActivity(ShoppingCarActivity.class).setup().get();
		ListView list = cart.findViewById(R.id.lv_shipping_car);
		TestServer.await(() -> list.getChildCount() == 1);
		TestServer.settle(); // the cart loads again in onResume
		row(list, "坚果礼盒").findViewById(R.id.tv_num).performClick();
		cart.findViewById(R.id.tv_next).performClick();
		TestServer.toast("请点击完成，确定商品数量");
		cart.findViewById(R.id.liner_selectall).performClick();
		cart.findViewById(R.id.tv_next).performClick();
		TestServer.toast("您未勾选任何产品");
		// Neither refused tap started an activity.
		assertEquals(null, shadowOf(cart).getNextStartedActivity());
	}

	@Test
	public void confirmedOrderKeepsAddressCouponAndGoodsAndEmptiesThoseRows() throws Exception {
		// Only the 坚果礼盒 row goes to checkout. The water row (aid 7, no spec) must still be in the
		// cart afterwards.
		String nuts = addRow("1", 2, "11");
		String water = addRow("7", 1, "");
		// An unused coupon for any goods, worth 5, with a minimum of 20 (passed back below as
		// coupons_min) and status "1".
		account.getJSONArray("coupons").put(new JSONObject().put("id", "Q1").put("code", "Q1").put("goods_name", "全场通用")
				.put("goods_id", "").put("chufajine", 20).put("value", 5).put("time_status", "2030-12-31").put("status", "1")
				.put("pay_status", "未使用"));
		SureOrderActivity activity = confirm(nuts);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_normaladdress1).getVisibility());
		// 2 items at 13.40 each give 26.80.
		assertEquals("共2件", text(activity, R.id.tv_goods_count));
		assertEquals("￥26.80", text(activity, R.id.all_price));
		// The goods detail screen lists the order's lines. Opening the only line shows its spec
		// dialog, with spec 11's option, the first, checked.
		activity.findViewById(R.id.layout_detail).performClick();
		Activity goods = Robolectric.buildActivity(ProductDetailActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
		ListView lines = goods.findViewById(R.id.lv_product_detail);
		TestServer.await(() -> lines.getChildCount() == 1);
		lines.performItemClick(lines.getChildAt(0), 0, 0);
		TestServer.await(() -> dialog(R.id.group) != null);
		assertTrue(((RadioButton) ((ViewGroup) dialog(R.id.group).findViewById(R.id.group)).getChildAt(0)).isChecked());

		activity.findViewById(R.id.layout_normaladdress1).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(AddressActivity.class.getName(), pick.getComponent().getClassName());
		// Returns the address picker's result under request code 1, with from set to "address".
		shadowOf(activity).receiveResult(pick, 1, new Intent().putExtra("contact_id", "7").putExtra("contact_name", "张三")
				.putExtra("address", "建国路1号").putExtra("area_name", "北京市朝阳区").putExtra("area_id", "110105")
				.putExtra("city_id", "110100").putExtra("phone_num", "13900000000").putExtra("from", "address"));
		assertEquals("收货人：张三", text(activity, R.id.tv_contact_name_address));

		activity.findViewById(R.id.relayout_useconpons).performClick();
		Intent coupons = shadowOf(activity).getNextStartedActivity();
		assertEquals(CouponsActivity.class.getName(), coupons.getComponent().getClassName());
		// Returns coupon Q1 under request code 2: status 1, value 5, minimum 20.
		shadowOf(activity).receiveResult(coupons, 2, new Intent().putExtra("status", 1).putExtra("value", 5d)
				.putExtra("quanid", "Q1").putExtra("coupons_min", 20d));
		TestServer.settle();

		// WeChat pay ends on FailPayActivity, but the order is already saved with status 0.
		activity.findViewById(R.id.layout_wx_pay).performClick();
		activity.findViewById(R.id.btn_pay).performClick();
		TestServer.await(activity::isFinishing);
		assertEquals(FailPayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		JSONObject order = order(0);
		assertEquals(0, order.getInt("status"));
		assertEquals(29.8, order.getDouble("total"), 0.001); // 26.80 + 8 freight - 5
		// Saving the order marks the coupon used, changing its status from "1" to "0".
		assertEquals("0", account.getJSONArray("coupons").getJSONObject(0).getString("status"));
		assertEquals("Q1", order.getJSONObject("coupon").getString("id"));
		assertEquals("张三", order.getJSONObject("address").getString("contact_name"));
		assertEquals(2, order.getJSONArray("items").getJSONObject(0).getInt("count"));
		// Only the checked-out row leaves the cart.
		assertEquals(1, account.getJSONArray("cart").length());
		assertEquals(water, account.getJSONArray("cart").getJSONObject(0).getString("cart_id"));
	}

	@Test
	public void balancePaymentTakesTheMoneyAndTheFinishedOrderCanBeShared() throws Exception {
		addAddress();
		// A balance of 100 covers the 48.80 total, and the pay password is set so the password
		// dialog can accept.
		account.put("balance", 100).put("pay_password", MD5_123456);
		// These are the same kind of extras the group-buy detail sends: from 2, plus an id naming
		// goods 3, quantity 1 and spec 31.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SureOrderActivity.class).putExtra("from", 2)
				.putExtra("id", "aid=3||1&goods_attr_id=31").putExtra("aid", "3").putExtra("goods_attr_id", "31");
		SureOrderActivity activity = Robolectric.buildActivity(SureOrderActivity.class, intent).setup().get();
		// Waits for the goods name, then settles so that the default address and freight have
		// loaded.
		TestServer.await(() -> text(activity, R.id.tv_name).equals("饼干组合"));
		TestServer.settle();
		assertEquals("收货人：张三", text(activity, R.id.tv_contact_name_address));
		assertEquals("X1", text(activity, R.id.tv_goods_count));
		assertEquals("￥20.40", text(activity, R.id.all_price));
		assertEquals("￥8.00", text(activity, R.id.tv_postmoney));
		// Raises the quantity to 2.
		activity.findViewById(R.id.add_sub_view).findViewById(R.id.btn_add).performClick();
		// Picks the address again; this result carries a fare of 8.
		activity.findViewById(R.id.layout_normaladdress2).performClick();
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), 1, new Intent().putExtra("contact_id", "7")
				.putExtra("contact_name", "张三").putExtra("address", "建国路1号").putExtra("area_name", "北京市朝阳区")
				.putExtra("area_id", "110105").putExtra("city_id", "110100").putExtra("phone_num", "13900000000")
				.putExtra("fare", 8d).putExtra("from", "address"));
		assertEquals("￥48.80(含运费)", text(activity, R.id.tv_sure_price)); // the picked address keeps the count of 2
		// layout_remain_pay2 selects balance payment, which opens the password dialog when pay is
		// tapped.
		activity.findViewById(R.id.layout_remain_pay2).performClick();
		activity.findViewById(R.id.btn_pay).performClick();
		Dialog pay = dialog(R.id.et_pay_password);
		((EditText) pay.findViewById(R.id.et_pay_password)).setText("123456");
		pay.findViewById(R.id.btn_sure_pay).performClick();
		TestServer.await(activity::isFinishing);

		Intent finish = shadowOf(activity).getNextStartedActivity();
		assertEquals(FinishPayActivity.class.getName(), finish.getComponent().getClassName());
		JSONObject order = order(0);
		assertEquals(order.getString("order_title"), finish.getStringExtra("order_title"));
		// Balance payment leaves the order at status 2, unlike the status 0 of the unpaid orders
		// in the other tests.
		assertEquals(2, order.getInt("status"));
		assertEquals(51.2, account.getDouble("balance"), 0.001); // 100 - (20.40 × 2 + 8 freight)
		// The payment is recorded as a bill of minus the total.
		assertEquals(-48.8, account.getJSONArray("bills").getJSONObject(0).getDouble("money"), 0.001);

		Activity done = Robolectric.buildActivity(FinishPayActivity.class, finish).setup().get();
		// Sharing the finished order to WeChat raises the order's shares count on the server.
		done.findViewById(R.id.iv_wx).performClick();
		TestServer.await(() -> order.optInt("shares") == 1);
	}

	@Test
	public void wrongPayPasswordIsRefusedAndAShortBalanceLeavesTheOrderToPayLater() throws Exception {
		addAddress();
		// A balance of 10 is below this order's total of 13.40 plus freight. Yet, unlike the zero
		// balance in payButtonAsksForAddressAndMoney, it lets the password dialog open.
		account.put("balance", 10).put("pay_password", MD5_123456);
		SureOrderActivity activity = confirm(addRow("1", 1, "11"));
		activity.findViewById(R.id.layout_remain_pay2).performClick();
		activity.findViewById(R.id.btn_pay).performClick();
		Dialog pay = dialog(R.id.et_pay_password);
		((EditText) pay.findViewById(R.id.et_pay_password)).setText("654321");
		// A wrong password is refused before any order is saved.
		pay.findViewById(R.id.btn_sure_pay).performClick();
		TestServer.toast("支付密码错误");
		assertEquals(0, account.getJSONArray("orders").length());

		// The right password saves the order at status 0 and removes its cart row, but the payment
		// is refused and the balance stays at 10.
		activity.findViewById(R.id.btn_pay).performClick();
		pay = dialog(R.id.et_pay_password);
		((EditText) pay.findViewById(R.id.et_pay_password)).setText("123456");
		pay.findViewById(R.id.btn_sure_pay).performClick();
		TestServer.toast("支付失败，请检查账户余额是否充足");
		assertEquals(0, order(0).getInt("status"));
		assertEquals(10, account.getDouble("balance"), 0.001);
		assertEquals(0, account.getJSONArray("cart").length());
	}

	@Test
	public void alipayStandInNeverPaysSoTheFailPageShows() throws Exception {
		addAddress();
		SureOrderActivity activity = confirm(addRow("1", 1, "11"));
		// Choosing Alipay and paying still saves the order at status 0, and then the fail page
		// opens.
		activity.findViewById(R.id.layout_zifubao_pay).performClick();
		activity.findViewById(R.id.btn_pay).performClick();
		TestServer.await(activity::isFinishing);
		assertEquals(FailPayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, order(0).getInt("status"));
	}

	@Test
	public void pickUpShopIsChosenOnTheMapOfTheChosenCity() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShopSelectActivity.class).putExtra("to", "shop");
		ShopSelectActivity shops = Robolectric.buildActivity(ShopSelectActivity.class, intent).setup().get();
		// liner_hascity becoming visible marks the city's shops as loaded.
		TestServer.await(() -> shops.findViewById(R.id.liner_hascity).getVisibility() == View.VISIBLE);
		shops.findViewById(R.id.tv_right_city).performClick();
		Intent pick = shadowOf(shops).getNextStartedActivity();
		SortListActivity cities = Robolectric.buildActivity(SortListActivity.class, pick).setup().get();
		ListView list = cities.findViewById(R.id.lv_city);
		TestServer.await(() -> list.getAdapter().getCount() == 7); // 2 cities with shops first, then all 5
		assertEquals("上海市", list.getAdapter().getItem(1));
		// Position 0 is the first city with shops, which the screen then shows as 北京市.
		list.performItemClick(null, 0, 0);
		assertTrue(cities.isFinishing());
		// The picker's result is handed back with only its result code and no data intent.
		shadowOf(shops).receiveResult(pick, shadowOf(cities).getResultCode(), null);

		BaiduMap map = ((SupportMapFragment) shops.getSupportFragmentManager().findFragmentById(R.id.map)).getBaiduMap();
		// The chosen city has two shops, so the map has two markers.
		TestServer.await(() -> map.getMarkers().size() == 2);
		assertEquals("北京市", text(shops, R.id.tv_right_city));
		// Selecting the second marker's shop in its info window finishes the screen with result
		// code 1 and that shop's contact and address.
		map.clickMarker(map.getMarkers().get(1));
		map.getInfoWindow().getView().findViewById(R.id.tv_address_select).performClick();
		assertTrue(shops.isFinishing());
		assertEquals(1, shadowOf(shops).getResultCode());
		Intent shop = shadowOf(shops).getResultIntent();
		assertEquals("李店长", shop.getStringExtra("contact_name"));
		assertEquals("中关村大街27号", shop.getStringExtra("address"));
		assertEquals("shop", shop.getStringExtra("from"));
	}

	@Test
	public void payButtonAsksForAddressAndMoney() throws Exception {
		// Each missing piece is refused in turn: the address, then the payment method, then a zero
		// balance. No order is saved.
		String row = addRow("1", 1, "11");
		SureOrderActivity activity = confirm(row);
		activity.findViewById(R.id.btn_pay).performClick();
		TestServer.toast("请选择寄送地址");
		addAddress();
		// A fresh confirm screen is built so that the address added after the first screen loaded
		// is picked up.
		activity = confirm(row);
		activity.findViewById(R.id.btn_pay).performClick();
		TestServer.toast("请选择支付方式");
		activity.findViewById(R.id.layout_remain_pay2).performClick();
		activity.findViewById(R.id.btn_pay).performClick();
		TestServer.toast("余额不足,请选择其他支付方式");
		assertEquals(0, account.getJSONArray("orders").length());
	}
}
