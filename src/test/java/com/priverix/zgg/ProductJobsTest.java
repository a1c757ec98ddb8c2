/*
 * Drives the product screens from end to end against the shared StubServer kept by TestServer.
 * Each test builds activities with Robolectric, clicks their views, and runs the main looper until
 * the replies arrive. It then checks both the views and the server's account JSON. setUp must run
 * first: it waits for the Session to load and empties the cart, collections and coupons of the
 * account with phone 13800000001, so each test starts from the same state. Tests also edit that
 * JSON directly to set what the server answers next, so an edit shows only once a screen reloads.
 */
package com.priverix.zgg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.server.StubServer;
import com.priverix.zgg.ui.WebActivity;
import com.priverix.zgg.ui.coupons.CouponsActivity;
import com.priverix.zgg.ui.login.LoginActivity;
import com.priverix.zgg.ui.product.LookupBigPicActivity;
import com.priverix.zgg.ui.product.ProductDetail2;
import com.priverix.zgg.ui.mys.setting.AboutActivity;
import com.priverix.zgg.ui.shoucang.ShoucangActivity;
import com.priverix.zgg.ui.tuangou.TuangouDetail;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {

	/**
	 * Comes from TestServer.get, so the same server and store serve every test in the class
	 * loader, and earlier tests' changes stay in it.
	 */
	private StubServer server;
	private Application app;
	/**
	 * Tests edit this object to set what the server will answer, and read it to check what the app
	 * stored.
	 */
	private JSONObject account;

	@Before
	public void setUp() throws Exception {
		server = TestServer.get();
		app = RuntimeEnvironment.getApplication();
		TestServer.session(app);
		account = server.store.byPhone("13800000001");
		// Only these three arrays are reset; other fields, such as library, keep what earlier
		// tests put there, so tests that depend on them clear them themselves.
		for (String field : new String[] { "cart", "collections", "coupons" }) {
			account.put(field, new JSONArray());
		}
	}

	@After
	public void closeSession() throws Exception {
		TestServer.close();
	}

	private void logIn() throws Exception {
		TestServer.logIn("13800000001");
	}

	/**
	 * Searches depth-first, in child order, for the first TextView whose text equals text exactly,
	 * and returns null when none matches. A caller that dereferences that null fails with a
	 * NullPointerException rather than an assertion.
	 */
	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		// The instanceof in the loop condition ends the loop at once for leaf views, so no
		// separate branch is needed.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Throws ClassCastException when the id is not a TextView, and NullPointerException when the
	 * screen has no such id; the Dialog overload below works the same way.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	/** Lays the screen out, so that lists and pagers make their rows. */
	private static void layout(Activity a) {
		View root = a.getWindow().getDecorView();
		// Exact specs of 480 by 4000 px make the pass deterministic, and the tall height lets rows
		// further down be laid out, so getChildAt(i) can reach them.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 4000);
	}

	/** The rows the favourites list holds (the pull-to-refresh list wraps them). */
	private static int count(ListView list) {
		// The cast holds because the pull-to-refresh list wraps its adapter. The wrapper's own
		// count would include header and footer views, hence getWrappedAdapter.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	/**
	 * The server is asked anew on each call, so calling detail("1") twice shows edits made to the
	 * store in between. A non-empty name is the sign that the product reply has been shown.
	 */
	private ProductDetail2 detail(String aid) throws Exception {
		ProductDetail2 d = Robolectric.buildActivity(ProductDetail2.class, new Intent(app, ProductDetail2.class).putExtra("aid", aid))
				.setup().get();
		TestServer.await(() -> !text(d, R.id.tv_name).isEmpty());
		return d;
	}

	private Dialog openSpecs(ProductDetail2 d) {
		// The click opens the spec dialog, and the latest dialog Robolectric recorded is taken to
		// be it, so no other dialog may open first.
		d.findViewById(R.id.ll_spec).performClick();
		Dialog spec = ShadowDialog.getLatestDialog();
		assertTrue(spec.isShowing());
		return spec;
	}

	@Test
	public void detailShowsTheProductAndItsPicturesFullScreen() throws Exception {
		ProductDetail2 d = detail("1");
		assertEquals("坚果礼盒", text(d, R.id.tv_name));
		assertEquals("￥13.40", text(d, R.id.tv_price));
		assertEquals("商城价：￥17.42", text(d, R.id.tv_market_price));
		// The counts are read rather than fixed because other tests may already have added sellers
		// or orders to the shared store.
		int sellers = Integer.parseInt(text(d, R.id.tv_salecount).replace("人正在卖", ""));
		int bought = Integer.parseInt(text(d, R.id.tv_buycount).replace("人已购买", ""));
		// A fresh account that lists product 1 in its library and holds one order with one line of
		// two items. On reopening, the sellers should read one more and the bought count two more.
		JSONObject other = TestServer.newAccount();
		String id = String.valueOf(server.store.nextId());
		other.put("library", new JSONArray().put(new JSONObject().put("id", id).put("aid", "1").put("shopid", "1")
				.put("price", 13.4).put("isshow", 1).put("visits", new JSONArray())));
		other.put("orders", new JSONArray().put(TestServer.order(2, 1)));
		ProductDetail2 again = detail("1");
		assertEquals((sellers + 1) + "人正在卖", text(again, R.id.tv_salecount));
		assertEquals((bought + 2) + "人已购买", text(again, R.id.tv_buycount));
		// Until layout runs, the picture pager has no child views to click.
		layout(d);
		// The first child of productMap is the pager, and the pager's first child is the first
		// page.
		ViewGroup pager = (ViewGroup) ((ViewGroup) d.findViewById(R.id.productMap)).getChildAt(0);
		pager.getChildAt(0).performClick();
		Intent big = shadowOf(d).getNextStartedActivity();
		assertEquals(LookupBigPicActivity.class.getName(), big.getComponent().getClassName());
		// Picture names are joined to server.url(), and product 1 has three pictures.
		assertEquals(server.url() + "p1_1.png", big.getStringArrayListExtra("piclist").get(0));
		assertEquals(3, big.getStringArrayListExtra("piclist").size());
		ListView pictures = (ListView) d.findViewById(R.id.borrow_contents);
		assertEquals(3, pictures.getCount());
		// Clicking the third row of the picture list passes its position, 2, as the current extra.
		pictures.performItemClick(pictures.getChildAt(2), 2, 2);
		big = shadowOf(d).getNextStartedActivity();
		assertEquals(2, big.getIntExtra("current", -1));
		LookupBigPicActivity look = Robolectric.buildActivity(LookupBigPicActivity.class, big).setup().get();
		layout(look);
		// The content root of the big picture screen holds a container whose first child is the
		// pager, opened at the clicked position.
		ViewGroup map = (ViewGroup) ((ViewGroup) look.findViewById(android.R.id.content)).getChildAt(0);
		ViewPager bigPager = (ViewPager) map.getChildAt(0);
		assertEquals(2, bigPager.getCurrentItem());
		// Tapping a page finishes the big picture screen.
		bigPager.getChildAt(0).performClick();
		assertTrue(look.isFinishing());
	}

	@Test
	public void specAndQuantityPriceTheCartRowAfterLoggingIn() throws Exception {
		ProductDetail2 d = detail("1");
		Dialog spec = openSpecs(d);
		// Choosing the option labelled 大包装 sets the unit price to 18.40 and shows that label as
		// the selection.
		find(spec.findViewById(R.id.selectlt), "大包装").performClick();
		assertEquals("单价:￥18.40", text(spec, R.id.tv_price));
		assertEquals("已选:\"大包装\"", text(spec, R.id.tv_rule_1));
		// btn_add raises the quantity from 1 to 2, so the total is 2 × 18.40 = 36.80.
		spec.findViewById(R.id.btn_add).performClick();
		assertEquals("￥36.80", text(spec, R.id.tv_allprice));
		// Nobody is logged in yet, so adding starts the login screen for a result instead of
		// sending the request; the cart is still empty.
		spec.findViewById(R.id.tv_addcar).performClick();
		Intent login = shadowOf(d).getNextStartedActivityForResult().intent;
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals(0, account.getJSONArray("cart").length());
		logIn();
		// Result code 1 from the login screen makes the detail send the add it held back, with the
		// spec and quantity chosen before login.
		shadowOf(d).receiveResult(login, 1, null);
		TestServer.toast("添加成功");
		JSONObject row = account.getJSONArray("cart").getJSONObject(0);
		assertEquals("1", row.getString("aid"));
		assertEquals(2, row.getInt("count"));
		assertEquals("12", row.getString("attr_ids"));
		assertEquals("大包装", row.getJSONArray("attr").getString(0));
		// The badge counts cart rows, not items: one row of count 2 shows 1.
		TestServer.await(() -> "1".equals(text(d, R.id.tv_shoppingcar_cont)));
	}

	@Test
	public void addingNeedsASpecAndStaysWithinTheStock() throws Exception {
		logIn();
		ProductDetail2 d = detail("2");
		// Lets the detail's own requests finish, so the counter below changes only if the click
		// sends a request.
		TestServer.settle();
		int before = server.requests;
		d.findViewById(R.id.tv_addcar).performClick();
		assertEquals("请选择规格", ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Without a spec, nothing reaches the server; the click only toasts and opens the spec
		// dialog.
		assertEquals(before, server.requests);
		// A cart row already holds 100 of the same spec, and the test expects the server to refuse
		// one more, leaving the row at 100.
		account.getJSONArray("cart").put(new JSONObject().put("cart_id", "1").put("aid", "2").put("count", 100)
				.put("attr", new JSONArray().put("标准装")).put("attr_ids", "21"));
		Dialog spec = ShadowDialog.getLatestDialog();
		find(spec.findViewById(R.id.selectlt), "标准装").performClick();
		spec.findViewById(R.id.tv_addcar).performClick();
		TestServer.toast("添加失败");
		assertEquals(1, account.getJSONArray("cart").length());
		assertEquals(100, account.getJSONArray("cart").getJSONObject(0).getInt("count"));
	}

	@Test
	public void favouriteFromTheDetailIsListedAndCancelled() throws Exception {
		logIn();
		ProductDetail2 d = detail("3");
		// Tapping the star stores a favourite whose goods_id is the product's aid.
		d.findViewById(R.id.iv_collection).performClick();
		TestServer.toast("收藏成功");
		assertEquals("3", account.getJSONArray("collections").getJSONObject(0).getString("goods_id"));
		// A newly opened detail shows the red star, checked through the resource id the drawable
		// was created from.
		ImageView star = (ImageView) detail("3").findViewById(R.id.iv_collection);
		assertEquals(R.drawable.icon_collection_red, shadowOf(star.getDrawable()).getCreatedFromResId());
		ShoucangActivity list = Robolectric.buildActivity(ShoucangActivity.class).setup().get();
		ListView rows = ((PullToRefreshListView) list.findViewById(R.id.lv_shoucang)).getRefreshableView();
		// The list loads asynchronously, so the test waits on its wrapped adapter.
		TestServer.await(() -> count(rows) == 1);
		layout(list);
		// The title's grandparent is the row's clickable container, liner_view.
		View row = (View) find(rows, "饼干组合").getParent().getParent();
		assertEquals(R.id.liner_view, row.getId());
		assertEquals("￥20.40", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
		// Clicking the row opens the detail of product 3, with aid passed as a String extra.
		row.findViewById(R.id.liner_view).performClick();
		TestServer.settle();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(ProductDetail2.class.getName(), open.getComponent().getClassName());
		assertEquals("3", open.getStringExtra("aid"));
		// tv_btn deletes the favourite; with the list empty, the no-data view shows.
		row.findViewById(R.id.tv_btn).performClick();
		TestServer.toast("删除成功");
		TestServer.settle();
		assertEquals(View.VISIBLE, list.findViewById(R.id.tv_no_data).getVisibility());
		assertEquals(0, account.getJSONArray("collections").length());
	}

	@Test
	public void favouritesPageUpAndDownAndByTab() throws Exception {
		logIn();
		// Twelve favourites with come_way 1 need two pages: the first page shows 10, and pulling
		// up adds the last 2.
		for (int i = 1; i <= 12; i++) {
			account.getJSONArray("collections").put(new JSONObject().put("goods_id", "" + i).put("come_way", "1"));
		}
		ShoucangActivity list = Robolectric.buildActivity(ShoucangActivity.class).setup().get();
		PullToRefreshListView pull = (PullToRefreshListView) list.findViewById(R.id.lv_shoucang);
		ListView rows = pull.getRefreshableView();
		TestServer.await(() -> count(rows) == 10);
		// The library keeps the refresh listener in a private field, so reflection reaches it to
		// drive both pulls without gestures.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		@SuppressWarnings("unchecked")
		PullToRefreshBase.OnRefreshListener2<ListView> listener = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(pull);
		listener.onPullUpToRefresh(pull);
		TestServer.await(() -> count(rows) == 12);
		// Pulling down reloads from the first page, so the count falls back to 10.
		listener.onPullDownToRefresh(pull);
		TestServer.await(() -> count(rows) == 10);
		// A come_way 2 favourite of product 1 is listed only under the group tab. It shows 9.90
		// rather than the detail's 13.40 and opens TuangouDetail with id 1.
		account.getJSONArray("collections").put(new JSONObject().put("goods_id", "1").put("come_way", "2"));
		list.findViewById(R.id.tv_group_product).performClick();
		TestServer.await(() -> count(rows) == 1);
		layout(list);
		View row = (View) find(rows, "坚果礼盒").getParent().getParent();
		assertEquals("￥9.90", ((TextView) row.findViewById(R.id.tv_price)).getText().toString());
		row.performClick();
		TestServer.settle();
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(TuangouDetail.class.getName(), open.getComponent().getClassName());
		assertEquals("1", open.getStringExtra("id"));
		// No favourites fall under this third tab, so the list empties and the no-data view shows.
		list.findViewById(R.id.tv_try_use_product).performClick();
		TestServer.settle();
		assertEquals(View.VISIBLE, list.findViewById(R.id.tv_no_data).getVisibility());
		assertEquals(0, count(rows));
	}

	@Test
	public void buyNowAsksTheServerToAddTheProductToTheSellersLibrary() throws Exception {
		ProductDetail2 d = detail("4");
		// Before login, buy now only toasts.
		d.findViewById(R.id.tv_buynow).performClick();
		TestServer.toast("请先登录");
		logIn();
		// Emptied so that the new row is the first in the library.
		account.put("library", new JSONArray());
		// After login, the dialog's own buy button adds product 4 to the library without opening
		// any screen.
		openSpecs(d).findViewById(R.id.tv_buynow).performClick();
		TestServer.toast("已加入我的商品库");
		assertEquals("4", account.getJSONArray("library").getJSONObject(0).getString("aid"));
		assertNull(shadowOf(d).getNextStartedActivity());
	}

	@Test
	public void sharedPictureGoesToMomentsAndIsSaved() throws Exception {
		// Saving the picture needs mounted external storage.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		ImageView qr = (ImageView) about.findViewById(R.id.img_qrcode);
		// The share waits until the QR image has loaded.
		TestServer.await(() -> qr.getDrawable() != null);
		// What the WeChat stand-in accepts is noted on its way there.
		List<SendMessageToWX.Req> sent = new ArrayList<>();
		// The activity's private api is swapped for a dynamic proxy that forwards every call to
		// the real object. The proxy records each sendReq call that returned true.
		Field api = AboutActivity.class.getDeclaredField("api");
		api.setAccessible(true);
		IWXAPI weChat = (IWXAPI) api.get(about);
		api.set(about, Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { IWXAPI.class }, (proxy, m, args) -> {
			Object taken = m.invoke(weChat, args);
			// The cast to Boolean relies on sendReq returning a boolean; results of other methods
			// pass through unchanged.
			if (m.getName().equals("sendReq") && (Boolean) taken) {
				sent.add((SendMessageToWX.Req) args[0]);
			}
			return taken;
		}));
		about.findViewById(R.id.framlayout1).performClick();
		Dialog share = ShadowDialog.getLatestDialog();
		// The Moments button should send one request with the timeline scene, the app download URL
		// and a non-empty thumbnail.
		share.findViewById(R.id.iv_wx_f).performClick();
		TestServer.await(() -> sent.size() == 1);
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, sent.get(0).scene);
		assertEquals(server.url() + "zgg.apk", ((WXWebpageObject) sent.get(0).message.mediaObject).webpageUrl);
		assertTrue(sent.get(0).message.thumbData.length > 0);
		about.findViewById(R.id.framlayout1).performClick();
		assertEquals(View.VISIBLE, share.findViewById(R.id.iv_save).getVisibility());
		// The picture is saved as one non-empty jpg in the 宅个购 folder of external storage.
		share.findViewById(R.id.iv_save).performClick();
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		File[] saved = new File(Environment.getExternalStorageDirectory(), "宅个购").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().endsWith(".jpg") && saved[0].length() > 0);
	}

	@Test
	public void couponsAreAddedByCodeChosenForAnOrderAndDeleted() throws Exception {
		logIn();
		CouponsActivity wallet = Robolectric.buildActivity(CouponsActivity.class).setup().get();
		// The coupon list request must come back before the empty view can be checked.
		TestServer.settle();
		assertEquals(View.VISIBLE, wallet.findViewById(R.id.tv_no_coupons).getVisibility());
		wallet.findViewById(R.id.tv_no_coupons).performClick();
		// The empty view opens a web screen at Qurl.hothuodong.
		assertEquals(Qurl.hothuodong, shadowOf(wallet).getNextStartedActivity().getStringExtra("http_url"));
		EditText code = (EditText) wallet.findViewById(R.id.edit_couponsCode);
		// An empty code is refused on the device, with a toast.
		wallet.findViewById(R.id.btn_couponsAdd).performClick();
		assertEquals("请输入优惠码", ShadowToast.getTextOfLatestToast());
		// Five codes are tried: an unknown one, a new one, the same one in upper case (reported as
		// already taken), then two more new ones. The account ends with three coupons.
		String[][] tries = { { "nosuch", "优惠码无效" }, { "zgg10", "添加成功" }, { "ZGG10", "该优惠券已领取" }, { "zgg3", "添加成功" },
				{ "nut5", "添加成功" } };
		for (String[] t : tries) {
			// Two codes answer with the same toast, so the toast is reset and each wait sees only
			// this click's toast.
			ShadowToast.reset();
			code.setText(t[0]);
			wallet.findViewById(R.id.btn_couponsAdd).performClick();
			TestServer.toast(t[1]);
		}
		assertEquals(3, account.getJSONArray("coupons").length());
		ListView rows = (ListView) wallet.findViewById(R.id.lv_coupons);
		TestServer.await(() -> rows.getAdapter().getCount() == 3);

		// 30 is below the first coupon's least sum, and the third is for another product
		Intent pick = new Intent(app, CouponsActivity.class).putExtra("from", 2).putExtra("aid", "2")
				.putExtra("allprice", "30.0").putExtra("dijiaquan_id", "");
		CouponsActivity order = Robolectric.buildActivity(CouponsActivity.class, pick).setup().get();
		ListView usable = (ListView) order.findViewById(R.id.lv_coupons);
		TestServer.await(() -> usable.getAdapter().getCount() == 1);
		layout(order);
		usable.getChildAt(0).findViewById(R.id.img_ischeck).performClick();
		// btn_use finishes with result code 2, status 1, and the value and id of the chosen
		// coupon.
		order.findViewById(R.id.btn_use).performClick();
		assertTrue(order.isFinishing());
		assertEquals(2, shadowOf(order).getResultCode());
		Intent chosen = shadowOf(order).getResultIntent();
		assertEquals(1, chosen.getIntExtra("status", 0));
		assertEquals(3.0, chosen.getDoubleExtra("value", 0), 0);
		assertEquals(account.getJSONArray("coupons").getJSONObject(1).getString("id"), chosen.getStringExtra("quanid"));
		// a cart of several products is offered the coupon of any of them
		pick.putExtra("aid", "2,1");
		CouponsActivity several = Robolectric.buildActivity(CouponsActivity.class, pick).setup().get();
		TestServer.await(() -> ((ListView) several.findViewById(R.id.lv_coupons)).getAdapter().getCount() == 2);

		layout(wallet);
		// Deleting the first row of the wallet leaves two coupons, both in the account and in the
		// list.
		rows.getChildAt(0).findViewById(R.id.tv_delete).performClick();
		TestServer.await(() -> account.optJSONArray("coupons").length() == 2);
		TestServer.settle();
		assertEquals(2, rows.getAdapter().getCount());
		// The tip button opens WebActivity at Qurl.youhuiquan_detail.
		wallet.findViewById(R.id.btn_tip).performClick();
		Intent tip = shadowOf(wallet).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), tip.getComponent().getClassName());
		assertEquals(Qurl.youhuiquan_detail, tip.getStringExtra("http_url"));
	}
}
