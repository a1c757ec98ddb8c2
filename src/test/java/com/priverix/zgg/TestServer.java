package com.priverix.zgg;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.priverix.zgg.presenter.UserPresenter;
import com.priverix.zgg.server.StubServer;

import org.robolectric.RuntimeEnvironment;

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

	/** Runs the main looper until no request has reached the server for half a second. */
	public static void settle() throws InterruptedException {
		int seen = -1;
		while (seen != server.requests) {
			seen = server.requests;
			for (int i = 0; i < 50; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(10);
			}
		}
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

	/** Waits for Session's own thread to load the saved settings. */
	public static Session session(Context context) throws InterruptedException {
		Session session = Session.get(context);
		await(() -> session.countObservers() > 0);
		Thread.sleep(100);
		return session;
	}
}
