/*
 * Robolectric tests that work the account screens (registration, login, password recovery and
 * change, pay password, profile and avatar) by typing into fields and clicking buttons, then
 * checking the stub server's store, the session, toasts and started intents. @Before takes the
 * StubServer, the application and a Session from TestServer, and @After closes it after each test.
 * Accounts come from TestServer.newAccount as JSONObject records the tests read back after the app
 * has written to them. Anything that reaches the server is followed by TestServer.await or
 * TestServer.toast before asserting, while checks the forms make on their own are asserted right
 * after the click.
 */
package com.priverix.zgg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.priverix.zgg.common.Utils;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.presenter.UserPresenter;
import com.priverix.zgg.server.StubServer;
import com.priverix.zgg.ui.MainActivity;
import com.priverix.zgg.ui.WebActivity;
import com.priverix.zgg.ui.login.CheckLoginPasswordActivity;
import com.priverix.zgg.ui.login.EditPayPasswordActivity;
import com.priverix.zgg.ui.login.FindPasswordActivity;
import com.priverix.zgg.ui.login.LoginActivity;
import com.priverix.zgg.ui.login.RegistrationActivity;
import com.priverix.zgg.ui.login.SetPayPasswordActivity;
import com.priverix.zgg.ui.mys.personalinfo.EditOtherPhoneActivity;
import com.priverix.zgg.ui.mys.personalinfo.EditRealNameActivity;
import com.priverix.zgg.ui.mys.personalinfo.PersonalInfoSettingActivity;
import com.priverix.zgg.ui.mys.setting.ModifyPwdActivity;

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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * The server's store (smsCodes, byPhone, nextId, images) is where the tests check what each
	 * request left behind.
	 */
	private StubServer server;
	private Application app;
	/**
	 * Read after login to check the token, first-login flag, username and real name the app keeps.
	 */
	private Session session;

	@Before
	public void start() throws Exception {
		server = TestServer.get();
		app = RuntimeEnvironment.getApplication();
		session = TestServer.session(app);
	}

	@After
	public void closeSession() throws Exception {
		TestServer.close();
	}

	/**
	 * The tests later read server-side changes through the returned object, such as pay_password
	 * after a submit, so it is used as the account's live record.
	 */
	private JSONObject loggedIn() throws Exception {
		JSONObject a = TestServer.newAccount();
		TestServer.logIn(a.getString("phone"));
		return a;
	}

	/**
	 * Sets text straight into the EditText found by id, so listeners on the field fire just as
	 * with typing; the id must name an EditText on that screen.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The SMS code the server keeps for the phone, once it has "sent" one. */
	private String code(String phone) throws Exception {
		// Sending the code goes through the server, so the test waits for it to be stored before
		// reading it.
		TestServer.await(() -> server.store.smsCodes.containsKey(phone));
		return server.store.smsCodes.get(phone);
	}

	@Test
	public void registerWithTheSmsCodeAfterTheTermsAndAWrongCode() throws Exception {
		// The phone is built from a fresh id to avoid clashing with other accounts, e.g. nextId 42
		// gives "137" + 10000042 = "13710000042".
		String phone = "137" + (10000000 + server.store.nextId());
		RegistrationActivity form = TestServer.start(RegistrationActivity.class, new Intent());
		// The terms link is checked first: it must open WebActivity with the terms URL as
		// "http_url".
		form.findViewById(R.id.tv_protocol).performClick();
		Intent terms = TestServer.next(form);
		assertEquals(WebActivity.class.getName(), terms.getComponent().getClassName());
		assertEquals(Qurl.tiaokuan, terms.getStringExtra("http_url"));
		type(form, R.id.phone, phone);
		form.findViewById(R.id.btn_getcode).performClick();
		String code = code(phone);
		type(form, R.id.pwd, "abc123");
		type(form, R.id.pwdagain, "abc123");
		// A wrong code is submitted first, so the test sees the server refuse it and create no
		// account before the right code is typed.
		type(form, R.id.phonecode, "000000");
		// Takes the invite code of the account with phone 13800000001, so the store must hold that
		// account.
		type(form, R.id.et_invite_code, server.store.inviteCode(server.store.byPhone("13800000001")));
		form.findViewById(R.id.SubmitBtn).performClick();
		TestServer.toast("验证码错误");
		assertTrue(server.store.byPhone(phone) == null);
		type(form, R.id.phonecode, code);
		form.findViewById(R.id.SubmitBtn).performClick();
		TestServer.await(form::isFinishing);
		// The stored password is the MD5 of what was typed, not the plain text.
		assertEquals(Utils.getMD5("abc123"), server.store.byPhone(phone).getString("password"));
	}

	@Test
	public void firstLoginKeepsTheTokenAndAsksForAPayPassword() throws Exception {
		JSONObject a = TestServer.newAccount();
		LoginActivity login = TestServer.start(LoginActivity.class, new Intent());
		type(login, R.id.et_phone, a.getString("phone"));
		// 123456 is the password the login succeeds with for an account from newAccount.
		type(login, R.id.et_password, "123456");
		login.findViewById(R.id.btn_login).performClick();
		// the pay password screen comes after the main one (Robolectric hands the latest start back first)
		TestServer.await(() -> shadowOf(login).peekNextStartedActivity() != null && SetPayPasswordActivity.class.getName()
				.equals(shadowOf(login).peekNextStartedActivity().getComponent().getClassName()));
		// Drops the pay-password intent so the next one read is the main screen started before it.
		shadowOf(login).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertTrue(login.isFinishing());
		assertTrue(session.isLogin());
		assertEquals(a.getString("token"), session.getToken());
		// After this first login, isFirst is false.
		assertFalse(session.isFirst());
	}

	@Test
	public void loginRefusesAnEmptyUsernameAndAWrongPassword() throws Exception {
		LoginActivity login = TestServer.start(LoginActivity.class, new Intent());
		TestServer.settle();
		// The request count taken here shows the blank-username click below never reaches the
		// server.
		int before = server.requests;
		// A single space counts as no username.
		type(login, R.id.et_phone, " ");
		login.findViewById(R.id.btn_login).performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.requests);
		type(login, R.id.et_phone, TestServer.newAccount().getString("phone"));
		// 654321 is not the account's password, so the server refuses the login and the session
		// stays logged out.
		type(login, R.id.et_password, "654321");
		login.findViewById(R.id.btn_login).performClick();
		TestServer.toast("用户名或密码错误");
		assertFalse(login.isFinishing());
		assertFalse(session.isLogin());
	}

	@Test
	public void findPasswordRefusesAMismatchThenSetsTheNewOne() throws Exception {
		String phone = TestServer.newAccount().getString("phone");
		FindPasswordActivity form = TestServer.start(FindPasswordActivity.class, new Intent());
		type(form, R.id.editphone, phone);
		form.findViewById(R.id.getcode).performClick();
		type(form, R.id.editcode, code(phone));
		type(form, R.id.editpwd, "abc123");
		type(form, R.id.editpwdagain, "abc124");
		form.findViewById(R.id.btn_submit).performClick();
		// The mismatch is caught by the form itself, so the toast is there right after the click,
		// with no wait.
		assertEquals("两次密码不相同", ShadowToast.getTextOfLatestToast());
		type(form, R.id.editpwdagain, "abc123");
		form.findViewById(R.id.btn_submit).performClick();
		TestServer.await(form::isFinishing);
		assertEquals(Utils.getMD5("abc123"), server.store.byPhone(phone).getString("password"));
	}

	/** The phone's SMS inbox, as much of it as SmsContent reads. */
	public static class Inbox extends ContentProvider {
		private final List<ContentValues> sms = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] { "body" });
			for (int i = sms.size() - 1; i >= 0; i--) {
				if (sms.get(i).getAsLong("date") > Long.parseLong(args[0])) {
					c.addRow(new Object[] { sms.get(i).getAsString("body") });
				}
			}
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			sms.add(values);
			// Telling the resolver about the change is what lets an observer on this URI notice
			// the new message.
			getContext().getContentResolver().notifyChange(uri, null);
			return uri;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	@Test
	public void anArrivingSmsFillsTheCodeField() throws Exception {
		Robolectric.setupContentProvider(Inbox.class, "sms");
		FindPasswordActivity form = TestServer.start(FindPasswordActivity.class, new Intent());
		ContentValues sms = new ContentValues();
		sms.put("body", "【宅个购】您的验证码为 482913，5分钟内有效。");
		// Dated one millisecond ahead so it passes the date filter in query when args[0] is a time
		// taken before the insert.
		sms.put("date", System.currentTimeMillis() + 1);
		app.getContentResolver().insert(Uri.parse("content://sms/inbox"), sms);
		// The six digits in the body, 482913, must end up in the code field.
		TestServer.await(() -> text(form, R.id.editcode).equals("482913"));
	}

	@Test
	public void modifyPasswordWithTheSmsCodeGoesBackToLogin() throws Exception {
		String phone = loggedIn().getString("phone");
		ModifyPwdActivity form = TestServer.start(ModifyPwdActivity.class, new Intent());
		// The screen shows the logged-in phone, so the user never types it here.
		assertEquals("您的账号为：" + phone, text(form, R.id.phone));
		form.findViewById(R.id.btn_code).performClick();
		type(form, R.id.et_code, code(phone));
		type(form, R.id.et_newpwd, "xyz789");
		type(form, R.id.et_newpwdagain, "xyz780");
		form.findViewById(R.id.btn_modify).performClick();
		assertEquals("两次密码不相同", ShadowToast.getTextOfLatestToast());
		type(form, R.id.et_newpwdagain, "xyz789");
		form.findViewById(R.id.btn_modify).performClick();
		Intent login = TestServer.next(form);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The login screen is started with FLAG_ACTIVITY_CLEAR_TOP.
		assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertEquals(Utils.getMD5("xyz789"), server.store.byPhone(phone).getString("password"));
	}

	@Test
	public void setPayPasswordIsKeptForPayments() throws Exception {
		JSONObject a = loggedIn();
		SetPayPasswordActivity form = TestServer.start(SetPayPasswordActivity.class, new Intent());
		type(form, R.id.et_pay_pwd, "pay123");
		type(form, R.id.et_pay_pwd_again, "pay123");
		form.findViewById(R.id.btn_submit).performClick();
		TestServer.await(form::isFinishing);
		assertEquals(Utils.getMD5("pay123"), a.getString("pay_password"));
		// Starts at -1 so the wait below passes only once the callback has set 2.
		AtomicInteger state = new AtomicInteger(-1);
		UserPresenter.CheckPayPassWord(app, (s, info) -> state.set(s));
		TestServer.await(() -> state.get() == 2);
	}

	@Test
	public void editPayPasswordWithTheSmsCodeAfterTheLoginPassword() throws Exception {
		JSONObject a = loggedIn();
		// The old pay password is written straight into the record, so the test can show a wrong
		// code leaves it unchanged.
		a.put("pay_password", Utils.getMD5("old123"));
		CheckLoginPasswordActivity check = TestServer.start(CheckLoginPasswordActivity.class, new Intent());
		type(check, R.id.et_pwd, "123456");
		// Typing the login password makes the check button visible.
		assertEquals(View.VISIBLE, check.findViewById(R.id.btn_submit_check).getVisibility());
		check.findViewById(R.id.btn_submit_check).performClick();
		Intent next = TestServer.next(check);
		assertEquals(EditPayPasswordActivity.class.getName(), next.getComponent().getClassName());
		EditPayPasswordActivity form = TestServer.start(EditPayPasswordActivity.class, next);
		form.findViewById(R.id.btn_code).performClick();
		String code = code(a.getString("phone"));
		type(form, R.id.et_code, "000000");
		type(form, R.id.et_pay_pwd, "new123");
		type(form, R.id.et_pay_pwd_again, "new123");
		form.findViewById(R.id.btn_submit).performClick();
		TestServer.toast("验证码错误");
		assertEquals(Utils.getMD5("old123"), a.getString("pay_password"));
		type(form, R.id.et_code, code);
		form.findViewById(R.id.btn_submit).performClick();
		TestServer.await(form::isFinishing);
		assertEquals(Utils.getMD5("new123"), a.getString("pay_password"));
	}

	@Test
	public void profileFromTheMyTabShowsTheAccountAndSavesTheOtherPhone() throws Exception {
		// The alias set on the record is what the test expects as the session's real name.
		JSONObject a = loggedIn().put("alias", "王五");
		MainActivity main = TestServer.start(MainActivity.class, new Intent());
		main.findViewById(R.id.img_tab5).performClick();
		TestServer.await(() -> text(main, R.id.tv_user).equals(session.getUsername()) && "王五".equals(session.getRealname()));
		main.findViewById(R.id.linear_personal_info).performClick();
		Intent intent;
		// Other screens may have been started before the profile, so intents are read until the
		// profile one.
		do {
			intent = TestServer.next(main);
		} while (!intent.getComponent().getClassName().equals(PersonalInfoSettingActivity.class.getName()));
		// Kept as a controller rather than started through TestServer, so the test can pause and
		// resume it later.
		ActivityController<PersonalInfoSettingActivity> profile = Robolectric.buildActivity(PersonalInfoSettingActivity.class, intent).setup();
		PersonalInfoSettingActivity p = profile.get();
		assertEquals("王五", text(p, R.id.tv_real_name));
		// The other phone starts empty for a new account.
		assertEquals("", text(p, R.id.tv_phone_num));
		assertEquals(View.VISIBLE, p.findViewById(R.id.tv_status).getVisibility());
		p.findViewById(R.id.tv_real_name).performClick();
		assertEquals(EditRealNameActivity.class.getName(), TestServer.next(p).getComponent().getClassName());
		p.findViewById(R.id.tv_phone_num).performClick();
		EditOtherPhoneActivity phone = TestServer.start(EditOtherPhoneActivity.class, TestServer.next(p));
		type(phone, R.id.et_phone_num, "021-12345678");
		phone.findViewById(R.id.btn_save).performClick();
		TestServer.await(phone::isFinishing);
		assertEquals("021-12345678", a.getString("other_phone"));
		// Pausing and resuming runs the profile's resume code again, which has to show the phone
		// saved on the other screen.
		profile.pause().resume();
		assertEquals("021-12345678", text(p, R.id.tv_phone_num));
	}

	@Test
	public void avatarFromTheCameraOrGalleryIsCroppedUploadedAndShown() throws Exception {
		JSONObject a = loggedIn();
		// External storage is set as mounted before the camera option is used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		PersonalInfoSettingActivity p = TestServer.start(PersonalInfoSettingActivity.class, new Intent().putExtra("contact_num", "1"));
		p.findViewById(R.id.linear_set_head_img).performClick();
		// btn2 is the camera choice, btn1 below is the gallery.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn2).performClick();
		Intent camera = TestServer.next(p);
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera result carries no data; the next intent must be for the photo URI the camera
		// intent asked to write to.
		shadowOf(p).receiveResult(camera, Activity.RESULT_OK, null);
		assertEquals(photo, TestServer.next(p).getData());

		p.findViewById(R.id.linear_set_head_img).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn1).performClick();
		Intent gallery = TestServer.next(p);
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(p).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = TestServer.next(p);
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		assertEquals(picked, crop.getData());
		// The crop screen's result holds the picture as a bitmap in the "data" extra, here a blank
		// 300 by 300 one.
		Bitmap cropped = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		shadowOf(p).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		TestServer.toast("头像已更新");
		String url = a.getString("avatar");
		// The saved avatar URL must point at the stub server, and the rest of the URL is the key
		// of the uploaded bytes in its images map.
		assertTrue(url.startsWith(server.url()));
		assertTrue(server.store.images.get(url.substring(server.url().length())).length > 0);
	}
}
