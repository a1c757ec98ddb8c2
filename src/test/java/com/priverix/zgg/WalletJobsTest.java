/*
 * Robolectric tests that drive the wallet screens (balance, recharge, withdrawal, bank cards,
 * Alipay accounts, bills and credit) against the StubServer that TestServer runs in process.
 * Before each test, logIn clears the wallet fields of one account, sets a balance of 100 and a
 * known pay password, and logs that phone in. Each test starts activities with TestServer.start,
 * clicks and types into their views, and waits with TestServer.await or TestServer.toast for the
 * asynchronous replies. It then checks both the text on screen and the account record from
 * TestServer.account, which reflects what the server stored. Navigation is checked with next,
 * which takes the next started activity, asserts its class and returns its intent so the test can
 * start that screen itself.
 */
package com.priverix.zgg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.priverix.zgg.common.MyFragmentPagerAdapter;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.server.StubServer;
import com.priverix.zgg.ui.mys.PaywayActivity;
import com.priverix.zgg.ui.mys.bill.BillActivity;
import com.priverix.zgg.ui.mys.bill.BillDetailActivity;
import com.priverix.zgg.ui.mys.bill.BillFilterActivity;
import com.priverix.zgg.ui.mys.bill.NewCommonAdapter;
import com.priverix.zgg.ui.mys.personalinfo.AddAlipayActivity;
import com.priverix.zgg.ui.mys.personalinfo.BankCardListActivity;
import com.priverix.zgg.ui.mys.personalinfo.BankDetailActivity;
import com.priverix.zgg.ui.mys.personalinfo.BindAlipayAccountActivity;
import com.priverix.zgg.ui.mys.personalinfo.BindBankCardActivity;
import com.priverix.zgg.ui.mys.personalinfo.EditAlipayActivity;
import com.priverix.zgg.ui.mys.shouxin.RecordAdapter;
import com.priverix.zgg.ui.mys.shouxin.ShouXinActivity;
import com.priverix.zgg.ui.mys.shouxin.ShouXinRecordActivity;
import com.priverix.zgg.ui.mys.yue.ChongZhiActivity;
import com.priverix.zgg.ui.mys.yue.YuEActivity;
import com.priverix.zgg.ui.mys.yue.YueManageActivity;
import com.priverix.zgg.ui.mys.yue.ZhuanChuActivity;
import com.priverix.zgg.ui.mys.zhangdan.ZhangDanInfoActivity;
import com.priverix.zgg.ui.pay.FailPayActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

	/**
	 * The phone number used as the login, as the reserved bank phone and, in one test, as a new
	 * Alipay account name.
	 */
	private static final String PHONE = "13900000017";
	private StubServer server;
	/**
	 * The record that the tests seed directly and then read back to see what the requests changed,
	 * such as balance, bills and bank_cards.
	 */
	private JSONObject account;

	@Before
	public void logIn() throws Exception {
		server = TestServer.get();
		Application app = RuntimeEnvironment.getApplication();
		TestServer.session(app);
		account = TestServer.account(PHONE);
		// Removing these fields means each test begins with no bills, cards, Alipay account,
		// recharges or credit applications. Tests that need any of them put them back themselves,
		// as addCard and the bills test do.
		for (String field : new String[] { "bills", "bank_cards", "alipay", "recharges", "credit_applies" }) {
			account.remove(field);
		}
		// A balance of 100 is the limit for the "余额不足" case (100.01). The pay password is stored
		// as the MD5 of "654321", the password typed in the successful cases, so "111111" is
		// refused.
		account.put("balance", 100).put("pay_password", Utils.getMD5("654321"));
		// Logging in comes after the account is prepared, so the session sees the reset wallet.
		TestServer.logIn(PHONE);
	}

	@After
	public void closeSession() throws Exception {
		TestServer.close();
	}

	private static Intent intent(Class<?> c) {
		return new Intent(RuntimeEnvironment.getApplication(), c);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * getNextStartedActivity removes the intent from the shadow's queue, so each call consumes one
	 * started activity. If no activity was started, it gives null and the getComponent call
	 * throws.
	 */
	private static Intent next(Activity a, Class<?> expected) {
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	/**
	 * Replaces bank_cards with a single card. Its number ends in 5678, which the withdraw screen
	 * shows as "尾号5678储蓄卡" and the bill shows as "(尾号5678)".
	 */
	private void addCard() throws Exception {
		account.put("bank_cards", new JSONArray().put(new JSONObject().put("bind_id", "900").put("bank_id", "1")
				.put("bank_name", "工商银行").put("picurl", "bank_icbc.png").put("card", "6222020012345678")
				.put("bank_username", "张三").put("phone_num", PHONE)));
	}

	/** Types the amount, confirms and enters the pay password in the app's pay dialog. */
	private static void withdraw(ZhuanChuActivity a, String money, String password) {
		type(a, R.id.et_money, money);
		a.findViewById(R.id.tv_zhuanchu_check).performClick();
		// The dialog is read right after the click, so this depends on the check opening the pay
		// dialog without waiting for the server.
		Dialog pay = ShadowDialog.getLatestDialog();
		((EditText) pay.findViewById(R.id.et_pay_password)).setText(password);
		pay.findViewById(R.id.btn_sure_pay).performClick();
	}

	@Test
	public void walletShowsTheBalance() throws Exception {
		account.put("balance", 88.5);
		YueManageActivity wallet = TestServer.start(YueManageActivity.class, intent(YueManageActivity.class));
		// 88.5 is shown with two decimals and 元, so the await text is "88.50元". The available
		// amount must match once the remaining amount has loaded.
		TestServer.await(() -> text(wallet, R.id.tv_remain_money).equals("88.50元"));
		assertEquals("88.50元", text(wallet, R.id.tv_avaible_money));
	}

	@Test
	public void rechargeByAlipayOrWechatIsNeverPaidSoNoMoneyArrives() throws Exception {
		YueManageActivity wallet = TestServer.start(YueManageActivity.class, intent(YueManageActivity.class));
		wallet.findViewById(R.id.linear_chongzhi).performClick();
		ChongZhiActivity alipay = TestServer.start(ChongZhiActivity.class, next(wallet, ChongZhiActivity.class));
		TestServer.await(() -> text(alipay, R.id.tv_remain_money).equals("100.00元"));
		assertEquals(PHONE, text(alipay, R.id.tv_username));
		// With no amount, the screen refuses locally with a toast, so no recharge is recorded for
		// this click.
		alipay.findViewById(R.id.btn_chongzhi).performClick();
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		type(alipay, R.id.et_money, "50");
		alipay.findViewById(R.id.btn_chongzhi).performClick();
		// PayTask.pay answers status 6001, so after the order is made the screen finishes and
		// opens FailPayActivity instead of crediting money.
		TestServer.await(alipay::isFinishing);
		FailPayActivity failed = TestServer.start(FailPayActivity.class, next(alipay, FailPayActivity.class));
		assertEquals("充值失败", text(failed, R.id.textView1));

		// A second, fresh screen; the WeChat row switches the method before the amount is typed.
		ChongZhiActivity wechat = TestServer.start(ChongZhiActivity.class, intent(ChongZhiActivity.class));
		wechat.findViewById(R.id.linear_weixin).performClick();
		type(wechat, R.id.et_money, "20");
		wechat.findViewById(R.id.btn_chongzhi).performClick();
		TestServer.await(wechat::isFinishing);
		next(wechat, FailPayActivity.class);
		// Both orders are stored as recharges, but neither is paid. The balance stays 100 and no
		// bill is written. Index 1 is the WeChat order.
		assertEquals(100, account.getDouble("balance"), 0);
		assertEquals(2, account.getJSONArray("recharges").length());
		assertFalse(account.getJSONArray("recharges").getJSONObject(1).getBoolean("paid"));
		assertFalse(account.has("bills"));
	}

	@Test
	public void withdrawToABankCardLowersTheBalance() throws Exception {
		addCard();
		YueManageActivity wallet = TestServer.start(YueManageActivity.class, intent(YueManageActivity.class));
		wallet.findViewById(R.id.linear_tixian).performClick();
		// btn1 of the dialog shown after the withdraw row leads to ZhuanChuActivity for the bound
		// card.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
		ZhuanChuActivity a = TestServer.start(ZhuanChuActivity.class, next(wallet, ZhuanChuActivity.class));
		TestServer.await(() -> text(a, R.id.tv_bank_tail).equals("尾号5678储蓄卡"));
		withdraw(a, "30", "654321");
		TestServer.toast("提现成功");
		assertTrue(a.isFinishing());
		// 100 - 30 = 70. The bill records the withdrawal as -30, with the bank name and card tail
		// in its info.
		assertEquals(70, account.getDouble("balance"), 0);
		JSONObject bill = account.getJSONArray("bills").getJSONObject(0);
		assertEquals("提现到工商银行(尾号5678)", bill.getString("info"));
		assertEquals(-30, bill.getDouble("money"), 0);
	}

	@Test
	public void withdrawRefusesTooLittleAWrongPayPasswordAndMoreThanTheBalance() throws Exception {
		ZhuanChuActivity unbound = TestServer.start(ZhuanChuActivity.class,
				intent(ZhuanChuActivity.class).putExtra("withdrawals_method", "bank_card"));
		// With no card bound, the screen opens BindBankCardActivity by itself once its load
		// returns. The test waits for that start and then consumes it.
		TestServer.await(() -> shadowOf(unbound).peekNextStartedActivity() != null);
		next(unbound, BindBankCardActivity.class);

		addCard();
		ZhuanChuActivity a = TestServer.start(ZhuanChuActivity.class,
				intent(ZhuanChuActivity.class).putExtra("withdrawals_method", "bank_card"));
		TestServer.await(() -> !text(a, R.id.tv_remark).isEmpty());
		// The minimum is exclusive, so exactly "1" is refused with the "应大于1.00元" toast.
		type(a, R.id.et_money, "1");
		a.findViewById(R.id.tv_zhuanchu_check).performClick();
		assertEquals("提现金额应大于1.00元", ShadowToast.getTextOfLatestToast());
		// A lone "." counts as no amount.
		type(a, R.id.et_money, ".");
		a.findViewById(R.id.tv_zhuanchu_check).performClick();
		assertEquals("请输入转出金额", ShadowToast.getTextOfLatestToast());
		// The wrong password and the amount 100.01 (above the balance of 100) both reach the
		// server and are refused by its toasts. The screen stays open and the balance is
		// unchanged.
		withdraw(a, "30", "111111");
		TestServer.toast("支付密码错误");
		withdraw(a, "100.01", "654321");
		TestServer.toast("余额不足");
		assertFalse(a.isFinishing());
		assertEquals(100, account.getDouble("balance"), 0);
	}

	@Test
	public void bankCardIsBoundListedAndUnbound() throws Exception {
		BindBankCardActivity bind = TestServer.start(BindBankCardActivity.class, intent(BindBankCardActivity.class));
		bind.findViewById(R.id.linear_choose_bank).performClick();
		TestServer.await(() -> bind.findViewById(R.id.layout_bank_info).getVisibility() == View.VISIBLE);
		GridView grid = (GridView) bind.findViewById(R.id.gridview_bankinfo);
		// The bank grid lists four banks. Position 2 picks 建设银行, whose short name appears on the
		// form.
		assertEquals(4, grid.getAdapter().getCount());
		grid.performItemClick(null, 2, 2);
		assertEquals("建设银行", text(bind, R.id.tv_card_name));
		type(bind, R.id.et_name, "张三");
		type(bind, R.id.et_card_num, "6217000012349876");
		type(bind, R.id.et_phone_num, PHONE);
		bind.findViewById(R.id.btn_save).performClick();
		TestServer.toast("绑定成功");
		assertTrue(bind.isFinishing());

		BankCardListActivity list = TestServer.start(BankCardListActivity.class,
				intent(BankCardListActivity.class).putExtra("isManageBank", 1));
		ListView cards = (ListView) list.findViewById(R.id.lv_bank_card);
		TestServer.await(() -> cards.getAdapter().getCount() == 1);
		View row = cards.getAdapter().getView(0, null, cards);
		// The card list shows the bank's full name, "中国建设银行", not the short name picked in the
		// grid.
		assertEquals("中国建设银行", ((TextView) row.findViewById(R.id.tv_bank_name)).getText().toString());
		cards.performItemClick(row, 0, 0);
		BankDetailActivity detail = TestServer.start(BankDetailActivity.class, next(list, BankDetailActivity.class));
		// The tail is the last four digits of 6217000012349876.
		assertEquals("尾号9876   储蓄卡", text(detail, R.id.tv_bank_tail));
		detail.findViewById(R.id.tv_right).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
		TestServer.toast("解除绑定成功");
		assertTrue(detail.isFinishing());
		// Unbinding leaves an empty bank_cards array rather than removing the field.
		assertEquals(0, account.getJSONArray("bank_cards").length());
	}

	@Test
	public void bindingAsksForEachFieldAndNeedsABank() throws Exception {
		BindBankCardActivity bind = TestServer.start(BindBankCardActivity.class, intent(BindBankCardActivity.class));
		// Each save reports only the first missing field, in the order name, card number, reserved
		// phone. The test fills one field per click.
		bind.findViewById(R.id.btn_save).performClick();
		assertEquals("请输入持卡人姓名", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.et_name, "张三");
		bind.findViewById(R.id.btn_save).performClick();
		assertEquals("请输入正确的银行卡卡号", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.et_card_num, "6217000012349876");
		bind.findViewById(R.id.btn_save).performClick();
		assertEquals("请输入您在银行预留的手机号", ShadowToast.getTextOfLatestToast());
		type(bind, R.id.et_phone_num, PHONE);
		bind.findViewById(R.id.btn_save).performClick();
		// With every field filled but no bank chosen, saving fails with the generic network error
		// toast. The screen stays open and no card is stored.
		TestServer.toast("网络请求失败，请稍后再试");
		assertFalse(bind.isFinishing());
		assertEquals(0, account.getJSONArray("bank_cards").length());
	}

	@Test
	public void paymentMethodsOpenTheCardsAndTheAlipayAccount() throws Exception {
		PaywayActivity payway = TestServer.start(PaywayActivity.class, intent(PaywayActivity.class));
		payway.findViewById(R.id.linear_bind_bank_card).performClick();
		// The bank-card row opens the card list in manage mode (isManageBank 1).
		assertEquals(1, next(payway, BankCardListActivity.class).getIntExtra("isManageBank", 0));
		payway.findViewById(R.id.linear_alipay_account).performClick();
		BindAlipayAccountActivity manage = TestServer.start(BindAlipayAccountActivity.class,
				next(payway, BindAlipayAccountActivity.class));
		// Lets the screen's first load finish before the fields are typed.
		TestServer.settle();
		type(manage, R.id.et_account, "zs@example.com");
		type(manage, R.id.et_name, "张三");
		manage.findViewById(R.id.btn_save).performClick();
		TestServer.toast("添加成功");
		assertTrue(manage.isFinishing());

		// A second open loads the saved account into the form, so saving now edits it ("修改成功")
		// instead of adding one.
		BindAlipayAccountActivity again = TestServer.start(BindAlipayAccountActivity.class, intent(BindAlipayAccountActivity.class));
		TestServer.await(() -> text(again, R.id.et_account).equals("zs@example.com"));
		type(again, R.id.et_name, "张小三");
		again.findViewById(R.id.btn_save).performClick();
		TestServer.toast("修改成功");
		assertEquals("张小三", account.getJSONObject("alipay").getString("name"));
	}

	@Test
	public void withdrawMethodsAddAndEditTheAlipayAccount() throws Exception {
		YueManageActivity wallet = TestServer.start(YueManageActivity.class, intent(YueManageActivity.class));
		wallet.findViewById(R.id.linear_payway).performClick();
		// This is the PaywayActivity of the tuangou package, not the imported one. It is built
		// with a controller so that it can be paused and resumed later.
		ActivityController<com.priverix.zgg.ui.tuangou.PaywayActivity> controller = Robolectric
				.buildActivity(com.priverix.zgg.ui.tuangou.PaywayActivity.class,
						next(wallet, com.priverix.zgg.ui.tuangou.PaywayActivity.class)).setup();
		Activity payway = controller.get();
		TestServer.toast("您还没有绑定支付宝账号");
		assertEquals("添加", text(payway, R.id.btn));
		TestServer.await(() -> payway.findViewById(R.id.tv_show_alert).getVisibility() == View.VISIBLE);
		payway.findViewById(R.id.btn).performClick();
		AddAlipayActivity add = TestServer.start(AddAlipayActivity.class, next(payway, AddAlipayActivity.class));
		type(add, R.id.et_account_name, "zs@example.com");
		type(add, R.id.et_name, "张三");
		add.findViewById(R.id.btn_modify).performClick();
		TestServer.toast("添加成功");

		// Pause and resume make the screen show the account added on AddAlipayActivity. The button
		// then changes from "添加" to "修改".
		controller.pause().resume();
		TestServer.await(() -> text(payway, R.id.btn).equals("修改"));
		assertEquals("zs@example.com", text(payway, R.id.tv_account_name));
		payway.findViewById(R.id.btn).performClick();
		EditAlipayActivity edit = TestServer.start(EditAlipayActivity.class, next(payway, EditAlipayActivity.class));
		assertEquals("张三", text(edit, R.id.et_name));
		type(edit, R.id.et_account_name, "13900000017");
		edit.findViewById(R.id.btn_modify).performClick();
		TestServer.toast("修改成功");
		// The account name edited on the screen is stored in the alipay record's card field.
		assertEquals("13900000017", account.getJSONObject("alipay").getString("card"));
		payway.findViewById(R.id.iv_back).performClick();
		assertTrue(payway.isFinishing());
	}

	/** The remarks of a bill list, group by group as shown. */
	private static List<String> remarks(View root) {
		PullToRefreshExpandableListView list = (PullToRefreshExpandableListView) root.findViewById(R.id.lv_all);
		NewCommonAdapter adapter = (NewCommonAdapter) list.getRefreshableView().getExpandableListAdapter();
		List<String> out = new ArrayList<>();
		for (int g = 0; g < adapter.getGroupCount(); g++) {
			for (int c = 0; c < adapter.getChildrenCount(g); c++) {
				out.add(adapter.getChild(g, c).remark);
			}
		}
		return out;
	}

	@Test
	public void billsShowPaymentsRechargesAndWithdrawalsAsTheyHappened() throws Exception {
		DateTimeFormatter f = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
		LocalDateTime now = LocalDateTime.now();
		account.put("alipay", new JSONObject().put("id", "77").put("card", "zs@example.com").put("name", "张三"));
		// The seeded bills are dated two years and two months before now, while the withdrawal
		// below is dated now. This gives three bills at three distances in time.
		account.put("bills", new JSONArray()
				.put(new JSONObject().put("id", "b1").put("type", "充值").put("money", 50)
						.put("time", now.minusYears(2).format(f)).put("info", "余额充值"))
				.put(new JSONObject().put("id", "b2").put("type", "消费").put("money", -12.5)
						.put("time", now.minusMonths(2).format(f)).put("info", "订单付款")));
		ZhuanChuActivity w = TestServer.start(ZhuanChuActivity.class,
				intent(ZhuanChuActivity.class).putExtra("withdrawals_method", "alipay"));
		TestServer.await(() -> text(w, R.id.tv_bank_name).equals("账户名：zs@example.com"));
		withdraw(w, "20", "654321");
		TestServer.toast("提现成功");

		BillActivity bills = TestServer.start(BillActivity.class, intent(BillActivity.class));
		bills.findViewById(R.id.tv_all).performClick();
		TestServer.settle();
		MyFragmentPagerAdapter pages = (MyFragmentPagerAdapter) ((ViewPager) bills.findViewById(R.id.view_pager)).getAdapter();
		// The three pages widen in time, newest first. Page 0 has only today's withdrawal, page 1
		// adds the payment from two months back, and page 2 adds the recharge from two years back.
		assertEquals(List.of("提现到支付宝(zs@example.com)"), remarks(pages.getItem(0).getView()));
		assertEquals(List.of("提现到支付宝(zs@example.com)", "订单付款"), remarks(pages.getItem(1).getView()));
		View all = pages.getItem(2).getView();
		assertEquals(List.of("提现到支付宝(zs@example.com)", "订单付款", "余额充值"), remarks(all));

		ExpandableListView rows = ((PullToRefreshExpandableListView) all.findViewById(R.id.lv_all)).getRefreshableView();
		// Child 0 of group 1 is the payment, because the remarks above put the withdrawal alone in
		// group 0. Row 1 of its detail shows the amount -12.50.
		rows.getExpandableListAdapter().getChildView(1, 0, true, null, rows).findViewById(R.id.lt_bill).performClick();
		BillDetailActivity detail = TestServer.start(BillDetailActivity.class, next(bills, BillDetailActivity.class));
		ListView lines = (ListView) detail.findViewById(R.id.list);
		TestServer.await(() -> lines.getAdapter() != null);
		View amount = lines.getAdapter().getView(1, null, lines);
		assertEquals("-12.50", ((TextView) amount.findViewById(R.id.tv_value)).getText().toString());

		LocalDateTime old = now.minusYears(2);
		// Filtering on the date of the two-year-old bill leaves only that recharge.
		BillFilterActivity filter = TestServer.start(BillFilterActivity.class, intent(BillFilterActivity.class)
				.putExtra("year", old.getYear()).putExtra("month", old.getMonthValue()).putExtra("day", old.getDayOfMonth()));
		TestServer.settle();
		assertEquals(List.of("余额充值"), remarks(filter.getWindow().getDecorView()));
	}

	@Test
	public void creditApplicationIsPendingAndRecorded() throws Exception {
		ShouXinActivity credit = TestServer.start(ShouXinActivity.class, intent(ShouXinActivity.class));
		// The status starts as "未申请". After btn1 confirms the application, it reads "申请中" and the
		// apply row is no longer clickable.
		TestServer.await(() -> text(credit, R.id.tv_status).equals("未申请"));
		credit.findViewById(R.id.linear_shouxin_shengqing).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
		TestServer.toast("申请已提交，请等待审核");
		TestServer.await(() -> text(credit, R.id.tv_status).equals("申请中"));
		assertFalse(credit.findViewById(R.id.linear_shouxin_shengqing).isClickable());

		credit.findViewById(R.id.linear_jilu).performClick();
		ShouXinRecordActivity records = TestServer.start(ShouXinRecordActivity.class, next(credit, ShouXinRecordActivity.class));
		ExpandableListView list = ((PullToRefreshExpandableListView) records.findViewById(R.id.lv_list)).getRefreshableView();
		// The record list shows the one application as a single group whose first child has the
		// pending status.
		TestServer.await(() -> list.getExpandableListAdapter().getGroupCount() == 1);
		assertEquals("申请中", ((RecordAdapter) list.getExpandableListAdapter()).getChild(0, 0).status_txt);
	}

	@Test
	public void balanceAndBillInfoScreensRunFromTheirIntents() throws Exception {
		YuEActivity yue = TestServer.start(YuEActivity.class, intent(YuEActivity.class));
		TestServer.await(() -> text(yue, R.id.tv_remain_money).equals("100.00元"));
		// ZhangDanInfoActivity starts from a plain intent with no extras and shows its title.
		assertEquals("账单详情", text(TestServer.start(ZhangDanInfoActivity.class, intent(ZhangDanInfoActivity.class)), R.id.tv_title));
	}
}
