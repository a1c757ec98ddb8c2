/*
 * Robolectric tests for the address screens: the list, choosing an address with its fare for an
 * order, swipe-to-delete, adding with the region wheels, and editing. @Before logs in a new
 * account with an empty "addresses" array, and address() seeds entries straight into that array,
 * which the tests later read to check what the server saved. The helpers drive real touch events,
 * advance the main looper's clock and draw frames, so swipes, wheel scrolls and list layout happen
 * as on a device before anything is asserted.
 */
package com.priverix.zgg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.priverix.zgg.server.StubServer;
import com.priverix.zgg.ui.address.AddAddressActivity;
import com.priverix.zgg.ui.address.AddressActivity;
import com.priverix.zgg.ui.address.EditAddressActivity;
import com.priverix.zgg.ui.address.pca.mywheelview.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {

	private StubServer server;
	/**
	 * The logged-in account's record; its "addresses" array is both seeded by address() and
	 * checked after saves and deletes.
	 */
	private JSONObject me;

	/** Logs in as a new account of its own, so its addresses start empty. */
	@Before
	public void logIn() throws Exception {
		server = TestServer.get();
		Application app = RuntimeEnvironment.getApplication();
		TestServer.session(app);
		me = TestServer.newAccount().put("addresses", new JSONArray());
		TestServer.logIn(me.getString("phone"));
	}

	@After
	public void closeSession() throws Exception {
		TestServer.close();
	}

	/**
	 * Every seeded entry has the same phone 13900000000 and street 人民路1号; only name, region and
	 * the isdefault flag (1 or 0) vary, and the id comes from the store's next id.
	 */
	private String address(String name, String cityId, String areaId, String areaName, int isDefault) throws Exception {
		String id = String.valueOf(server.store.nextId());
		me.getJSONArray("addresses").put(new JSONObject().put("contact_id", id).put("contact_name", name)
				.put("phone_num", "13900000000").put("address", "人民路1号").put("area_name", areaName)
				.put("city_id", cityId).put("area_id", areaId).put("isdefault", isDefault));
		return id;
	}

	/** Waits until the list shows that many rows, and returns the list. */
	private static ListView rows(Activity a, int count) throws Exception {
		ListView list = a.findViewById(R.id.swipe_lv);
		TestServer.await(() -> {
			// Each check moves the main looper 20 ms on, so pending adapter updates and layout
			// passes run between checks.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			// The child count is checked too, so the rows are laid out and getChildAt can be used
			// on them.
			return list.getAdapter().getCount() == count && list.getChildCount() == count;
		});
		return list;
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Lets the window draw frames, which runs the views' settling scrolls. */
	private static void frames(View v) {
		// The bitmap matches the root view's size, so the window must already be laid out; a zero
		// width or height makes createBitmap throw.
		Canvas canvas = new Canvas(Bitmap.createBitmap(v.getRootView().getWidth(), v.getRootView().getHeight(), Bitmap.Config.ARGB_8888));
		// 80 frames at 16 ms each move the clock about 1.3 seconds on, enough for the settling
		// scroll to finish.
		for (int i = 0; i < 80; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			v.getRootView().draw(canvas);
		}
	}

	/** Drags a view by dx, dy as a finger would, holding still before lifting. */
	private static void drag(View v, float x, float y, float dx, float dy) {
		// Ten moves 20 ms apart reach the full offset by 200 ms, e.g. dx of -200 gives -20, -40 up
		// to -200; a move at the same point at 500 ms and the lift at 520 ms leave almost no
		// speed, so the drag ends without a fling.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10, y + dy * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, x + dx, y + dy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 520, MotionEvent.ACTION_UP, x + dx, y + dy, 0));
	}

	/** Turns the wheel on by one row. */
	private static void turn(WheelView wheel) {
		// Pulls up from the wheel's centre by a fifth of its height, then draws frames so the
		// wheel settles on a row.
		drag(wheel, wheel.getWidth() / 2f, wheel.getHeight() / 2f, 0, -wheel.getHeight() / 5f);
		frames(wheel);
	}

	/** Picks 广东省 深圳市 (and the district at the given turns) on the region wheels of the screen. */
	private static void pickShenzhen(Activity a, int districtTurns) throws Exception {
		// Clicking this row opens the region dialog with the three wheels.
		a.findViewById(R.id.linear).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		WheelView province = d.findViewById(R.id.wv_province), city = d.findViewById(R.id.wv_city), area = d.findViewById(R.id.wv_area);
		// The wheels get their data later, so the test waits for the adapters before turning.
		TestServer.await(() -> province.getAdapter() != null && area.getAdapter() != null);
		// Pins the province wheel's first row, so the turns below count from a known start.
		assertEquals("北京市", province.getAdapter().getItem(0));
		turn(province);
		TestServer.await(() -> city.getAdapter() != null && area.getAdapter() != null); // the first city's districts
		turn(city);
		TestServer.await(() -> area.getAdapter() != null);
		// With 0 district turns the tests get 福田区 (area 440304), with 1 they get 南山区 (area
		// 440305).
		for (int i = 0; i < districtTurns; i++) {
			turn(area);
		}
		d.findViewById(R.id.btn_finish).performClick();
	}

	private static void confirm() {
		// Saving asks for confirmation first; checks on the fields show their toast only after
		// this tap.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_sure).performClick();
	}

	@Test
	public void listChoosesAnAddressWithItsFreightForTheOrder() throws Exception {
		String home = address("张三", "440300", "440305", "广东省深圳市南山区", 1);
		String office = address("李四", "330100", "330106", "浙江省杭州市西湖区", 0);
		// canselect makes rows selectable, and contact_id marks the current address, which is why
		// the first row shows its check mark.
		Intent order = new Intent().putExtra("canselect", true).putExtra("contact_id", home).putExtra("to", "address")
				.putExtra("transport_id", "&all_price=50.0&id=7");
		AddressActivity list = TestServer.start(AddressActivity.class, order);
		ListView lv = rows(list, 2);
		assertEquals("收货人：张三", text(lv.getChildAt(0), R.id.tv_contact_name));
		assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.tv_mo_ren).getVisibility());
		assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.check).getVisibility());
		assertEquals(View.GONE, lv.getChildAt(1).findViewById(R.id.tv_mo_ren).getVisibility());
		lv.getChildAt(1).findViewById(R.id.front).performClick();
		TestServer.await(list::isFinishing);
		Intent result = shadowOf(list).getResultIntent();
		// Choosing a row finishes the list with result code 1 and the chosen contact_id, "from"
		// set to "address" and the fare.
		assertEquals(1, shadowOf(list).getResultCode());
		assertEquals(office, result.getStringExtra("contact_id"));
		assertEquals("address", result.getStringExtra("from"));
		// For the 杭州 address with all_price 50.0 the fare is 10.0.
		assertEquals(10.0, result.getDoubleExtra("fare", -1), 0);

		// the fare is the region's, as the checkout charges it, whatever total (goods and the fare shown) is sent
		AddressActivity again = TestServer.start(AddressActivity.class, order.putExtra("transport_id", "&all_price=101.8&id=7"));
		rows(again, 2).getChildAt(0).findViewById(R.id.front).performClick();
		TestServer.await(again::isFinishing);
		assertEquals(6.0, shadowOf(again).getResultIntent().getDoubleExtra("fare", -1), 0);
	}

	@Test
	public void swipeARowToDeleteIt() throws Exception {
		address("张三", "440300", "440305", "广东省深圳市南山区", 1);
		String other = address("李四", "330100", "330106", "浙江省杭州市西湖区", 0);
		AddressActivity list = TestServer.start(AddressActivity.class, new Intent());
		ListView lv = rows(list, 2);
		View row = lv.getChildAt(0);
		// Starts 20 pixels in from the right edge at the row's middle and drags 200 pixels left,
		// which slides the row's front part left to show the delete button.
		drag(lv, lv.getWidth() - 20, row.getTop() + row.getHeight() / 2f, -200, 0);
		assertTrue(row.findViewById(R.id.front).getTranslationX() < 0);
		row.findViewById(R.id.tv_del).performClick();
		TestServer.toast("删除成功");
		TestServer.await(() -> lv.getAdapter().getCount() == 1);
		// The delete also has to reach the server, leaving only the other address in the record.
		assertEquals(1, me.getJSONArray("addresses").length());
		assertEquals(other, me.getJSONArray("addresses").getJSONObject(0).getString("contact_id"));
	}

	@Test
	public void addAnAddressAsTheDefaultWithTheRegionWheels() throws Exception {
		address("张三", "110100", "110105", "北京市北京市朝阳区", 1);
		AddAddressActivity add = TestServer.start(AddAddressActivity.class, new Intent());
		add.findViewById(R.id.linear).performClick(); // the region shown first, taken without a turn
		Dialog first = ShadowDialog.getLatestDialog();
		TestServer.await(() -> ((WheelView) first.findViewById(R.id.wv_area)).getAdapter() != null);
		first.findViewById(R.id.btn_finish).performClick();
		// Parts are joined with two spaces; the region shown when the dialog opens is 北京市 北京市 东城区.
		assertEquals("北京市  北京市  东城区", text(add.getWindow().getDecorView(), R.id.tv_zone));
		pickShenzhen(add, 1);
		assertEquals("广东省  深圳市  南山区", text(add.getWindow().getDecorView(), R.id.tv_zone));
		((EditText) add.findViewById(R.id.et_address)).setText("科技园1号");
		add.findViewById(R.id.btn_save).performClick();
		confirm();
		// The street is filled but phone and name are empty, and the phone is what gets reported
		// first.
		assertEquals("请输入联系电话", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_phone_num)).setText("13912345678");
		add.findViewById(R.id.btn_save).performClick();
		confirm();
		assertEquals("请输入联系人", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.et_contact_name)).setText("王五");
		// The save in the title bar has to save just like the bottom button.
		add.findViewById(R.id.tv_right).performClick();
		confirm();
		TestServer.await(add::isFinishing);
		JSONArray all = me.getJSONArray("addresses");
		assertEquals(2, all.length());
		JSONObject added = all.getJSONObject(1);
		assertEquals("王五", added.getString("contact_name"));
		assertEquals("440300", added.getString("city_id"));
		assertEquals("440305", added.getString("area_id"));
		assertEquals("广东省深圳市南山区", added.getString("area_name"));
		assertEquals(1, added.getInt("isdefault"));
		// Only the new address keeps isdefault 1; the one that was default before now has 0.
		assertEquals(0, all.getJSONObject(0).getInt("isdefault"));
	}

	@Test
	public void editAnAddressFromTheListAndTheListShowsIt() throws Exception {
		String id = address("张三", "110100", "110105", "北京市北京市朝阳区", 0);
		AddressActivity list = TestServer.start(AddressActivity.class, new Intent());
		rows(list, 1).getChildAt(0).findViewById(R.id.tv_edit).performClick();
		// Taken from the started-for-result queue, so the same intent can carry the edit's result
		// back to the list later.
		Intent edit = shadowOf(list).getNextStartedActivityForResult().intent;
		EditAddressActivity form = TestServer.start(EditAddressActivity.class, edit);
		assertEquals("张三", ((EditText) form.findViewById(R.id.et_contact_name)).getText().toString());
		((EditText) form.findViewById(R.id.et_contact_name)).setText("赵六");
		pickShenzhen(form, 0);
		form.findViewById(R.id.btn_save).performClick();
		confirm();
		TestServer.await(form::isFinishing);
		JSONObject saved = me.getJSONArray("addresses").getJSONObject(0);
		assertEquals(id, saved.getString("contact_id"));
		assertEquals("440300", saved.getString("city_id"));
		// No district turns leaves 福田区, 440304.
		assertEquals("440304", saved.getString("area_id"));
		// Handing RESULT_OK back to the list is what makes it reload and show the edited entry.
		shadowOf(list).receiveResult(edit, Activity.RESULT_OK, null);
		ListView lv = list.findViewById(R.id.swipe_lv);
		TestServer.await(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return text(lv.getChildAt(0), R.id.tv_contact_name).equals("收货人：赵六");
		});
		// The address line is the saved area_name, two spaces, then the street.
		assertEquals("收货地址：广东省深圳市福田区  人民路1号", text(lv.getChildAt(0), R.id.tv_address));
	}
}
