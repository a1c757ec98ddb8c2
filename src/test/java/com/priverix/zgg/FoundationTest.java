/*
 * Checks the real-name edit screen end to end against the stub server. A saved name reaches both
 * the server's record and the session, a blank one is refused with no request sent, and a stopped
 * server gives the network message without closing the screen. Each test logs in as 13800000001
 * first and closes the session afterwards.
 */
package com.priverix.zgg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.priverix.zgg.server.StubServer;
import com.priverix.zgg.ui.mys.personalinfo.EditRealNameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

	private StubServer server;
	private Session session;

	@Before
	public void logIn() throws Exception {
		server = TestServer.get();
		Application app = RuntimeEnvironment.getApplication();
		session = TestServer.session(app);
		TestServer.logIn("13800000001");
		assertTrue(session.isLogin());
	}

	@After
	public void closeSession() throws Exception {
		TestServer.close();
	}

	/**
	 * Opens the edit screen, types the name and taps save, without waiting for any reply.
	 */
	private EditRealNameActivity saveName(String name) {
		EditRealNameActivity activity = Robolectric.buildActivity(EditRealNameActivity.class).setup().get();
		((EditText) activity.findViewById(R.id.et_real_name)).setText(name);
		activity.findViewById(R.id.btn_save).performClick();
		return activity;
	}

	@Test
	public void realNameIsSavedOnTheServerAndInTheSession() throws Exception {
		EditRealNameActivity activity = saveName("张三");
		TestServer.await(activity::isFinishing);
		// The server stores the name as the account's alias.
		assertEquals("张三", server.store.byPhone("13800000001").getString("alias"));
		assertEquals("张三", session.getRealname());
	}

	@Test
	public void emptyNameShowsItsPromptAndSendsNothing() throws Exception {
		// Settling first means the before count is taken once earlier requests have finished.
		TestServer.settle();
		int before = server.requests;
		// A whitespace-only name is treated as empty.
		EditRealNameActivity activity = saveName("  ");
		TestServer.await(() -> ShadowToast.getLatestToast() != null);
		assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.requests);
		assertFalse(activity.isFinishing());
	}

	@Test
	public void serverDownShowsTheNetworkMessage() throws Exception {
		TestServer.stop();
		try {
			EditRealNameActivity activity = saveName("李四");
			TestServer.toast("网络异常，请稍候再试");
			assertFalse(activity.isFinishing());
		} finally {
			// get() is called in finally so that later tests, which start with get(), are not left
			// with a stopped server even when an assertion fails.
			TestServer.get();
		}
	}
}
