/* Part of the stand-in backend (see StubServer): accounts, login, registration and the profile fields. */
package com.priverix.zgg.server;

import org.json.JSONObject;

class UserHandlers {

	static void register(StubServer s) {
		s.on("login.php", UserHandlers::login);
		s.on("register.php", UserHandlers::registerAccount);
		s.on("edituserinfo_res.php", UserHandlers::editUserInfo);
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
		if ("1".equals(r.get("step"))) {
			r.store.sendCode(phone);
			return Request.ok("验证码已发送");
		}
		if (!r.store.checkCode(phone, r.get("code"))) {
			return Request.fail("验证码错误");
		}
		r.store.smsCodes.remove(phone);
		r.store.accounts.put(new JSONObject().put("id", r.store.nextId()).put("phone", phone)
				.put("password", r.get("password")).put("inviter", r.get("yaoqinma")));
		return Request.ok("注册成功");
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
			if (picture == null) {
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
}
