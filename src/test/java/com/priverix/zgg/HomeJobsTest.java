/*
 * Robolectric tests that drive the home page, its module links, the recommend tab and search
 * against a stub server, checking what each screen shows and which screen it opens next. Each test
 * starts from a fresh session and closes it afterwards. The helpers find views by their text, read
 * a list's items as names, tap module cells and drag lists for their next page. Asynchronous
 * loading is waited out with TestServer.await on a condition, so each step reads the screen only
 * once the server's answer has been shown.
 */
package com.priverix.zgg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.zgg.model.Product;
import com.priverix.zgg.server.StubServer;
import com.priverix.zgg.ui.AppPageActivity;
import com.priverix.zgg.ui.ChildClassActivity;
import com.priverix.zgg.ui.MainActivity;
import com.priverix.zgg.ui.WebActivity;
import com.priverix.zgg.ui.product.ProductDetail2;
import com.priverix.zgg.ui.recommend.RecommendView;
import com.priverix.zgg.ui.search.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	/**
	 * Stub server shared through TestServer; tests read its base URL and request counter.
	 */
	private StubServer server;

	/**
	 * Runs before each test so every test gets its own session on the stub server.
	 */
	@Before
	public void start() throws Exception {
		server = TestServer.get();
		TestServer.session(RuntimeEnvironment.getApplication());
	}

	/**
	 * Ends the session opened in start, so one test's state cannot reach the next.
	 */
	@After
	public void closeSession() throws Exception {
		TestServer.close();
	}

	/**
	 * Depth-first, parent before children, so the first matching TextView in layout order wins;
	 * returns null when no view's text equals the string exactly.
	 */
	private static TextView find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return (TextView) v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			TextView found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** The names a list or grid holds, in order (products, or suggestion texts). */
	private static List<String> names(AdapterView<?> v) {
		// Items that are neither Product nor String, such as the null a loading footer gives, are
		// left out, so the size counts real entries only.
		List<String> out = new ArrayList<>();
		for (int i = 0; i < v.getCount(); i++) {
			Object o = v.getItemAtPosition(i);
			if (o instanceof Product || o instanceof String) {
				out.add(o instanceof Product ? ((Product) o).Name : (String) o);
			}
		}
		return out;
	}

	/** The home page, once its modules are shown. */
	private MainActivity home() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The "活动" cell is the last thing waited for, so the module pager has been filled before a
		// test taps any cell.
		TestServer.await(() -> find(main.findViewById(R.id.lt_app_pager), "活动") != null);
		return main;
	}

	/** Taps the module cell showing the text and returns the screen it starts. */
	private static Intent tap(Activity activity, View modules, String text) {
		((View) find(modules, text).getParent()).performClick();
		// Null when the click started nothing; find returns null for unknown text, so a missing
		// cell fails here with an exception rather than an assertion.
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Opens a filter tab and picks its entries in turn (a category, then its child). */
	private static void choose(View screen, String tab, String... entries) throws Exception {
		find(screen, tab).performClick();
		for (String entry : entries) {
			// Each entry loads after the previous click, so it is waited for before being clicked.
			TestServer.await(() -> find(screen, entry) != null);
			find(screen, entry).performClick();
		}
	}

	/** Scrolls the list to its end and drags it up, as a finger does. */
	private static void pullUp(PullToRefreshAdapterViewBase<? extends AbsListView> list) throws Exception {
		// The pull must start with the last real item visible, or the list will not treat the drag
		// as a pull from its end.
		AbsListView view = list.getRefreshableView();
		int last = view.getCount() - 1;
		// Walks back past trailing null items; with items a, b, footer the count is 3, index 2 is
		// null, so last becomes 1.
		while (view.getItemAtPosition(last) == null) {
			last--; // the list's loading footer
		}
		view.setSelection(last);
		int end = last;
		TestServer.await(() -> view.getLastVisiblePosition() >= end);
		// All events share one timestamp; the moves go 20, 40 and then 600 pixels up from 20 above
		// the bottom, far enough to pass the pull threshold before release.
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f, y = list.getHeight() - 20;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int d : new int[] { 20, 40, 600 }) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y - d, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y - 600, 0));
	}

	/**
	 * Compares by class name, since the intent only names the component to start.
	 */
	private static void assertOpens(Class<?> screen, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void homeLinkOpensAnAppPageWhoseProductsOpenTheirDetail() throws Exception {
		// Opens the "新品" link, then checks the page's title, background colour and that a product
		// cell opens its detail with aid 4.
		MainActivity main = home();
		Intent intent = tap(main, main.findViewById(R.id.lt_app_pager), "新品");
		assertOpens(AppPageActivity.class, intent);
		AppPageActivity page = Robolectric.buildActivity(AppPageActivity.class, intent).setup().get();
		View modules = page.findViewById(R.id.lt_app_pager);
		// The page's modules arrive from the server, so the test waits for one product cell before
		// reading the title and background.
		TestServer.await(() -> find(modules, "饼干组合") != null);
		assertEquals("新品专区", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(Color.parseColor("#fff5e6"), ((ColorDrawable) page.findViewById(R.id.sv_app_pager).getBackground()).getColor());
		Intent detail = tap(page, modules, "巧克力");
		assertOpens(ProductDetail2.class, detail);
		assertEquals("4", detail.getStringExtra("aid"));
	}

	@Test
	public void homeCategoryLinkListsItsProductsPageByPage() throws Exception {
		MainActivity main = home();
		Intent intent = tap(main, main.findViewById(R.id.lt_app_pager), "零食");
		assertOpens(ChildClassActivity.class, intent);
		ChildClassActivity screen = Robolectric.buildActivity(ChildClassActivity.class, intent).setup().get();
		assertEquals("零食", ((TextView) screen.findViewById(R.id.tv_title)).getText().toString());
		PullToRefreshListView list = (PullToRefreshListView) screen.findViewById(R.id.classlist);
		TestServer.await(() -> names(list.getRefreshableView()).size() == 4);
		pullUp(list);
		TestServer.await(() -> names(list.getRefreshableView()).size() == 6);
		assertEquals(Arrays.asList("坚果礼盒", "牛肉干", "饼干组合", "巧克力", "薯片", "果干"), names(list.getRefreshableView()));
		pullUp(list);
		// PULL_FROM_START is waited for because it means the list has stopped offering pull-up, so
		// the count read next is final.
		TestServer.await(() -> list.getMode() == Mode.PULL_FROM_START);
		assertEquals(6, names(list.getRefreshableView()).size());
	}

	@Test
	public void homeWebLinkLoadsItsPage() throws Exception {
		MainActivity main = home();
		Intent intent = tap(main, main.findViewById(R.id.lt_app_pager), "活动");
		assertOpens(WebActivity.class, intent);
		// The link's URL is built on the stub server's base, so the intent and the WebView must
		// both carry server.url() plus the page path.
		assertEquals(server.url() + "mobile/hothuodong.php", intent.getStringExtra("http_url"));
		WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
		assertEquals(server.url() + "mobile/hothuodong.php", shadowOf((WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl());
	}

	@Test
	public void recommendTabFiltersByCategorySortsAndPages() throws Exception {
		// Builds the main screen without home(), since this test switches to the second tab at
		// once instead of waiting for the home modules.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.img_tab2).performClick();
		ViewGroup views = (ViewGroup) main.findViewById(R.id.dynamic_view);
		// Child 1 of the dynamic view is the page shown for the second tab; the class check guards
		// the cast-free lookups that follow.
		View tab = views.getChildAt(1);
		assertEquals(RecommendView.class, tab.getClass());
		PullToRefreshGridView grid = (PullToRefreshGridView) tab.findViewById(R.id.homeList);
		// Waiting for "会员价" as well makes sure the filter tabs exist before choose taps them.
		TestServer.await(() -> names(grid.getRefreshableView()).size() == 4 && find(tab, "会员价") != null);
		pullUp(grid);
		TestServer.await(() -> names(grid.getRefreshableView()).size() == 8);
		// Picks category "食品" then its child "饮料"; the grid must then hold exactly those four
		// products in order.
		choose(tab, "全部商品", "食品", "饮料");
		TestServer.await(() -> names(grid.getRefreshableView()).equals(Arrays.asList("矿泉水", "绿茶", "橙汁", "咖啡")));
		// the sort keeps the chosen category
		choose(tab, "会员价", "会员价最高");
		TestServer.await(() -> names(grid.getRefreshableView()).equals(Arrays.asList("酸奶", "咖啡", "橙汁", "绿茶")));
	}

	private SearchActivity openSearch() throws Exception {
		// Opens search through the tip button so the intent comes from the main screen, then
		// settles the server so the first screen load is done before a test types.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.btn_tip).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertOpens(SearchActivity.class, intent);
		SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
		TestServer.settle();
		return search;
	}

	@Test
	public void searchSuggestsThenPagesSortsAndKeepsHistory() throws Exception {
		SearchActivity search = openSearch();
		EditText box = (EditText) search.findViewById(R.id.search_edit);
		// The suggestion list is a pull-to-refresh list; its inner list view holds the hint
		// strings read by names.
		AbsListView hints = ((PullToRefreshListView) search.findViewById(R.id.textlist)).getRefreshableView();
		box.setText("巧");
		TestServer.await(() -> names(hints).equals(Arrays.asList("巧克力")));
		box.setText("食品");
		search.findViewById(R.id.btn_search).performClick();
		PullToRefreshGridView grid = (PullToRefreshGridView) search.findViewById(R.id.list);
		// The first results page holds 8 products; one pull adds a second page of 3, 11 in all.
		TestServer.await(() -> names(grid.getRefreshableView()).size() == 8);
		pullUp(grid);
		TestServer.await(() -> names(grid.getRefreshableView()).size() == 11);
		choose(search.findViewById(R.id.expandtab_view), "会员价", "会员价最高");
		// Changing the sort reloads from the first page, so the grid is back to 8 with the two
		// highest member prices leading.
		TestServer.await(() -> names(grid.getRefreshableView()).size() == 8
				&& names(grid.getRefreshableView()).subList(0, 2).equals(Arrays.asList("酸奶", "咖啡")));
		// The submitted word is stored with a trailing comma in the "search_history" preferences.
		assertEquals("食品,", search.getSharedPreferences("search_history", Context.MODE_PRIVATE).getString("history", ""));
		// a new word's suggestions replace the old ones, whatever page the results reached
		box.setText("刀");
		TestServer.await(() -> names(hints).equals(Arrays.asList("刀具套装")));
	}

	@Test
	public void searchRefusesBlankInputAndShowsNoMatchAsAnEmptyList() throws Exception {
		SearchActivity search = openSearch();
		EditText box = (EditText) search.findViewById(R.id.search_edit);
		// Focus is cleared and the server settled so the blank input sends nothing of its own
		// before the request count is taken.
		box.clearFocus();
		box.setText(" ");
		TestServer.settle();
		int before = server.requests;
		search.findViewById(R.id.btn_search).performClick();
		assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
		// An unchanged request count proves the blank search never reached the server.
		assertEquals(before, server.requests);
		PullToRefreshGridView grid = (PullToRefreshGridView) search.findViewById(R.id.list);
		box.setText("火星");
		search.findViewById(R.id.btn_search).performClick();
		// With no match the list stops offering pull-up; it must stay visible with zero items
		// rather than be hidden.
		TestServer.await(() -> grid.getMode() == Mode.PULL_FROM_START);
		assertEquals(0, grid.getRefreshableView().getCount());
		assertEquals(View.VISIBLE, grid.getVisibility());
	}

	@Test
	public void emptyCategoryShowsItsNoticeAndAnUnknownPageStaysBlank() throws Exception {
		// Category "99" and page "99" are ids the stub server has no content for.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChildClassActivity.class).putExtra("cid", "99");
		ChildClassActivity screen = Robolectric.buildActivity(ChildClassActivity.class, intent).setup().get();
		TestServer.await(() -> screen.findViewById(R.id.iv_no_data).getVisibility() == View.VISIBLE);
		intent = new Intent(RuntimeEnvironment.getApplication(), AppPageActivity.class).putExtra("pageid", "99");
		AppPageActivity page = Robolectric.buildActivity(AppPageActivity.class, intent).setup().get();
		// Waits until the latest dialog is closed, which marks the page load as over before the
		// empty pager is checked.
		TestServer.await(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(0, ((ViewGroup) page.findViewById(R.id.lt_app_pager)).getChildCount());
		// An unknown page leaves the screen open and blank rather than closing it.
		assertFalse(page.isFinishing());
	}
}
