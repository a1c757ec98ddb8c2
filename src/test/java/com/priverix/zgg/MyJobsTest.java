/*
 * Robolectric tests for the account tab and the screens it leads to: the profile summary,
 * settings, team lists, invitations, sharing, help and feedback, WeChat binding and opened push
 * notifications. Each test starts from a new account logged in against the shared stub server and
 * builds the state it needs in the server's store. It then drives the screens by clicks and
 * asserts either the next started activity or what the store holds afterwards. Screens load their
 * data from the server asynchronously, so checks on loaded data go through TestServer.await or
 * settle.
 */
package com.priverix.zgg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.priverix.zgg.server.StubServer;
import com.priverix.zgg.ui.MainActivity;
import com.priverix.zgg.ui.WebActivity;
import com.priverix.zgg.ui.login.LoginActivity;
import com.priverix.zgg.ui.mys.distributorinvite.DistributorInviteActivity;
import com.priverix.zgg.ui.mys.distributorinvite.InviteWenanActivity;
import com.priverix.zgg.ui.mys.mydistributor.MyDistributorActivity;
import com.priverix.zgg.ui.mys.mydistributor.MyDistributorActivity2;
import com.priverix.zgg.ui.mys.setting.AboutActivity;
import com.priverix.zgg.ui.mys.setting.BindWeixinActivity;
import com.priverix.zgg.ui.mys.setting.HelpAndFeedbackActivity;
import com.priverix.zgg.ui.mys.setting.HelpAndFeedbackDetailActivity;
import com.priverix.zgg.ui.mys.setting.InviteActivity;
import com.priverix.zgg.ui.mys.setting.ModifyPwdActivity;
import com.priverix.zgg.ui.mys.setting.OpinionFeedbackActivity;
import com.priverix.zgg.ui.mys.setting.SettingActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyJobsTest {

	/**
	 * Stub server obtained from TestServer; tests add accounts to its store and read back the
	 * records that screens write there.
	 */
	private StubServer server;
	private Application app;
	/**
	 * The logged-in account's record in the server's store; tests change it directly, as with
	 * balance, and read fields the screens save into it, as with other_phone.
	 */
	private JSONObject me;

	/** Logs in as a new account of its own, so that its team and records start empty. */
	@Before
	public void logIn() throws Exception {
		server = TestServer.get();
		app = RuntimeEnvironment.getApplication();
		TestServer.session(app);
		me = TestServer.newAccount();
		// Logs in with the new account's phone, so every screen a test opens works on that
		// account.
		TestServer.logIn(me.getString("phone"));
	}

	@After
	public void closeSession() throws Exception {
		// Ends the session opened in logIn, so the next test logs in with its own account.
		TestServer.close();
	}

	/**
	 * Adds an account to the store, invited through the given code; reg_time is taken from the
	 * store's id counter rather than from a clock.
	 */
	private JSONObject account(String phone, String inviter) throws Exception {
		return TestServer.account(phone).put("inviter", inviter).put("reg_time", server.store.nextId());
	}

	/**
	 * Robolectric hands out started intents from a queue, so each call reads the next activity
	 * started since the previous check; for that reason tests assert right after each click.
	 */
	private static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void myTabShowsTheAccountAndItsRowsOpenTheirScreens() throws Exception {
		// Set before the tab loads, so the summary shows it with two decimals: 12.5 becomes
		// "12.50".
		me.put("balance", 12.5);
		// One invitee registered with this account's code, so the team row must count exactly one
		// member.
		account("13700000009", server.store.inviteCode(me));
		MainActivity main = TestServer.start(MainActivity.class, new Intent());
		main.findViewById(R.id.img_tab5).performClick();
		// After the fifth tab button is clicked, the account page is the fourth child (index 3) of
		// the tab container.
		View my = ((ViewGroup) main.findViewById(R.id.dynamic_view)).getChildAt(3);
		TextView team = (TextView) my.findViewById(R.id.tv_tuandui);
		// The team count arrives from the server after the page is shown, so the test waits for it
		// before reading the other fields.
		TestServer.await(() -> team.getText().toString().equals("团队(1人)"));
		assertEquals(me.getString("phone"), ((TextView) my.findViewById(R.id.tv_user)).getText().toString());
		assertEquals("12.50", ((TextView) my.findViewById(R.id.tv_yue)).getText().toString());
		my.findViewById(R.id.linear_tuandui).performClick();
		assertEquals(MyDistributorActivity.class.getName(), next(main));
		my.findViewById(R.id.linear_invite).performClick();
		// The invite row hands the account's invite code to the next screen as the yaoqingma
		// extra.
		Intent invite = shadowOf(main).getNextStartedActivity();
		assertEquals(server.store.inviteCode(me), invite.getStringExtra("yaoqingma"));
		my.findViewById(R.id.tv_right).performClick();
		assertEquals(SettingActivity.class.getName(), next(main));
	}

	@Test
	public void settingsRowsOpenTheirScreensAndLogOut() {
		SettingActivity settings = TestServer.start(SettingActivity.class, new Intent());
		// rows and screens are parallel arrays: the row at index i must open the screen at index
		// i.
		int[] rows = { R.id.linear_about, R.id.linear_invite, R.id.linear_bind_weixin, R.id.linear_help, R.id.linear_modify_pwd };
		Class<?>[] screens = { AboutActivity.class, InviteActivity.class, BindWeixinActivity.class, HelpAndFeedbackActivity.class,
				ModifyPwdActivity.class };
		for (int i = 0; i < rows.length; i++) {
			settings.findViewById(rows[i]).performClick();
			assertEquals(screens[i].getName(), next(settings));
		}
		// Logging out opens the login screen and clears both the login flag and the stored token.
		settings.findViewById(R.id.btn_logout).performClick();
		assertEquals(LoginActivity.class.getName(), next(settings));
		assertFalse(Session.get(app).isLogin());
		assertEquals("", Session.get(app).getToken());
	}

	@Test
	public void teamListsInviteesByIncomeAndDialsOnTap() throws Exception {
		String code = server.store.inviteCode(me);
		// Two direct invitees with bills of 80 and 200; the third account is invited by the
		// second, so it sits one level further down.
		account("13700000001", code).put("bills", new org.json.JSONArray().put(new JSONObject().put("type", "消费").put("money", -80)));
		JSONObject rich = account("13700000002", code).put("bills",
				new org.json.JSONArray().put(new JSONObject().put("type", "消费").put("money", -200)));
		account("13700000003", server.store.inviteCode(rich));
		// Level 1 limits the list to direct invitees, so only the first two accounts appear.
		Intent sorted = new Intent().putExtra("level", 1);
		MyDistributorActivity team = TestServer.start(MyDistributorActivity.class, sorted);
		ListView list = ((PullToRefreshListView) team.findViewById(R.id.classlist)).getRefreshableView();
		// The list holds header and footer views besides the data rows, so the wait and the count
		// are both taken net of them.
		TestServer.await(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + 1);
		assertEquals(2, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		int first = list.getHeaderViewsCount();
		// Tapping the first data row, right after the headers, dials that invitee; here the
		// account with the 80 bill, 13700000001, is listed first.
		list.performItemClick(null, first, 0);
		Intent dial = shadowOf(team).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13700000001", dial.getData().toString());

		MyDistributorActivity2 levels = TestServer.start(MyDistributorActivity2.class, new Intent());
		android.widget.ExpandableListView groups = ((PullToRefreshExpandableListView) levels.findViewById(R.id.lv_pullto_expand))
				.getRefreshableView();
		// The levelled view groups invitees by depth: group 0 holds both direct invitees, group 1
		// the one account invited by the second.
		TestServer.await(() -> groups.getExpandableListAdapter().getGroupCount() == 2);
		assertEquals(2, groups.getExpandableListAdapter().getChildrenCount(0));
		assertEquals(1, groups.getExpandableListAdapter().getChildrenCount(1));
	}

	@Test
	public void inviteCodeIsCopiedAndInviteTextsPage() throws Exception {
		String code = server.store.inviteCode(me);
		DistributorInviteActivity invite = TestServer.start(DistributorInviteActivity.class, new Intent().putExtra("yaoqingma", code));
		// Copy puts the invite code into the first item of the primary clip.
		invite.findViewById(R.id.tv_copy).performClick();
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(code, clip.getPrimaryClip().getItemAt(0).getText().toString());
		invite.findViewById(R.id.btn_yaoqing_wenan).performClick();
		assertEquals(InviteWenanActivity.class.getName(), next(invite));

		InviteWenanActivity texts = TestServer.start(InviteWenanActivity.class, new Intent());
		ListView list = ((PullToRefreshListView) texts.findViewById(R.id.list)).getRefreshableView();
		// The first page of invite texts holds at least five rows; a pull-up loads the next page,
		// which adds two more.
		TestServer.await(() -> list.getCount() >= 5);
		int firstPage = list.getCount();
		texts.onPullUpToRefresh(null);
		TestServer.await(() -> list.getCount() == firstPage + 2);
	}

	@Test
	public void inviteAndAboutShareThroughWeChat() throws Exception {
		InviteActivity invite = TestServer.start(InviteActivity.class, new Intent());
		ImageView qr = (ImageView) invite.findViewById(R.id.img_qrcode);
		// The share frame is only usable once it is enabled and the QR image has loaded, so the
		// test waits for both before clicking.
		TestServer.await(() -> invite.findViewById(R.id.framlayout1).isEnabled() && qr.getDrawable() != null);
		// Shares recorded so far; the WeChat button in the share dialog must add exactly one.
		int shares = server.store.shares.length();
		invite.findViewById(R.id.framlayout1).performClick();
		android.app.Dialog share = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		share.findViewById(R.id.iv_wx).performClick();
		TestServer.await(() -> server.store.shares.length() == shares + 1);

		AboutActivity about = TestServer.start(AboutActivity.class, new Intent());
		TestServer.await(() -> ((TextView) about.findViewById(R.id.tv_description)).getText().length() > 0);
		about.findViewById(R.id.tv_deal).performClick();
		Intent rules = shadowOf(about).getNextStartedActivity();
		assertEquals(WebActivity.class.getName(), rules.getComponent().getClassName());
		// The terms row opens the web screen on the server's terms page.
		assertTrue(rules.getStringExtra("http_url").endsWith("mobile/tiaokuan.php"));
	}

	@Test
	public void helpTopicsPageOpenAndFeedbackIsKept() throws Exception {
		HelpAndFeedbackActivity help = TestServer.start(HelpAndFeedbackActivity.class, new Intent());
		ListView list = ((PullToRefreshListView) help.findViewById(R.id.lv_help_and_feedback)).getRefreshableView();
		// The first page of help topics holds at least ten rows; pulling up appends a page of two.
		TestServer.await(() -> list.getCount() >= 10);
		int firstPage = list.getCount();
		help.onPullUpToRefresh(null);
		TestServer.await(() -> list.getCount() == firstPage + 2);
		// The first topic row passes its subject to the detail screen.
		list.performItemClick(null, list.getHeaderViewsCount(), 0);
		Intent topic = shadowOf(help).getNextStartedActivity();
		assertEquals(HelpAndFeedbackDetailActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals("如何下单", topic.getStringExtra("subject"));
		help.findViewById(R.id.tv_right).performClick();
		assertEquals(OpinionFeedbackActivity.class.getName(), next(help));

		OpinionFeedbackActivity opinion = TestServer.start(OpinionFeedbackActivity.class, new Intent());
		// Submitting with an empty field only shows a toast; the store count is taken after this,
		// so the later check proves that this click kept nothing.
		opinion.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入您的意见", ShadowToast.getTextOfLatestToast());
		int kept = server.store.feedback.length();
		((EditText) opinion.findViewById(R.id.et_opinion)).setText("希望多一些水果 & 蔬菜");
		// The text includes an ampersand and must reach the store exactly as typed.
		opinion.findViewById(R.id.btn_submit).performClick();
		// The screen finishes once the feedback is submitted, which marks the point where the
		// store can be read.
		TestServer.await(opinion::isFinishing);
		assertEquals(kept + 1, server.store.feedback.length());
		assertEquals("希望多一些水果 & 蔬菜", server.store.feedback.getJSONObject(kept).getString("content"));
	}

	@Test
	public void bindWeixinSavesTheNumber() throws Exception {
		BindWeixinActivity bind = TestServer.start(BindWeixinActivity.class, new Intent());
		((EditText) bind.findViewById(R.id.et_phone_num)).setText("wx_13900");
		bind.findViewById(R.id.btn_save).performClick();
		// The saved WeChat number is written into the account record as other_phone.
		TestServer.await(bind::isFinishing);
		assertEquals("wx_13900", me.getString("other_phone"));
	}

	@Test
	public void openedPushNotificationStartsTheScreenItNames() throws Exception {
		// A broadcast shaped like an opened JPush notification; its extra is a JSON string whose
		// info field holds the URL to open for type 1.
		Intent push = new Intent("cn.jpush.android.intent.NOTIFICATION_OPENED").setPackage(app.getPackageName())
				.addCategory(app.getPackageName())
				.putExtra("cn.jpush.android.EXTRA", new JSONObject().put("type", 1).put("info", server.url() + "mobile/tiaokuan.php").toString());
		app.sendBroadcast(push);
		// Lets the receiver run before the started activity is read from the application.
		TestServer.settle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertNotNull(started);
		assertEquals(WebActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(server.url() + "mobile/tiaokuan.php", started.getStringExtra("http_url"));
	}
}
