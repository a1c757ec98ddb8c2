/*
 * Exercises the group-buy and trial screens against the stub server: lists, detail, ordering,
 * trial application and records, points, and reminders. Lists are PullToRefreshListViews. The rows
 * helper counts adapter items without headers or footers, row builds a fresh row view from the
 * adapter, and pullUp runs the list's refresh listener the way a pull-up gesture would. seeded
 * reads the server's groupbuy seed, so expectations such as booking counts follow that data.
 * Several screens take their state from static fields (TuangouListActivity.contact, address and
 * id, ShiyongRecordActivity.type, JifenListActivity.type), which the tests set before starting
 * them.
 */
package com.priverix.zgg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.zgg.server.StubServer;
import com.priverix.zgg.ui.TryInfoActivity;
import com.priverix.zgg.ui.shoppingcar.SureOrderActivity;
import com.priverix.zgg.ui.tuangou.JifenListActivity;
import com.priverix.zgg.ui.tuangou.RemindListActivity;
import com.priverix.zgg.ui.tuangou.ShiyongAddressActivity;
import com.priverix.zgg.ui.tuangou.ShiyongRecordActivity;
import com.priverix.zgg.ui.tuangou.ShiyongSubmitActivity;
import com.priverix.zgg.ui.tuangou.ShiyongSuccessActivity;
import com.priverix.zgg.ui.tuangou.TuangouDetail;
import com.priverix.zgg.ui.tuangou.TuangouListActivity;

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

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class GroupBuyJobsTest {

	/**
	 * Application text longer than the 60-character minimum; its first 60 characters alone are
	 * refused.
	 */
	private static final String TEXT = "这款产品我非常想试用一下，家里人每天都会用到，收到后我会认真写下使用感受，并附上照片，"
			+ "给其他想购买的朋友做参考，希望能够获得这次试用的机会。";

	private StubServer server;
	private Application app;
	/**
	 * The server's record for the new account. Tests seed it and read back what requests wrote.
	 */
	private JSONObject me;

	/** Logs in as a new account, so that its reminders, trials and orders start empty. */
	@Before
	public void logIn() throws Exception {
		server = TestServer.get();
		app = RuntimeEnvironment.getApplication();
		TestServer.session(app);
		me = TestServer.newAccount();
		TestServer.logIn(me.getString("phone"));
	}

	@After
	public void closeSession() throws Exception {
		TestServer.close();
	}

	private static int rows(PullToRefreshListView ptr) {
		ListView lv = ptr.getRefreshableView();
		// Returns zero before an adapter is set. Otherwise it is the adapter count less headers
		// and footers; for example, 6 items with one header and one footer give 4 rows.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static View row(PullToRefreshListView ptr, int i) {
		ListView lv = ptr.getRefreshableView();
		// getView with no view to reuse builds the row from the adapter's current data, so it
		// works for rows not on screen and after a reload. The index is shifted past the header
		// views.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The user's pull-up gesture at the end of a list. */
	@SuppressWarnings("unchecked")
	private static void pullUp(PullToRefreshListView ptr) throws Exception {
		// The listener field is private to PullToRefreshBase, hence the reflection.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<ListView>) f.get(ptr)).onPullUpToRefresh(ptr);
	}

	private JSONObject seeded(String kind, String id) throws Exception {
		// Returns the seeded entry of that kind with that id, or null.
		JSONArray all = server.store.seed("groupbuy").getJSONArray(kind);
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("id").equals(id)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * Opens the list of that type, waits for its first page of 4 rows, taps the row at that
	 * position and builds the detail screen from the intent the list started.
	 */
	private ActivityController<TuangouDetail> openFromList(int type, int position) throws Exception {
		TuangouListActivity list = TestServer.start(TuangouListActivity.class, new Intent().putExtra("type", type));
		PullToRefreshListView lv = list.findViewById(R.id.lv_tuangou);
		TestServer.await(() -> rows(lv) == 4);
		row(lv, position).performClick();
		return Robolectric.buildActivity(TuangouDetail.class, TestServer.next(list)).setup();
	}

	/** The seconds of the countdown that ends the banner's text (hh:mm:ss). */
	private static int countdown(TextView banner) {
		// The regex keeps the last hh:mm:ss that is followed only by non-digits. For example,
		// "倒计时：01:02:03" gives 1 × 3600 + 2 × 60 + 3 = 3723.
		String[] hms = banner.getText().toString().replaceAll("(?s).*(\\d\\d:\\d\\d:\\d\\d)\\D*$", "$1").split(":");
		return Integer.parseInt(hms[0]) * 3600 + Integer.parseInt(hms[1]) * 60 + Integer.parseInt(hms[2]);
	}

	@Test
	public void groupBuyListPagesAndTakesABooking() throws Exception {
		TuangouListActivity list = TestServer.start(TuangouListActivity.class, new Intent().putExtra("type", 0));
		PullToRefreshListView lv = list.findViewById(R.id.lv_tuangou);
		TestServer.await(() -> rows(lv) == 4);
		// Row 1 is on sale and shows its remaining time, row 2 has not started so it offers a
		// reminder, and row 0 takes bookings.
		assertEquals("立即抢购", text(row(lv, 1), R.id.tv_btn));
		assertTrue(text(row(lv, 1), R.id.tv_tip).matches("仅剩\\d\\d:\\d\\d:\\d\\d"));
		assertEquals("设置提醒", text(row(lv, 2), R.id.tv_btn));
		View booking = row(lv, 0);
		assertEquals("立即预约", text(booking, R.id.tv_btn));
		// The seed may already hold bookers for group buy 1, so the remaining count is 2 minus
		// those. After this booking it is one fewer.
		int booked = seeded("group_buys", "1").optJSONArray("bookers") == null ? 0 : seeded("group_buys", "1").getJSONArray("bookers").length();
		String left = "还需" + (2 - booked) + "人预定";
		assertEquals(left, text(booking, R.id.tv_right));

		booking.findViewById(R.id.tv_btn).performClick();
		TestServer.toast("预约成功");
		// The list reloads after booking, so the wait also needs the new count on the rebuilt row
		// 0.
		TestServer.await(() -> rows(lv) == 4 && text(row(lv, 0), R.id.tv_right).equals("还需" + (1 - booked) + "人预定"));
		// A second booking of the same group buy is refused.
		row(lv, 0).findViewById(R.id.tv_btn).performClick();
		TestServer.toast("您已预约过该团购");

		// Settling first keeps the reload after booking apart from the page request.
		TestServer.settle();
		pullUp(lv);
		// The second page adds one row, 5 in all. The next pull finds nothing more, and the list
		// then pulls only from the start.
		TestServer.await(() -> rows(lv) == 5);
		pullUp(lv);
		TestServer.toast("没有更多");
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, lv.getMode());

		row(lv, 1).findViewById(R.id.rl_picurl).performClick(); // two favourites sent before either answers
		row(lv, 2).findViewById(R.id.rl_picurl).performClick();
		// Both favourites are saved, and the second is recorded with come_way "2".
		TestServer.await(() -> me.optJSONArray("collections") != null && me.optJSONArray("collections").length() == 2);
		assertEquals("2", me.getJSONArray("collections").getJSONObject(1).getString("come_way"));
	}

	@Test
	public void detailButtonFollowsTheStateSetsAReminderAndShares() throws Exception {
		// Each entry is a type, an id, and the button text that state shows; type 1 is the trial
		// list.
		String[][] states = { { "0", "1", "立即预约" }, { "0", "2", "立即抢购" }, { "0", "6", "团购已结束" }, { "1", "2", "试用未开始" },
				{ "1", "3", "试用已结束" } };
		for (String[] s : states) {
			TuangouDetail d = TestServer.start(TuangouDetail.class, new Intent().putExtra("type", Integer.parseInt(s[0])).putExtra("id", s[1]));
			TestServer.await(() -> text(d.getWindow().getDecorView(), R.id.tv_shiyong).equals(s[2]));
		}
		ActivityController<TuangouDetail> detail = openFromList(0, 2);
		TuangouDetail d = detail.get();
		TestServer.await(() -> text(d.getWindow().getDecorView(), R.id.tv_shiyong).equals("设置提醒"));
		// The second child of productMap2 is the countdown banner.
		TextView banner = (TextView) ((ViewGroup) d.findViewById(R.id.productMap2)).getChildAt(1);
		assertTrue(banner.getText().toString().contains("开抢\n倒计时："));
		// Seconds until group buy 3 starts: the seed's base time t0 plus its start offset, minus
		// now. The 3 seconds of slack cover the load time.
		long toStart = server.store.seed("groupbuy").getLong("t0") + seeded("group_buys", "3").getLong("start") - System.currentTimeMillis() / 1000;
		assertEquals(toStart, countdown(banner), 3);
		// at zero the countdown reloads, and only the reload's reply ticks on
		Field time = TuangouDetail.class.getDeclaredField("time"), handler = TuangouDetail.class.getDeclaredField("handler");
		time.setAccessible(true);
		handler.setAccessible(true);
		// Forcing the private time field to 1 makes the countdown reach zero within the 2 seconds
		// idled.
		time.setInt(d, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		TestServer.await(() -> countdown(banner) > 1);
		int reloaded = countdown(banner);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// One second later exactly one tick has run. A second chain of ticks left from before the
		// reload would take off 2.
		assertEquals(reloaded - 1, countdown(banner));
		// Setting a reminder stores it for group buy 3. A second tap is refused and stores nothing
		// more.
		d.findViewById(R.id.tv_shiyong).performClick();
		TestServer.toast("设置成功");
		assertEquals("3", me.getJSONArray("reminders").getJSONObject(0).getString("group_buy_id"));
		d.findViewById(R.id.tv_shiyong).performClick();
		TestServer.toast("您已设置过提醒");
		assertEquals(1, me.getJSONArray("reminders").length());

		// Counts from the current total, since the store's shares may already hold entries.
		int shares = server.store.shares.length();
		d.findViewById(R.id.iv_share).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.iv_wx).performClick();
		TestServer.await(() -> server.store.shares.length() == shares + 1);
		assertEquals("3", server.store.shares.getJSONObject(shares).getString("goods_id"));
		// Destroying the screen must clear the handler's pending ticks (message what 0).
		detail.destroy();
		assertTrue(!((Handler) handler.get(d)).hasMessages(0));
	}

	@Test
	public void buyingAGroupBuyAsksForASpecThenOpensTheOrder() throws Exception {
		TuangouDetail d = openFromList(0, 1).get();
		TestServer.await(() -> text(d.getWindow().getDecorView(), R.id.tv_shiyong).equals("立即抢购"));
		assertEquals("牛肉干", text(d.getWindow().getDecorView(), R.id.tv_name));
		TextView banner = (TextView) ((ViewGroup) d.findViewById(R.id.productMap2)).getChildAt(1);
		// While on sale, the banner counts down to the end.
		assertTrue(banner.getText().toString().matches("还剩：\\d\\d:\\d\\d:\\d\\d结束"));
		// With no spec chosen, the first tap only toasts and opens the spec dialog.
		d.findViewById(R.id.tv_shiyong).performClick();
		assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());
		Dialog spec = ShadowDialog.getLatestDialog();
		assertTrue(spec.isShowing());
		ViewGroup group = (ViewGroup) ((ViewGroup) spec.findViewById(R.id.selectlt)).getChildAt(0).findViewById(R.id.group);
		// Picking the first option of the first spec group selects spec 21, and the dialog is
		// closed by hand before tapping again.
		group.getChildAt(0).performClick();
		spec.dismiss();
		d.findViewById(R.id.tv_shiyong).performClick();
		// The second tap opens the order with from 2, goods 2, spec 21 and quantity 1 in the id
		// extra.
		Intent order = shadowOf(d).getNextStartedActivity();
		assertEquals(SureOrderActivity.class.getName(), order.getComponent().getClassName());
		assertEquals(2, order.getIntExtra("from", 0));
		assertEquals("2", order.getStringExtra("aid"));
		assertEquals("21", order.getStringExtra("goods_attr_id"));
		assertEquals("aid=2||1&goods_attr_id=21", order.getStringExtra("id"));
		// the order charges the group price
		SureOrderActivity sure = TestServer.start(SureOrderActivity.class, order);
		TestServer.await(() -> text(sure.getWindow().getDecorView(), R.id.tv_name).equals("牛肉干"));
		assertTrue(text(sure.getWindow().getDecorView(), R.id.single_price).endsWith("12.80"));
	}

	@Test
	public void trialApplicationGoesFromTheListToSuccess() throws Exception {
		// The default address that the trial address step shows.
		me.put("addresses", new JSONArray().put(new JSONObject().put("contact_id", "9").put("contact_name", "张三")
				.put("phone_num", "13700000009").put("area_name", "朝阳区").put("address", "建国路1号").put("isdefault", 1)));
		TuangouListActivity list = TestServer.start(TuangouListActivity.class, new Intent().putExtra("type", 1));
		PullToRefreshListView lv = list.findViewById(R.id.lv_tuangou);
		TestServer.await(() -> rows(lv) == 4);
		// In the trial list, row 2 has ended and row 0 takes applications.
		assertEquals("已结束", text(row(lv, 2), R.id.tv_tip));
		assertEquals("立即报名", text(row(lv, 0), R.id.tv_btn));
		row(lv, 0).performClick();
		TuangouDetail d = TestServer.start(TuangouDetail.class, TestServer.next(list));
		TestServer.await(() -> text(d.getWindow().getDecorView(), R.id.tv_shiyong).equals("申请试用"));
		TextView banner = (TextView) ((ViewGroup) d.findViewById(R.id.productMap2)).getChildAt(1);
		assertTrue(banner.getText().toString().endsWith("结束报名"));
		d.findViewById(R.id.tv_shiyong).performClick();
		ShiyongAddressActivity address = TestServer.start(ShiyongAddressActivity.class, TestServer.next(d));
		assertEquals("张三", text(address.getWindow().getDecorView(), R.id.tv_name));
		assertEquals("朝阳区 建国路1号", text(address.getWindow().getDecorView(), R.id.tv_address));
		((CheckBox) address.findViewById(R.id.checkbox)).setChecked(true);
		// The terms checkbox is checked first, so the step moves on to submitting.
		address.findViewById(R.id.tv_next).performClick();

		ShiyongSubmitActivity submit = TestServer.start(ShiyongSubmitActivity.class, TestServer.next(address));
		((EditText) submit.findViewById(R.id.et_content)).setText(TEXT);
		// Submitting opens the success screen and finishes the submit screen. The server record
		// ties trial 1 to the chosen contact.
		submit.findViewById(R.id.tv_next).performClick();
		Intent success = TestServer.next(submit);
		assertEquals(ShiyongSuccessActivity.class.getName(), success.getComponent().getClassName());
		assertTrue(submit.isFinishing());
		JSONObject record = me.getJSONArray("tries").getJSONObject(0);
		assertEquals("1", record.getString("tid"));
		assertEquals("张三", record.getString("contact"));
		ShiyongSuccessActivity done = TestServer.start(ShiyongSuccessActivity.class, success);
		assertEquals("矿泉水", text(done.getWindow().getDecorView(), R.id.tv_name));

		// Applying again from the list is refused, and no second record is made.
		row(lv, 0).findViewById(R.id.tv_btn).performClick();
		TestServer.toast("您已申请过该试用");
		assertEquals(1, me.getJSONArray("tries").length());
	}

	@Test
	public void trialApplicationPromptsAndRefusals() throws Exception {
		TuangouListActivity list = TestServer.start(TuangouListActivity.class, new Intent().putExtra("type", 1));
		PullToRefreshListView lv = list.findViewById(R.id.lv_tuangou);
		TestServer.await(() -> rows(lv) == 4);
		// Row 1 is a trial not yet open, so it offers a reminder; setting it a second time is
		// refused.
		View soon = row(lv, 1);
		assertEquals("设置提醒", text(soon, R.id.tv_btn));
		soon.findViewById(R.id.tv_btn).performClick();
		TestServer.toast("设置成功");
		TestServer.settle();
		row(lv, 1).findViewById(R.id.tv_btn).performClick();
		TestServer.toast("您已设置过提醒");

		// With no address, this step shows its empty state, then asks first for the terms checkbox
		// and then for an address.
		ShiyongAddressActivity address = TestServer.start(ShiyongAddressActivity.class, new Intent());
		assertEquals(View.VISIBLE, address.findViewById(R.id.noAddress).getVisibility());
		address.findViewById(R.id.tv_next).performClick();
		assertEquals("请勾选条款", ShadowToast.getTextOfLatestToast());
		((CheckBox) address.findViewById(R.id.checkbox)).setChecked(true);
		address.findViewById(R.id.tv_next).performClick();
		assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());

		// The submit screen reads the contact, address and trial id from these static fields, not
		// from its intent.
		TuangouListActivity.contact = "张三";
		TuangouListActivity.address = "朝阳区 建国路1号";
		TuangouListActivity.id = "3";
		ShiyongSubmitActivity submit = TestServer.start(ShiyongSubmitActivity.class, new Intent());
		EditText content = submit.findViewById(R.id.et_content);
		// Exactly 60 characters is still too short.
		content.setText(TEXT.substring(0, 60));
		submit.findViewById(R.id.tv_next).performClick();
		assertEquals("请填写60字以上", ShadowToast.getTextOfLatestToast());
		content.setText(TEXT);
		submit.findViewById(R.id.tv_next).performClick();
		// Trial 3's enrollment has ended, so the server refuses it and no record is saved.
		TestServer.toast("报名已结束");
		assertEquals(0, me.getJSONArray("tries").length());
	}

	/**
	 * Adds a record, dated two days ago, for trial tid with the given rank. It creates the tries
	 * array when absent and takes its id from the store's counter.
	 */
	private void apply(String tid, int rank) throws Exception {
		JSONArray tries = me.has("tries") ? me.getJSONArray("tries") : new JSONArray();
		me.put("tries", tries.put(new JSONObject().put("id", String.valueOf(server.store.nextId())).put("tid", tid)
				.put("time", System.currentTimeMillis() / 1000 - 86400 * 2).put("rank", rank).put("contact", "张三")
				.put("phone", "13700000009").put("address", "朝阳区 建国路1号").put("content", TEXT)));
	}

	@Test
	public void trialRecordsByTabPageAndDelete() throws Exception {
		// Seven records: rank 3 for trial 1, five at rank 1 for trial 3, and rank 5 for trial 4.
		apply("1", 3);
		for (int i = 0; i < 5; i++) {
			apply("3", 1);
		}
		apply("4", 5);
		// The static type picks the tab the screen opens on; type 1 shows only the rank 3 record.
		ShiyongRecordActivity.type = 1;
		ShiyongRecordActivity records = TestServer.start(ShiyongRecordActivity.class, new Intent());
		PullToRefreshListView lv = records.findViewById(R.id.lv_shiyong);
		TestServer.await(() -> rows(lv) == 1);
		assertEquals("矿泉水", text(row(lv, 0), R.id.tv_name));
		assertEquals(PullToRefreshBase.Mode.BOTH, lv.getMode());
		// the record's detail checks its own trial, not the one the list opened last
		TuangouListActivity.id = "3";
		// Trial 1 already has a record, so applying from this detail is refused.
		row(lv, 0).findViewById(R.id.ll_content).performClick();
		TuangouDetail d = TestServer.start(TuangouDetail.class, TestServer.next(records));
		TestServer.await(() -> text(d.getWindow().getDecorView(), R.id.tv_shiyong).equals("申请试用"));
		d.findViewById(R.id.tv_shiyong).performClick();
		TestServer.toast("您已申请过该试用");

		// The success tab holds the five rank-1 records: 4 on the first page, and the fifth after
		// a pull-up.
		records.findViewById(R.id.rb_success).performClick();
		TestServer.await(() -> rows(lv) == 4);
		TestServer.settle();
		pullUp(lv);
		TestServer.await(() -> rows(lv) == 5);
		View chosen = row(lv, 0);
		assertEquals("橙汁", text(chosen, R.id.tv_name));
		// The button opens TryInfoActivity with the id of the first of those records.
		chosen.findViewById(R.id.tv_btn).performClick();
		Intent info = TestServer.next(records);
		assertEquals(TryInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals(me.getJSONArray("tries").getJSONObject(1).getString("id"), info.getStringExtra("id"));

		// The fail tab holds the rank 5 record. Deleting it empties the tab, and the account keeps
		// the other 6.
		records.findViewById(R.id.rb_fail).performClick();
		TestServer.await(() -> rows(lv) == 1 && text(row(lv, 0), R.id.tv_name).equals("咖啡"));
		row(lv, 0).findViewById(R.id.delete).performClick();
		TestServer.toast("删除成功");
		TestServer.await(() -> rows(lv) == 0);
		assertEquals(6, me.getJSONArray("tries").length());
	}

	@Test
	public void pointsListByTabPaged() throws Exception {
		// Four seeded orders, which the tabs below show as 1 entry, then 4 plus 1 after paging,
		// then 1.
		me.put("orders", new JSONArray().put(TestServer.order(0, 1)).put(TestServer.order(3, 1)).put(TestServer.order(13, 5)).put(TestServer.order(8, 1)));
		// The static type chooses the opening tab, which is marked by its red text.
		JifenListActivity.type = 0;
		JifenListActivity points = TestServer.start(JifenListActivity.class, new Intent().putExtra("integral", "120"));
		assertEquals("120", text(points.getWindow().getDecorView(), R.id.tv_jifen));
		int red = points.getResources().getColor(R.color.custom_red);
		assertEquals(red, ((RadioButton) points.findViewById(R.id.rb_going)).getCurrentTextColor());
		PullToRefreshListView lv = points.findViewById(R.id.lv_jifen);
		TestServer.await(() -> rows(lv) == 1);
		// The first tab shows one entry of +26 waiting to be credited.
		assertEquals("+26", text(row(lv, 0), R.id.tv_count));
		assertEquals("待到账", text(row(lv, 0), R.id.tv_type));

		points.findViewById(R.id.rb_success).performClick();
		TestServer.await(() -> rows(lv) == 4);
		pullUp(lv);
		TestServer.await(() -> rows(lv) == 5);
		// A second pull-up finds nothing more.
		pullUp(lv);
		TestServer.toast("没有更多");
		points.findViewById(R.id.rb_fail).performClick();
		TestServer.await(() -> rows(lv) == 1 && text(row(lv, 0), R.id.tv_type).equals("已失效"));

		// Opened again with no extras, the screen starts on the fail tab that was chosen last,
		// through the static type.
		JifenListActivity reopened = TestServer.start(JifenListActivity.class, new Intent());
		PullToRefreshListView again = reopened.findViewById(R.id.lv_jifen);
		TestServer.await(() -> rows(again) == 1);
		// Settling and counting again checks that the opening load does not add the row twice.
		TestServer.settle();
		assertEquals(1, rows(again));
		assertEquals(red, ((RadioButton) reopened.findViewById(R.id.rb_fail)).getCurrentTextColor());
	}

	@Test
	public void remindersListPageAndCancel() throws Exception {
		// Five reminders for group buys 1 to 5, so the first page shows 4 and a pull-up shows the
		// fifth.
		JSONArray reminders = new JSONArray();
		for (int i = 1; i <= 5; i++) {
			reminders.put(new JSONObject().put("remind_id", "r" + i).put("group_buy_id", String.valueOf(i)));
		}
		me.put("reminders", reminders);
		RemindListActivity remind = TestServer.start(RemindListActivity.class, new Intent());
		PullToRefreshListView lv = remind.findViewById(R.id.lv_remind);
		TestServer.await(() -> rows(lv) == 4);
		assertEquals("团购暂未开始", text(row(lv, 0), R.id.tv_time));
		assertEquals("已售35件", text(row(lv, 1), R.id.tv_count));
		pullUp(lv);
		TestServer.await(() -> rows(lv) == 5);

		// Deleting the first reminder leaves 4, both on screen and on the server, with 牛肉干 now
		// first.
		row(lv, 0).findViewById(R.id.delete).performClick();
		TestServer.toast("删除成功");
		TestServer.await(() -> rows(lv) == 4 && text(row(lv, 0), R.id.tv_name).equals("牛肉干"));
		assertEquals(4, me.getJSONArray("reminders").length());
	}
}
