/* Part of the stand-in backend (see StubServer): the "my" area: distributors, invites, about, help and feedback. */
package com.priverix.zgg.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class MyHandlers {

	static final int PAGE = 5;

	static void register(StubServer s) {
		s.on("user_distributor.php", MyHandlers::distributors);
		s.on("user_invite_doc.php", MyHandlers::inviteDocs);
		s.on("aboutshare.php", r -> {
			JSONObject about = my(r).getJSONObject("about");
			return Request.ok("").put("content", about.getString("content")).put("picurl", r.base + about.getString("picurl"))
					.put("qrcode", r.base + about.getString("qrcode")).put("link", link(r, null));
		});
		s.on("share.php", MyHandlers::invite);
		s.on("help.php", MyHandlers::help);
		s.on("help_topic.php", MyHandlers::helpTopic);
		s.on("getyijian.php", MyHandlers::feedback);
	}

	static JSONObject my(Request r) {
		return r.store.seed("my");
	}

	/** The accounts that registered with this account's invite code. */
	static List<JSONObject> invitees(Store store, JSONObject account) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		for (int i = 0; i < store.accounts.length(); i++) {
			JSONObject a = store.accounts.getJSONObject(i);
			if (store.inviteCode(account).equals(a.optString("inviter"))) {
				out.add(a);
			}
		}
		return out;
	}

	/** What an account has paid for its orders: the income it brought its team. */
	static double income(JSONObject account) throws JSONException {
		JSONArray bills = account.optJSONArray("bills");
		double sum = 0;
		for (int i = 0; bills != null && i < bills.length(); i++) {
			if ("消费".equals(bills.getJSONObject(i).optString("type"))) {
				sum += Math.abs(bills.getJSONObject(i).optDouble("money", 0));
			}
		}
		return sum;
	}

	/** One page of a team (p given), or the whole team by level (lower_arr). */
	static Object distributors(Request r) throws JSONException {
		JSONObject me = r.account();
		if (me == null) {
			return Request.fail("请先登录");
		}
		String of = r.params.containsKey("p") ? r.get("puid") : r.get("uid");
		JSONObject owner = of.isEmpty() ? me : r.store.byId(of);
		if (owner == null) {
			return Request.fail("用户不存在");
		}
		List<JSONObject> team = invitees(r.store, owner);
		if (!r.params.containsKey("p")) {
			JSONArray groups = new JSONArray();
			for (List<JSONObject> level = team; !level.isEmpty();) {
				JSONArray list = new JSONArray();
				List<JSONObject> next = new ArrayList<>();
				for (JSONObject a : level) {
					List<JSONObject> below = invitees(r.store, a);
					next.addAll(below);
					list.put(new JSONObject().put("res_time", String.valueOf(a.optLong("reg_time"))).put("username", name(a))
							.put("uid", String.valueOf(a.getInt("id"))).put("lower_num", below.size())
							.put("customer_avatar", a.optString("avatar")));
				}
				groups.put(new JSONObject().put("num", String.valueOf(level.size())).put("list", list));
				level = next;
			}
			return Request.ok("").put("lower_arr", groups);
		}
		Comparator<JSONObject> by = "time".equals(r.get("type")) ? Comparator.comparingLong(a -> a.optLong("reg_time"))
				: Comparator.comparingDouble(a -> {
					try {
						return income(a);
					} catch (JSONException e) {
						return 0;
					}
				});
		team.sort("desc".equals(r.get("order")) ? by.reversed() : by);
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject a : team) {
			rows.add(new JSONObject().put("add_time", Request.time(a.optLong("reg_time") * 1000, "yyyy-MM-dd"))
					.put("distributor_name", name(a)).put("income", Request.price(income(a)))
					.put("phone", a.getString("phone")).put("puid", String.valueOf(a.getInt("id")))
					.put("child", invitees(r.store, a).size()));
		}
		return Request.ok("").put("distributor_list", Request.page(rows, r.num("p", 1), PAGE));
	}

	static String name(JSONObject a) {
		return a.optString("alias").isEmpty() ? a.optString("phone") : a.optString("alias");
	}

	static Object inviteDocs(Request r) throws JSONException {
		JSONArray docs = my(r).getJSONArray("invite_docs");
		List<JSONObject> rows = new ArrayList<>();
		for (int i = 0; i < docs.length(); i++) {
			JSONObject d = docs.getJSONObject(i);
			rows.add(new JSONObject().put("id", String.valueOf(i + 1)).put("picurl", r.base + d.getString("picurl"))
					.put("subject", d.getString("subject")).put("description", d.getString("description"))
					.put("href", link(r, r.account())).put("picarr", r.pictures(d.getJSONArray("pics"))));
		}
		return Request.result(true, "").put("doc_list", Request.page(rows, r.num("p", 1), PAGE));
	}

	/** The app's download link, with the account's invite code when one is logged in. */
	static String link(Request r, JSONObject a) throws JSONException {
		return r.base + "zgg.apk" + (a == null ? "" : "?yaoqingma=" + r.store.inviteCode(a));
	}

	/** The invite that the invite screen shares: the app's link with this account's code; the share is recorded. */
	static Object invite(Request r) throws JSONException {
		JSONObject a = r.account();
		if (a == null) {
			return Request.fail("请先登录");
		}
		String code = r.store.inviteCode(a);
		r.store.share(a, "invite", "");
		return Request.ok("").put("link", link(r, a))
				.put("content", "邀请你加入宅个购，注册时填写邀请码 " + code)
				.put("picurl", r.base + my(r).getJSONObject("about").getString("qrcode"));
	}

	static Object help(Request r) throws JSONException {
		JSONArray topics = my(r).getJSONArray("topics");
		List<JSONObject> rows = new ArrayList<>();
		for (int i = 0; i < topics.length(); i++) {
			rows.add(new JSONObject().put("subject", topics.getJSONObject(i).getString("subject"))
					.put("url", r.base + "mobile/api/help_topic.php?id=" + i));
		}
		return Request.ok("").put("content", Request.page(rows, r.num("p", 1), 10));
	}

	/** A help topic's page. */
	static Object helpTopic(Request r) throws JSONException {
		JSONArray topics = my(r).getJSONArray("topics");
		int i = r.num("id", -1);
		if (i < 0 || i >= topics.length()) {
			return Request.fail("没有这个主题");
		}
		JSONObject t = topics.getJSONObject(i);
		return Request.html(t.getString("subject"), "<p>" + t.getString("body") + "</p>");
	}

	static Object feedback(Request r) throws JSONException {
		JSONObject a = r.account();
		if (a == null) {
			return Request.fail("请先登录");
		}
		if (r.get("content").trim().isEmpty()) {
			return Request.fail("请输入您的意见");
		}
		r.store.feedback.put(new JSONObject().put("phone", a.getString("phone")).put("content", r.get("content"))
				.put("time", System.currentTimeMillis() / 1000));
		return Request.ok("感谢您的反馈");
	}
}
