/*
 * Checks the launch path and the main screen against the shared server. launch() runs
 * AdvertiseActivity until it finishes and requires that it started exactly one screen,
 * MainActivity. One test builds MainActivity from that intent and waits for home-module names.
 * Another logs in, edits the cart on the server, and checks that the badge follows after a pause
 * and resume. The last stops the server to show that launch still reaches MainActivity, then
 * restarts it.
 */
package com.priverix.zgg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.priverix.zgg.server.StubServer;
import com.priverix.zgg.ui.AdvertiseActivity;
import com.priverix.zgg.ui.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@After
	public void closeSession() throws Exception {
		TestServer.close();
	}

	/** Runs the launcher until it has started the next screen, and returns that screen's intent. */
	private Intent launch() throws Exception {
		// The Session must finish loading before the launcher reads it.
		TestServer.session(RuntimeEnvironment.getApplication());
		AdvertiseActivity advert = Robolectric.buildActivity(AdvertiseActivity.class).setup().get();
		TestServer.await(() -> {
			// Each round advances the looper clock by one second, so the launcher's timed steps
			// run without real waiting.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			return advert.isFinishing();
		});
		Intent next = shadowOf(advert).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(null, shadowOf(advert).getNextStartedActivity());
		return next;
	}

	/**
	 * Depth-first match on exact TextView text, like find in ProductJobsTest, but only answers
	 * whether a match exists.
	 */
	private static boolean shows(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void launcherOpensMainWithTheHomeModules() throws Exception {
		TestServer.get();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
		View home = main.findViewById(R.id.lt_app_pager);
		TestServer.await(() -> shows(home, "坚果礼盒"));
		assertTrue(shows(home, "饮料"));
	}

	@Test
	public void cartBadgeFollowsTheServersCart() throws Exception {
		StubServer server = TestServer.get();
		TestServer.session(RuntimeEnvironment.getApplication());
		TestServer.logIn("13800000002");
		JSONObject account = server.store.byPhone("13800000002");
		account.put("cart", new JSONArray());
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		TextView badge = (TextView) controller.get().findViewById(R.id.tv_shoppingcar_cont);
		TestServer.settle();
		assertEquals(View.GONE, badge.getVisibility());
		account.getJSONArray("cart").put(new JSONObject().put("cart_id", "1").put("aid", "1").put("count", 1))
				.put(new JSONObject().put("cart_id", "2").put("aid", "2").put("count", 3));
		// Pausing and resuming makes MainActivity reload the cart. The badge counts rows, so two
		// rows show 2 whatever their counts.
		controller.pause().resume();
		TestServer.await(() -> badge.getVisibility() == View.VISIBLE);
		assertEquals("2", badge.getText().toString());
	}

	@Test
	public void launcherOpensMainWhenTheServerIsDown() throws Exception {
		TestServer.get();
		TestServer.stop();
		try {
			launch();
		} finally {
			// Runs in finally, so the server comes back on the same port even when launch fails,
			// and later tests can reach it.
			TestServer.get();
		}
	}
}
