package com.priverix.zgg;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.lidroid.xutils.HttpUtils;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.presenter.UserPresenter;
import com.priverix.zgg.server.StubServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * The stand-in server shared by the tests of one class loader. Qurl reads zgg.server once, when it loads, so the
 * server keeps one port: stopping and starting again reuses it.
 */
public final class TestServer {

	private static StubServer server;
	private static int port;

	public static StubServer get() throws Exception {
		if (server == null) {
			server = StubServer.start(port);
			port = server.port();
			System.setProperty("zgg.server", server.url());
		}
		return server;
	}

	public static void stop() {
		server.stop();
		server = null;
	}

	/** Runs the main looper until the condition holds (replies come on other threads), failing after 10 s. */
	public static void await(BooleanSupplier condition) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
	}

	/** Runs the main looper until the latest toast says that. */
	public static void toast(String text) throws InterruptedException {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Runs the main looper until the screen has started another, and returns that one's intent. */
	public static Intent next(Activity a) throws InterruptedException {
		Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The screen, created, started and resumed. */
	public static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/**
	 * Runs the main looper until no request is on its way (no thread of QHttpClient or HttpUtils is alive) and none
	 * has reached the server for half a second.
	 */
	public static void settle() throws InterruptedException {
		int seen = server.requests;
		long quiet = System.currentTimeMillis();
		while (System.currentTimeMillis() - quiet < 500) {
			shadowOf(Looper.getMainLooper()).idle();
			if (seen != server.requests || requesting()) {
				seen = server.requests;
				quiet = System.currentTimeMillis();
			}
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean requesting() {
		return Thread.getAllStackTraces().keySet().stream().map(t -> t.getClass().getEnclosingClass())
				.anyMatch(c -> c == QHttpClient.class || c == HttpUtils.class);
	}

	/**
	 * Ends a test: hands the replies still on their way to this test's screens (the next test's looper would get
	 * them otherwise), then saves and closes the Session.
	 */
	public static void close() throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		for (int quiet = 0; quiet < 2 && System.currentTimeMillis() < end;) {
			boolean busy = requesting();
			shadowOf(Looper.getMainLooper()).idle();
			quiet = busy ? 0 : quiet + 1;
			Thread.sleep(busy ? 10 : 0);
		}
		Session.get(RuntimeEnvironment.getApplication()).close();
	}

	/** The account of that phone (password 123456), added to the store if it isn't there. */
	public static JSONObject account(String phone) throws Exception {
		synchronized (server.store) {
			JSONObject a = server.store.byPhone(phone);
			if (a == null) {
				a = new JSONObject().put("id", server.store.nextId()).put("phone", phone)
						.put("password", "e10adc3949ba59abbe56e057f20f883e");
				server.store.accounts.put(a);
			}
			return a;
		}
	}

	/** An order at that status of that many goods lines, each two of 坚果礼盒 (aid 1). */
	public static JSONObject order(int status, int items) throws Exception {
		JSONArray lines = new JSONArray();
		for (int i = 0; i < items; i++) {
			lines.put(new JSONObject().put("aid", "1").put("subject", "坚果礼盒").put("picurl", "p1.png").put("price", 13.4).put("count", 2));
		}
		String id = String.valueOf(server.store.nextId());
		return new JSONObject().put("order_id", id).put("order_title", "20250101" + id).put("status", status)
				.put("time", System.currentTimeMillis() / 1000).put("items", lines);
	}

	/** A new account of the test's own, so that tests don't meet each other's changes. */
	public static JSONObject newAccount() throws Exception {
		return account("135" + (10000000 + server.store.nextId()));
	}

	/** Logs the account in through the app's own presenter, as the login screen does, and checks that it worked. */
	public static void logIn(String phone) throws InterruptedException {
		AtomicInteger state = new AtomicInteger(-1);
		UserPresenter.Login(RuntimeEnvironment.getApplication(), phone, "123456",
				(s, info) -> state.set(s));
		await(() -> state.get() >= 0);
		if (state.get() != 1) {
			throw new AssertionError("login failed for " + phone);
		}
	}

	/** Waits until Session's own thread has loaded the saved settings (and so can't overwrite a login). */
	public static Session session(Context context) throws InterruptedException {
		Session session = Session.get(context);
		await(() -> session.countObservers() > 0
				&& Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getClass().getEnclosingClass() == Session.class));
		return session;
	}
}
