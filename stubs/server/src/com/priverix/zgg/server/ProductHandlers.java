/*
 * Part of the stand-in backend (see StubServer): the catalogue (data/catalogue.json), product detail and spec pictures,
 * adding to the cart, favourites, coupons (codes in the catalogue), product shares and the pages around them.
 */
package com.priverix.zgg.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

class ProductHandlers {

	/** Favourites a page. */
	static final int PAGE = 10;

	static void register(StubServer s) {
		s.on("productshopdetail_lemuji.php", ProductHandlers::detail);
		s.on("goods_pic.php", ProductHandlers::goodsPic);
		s.on("mallcart.php", ProductHandlers::addToCart);
		s.on("goods_collection.php", ProductHandlers::collection);
		s.on("youhuiquan_list.php", ProductHandlers::coupons);
		s.on("sharegoods.php", ProductHandlers::share);
		s.on("goods.php", r -> {
			JSONObject p = product(r.store, r.get("aid"));
			return p == null ? Request.html("商品不存在", "") : Request.html(p.getString("subject"), "<img src=\"" + r.base
					+ p.getString("picurl") + "\"/><p>￥" + p.getDouble("price") + "</p><p>" + p.optString("description") + "</p>");
		});
		s.on("hothuodong.php", r -> {
			StringBuilder b = new StringBuilder();
			JSONArray all = products(r.store);
			for (int i = 0; i < all.length(); i++) {
				JSONObject p = all.getJSONObject(i);
				b.append("<p><a href=\"").append(link(r, p.getString("aid"))).append("\">").append(p.getString("subject"))
						.append(" ￥").append(p.getDouble("price")).append("</a></p>");
			}
			return Request.html("最热活动", b.toString());
		});
		s.on("youhuiquan_detail.php", r -> {
			StringBuilder b = new StringBuilder("<p>输入优惠码领取优惠券，下单时满额可用，每张限用一次。</p>");
			JSONArray all = r.store.seed("catalogue").getJSONArray("coupons");
			for (int i = 0; i < all.length(); i++) {
				JSONObject c = all.getJSONObject(i);
				b.append("<p>优惠码 ").append(c.getString("code")).append("：").append(c.getString("goods_name")).append("，满")
						.append(c.getDouble("chufajine")).append("减").append(c.getDouble("value")).append("，").append(c.getString("time_status")).append("前有效</p>");
			}
			return Request.html("优惠券说明", b.toString());
		});
	}

	static JSONArray products(Store store) throws JSONException {
		return store.seed("catalogue").getJSONArray("products");
	}

	/** The address of the product's web page (goods.php), which shares link to. */
	static String link(Request r, String aid) {
		return r.base + "goods.php?aid=" + aid;
	}

	/** Whether that many of the product are more than its stock (a product without one has no limit). */
	static boolean overStock(JSONObject p, int count) {
		return count > p.optInt("stock", Integer.MAX_VALUE);
	}

	/** The catalogue's product of that id, or null. */
	static JSONObject product(Store store, String aid) throws JSONException {
		return Store.find(products(store), "aid", aid);
	}

	static Object detail(Request r) throws JSONException {
		JSONObject p = product(r.store, r.get("aid"));
		if (p == null) {
			return Request.fail("商品不存在");
		}
		JSONObject a = r.account();
		LibraryHandlers.visit(r, p.getString("aid"));
		JSONObject cont = new JSONObject(p.toString());
		cont.remove("spec_pics");
		JSONArray pics = (JSONArray) cont.remove("pics");
		JSONArray album = new JSONArray();
		StringBuilder canshu = new StringBuilder();
		for (int i = 0; pics != null && i < pics.length(); i++) {
			album.put(new JSONObject().put("filename", r.base + pics.getString(i)));
			canshu.append("<p><img src=\"").append(r.base).append(pics.getString(i)).append("\"/></p>");
		}
		// the sellers and units bought are counted from the store, as the list rows count them
		cont.put("sell_num", ListHandlers.sellers(r.store, p.getString("aid"))).put("buyer_num", ListHandlers.bought(r.store, "aid", p.getString("aid")));
		return Request.ok("").put("cont", cont.put("picurl", r.base + p.getString("picurl")).put("pro_ablum", album)
				.put("canshu", canshu.toString()).put("is_already_collection", a != null && find(Store.list(a, "collections"), "1",
						p.getString("aid")) >= 0 ? "1" : "0"));
	}

	/** The picture of the chosen options (spec_pics: the last one that has its own), else the product's. */
	static Object goodsPic(Request r) throws JSONException {
		JSONObject p = product(r.store, r.get("aid"));
		if (p == null) {
			return Request.fail("商品不存在");
		}
		String pic = p.getString("picurl");
		JSONObject pics = p.optJSONObject("spec_pics");
		for (String id : r.get("goods_attr_id").split(",")) {
			pic = pics == null ? pic : pics.optString(id, pic);
		}
		return Request.ok("").put("picurl", r.base + pic);
	}

	/** Adds "cart=aid||count" with one option id a spec group (goods_attr_id, in group order) to the cart. */
	static Object addToCart(Request r) throws JSONException {
		JSONObject a = r.account();
		if (a == null) {
			return Request.fail("请先登录");
		}
		String[] c = r.get("cart").split("\\|\\|");
		JSONObject p = product(r.store, c[0]);
		int count = c.length == 2 && c[1].matches("\\d{1,6}") ? Integer.parseInt(c[1]) : 0;
		if (p == null || count < 1) {
			return Request.fail("商品或数量有误");
		}
		String ids = r.get("goods_attr_id");
		String[] chosen = ids.isEmpty() ? new String[0] : ids.split(",");
		JSONArray guige = p.getJSONArray("guige");
		JSONArray names = new JSONArray();
		for (int i = 0; i < guige.length(); i++) {
			JSONObject o = i < chosen.length ? Store.find(guige.getJSONObject(i).getJSONArray("data"), "id", chosen[i]) : null;
			if (o == null || chosen.length != guige.length()) {
				return Request.fail("请选择规格");
			}
			names.put(o.getString("name"));
		}
		JSONArray cart = CartHandlers.cart(a);
		JSONObject row = null;
		for (int i = 0; i < cart.length(); i++) {
			JSONObject o = cart.getJSONObject(i);
			if (o.getString("aid").equals(p.getString("aid")) && ids.equals(o.optString("attr_ids"))) {
				row = o;
			}
		}
		int total = count + (row == null ? 0 : row.getInt("count"));
		if (overStock(p, total)) {
			return Request.fail("库存不足");
		}
		if (row == null) {
			row = new JSONObject().put("cart_id", String.valueOf(r.store.nextId())).put("aid", p.getString("aid"))
					.put("attr", names).put("attr_ids", ids);
			cart.put(row);
		}
		row.put("count", total);
		return Request.ok("已加入购物车");
	}

	/** Index of the favourite (come_way "1" products, "2" group buys, "3" trials), or -1. */
	static int find(JSONArray favourites, String way, String id) throws JSONException {
		for (int i = 0; i < favourites.length(); i++) {
			JSONObject f = favourites.getJSONObject(i);
			if (f.getString("come_way").equals(way) && f.getString("goods_id").equals(id)) {
				return i;
			}
		}
		return -1;
	}

	/** A favourite's row as the list shows it (a group buy or trial by its product's aid), or null when it is gone. */
	static JSONObject item(Request r, String way, String id) throws JSONException {
		JSONObject p = product(r.store, id);
		JSONObject deal = "2".equals(way) || "3".equals(way)
				? Store.find(GroupBuyHandlers.seed(r.store).getJSONArray("2".equals(way) ? "group_buys" : "trials"), "aid", id) : null;
		if (p == null || !"1".equals(way) && deal == null) {
			return null;
		}
		return new JSONObject().put("goods_id", id).put("group_try_id", deal == null ? id : deal.getString("id"))
				.put("goods_name", p.getString("subject")).put("img", r.base + p.getString("picurl"))
				.put("price", deal != null && deal.has("price") ? deal.get("price").toString() : p.getString("price"));
	}

	/** Favourites: account.collections [{goods_id, come_way}], oldest first. */
	static Object collection(Request r) throws JSONException {
		JSONObject a = r.account();
		if (a == null) {
			return Request.result(false, "请先登录");
		}
		JSONArray favourites = Store.list(a, "collections");
		String way = r.get("come_way"), id = r.get("goods_id");
		int at = find(favourites, way, id);
		switch (r.get("type")) {
		case "collection":
			if (at >= 0) {
				return Request.result(false, "已经收藏过了");
			}
			if (item(r, way, id) == null) {
				return Request.result(false, "商品不存在");
			}
			favourites.put(new JSONObject().put("goods_id", id).put("come_way", way));
			return Request.result(true, "收藏成功");
		case "cancel":
			if (at < 0) {
				return Request.result(false, "没有收藏这件商品");
			}
			favourites.remove(at);
			return Request.result(true, "取消收藏成功");
		case "detail_type":
			for (int i = 0; i < favourites.length(); i++) {
				JSONObject f = favourites.getJSONObject(i), row = item(r, f.getString("come_way"), f.getString("goods_id"));
				if (row != null && (row.getString("goods_id").equals(r.get("collection_id"))
						|| row.getString("group_try_id").equals(r.get("collection_id")))) {
					return Request.result(true, "");
				}
			}
			return Request.result(false, "商品不存在");
		case "list":
			List<JSONObject> rows = new ArrayList<>();
			for (int i = favourites.length() - 1; i >= 0; i--) {
				JSONObject f = favourites.getJSONObject(i);
				JSONObject row = f.getString("come_way").equals(way) ? item(r, way, f.getString("goods_id")) : null;
				if (row != null) {
					rows.add(row);
				}
			}
			return Request.result(true, "").put("list", Request.page(rows, r.num("page", 1), PAGE));
		default:
			return Request.result(false, "未知的类型");
		}
	}

	/**
	 * Coupons: account.coupons [{id, code, goods_name, goods_id ("" for any product), chufajine (the least order
	 * sum), value, time_status (last day), status "1" unused / "0" used, pay_status (its words)}].
	 */
	static Object coupons(Request r) throws JSONException {
		JSONObject a = r.account();
		if (a == null) {
			return Request.fail("请先登录");
		}
		JSONArray mine = Store.list(a, "coupons");
		switch (r.get("type")) {
		case "1":
			return Request.ok("").put("quan", mine);
		case "5":
			JSONArray usable = new JSONArray();
			List<String> goods = Arrays.asList(r.get("goods_id").split(","));
			double sum;
			try {
				sum = Double.parseDouble(r.get("goods_price"));
			} catch (NumberFormatException e) {
				return Request.fail("订单金额有误");
			}
			for (int i = 0; i < mine.length(); i++) {
				JSONObject c = mine.getJSONObject(i);
				if ("1".equals(c.getString("status")) && c.getDouble("chufajine") <= sum
						&& (c.getString("goods_id").isEmpty() || goods.contains(c.getString("goods_id")))) {
					usable.put(c);
				}
			}
			return Request.ok("").put("quan", usable);
		case "4":
			JSONArray all = r.store.seed("catalogue").getJSONArray("coupons");
			for (int i = 0; i < mine.length(); i++) {
				if (mine.getJSONObject(i).getString("code").equalsIgnoreCase(r.get("youhuicode"))) {
					return Request.fail("该优惠券已领取");
				}
			}
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).getString("code").equalsIgnoreCase(r.get("youhuicode"))) {
					mine.put(new JSONObject(all.getJSONObject(i).toString()).put("id", String.valueOf(r.store.nextId()))
							.put("status", "1").put("pay_status", "未使用"));
					return Request.ok("领取成功");
				}
			}
			return Request.fail("优惠码无效");
		case "3":
			JSONObject c = Store.find(mine, "id", r.get("quan_id"));
			if (c == null) {
				return Request.fail("优惠券不存在");
			}
			Store.remove(mine, c);
			return Request.ok("删除成功");
		default:
			return Request.fail("未知的类型");
		}
	}

	/** What sharing a product sends to WeChat; the share is recorded in the store. */
	static Object share(Request r) throws JSONException {
		JSONObject p = product(r.store, r.get("goods_id"));
		if (p == null) {
			return Request.fail("商品不存在");
		}
		r.store.share(r.account(), "goods", p.getString("aid"));
		return Request.ok("").put("content", p.getString("subject") + " 只要￥" + p.getDouble("price"))
				.put("picurl", r.base + p.getString("picurl")).put("link", link(r, p.getString("aid")));
	}
}
