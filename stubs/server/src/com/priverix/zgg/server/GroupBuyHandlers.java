/*
 * Part of the stand-in backend (see StubServer): group buys, trials, points and purchase reminders.
 * data/groupbuy.json holds the group buys and trials, their start and end as seconds from when the server first
 * reads them (t0). Account fields: reminders [{remind_id, group_buy_id}], tries (trial applications) [{id, tid, time,
 * rank, contact, phone, address, content}], try_reminders [tid]; group buys keep their bookers (account ids).
 */
package com.priverix.zgg.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class GroupBuyHandlers {

	static final int PAGE = 4;

	static void register(StubServer s) {
		s.on("group_buy.php", GroupBuyHandlers::groupBuy);
		s.on("tryproduct.php", GroupBuyHandlers::tryProduct);
		s.on("trylist.php", GroupBuyHandlers::tryList);
		s.on("my_point_list.php", GroupBuyHandlers::points);
		s.on("sharetuangougoods.php", r -> {
			JSONObject p = ProductHandlers.product(r.store, r.get("goods_id")), a = r.account();
			if (p != null) {
				r.store.share(a, "tuangou", r.get("goods_id"));
			}
			return p == null ? Request.fail("商品不存在") : Request.ok("").put("link", ProductHandlers.link(r, r.get("goods_id")))
					.put("content", "团购抢购：" + p.getString("subject")).put("picurl", r.base + p.getString("picurl"));
		});
		s.on("try_terms.html", r -> Request.html("试用条款", "<p>" + seed(r.store).getString("terms") + "</p>"));
	}

	static JSONObject seed(Store store) throws JSONException {
		JSONObject s = store.seed("groupbuy");
		if (!s.has("t0")) {
			s.put("t0", now());
		}
		return s;
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	/** The time (seconds) of an item's "start" or "end" offset. */
	static long at(Store store, JSONObject item, String key) throws JSONException {
		return seed(store).getLong("t0") + item.getLong(key);
	}

	/** A time of seconds since the epoch as the lists show it. */
	static String date(long seconds) {
		return Request.time(seconds * 1000, "yyyy-MM-dd HH:mm");
	}

	/** Page "p" or "page" (the scripts differ) of the rows. */
	static JSONArray page(List<JSONObject> rows, Request r, String p) {
		return Request.page(rows, r.num(p, 1), PAGE);
	}

	static JSONArray ads(Request r) throws JSONException {
		return r.pictures(seed(r.store).getJSONArray("ads"));
	}

	/** Whether the account keeps the product among its favourites of that kind (come_way 2 group buy, 3 trial). */
	static boolean collected(JSONObject a, String aid, String way) throws JSONException {
		JSONArray c = a == null ? null : a.optJSONArray("collections");
		return c != null && ProductHandlers.find(c, way, aid) >= 0;
	}

	static int collectors(Store store, String aid, String way) throws JSONException {
		int n = 0;
		for (int i = 0; i < store.accounts.length(); i++) {
			n += collected(store.accounts.getJSONObject(i), aid, way) ? 1 : 0;
		}
		return n;
	}

	// ---- group buys (group_buy.php) ----

	static int booked(JSONObject g) throws JSONException {
		return g.getInt("booked") + Store.list(g, "bookers").length();
	}

	/** 1 booking (too few bookings yet), 2 on sale, 3 not started, 4 ended. */
	static int status(Store store, JSONObject g) throws JSONException {
		long now = now();
		if (now >= at(store, g, "end")) {
			return 4;
		}
		if (booked(g) < g.getInt("need")) {
			return 1;
		}
		return now >= at(store, g, "start") ? 2 : 3;
	}

	/** The product's group buy that is on sale now, or null. */
	static JSONObject onSale(Store store, String aid) throws JSONException {
		JSONArray all = seed(store).getJSONArray("group_buys");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("aid").equals(aid) && status(store, all.getJSONObject(i)) == 2) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	static JSONObject tuanRow(Request r, JSONObject g, JSONObject a) throws JSONException {
		String aid = g.getString("aid");
		JSONObject p = ProductHandlers.product(r.store, aid);
		return new JSONObject().put("group_buy_id", g.getString("id")).put("goods_id", aid)
				.put("goods_img", r.base + p.getString("picurl")).put("goods_name", p.getString("subject"))
				.put("goods_collection_num", collectors(r.store, aid, "2")).put("user_is_already_collection", collected(a, aid, "2") ? "1" : "0")
				.put("old_price", p.getString("price")).put("price", g.getString("price")).put("status", status(r.store, g))
				.put("need_bespeak_people_num", Math.max(0, g.getInt("need") - booked(g))).put("curr_bespeak_people_num", booked(g))
				.put("goods_already_sale_num", g.getInt("sold") + ListHandlers.bought(r.store, "group_buy_id", g.getString("id"))).put("remainder_sec", Math.max(0, at(r.store, g, "end") - now()))
				.put("start_time", at(r.store, g, "start"));
	}

	static Object groupBuy(Request r) throws JSONException {
		JSONObject a = r.account();
		JSONArray all = seed(r.store).getJSONArray("group_buys");
		String act = r.get("act");
		if ("list".equals(act)) {
			List<JSONObject> rows = new ArrayList<>();
			for (int i = 0; i < all.length(); i++) {
				if (status(r.store, all.getJSONObject(i)) != 4) {
					rows.add(tuanRow(r, all.getJSONObject(i), a));
				}
			}
			JSONArray list = page(rows, r, "page");
			return Request.result(true, "").put("list", list.length() == 0 ? JSONObject.NULL : list).put("mall_ad", ads(r));
		}
		if (a == null) {
			return Request.result(false, "请先登录");
		}
		if ("remind_list".equals(act) || "del_remind".equals(act)) {
			JSONArray reminders = Store.list(a, "reminders");
			if ("del_remind".equals(act)) {
				JSONObject rm = Store.find(reminders, "remind_id", r.get("remind_id"));
				if (rm == null) {
					return Request.result(false, "提醒不存在");
				}
				Store.remove(reminders, rm);
				return Request.result(true, "删除成功");
			}
			List<JSONObject> rows = new ArrayList<>();
			for (int i = 0; i < reminders.length(); i++) {
				JSONObject rm = reminders.getJSONObject(i);
				rows.add(tuanRow(r, Store.find(all, "id", rm.getString("group_buy_id")), a).put("remind_id", rm.getString("remind_id")));
			}
			return Request.result(true, "").put("list", page(rows, r, "page"));
		}
		JSONObject g = Store.find(all, "id", r.get("group_buy_id"));
		if (g == null) {
			return Request.result(false, "团购不存在");
		}
		int status = status(r.store, g);
		switch (act) {
		case "group_buy_detail": {
			JSONObject row = tuanRow(r, g, a);
			JSONObject p = ProductHandlers.product(r.store, g.getString("aid"));
			JSONArray attr = new JSONArray(), guige = p.optJSONArray("guige");
			for (int i = 0; guige != null && i < guige.length(); i++) {
				JSONArray data = new JSONArray(), from = guige.getJSONObject(i).getJSONArray("data");
				for (int j = 0; j < from.length(); j++) {
					JSONObject o = from.getJSONObject(j);
					data.put(new JSONObject().put("attr_id", o.getString("id")).put("attr_name", o.getString("name"))
							.put("attr_price", o.getDouble("attr_price")));
				}
				attr.put(new JSONObject().put("name", guige.getJSONObject(i).getString("name")).put("data", data));
			}
			JSONObject detail = new JSONObject().put("status", status).put("goods_id", row.get("goods_id"))
					.put("goods_name", row.get("goods_name")).put("new_price", row.get("price")).put("old_price", row.get("old_price"))
					.put("attr", attr).put("album", new JSONArray().put(row.get("goods_img")))
					.put("start_time", row.get("start_time")).put("end_time", at(r.store, g, "end")).put("sys_curr_time", now())
					.put("goods_already_sale_num", row.get("goods_already_sale_num")).put("description", g.getString("description"))
					.put("is_already_Collection", row.get("user_is_already_collection"));
			return Request.result(true, "").put("detail", detail);
		}
		case "bespeak": {
			JSONArray bookers = Store.list(g, "bookers");
			if (status != 1) {
				return Request.result(false, status == 4 ? "团购已结束" : "该团购无需预约");
			}
			for (int i = 0; i < bookers.length(); i++) {
				if (bookers.getInt(i) == a.getInt("id")) {
					return Request.result(false, "您已预约过该团购");
				}
			}
			bookers.put(a.getInt("id"));
			return Request.result(true, "预约成功");
		}
		case "remind": {
			JSONArray reminders = Store.list(a, "reminders");
			if (status == 2 || status == 4) {
				return Request.result(false, status == 2 ? "团购已开始" : "团购已结束");
			}
			if (Store.find(reminders, "group_buy_id", g.getString("id")) != null) {
				return Request.result(false, "您已设置过提醒");
			}
			reminders.put(new JSONObject().put("remind_id", String.valueOf(r.store.nextId())).put("group_buy_id", g.getString("id")));
			return Request.result(true, "设置成功");
		}
		default:
			return Request.result(false, "未知的操作");
		}
	}

	// ---- trials (tryproduct.php, trylist.php) ----

	/** Seconds until applications open (> 0), minus the seconds until they close (< 0), or 0 once closed. */
	static long tryStatus(Store store, JSONObject t) throws JSONException {
		long now = now(), start = at(store, t, "start"), end = at(store, t, "end");
		return now < start ? start - now : now < end ? now - end : 0;
	}

	static int joined(Store store, JSONObject t) throws JSONException {
		int n = t.getInt("joined");
		for (int i = 0; i < store.accounts.length(); i++) {
			JSONArray tries = store.accounts.getJSONObject(i).optJSONArray("tries");
			for (int j = 0; tries != null && j < tries.length(); j++) {
				n += t.getString("id").equals(tries.getJSONObject(j).getString("tid")) ? 1 : 0;
			}
		}
		return n;
	}

	static JSONObject tryRow(Request r, JSONObject t, JSONObject a) throws JSONException {
		String aid = t.getString("aid");
		JSONObject p = ProductHandlers.product(r.store, aid);
		return new JSONObject().put("id", t.getString("id")).put("aid", aid).put("picurl", r.base + p.getString("picurl"))
				.put("subject", p.getString("subject")).put("price", p.getString("price")).put("status", tryStatus(r.store, t))
				.put("number", t.getInt("number")).put("join_num", joined(r.store, t))
				.put("collect", collectors(r.store, aid, "3")).put("is_favorite", collected(a, aid, "3") ? "1" : "0");
	}

	/** The account's default address as the trial list gives it, or the text "null". */
	static Object contact(JSONObject a) throws JSONException {
		JSONObject c = AddressHandlers.byDefault(a);
		if (c == null) {
			return "null";
		}
		return new JSONObject().put("contact_id", c.optString("contact_id")).put("contact_name", c.optString("contact_name"))
				.put("phone_num", c.optString("phone_num")).put("area_name", c.optString("area_name")).put("address", c.optString("address"));
	}

	static Object tryProduct(Request r) throws JSONException {
		JSONObject a = r.account();
		JSONArray all = seed(r.store).getJSONArray("trials");
		String act = r.get("act");
		if ("get".equals(act) && r.get("id").isEmpty()) {
			List<JSONObject> rows = new ArrayList<>();
			for (int i = 0; i < all.length(); i++) {
				rows.add(tryRow(r, all.getJSONObject(i), a));
			}
			return Request.ok("").put("content", page(rows, r, "p")).put("address", contact(a))
					.put("try_announce", r.base + "try_terms.html").put("mall_ad", ads(r));
		}
		JSONObject t = Store.find(all, "id", r.get("id"));
		if (t == null) {
			return Request.fail("试用不存在");
		}
		if ("get".equals(act)) {
			JSONObject row = tryRow(r, t, a);
			JSONArray pics = new JSONArray().put(row.get("picurl"));
			String html = "<p>" + t.getString("description") + "</p><p><img src=\"" + r.base + "try" + t.getString("id") + "_1.png\"/></p>";
			return Request.ok("").put("content", row.put("pic_arr", pics).put("content", html).put("description", t.getString("description")));
		}
		if (a == null) {
			return Request.fail("请先登录");
		}
		long status = tryStatus(r.store, t);
		JSONArray tries = Store.list(a, "tries");
		switch (act) {
		case "apply": {
			JSONArray reminders = Store.list(a, "try_reminders");
			if (status <= 0) {
				return Request.fail(status < 0 ? "报名已开始" : "试用已结束");
			}
			for (int i = 0; i < reminders.length(); i++) {
				if (reminders.getString(i).equals(t.getString("id"))) {
					return Request.fail("您已设置过提醒");
				}
			}
			reminders.put(t.getString("id"));
			return Request.ok("设置成功");
		}
		case "test":
		case "add": {
			if (status >= 0) {
				return Request.fail(status > 0 ? "报名尚未开始" : "报名已结束");
			}
			if (Store.find(tries, "tid", t.getString("id")) != null) {
				return Request.fail("您已申请过该试用");
			}
			if ("test".equals(act)) {
				return Request.ok("可以申请");
			}
			if (r.get("contact").isEmpty() || r.get("address").trim().isEmpty()) {
				return Request.fail("请选择地址");
			}
			if (r.get("content").trim().length() <= 60) {
				return Request.fail("请填写60字以上");
			}
			JSONObject row = tryRow(r, t, a);
			tries.put(new JSONObject().put("id", String.valueOf(r.store.nextId())).put("tid", t.getString("id")).put("time", now())
					.put("rank", joined(r.store, t)).put("contact", r.get("contact")).put("phone", r.get("phone"))
					.put("address", r.get("address")).put("content", r.get("content")));
			JSONObject share = new JSONObject().put("title", "我申请了免费试用").put("content", row.getString("subject"))
					.put("picurl", row.get("picurl")).put("appAndriod", ProductHandlers.link(r, row.getString("aid")));
			return Request.ok("申请成功").put("content", new JSONObject().put("picurl", row.get("picurl"))
					.put("subject", row.get("subject")).put("price", row.get("price"))).put("share", share);
		}
		default:
			return Request.fail("未知的操作");
		}
	}

	/** The tab of an application: 1 applications still open, 2 chosen (among the first "number"), 3 not chosen. */
	static int tryTab(Store store, JSONObject t, JSONObject rec) throws JSONException {
		return tryStatus(store, t) != 0 ? 1 : rec.getInt("rank") < t.getInt("number") ? 2 : 3;
	}

	static Object tryList(Request r) throws JSONException {
		JSONObject a = r.account();
		if (a == null) {
			return Request.fail("请先登录");
		}
		JSONArray all = seed(r.store).getJSONArray("trials"), tries = Store.list(a, "tries");
		switch (r.get("act")) {
		case "list": {
			List<JSONObject> rows = new ArrayList<>();
			for (int i = 0; i < tries.length(); i++) {
				JSONObject rec = tries.getJSONObject(i), t = Store.find(all, "id", rec.getString("tid"));
				if (r.get("type").equals(String.valueOf(tryTab(r.store, t, rec)))) {
					JSONObject row = tryRow(r, t, a);
					rows.add(new JSONObject().put("id", rec.getString("id")).put("tid", t.getString("id")).put("picurl", row.get("picurl"))
							.put("subject", row.get("subject")).put("price", row.get("price")).put("join_num", row.get("join_num"))
							.put("begin_time", rec.getLong("time")).put("end_time", date(at(r.store, t, "end"))).put("time", row.get("status")));
				}
			}
			return Request.ok("").put("content", page(rows, r, "p"));
		}
		case "del":
		case "detail": {
			JSONObject rec = Store.find(tries, "id", r.get("id"));
			if (rec == null) {
				return Request.fail("记录不存在");
			}
			if ("del".equals(r.get("act"))) {
				Store.remove(tries, rec);
				return Request.ok("删除成功");
			}
			JSONObject row = tryRow(r, Store.find(all, "id", rec.getString("tid")), a);
			return Request.ok("").put("content", new JSONObject().put("id", rec.getString("id")).put("aid", row.get("aid"))
					.put("subject", row.get("subject")).put("picurl", row.get("picurl")).put("price", row.get("price"))
					.put("contact", rec.getString("contact")).put("phone", rec.getString("phone"))
					.put("address", rec.getString("address")).put("create_time", date(rec.getLong("time"))));
		}
		default:
			return Request.fail("未知的操作");
		}
	}

	// ---- points (my_point_list.php) ----

	/** An order's points (OrderHandlers.STATUS): 0 waiting (paid, not yet received or being returned), 1 credited, 2 void (returned); -1 none (unpaid). */
	static int pointTab(JSONObject order) {
		switch (order.optInt("status", -1)) {
		case 2:
		case 3:
		case 7:
			return 0;
		case 4:
		case 9:
		case 10:
		case 12:
		case 13:
			return 1;
		case 8:
			return 2;
		default:
			return -1;
		}
	}

	/** An order line's points: its price, a point a yuan. */
	static int worth(JSONObject item) {
		return (int) (item.optDouble("price", 0) * item.optInt("count", 1));
	}

	/** The points credited to the account: a piece's price each, of its received orders. */
	static int credited(JSONObject account) throws JSONException {
		JSONArray orders = Store.list(account, "orders");
		int sum = 0;
		for (int i = 0; i < orders.length(); i++) {
			JSONArray items = orders.getJSONObject(i).optJSONArray("items");
			for (int j = 0; pointTab(orders.getJSONObject(i)) == 1 && items != null && j < items.length(); j++) {
				sum += worth(items.getJSONObject(j));
			}
		}
		return sum;
	}

	static Object points(Request r) throws JSONException {
		JSONObject a = r.account();
		if (a == null) {
			return Request.result(false, "请先登录");
		}
		String[] texts = { "待到账", "购物积分", "已失效" };
		JSONArray orders = Store.list(a, "orders");
		List<JSONObject> rows = new ArrayList<>();
		for (int i = orders.length() - 1; i >= 0; i--) {
			JSONObject o = orders.getJSONObject(i);
			int tab = pointTab(o);
			JSONArray items = o.optJSONArray("items");
			if (!r.get("type").equals(String.valueOf(tab)) || items == null) {
				continue;
			}
			for (int j = 0; j < items.length(); j++) {
				JSONObject it = items.getJSONObject(j);
				rows.add(new JSONObject().put("img", it.optString("picurl")).put("goods_name", it.optString("subject"))
						.put("time_txt", date(Request.millis(o.opt("time")) / 1000))
						.put("point_type_txt", texts[tab]).put("point", worth(it)));
			}
		}
		return Request.result(true, "").put("list", page(rows, r, "page"));
	}
}
