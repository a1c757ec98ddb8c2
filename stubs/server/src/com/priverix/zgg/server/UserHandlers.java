/*
 * Part of the stand-in backend (see StubServer): accounts, login, registration, passwords, the profile fields and the
 * account page's summary (mycenter.php).
 */
package com.priverix.zgg.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;

class UserHandlers {

	static void register(StubServer s) {
		s.on("login.php", UserHandlers::login);
		s.on("register.php", UserHandlers::registerAccount);
		s.on("findpassword.php", UserHandlers::findPassword);
		s.on("user_pay_password.php", UserHandlers::payPassword);
		s.on("edituserinfo_res.php", UserHandlers::editUserInfo);
		s.on("mycenter.php", UserHandlers::myCenter);
		s.on("tiaokuan.php", r -> Request.html("用户协议", r.store.seed.getString("terms")));
	}

	static Object login(Request r) throws Exception {
		JSONObject a = r.store.byPhone(r.get("username"));
		if (a == null || !a.getString("password").equalsIgnoreCase(r.get("password"))) {
			return Request.fail("用户名或密码错误");
		}
		return Request.ok("登录成功").put("token", r.store.newToken(a)).put("username", a.getString("phone"))
				.put("avatar", a.optString("avatar")).put("alias", a.optString("alias"));
	}

	static Object registerAccount(Request r) throws Exception {
		String phone = r.get("phone_num");
		if (phone.isEmpty()) {
			return Request.fail("请输入手机号");
		}
		if (r.store.byPhone(phone) != null) {
			return Request.fail("该手机号已注册");
		}
		JSONObject step = codeStep(r, phone);
		if (step != null) {
			return step;
		}
		if (inviter(r.store, r.get("yaoqinma")) == null) {
			return Request.fail("邀请码不存在");
		}
		r.store.smsCodes.remove(phone);
		r.store.accounts.put(new JSONObject().put("id", r.store.nextId()).put("phone", phone).put("reg_time", System.currentTimeMillis() / 1000)
				.put("password", r.get("password")).put("inviter", r.get("yaoqinma")).put("alias", "")
				.put("other_phone", "").put("avatar", ""));
		return Request.ok("注册成功");
	}

	/** Step 1 "sends" a code to the phone; step 2 needs that code and a password. The reply, or null when step 2 may go on. */
	static JSONObject codeStep(Request r, String phone) throws Exception {
		if ("1".equals(r.get("step"))) {
			r.store.sendCode(phone);
			return Request.ok("验证码已发送");
		}
		if (!r.store.checkCode(phone, r.get("code"))) {
			return Request.fail("验证码错误");
		}
		if (r.get("password").isEmpty()) {
			return Request.fail("请输入密码");
		}
		return null;
	}

	static JSONObject inviter(Store store, String code) throws Exception {
		for (int i = 0; i < store.accounts.length(); i++) {
			if (store.inviteCode(store.accounts.getJSONObject(i)).equals(code)) {
				return store.accounts.getJSONObject(i);
			}
		}
		return null;
	}

	/** Step 1 sends a code to a registered phone; step 2 sets the new password with that code. */
	static Object findPassword(Request r) throws Exception {
		String phone = r.get("phone_num");
		JSONObject a = r.store.byPhone(phone);
		if (a == null) {
			return Request.fail("该手机号未注册");
		}
		JSONObject step = codeStep(r, phone);
		if (step != null) {
			return step;
		}
		r.store.smsCodes.remove(phone);
		a.put("password", r.get("password"));
		return Request.ok("密码修改成功");
	}

	/** The pay password (MD5 as the app sends it) that balance payments and withdrawals check. */
	static Object payPassword(Request r) throws Exception {
		JSONObject a = r.account();
		if (a == null) {
			return Request.fail("请先登录");
		}
		String phone = a.getString("phone");
		switch (r.get("act")) {
		case "status":
			return a.optString("pay_password").isEmpty() ? Request.fail("未设置支付密码") : Request.ok("已设置支付密码");
		case "get_code":
			r.store.sendCode(phone);
			return Request.ok("验证码已发送");
		case "set_pay_password":
			if (!a.optString("pay_password").isEmpty()) {
				return Request.fail("已设置支付密码，请用短信验证码修改");
			}
			if (r.get("pay_password").isEmpty()) {
				return Request.fail("请输入支付密码");
			}
			a.put("pay_password", r.get("pay_password"));
			return Request.ok("设置成功");
		case "fix_pay_password":
			if (!r.store.checkCode(phone, r.get("code"))) {
				return Request.fail("验证码错误");
			}
			if (r.get("new_pay_password").isEmpty()) {
				return Request.fail("请输入支付密码");
			}
			r.store.smsCodes.remove(phone);
			a.put("pay_password", r.get("new_pay_password"));
			return Request.ok("修改成功");
		default:
			return Request.fail("未知的操作");
		}
	}

	/** Why this pay password (MD5) can't pay, or null when it is the account's. */
	static String checkPayPassword(JSONObject a, String password) {
		if (a.optString("pay_password").isEmpty()) {
			return "请先设置支付密码";
		}
		return a.optString("pay_password").equalsIgnoreCase(password) ? null : "支付密码错误";
	}

	static Object editUserInfo(Request r) throws Exception {
		JSONObject a = r.account();
		if (a == null) {
			return Request.fail("请先登录");
		}
		switch (r.get("type")) {
		case "alias":
			a.put("alias", r.get("value"));
			break;
		case "tel":
			a.put("other_phone", r.get("value"));
			break;
		case "avatar":
			byte[] picture = r.files.get("avatar");
			if (picture == null || picture.length == 0) {
				return Request.fail("请选择图片");
			}
			String name = "avatar_" + a.getInt("id") + "_" + r.store.nextId() + ".png";
			r.store.images.put(name, picture);
			a.put("avatar", r.base + name);
			return Request.ok("头像已更新").put("customer_avatar", a.getString("avatar"));
		default:
			return Request.fail("未知的类型");
		}
		return Request.ok("修改成功");
	}

	static int count(JSONObject a, String field) {
		JSONArray list = a.optJSONArray(field);
		return list == null ? 0 : list.length();
	}

	/** The account page of the "my" tab: counts and sums from the account's own fields. */
	static Object myCenter(Request r) throws Exception {
		JSONObject a = r.account();
		if (a == null) {
			return Request.result(false, "请先登录");
		}
		int team = MyHandlers.invitees(r.store, a).size();
		JSONObject info = new JSONObject().put("contact_num", a.optString("other_phone").isEmpty() ? "0" : "1")
				.put("member", team).put("curr_lower_user_number", team).put("income_txt", "今日收入")
				.put("youhui", count(a, "coupons")).put("curr_lvl_name", team > 0 ? "分销商" : "普通会员")
				.put("group_buy", count(a, "reminders")).put("yaoqingma", r.store.inviteCode(a))
				.put("user_name", a.optString("alias")).put("pay_way", a.optInt("pay_way"))
				.put("custom_service_phone", r.store.seed.getString("service_phone"))
				.put("order_num", count(a, "orders")).put("money", a.optDouble("balance", 0))
				.put("jifen", GroupBuyHandlers.credited(a)).put("cart_num", count(a, "cart"))
				.put("user_avatar", a.optString("avatar")).put("try", count(a, "tries"))
				.put("collect", count(a, "collections")).put("tel", a.optString("other_phone"))
				.put("tshouru", LibraryHandlers.income(r, LibraryHandlers.seller(r), LocalDate.now()))
				.put("yshouru", LibraryHandlers.income(r, LibraryHandlers.seller(r), LocalDate.now().minusDays(1)))
				.put("today_is_already_sign_in", LibraryHandlers.signedToday(a) ? 1 : 0)
				.put("control", r.store.seed.getJSONObject("control"));
		return Request.result(true, "").put("user_info", info);
	}
}
