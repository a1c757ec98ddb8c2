/*
 * Robolectric tests for the seller's product library: stocking, pricing, shelving, copy texts,
 * visits, income, profit records and sign-in, run against a stub server whose JSON store the tests
 * fill directly. Before each test the seller's library and sign-ins and the buyer's orders are
 * reset to empty arrays and the seller is logged in. The stock and order helpers then put entries
 * into those arrays, and each test opens screens through the intents the previous screen started,
 * checking totals drawn from the entries it set up. Expected sums follow from the seeded prices,
 * for example 31.96 is 2 × 15.98 for two pieces at 79.9.
 */
package com.priverix.zgg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.zgg.server.StubServer;
import com.priverix.zgg.ui.MainActivity;
import com.priverix.zgg.ui.mylibrary.MyLibraryActivity;
import com.priverix.zgg.ui.mylibrary.WenanCenterActivity;
import com.priverix.zgg.ui.mylibrary.WenanManageActivity;
import com.priverix.zgg.ui.mylibrary.income.AllIncomeAcitivity;
import com.priverix.zgg.ui.mylibrary.income.IncomeActivity;
import com.priverix.zgg.ui.mylibrary.profit.ProfitRecordAcitivity;
import com.priverix.zgg.ui.mylibrary.profit.SingleProfitRecordAcitivity;
import com.priverix.zgg.ui.mylibrary.record.RecordListAcitiy;
import com.priverix.zgg.ui.mylibrary.visit.HistoryVisitActivity;
import com.priverix.zgg.ui.mylibrary.visit.TodayVisitActivity;
import com.priverix.zgg.ui.mylibrary.visit.VisitActivity;
import com.priverix.zgg.ui.product.ProductDetail2;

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
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

@RunWith(RobolectricTestRunner.class)
public class LibraryJobsTest {

	/**
	 * Phone numbers used as the two account keys in the stub store.
	 */
	private static final String SELLER = "13800000161", BUYER = "13800000162";
	/**
	 * One day in milliseconds, used to date visits and orders in the past.
	 */
	private static final long DAY = 24 * 3600 * 1000L;
	private StubServer server;
	private JSONObject seller, buyer;

	@Before
	public void logIn() throws Exception {
		server = TestServer.get();
		Application app = RuntimeEnvironment.getApplication();
		TestServer.session(app);
		// The accounts are reset while holding the store's monitor, the same object any other code
		// synchronizing on the store locks.
		synchronized (server.store) {
			seller = TestServer.account(SELLER).put("library", new JSONArray()).put("sign_ins", new JSONArray());
			buyer = TestServer.account(BUYER).put("orders", new JSONArray());
		}
		TestServer.logIn(SELLER);
	}

	@After
	public void closeSession() throws Exception {
		TestServer.close();
	}

	/** Puts a catalogue product in the seller's library at its catalogue price, seen n times now. */
	private JSONObject stock(String aid, double price, int visits) throws Exception {
		// Ids come from the store's counter so each entry is distinct; later entries get higher
		// ids, which is why the newest product lists first.
		JSONObject e = new JSONObject().put("id", String.valueOf(server.store.nextId())).put("aid", aid).put("shopid", "1")
				.put("price", price).put("isshow", 1).put("visits", new JSONArray());
		// Every seeded visit is stamped now, so all count as today's visits.
		for (int i = 0; i < visits; i++) {
			e.getJSONArray("visits").put(new JSONObject().put("ip", "138****0162").put("t", System.currentTimeMillis()));
		}
		seller.getJSONArray("library").put(e);
		return e;
	}

	/** The buyer's order of count pieces at price, placed ago ms before now. */
	private void order(String aid, double price, int count, int status, long ago) throws Exception {
		// Order time is stored in seconds, so ago in milliseconds is subtracted before dividing by
		// 1000; status 2 is used for orders that count as income in these tests, 0 and 7 for ones
		// that do not.
		buyer.getJSONArray("orders").put(new JSONObject().put("order_id", String.valueOf(server.store.nextId())).put("status", status)
				.put("time", (System.currentTimeMillis() - ago) / 1000).put("items", new JSONArray()
						.put(new JSONObject().put("aid", aid).put("subject", "商品" + aid).put("price", price).put("count", count))));
	}

	private static <T extends Activity> T open(Class<T> c, Intent i) {
		// Fails if the intent was meant for another screen, then builds and sets up that screen
		// from it.
		assertEquals(c.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(c, i).setup().get();
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Waits until the library list holds the given number of rows, the sign its first load is
	 * done.
	 */
	private MyLibraryActivity library(int rows) throws Exception {
		MyLibraryActivity lib = Robolectric.buildActivity(MyLibraryActivity.class).setup().get();
		TestServer.await(() -> rows(lib, R.id.classlist).getCount() == rows);
		return lib;
	}

	/** The list's own adapter (under the pull-to-refresh headers), or null before it has one. */
	private static BaseAdapter rows(Activity a, int list) {
		View v = a.findViewById(list);
		ListAdapter l = v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView().getAdapter()
				: ((ListView) v).getAdapter();
		// Pull-to-refresh lists wrap their adapter in a HeaderViewListAdapter for headers and
		// footer, so it is unwrapped; a list without an adapter yields null, which callers check
		// for.
		return (BaseAdapter) (l instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) l).getWrappedAdapter() : l);
	}

	private static View row(Activity a, int list, int i) {
		// Builds a fresh row view each time with no view to reuse, so it reflects the adapter's
		// current data.
		return rows(a, list).getView(i, null, (ViewGroup) a.findViewById(list));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Same depth-first text search as a view finder, but it only answers whether a match exists.
	 */
	private static boolean shows(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			if (shows(((ViewGroup) v).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** Taps a row of the title's drop-down list (PopWindowUtils / SinglePopWindowUtils). */
	private static void menu(Activity a, int item) {
		// The drop-down opens from the title's right icon; its rows live in the latest popup
		// window.
		a.findViewById(R.id.iv_title_right).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(item).performClick();
	}

	@Test
	public void libraryButtonOpensMyProductsWithTheirTotals() throws Exception {
		stock("20", 79.9, 2);
		// Two pieces paid and one unpaid: income is 2 × 15.98 = 31.96, while both orders count
		// toward today's order number.
		order("20", 79.9, 2, 2, 0);
		order("20", 79.9, 1, 0, 0);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.img_tab3).performClick();
		MyLibraryActivity lib = open(MyLibraryActivity.class, next(main));
		TestServer.await(() -> rows(lib, R.id.classlist).getCount() == 1);
		// unpaid orders count as orders, not as income
		assertEquals("￥31.96", text(lib, R.id.tv_income1));
		assertEquals("￥31.96", text(lib, R.id.tv_todays_income));
		assertEquals("2", text(lib, R.id.tv_visit));
		assertEquals("2", text(lib, R.id.tv_todays_order));
		View row = row(lib, R.id.classlist, 0);
		// "佣金¥15.98" is 79.9 × 0.2; "已售2" counts the two paid pieces only.
		assertTrue(shows(row, "商城价¥79.90") && shows(row, "佣金¥15.98") && shows(row, "已售2") && shows(row, "浏览2"));
	}

	@Test
	public void priceIsEditedOnTheKeypadWithinItsRange() throws Exception {
		JSONObject e = stock("20", 79.9, 0);
		MyLibraryActivity lib = library(1);
		row(lib, R.id.classlist, 0).findViewById(R.id.tv_edit).performClick();
		Dialog keypad = ShadowDialog.getLatestDialog();
		// The range shown is 63.92 to 103.87, which equal 79.9 × 0.8 and 79.9 × 1.3.
		assertEquals("63.92 - 103.87", ((TextView) keypad.findViewById(R.id.tv_range)).getText().toString());
		// Five deletes clear the shown price, then 2, 0, 0 and confirm try 200, above the top of
		// the range.
		int[] keys = { R.id.k_delete, R.id.k_delete, R.id.k_delete, R.id.k_delete, R.id.k_delete, R.id.k_2, R.id.k_0, R.id.k_0, R.id.k_true };
		for (int k : keys) {
			keypad.findViewById(k).performClick();
		}
		assertEquals("价格超出范围", ShadowToast.getTextOfLatestToast());
		assertTrue(keypad.isShowing());
		// Three deletes remove "200"; 9, 0, point, 5 enters 90.5, inside the range, so the change
		// is sent.
		for (int k : new int[] { R.id.k_delete, R.id.k_delete, R.id.k_delete, R.id.k_9, R.id.k_0, R.id.k_point, R.id.k_5, R.id.k_true }) {
			keypad.findViewById(k).performClick();
		}
		TestServer.toast("修改成功");
		assertFalse(keypad.isShowing());
		// The stub store's entry itself must carry the new price, proving the edit reached the
		// server.
		assertEquals(90.5, e.getDouble("price"), 0);
		TestServer.await(() -> shows(row(lib, R.id.classlist, 0), "商城价¥90.50"));
	}

	@Test
	public void productIsDelistedRelistedAndDeleted() throws Exception {
		JSONObject e = stock("20", 79.9, 0);
		MyLibraryActivity lib = library(1);
		// The same button toggles: it reads "下架" while shown and "点击上架" once taken off the shelf.
		TextView off = row(lib, R.id.classlist, 0).findViewById(R.id.tv_off);
		assertEquals("下架", off.getText().toString());
		off.performClick();
		TestServer.toast("下架成功");
		assertEquals(0, e.getInt("isshow"));
		TestServer.await(() -> shows(row(lib, R.id.classlist, 0), "点击上架"));
		row(lib, R.id.classlist, 0).findViewById(R.id.tv_off).performClick();
		TestServer.toast("上架成功");
		assertEquals(1, e.getInt("isshow"));
		TestServer.await(() -> shows(row(lib, R.id.classlist, 0), "下架"));
		row(lib, R.id.classlist, 0).findViewById(R.id.tv_delete).performClick();
		TestServer.toast("删除成功");
		// Deleting the only product leaves the list empty, so the no-data image shows.
		TestServer.await(() -> lib.findViewById(R.id.iv_no_data).getVisibility() == View.VISIBLE);
		assertEquals(0, seller.getJSONArray("library").length());
	}

	@Test
	public void productPageAddsTheProductToTheLibraryOnce() throws Exception {
		ProductDetail2 page = Robolectric.buildActivity(ProductDetail2.class, new Intent().putExtra("aid", "19")).setup().get();
		TestServer.await(() -> shows(page.getWindow().getDecorView(), "保鲜盒"));
		page.findViewById(R.id.tv_buynow).performClick();
		TestServer.toast("已加入我的商品库");
		assertEquals("19", seller.getJSONArray("library").getJSONObject(0).getString("aid"));
		// A second tap must not add a duplicate; the library keeps one entry.
		page.findViewById(R.id.tv_buynow).performClick();
		TestServer.toast("该商品已在我的商品库");
		assertEquals(1, seller.getJSONArray("library").length());
	}

	@Test
	public void copyTextsOfTheShelfAndOfOneProduct() throws Exception {
		stock("1", 13.4, 0);
		// Product 2 is off the shelf (isshow 0), so the copy-text centre leaves it out.
		stock("2", 16.9, 0).put("isshow", 0);
		MyLibraryActivity lib = library(2);
		lib.findViewById(R.id.tv_wenan_center).performClick();
		WenanCenterActivity center = open(WenanCenterActivity.class, next(lib));
		// only products on the shelf: product 1's two texts
		TestServer.await(() -> rows(center, R.id.list).getCount() == 2);
		row(center, R.id.list, 0).findViewById(R.id.tv_copy_wenan).performClick();
		ClipboardManager clip = RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class);
		String copied = clip.getPrimaryClip().getItemAt(0).getText().toString();
		// The copied text must carry the shelf price and the product's goods.php link.
		assertTrue(copied, copied.contains("仅售¥13.40") && copied.contains("goods.php?aid=1"));
		// the newest product (2) is the first row; its texts show even off the shelf
		row(lib, R.id.classlist, 0).findViewById(R.id.tv_wenan_manage).performClick();
		WenanManageActivity one = open(WenanManageActivity.class, next(lib));
		TestServer.await(() -> rows(one, R.id.list).getCount() == 1);
		assertTrue(shows(row(one, R.id.list, 0), "牛肉干"));
	}

	@Test
	public void visitsOfTodayOfHistoryAndOfAChosenDay() throws Exception {
		JSONObject e = stock("20", 79.9, 2);
		long before = System.currentTimeMillis() - 3 * DAY;
		// A third visit dated three days back is seen only in the history and on that day's
		// screen.
		e.getJSONArray("visits").put(new JSONObject().put("ip", "游客").put("t", before));
		MyLibraryActivity lib = library(1);
		lib.findViewById(R.id.lt_visit).performClick();
		TodayVisitActivity today = open(TodayVisitActivity.class, next(lib));
		TestServer.await(() -> rows(today, R.id.classlist).getCount() == 2);
		// the title switcher replaces this screen with the history
		menu(today, R.id.tv_history_visit);
		// Choosing history from the title menu finishes the today screen.
		assertTrue(today.isFinishing());
		HistoryVisitActivity history = open(HistoryVisitActivity.class, next(today));
		TestServer.await(() -> rows(history, R.id.classlist).getCount() == 3);
		// Row 2 is the oldest of the three visits, the one seeded three days back.
		assertTrue(shows(row(history, R.id.classlist, 2), "游客"));
		history.findViewById(R.id.tv_right).performClick();
		DatePickerDialog pick = (DatePickerDialog) ShadowDialog.getLatestDialog();
		LocalDate d = LocalDate.now().minusDays(3);
		// DatePicker months are zero-based, hence the minus one.
		pick.updateDate(d.getYear(), d.getMonthValue() - 1, d.getDayOfMonth());
		pick.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The day screen starts only after the picked date is handled, so the test waits for the
		// intent.
		TestServer.await(() -> shadowOf(history).peekNextStartedActivity() != null);
		VisitActivity day = open(VisitActivity.class, next(history));
		TestServer.await(() -> rows(day, R.id.classlist).getCount() == 1);
		assertTrue(shows(row(day, R.id.classlist, 0), "游客"));
	}

	@Test
	public void incomeTotalsAndOneDaysIncome() throws Exception {
		stock("20", 79.9, 4);
		stock("19", 76.4, 0);
		order("20", 79.9, 1, 2, 0);
		order("19", 76.4, 2, 2, 0);
		order("20", 79.9, 1, 0, 0);
		order("19", 76.4, 1, 7, 0);
		MyLibraryActivity lib = library(2);
		lib.findViewById(R.id.tv_record).performClick();
		AllIncomeAcitivity all = open(AllIncomeAcitivity.class, next(lib));
		// paid: 15.98 + 2 x 15.28; the unpaid and the returned order bring nothing
		TestServer.await(() -> text(all, R.id.tv_alllirun).equals("46.54"));
		// Four visits and four orders give two paid orders of four visits, 50.00%; 3 pieces were
		// sold in paid orders.
		assertEquals("4", text(all, R.id.tv_fangwennum));
		assertEquals("2", text(all, R.id.tv_zhifuordernum));
		assertEquals("4", text(all, R.id.tv_ordernum));
		assertEquals("50.00%", text(all, R.id.tv_zhifuzhuanhualv));
		assertEquals("3", text(all, R.id.tv_allgoodsnum));
		lib.findViewById(R.id.liner_todays_income).performClick();
		IncomeActivity day = open(IncomeActivity.class, next(lib));
		TestServer.await(() -> rows(day, R.id.classlist).getCount() == 2);
		// The two day rows may come in either order, so either can hold product 19's 2 × 15.28 =
		// 30.56.
		assertTrue(shows(row(day, R.id.classlist, 0), "¥30.56") || shows(row(day, R.id.classlist, 1), "¥30.56"));
	}

	@Test
	public void profitRecordsChartAndTheirCalendar() throws Exception {
		stock("20", 79.9, 0);
		order("20", 79.9, 1, 2, 0);
		// A paid order two days back makes the daily series run from that day to today.
		order("20", 79.9, 1, 2, 2 * DAY);
		MyLibraryActivity lib = library(1);
		lib.findViewById(R.id.lt_income).performClick();
		ProfitRecordAcitivity profit = open(ProfitRecordAcitivity.class, next(lib));
		TestServer.await(() -> text(profit, R.id.tv_all_profit).equals("31.96"));
		// one point a day from the first sale: 15.98, 0, 15.98
		assertEquals(3, rows(profit, R.id.list).getCount());
		// the chart under the total is as wide as its points need (margins 2 x 100, 150 between points), at least the
		// screen; it follows the chosen range, and 收起折线图 hides it
		View chart = profit.findViewById(R.id.ChartView);
		// Layout only runs when the main looper idles, so it is flushed before the width is read.
		shadowOf(Looper.getMainLooper()).idle();
		// Three points need 2 × 100 + 2 × 150 = 500 pixels.
		assertEquals(500, chart.getWidth());
		profit.findViewById(R.id.tv_month).performClick();
		TestServer.await(() -> rows(profit, R.id.list).getCount() == 1);
		shadowOf(Looper.getMainLooper()).idle();
		// The month view holds one point, which needs less than the screen, so the chart takes the
		// screen's width.
		assertEquals(profit.getResources().getDisplayMetrics().widthPixels, chart.getWidth());
		profit.findViewById(R.id.tv_chart).performClick();
		assertEquals(View.GONE, chart.getVisibility());
		profit.findViewById(R.id.iv_title_right).performClick();
		ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.list);
		// Row 1 of the title menu switches to the calendar view; the wait below detects it by the
		// adapter no longer being the profit record adapter.
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
		TestServer.await(() -> !(rows(profit, R.id.list) instanceof com.priverix.zgg.ui.mylibrary.profit.ProfitRecordAdapter)
				&& rows(profit, R.id.list).getCount() > 0);
		// Today's cell shows the day of month over its profit, 15.98 for one paid piece.
		assertTrue(shows(row(profit, R.id.list, 0), LocalDate.now().getDayOfMonth() + "\n15.98"));
	}

	@Test
	public void recordCalendarFiltersByMonth() throws Exception {
		stock("20", 79.9, 0);
		order("20", 79.9, 1, 2, 0);
		// nothing in the app starts this screen
		RecordListAcitiy records = Robolectric.buildActivity(RecordListAcitiy.class).setup().get();
		TestServer.await(() -> rows(records, R.id.list).getCount() == 1);
		LocalDate now = LocalDate.now();
		// Picks a month other than the current one, using February when it is January so the two
		// never match.
		int other = now.getMonthValue() == 1 ? 2 : now.getMonthValue() - 1;
		for (int month : new int[] { other, now.getMonthValue() }) {
			records.findViewById(R.id.tv_right).performClick();
			Dialog pick = ShadowDialog.getLatestDialog();
			((NumberPicker) pick.findViewById(R.id.np_month)).setValue(month);
			pick.findViewById(R.id.tv_ok).performClick();
			View shown = row(records, R.id.list, 0);
			// Each picked month shows one calendar row titled with that year and month; only the
			// current month shows today's 15.98.
			assertEquals(1, rows(records, R.id.list).getCount());
			assertTrue(shows(shown, now.getYear() + "年" + month + "月"));
			assertEquals(month != other, shows(shown, now.getDayOfMonth() + "\n15.98"));
		}
	}

	@Test
	public void productsBrowsingRecordsSoldCountAndIncome() throws Exception {
		stock("20", 79.9, 3);
		order("20", 79.9, 2, 2, 0);
		MyLibraryActivity lib = library(1);
		row(lib, R.id.classlist, 0).findViewById(R.id.tv_tongji).performClick();
		LiulanActivity browse = open(LiulanActivity.class, next(lib));
		TestServer.await(() -> rows(browse, R.id.lv_liulan) != null && rows(browse, R.id.lv_liulan).getCount() == 1);
		// Today's cell shows the three seeded visits.
		assertTrue(shows(row(browse, R.id.lv_liulan, 0), LocalDate.now().getDayOfMonth() + "\n3"));
		menu(browse, R.id.tv_sale_count);
		assertTrue(browse.isFinishing());
		SingleProfitRecordAcitivity sold = open(SingleProfitRecordAcitivity.class, next(browse));
		// The sold screen's total shows the two pieces sold.
		TestServer.await(() -> text(sold, R.id.tv_all_profit).equals("2"));
		menu(sold, R.id.tv_totoal_income);
		AllIncomeAcitivity income = open(AllIncomeAcitivity.class, next(sold));
		TestServer.await(() -> text(income, R.id.tv_alllirun).equals("31.96"));
		// One paid order over three visits is 33.33%.
		assertEquals("33.33%", text(income, R.id.tv_zhifuzhuanhualv));
	}

	@Test
	public void signingInFromTheMyTabMarksToday() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The fifth tab holds the sign-in button; settling lets its screen finish loading first.
		main.findViewById(R.id.img_tab5).performClick();
		TestServer.settle();
		TextView sign = main.findViewById(R.id.tv_qiandao);
		sign.performClick();
		TestServer.toast("签到成功");
		// After signing in, the same button reads "签到历史" and opens the calendar instead.
		assertEquals("签到历史", sign.getText().toString());
		// signed in already: the calendar opens instead
		sign.performClick();
		TestServer.await(() -> shadowOf(main).peekNextStartedActivity() != null);
		SignInActivity calendar = open(SignInActivity.class, next(main));
		TestServer.await(() -> rows(calendar, R.id.mouth_list) != null);
		assertTrue(shows(row(calendar, R.id.mouth_list, 0), LocalDate.now().getDayOfMonth() + "\n已签到"));
		// Two taps record one sign-in, since the second only opened the calendar.
		assertEquals(1, seller.getJSONArray("sign_ins").length());
	}
}
