/*
 * Part of the stand-in backend (see StubServer): the cart, checkout and payment.
 * account.orders [{order_id, order_title, status (0 unpaid, 2 paid and waiting for delivery), items:[{aid, subject,
 * picurl (full address), price (unit, specs included), count, attr:[names], attr_ids, group_buy_id (bought at its
 * group price)}], address:{contact_name, phone_num, address, area_name, area_id, city_id}, coupon:{id, value},
 * goods_total, freight, total (to pay), time, pay_method ("3" balance, "1" Alipay, "5" WeChat), post_method,
 * is_kaipiao, kaipiaoinfo, need_chuan, partner_num, shares}], newest last. account.verify_order: the checkout that addorder.php may still place.
 */
package com.priverix.zgg.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

class CartHandlers {

	static void register(StubServer s) {
		s.on("addcart.php", CartHandlers::addcart);
		s.on("verifycart.php", CartHandlers::verifycart);
		s.on("mallbuy.php", CartHandlers::mallbuy);
		s.on("addorder.php", CartHandlers::addorder);
		s.on("shareorder.php", CartHandlers::shareorder);
	}

	/** The account's cart rows, made on first use. */
	static JSONArray cart(JSONObject account) throws JSONException {
		return Store.list(account, "cart");
	}

	/** The chosen spec ids of "11,22". */
	static List<String> attrIds(String ids) {
		return ids.isEmpty() ? List.of() : Arrays.asList(ids.split(","));
	}

	/** The product's spec values of those ids, as [names] with their surcharge summed under "price". */
	static JSONObject spec(JSONObject p, List<String> ids) throws JSONException {
		JSONArray names = new JSONArray();
		double price = p.getDouble("price");
		JSONArray groups = p.optJSONArray("guige") == null ? new JSONArray() : p.getJSONArray("guige");
		for (int i = 0; i < groups.length(); i++) {
			JSONArray data = groups.getJSONObject(i).getJSONArray("data");
			for (int j = 0; j < data.length(); j++) {
				if (ids.contains(data.getJSONObject(j).getString("id"))) {
					names.put(data.getJSONObject(j).getString("name"));
					price += data.getJSONObject(j).getDouble("attr_price");
				}
			}
		}
		return new JSONObject().put("attr", names).put("price", Request.cents(price));
	}

	/** One line of goods as orders keep it. */
	static JSONObject item(Request r, String aid, int count, String attrIds) throws JSONException {
		JSONObject p = ProductHandlers.product(r.store, aid);
		if (p == null) {
			return null;
		}
		JSONObject spec = spec(p, attrIds(attrIds));
		return new JSONObject().put("aid", aid).put("subject", p.getString("subject"))
				.put("picurl", r.base + p.getString("picurl")).put("price", spec.getDouble("price")).put("count", count)
				.put("attr", spec.getJSONArray("attr")).put("attr_ids", String.join(",", attrIds(attrIds)));
	}

	/** A buy-now line: while the product's group buy is on sale, at its group price (specs added) and marked with it. */
	static JSONObject buyNow(Request r, String aid, int count, String attrIds) throws JSONException {
		JSONObject it = item(r, aid, count, attrIds), g = GroupBuyHandlers.onSale(r.store, aid);
		if (it != null && g != null) {
			double shop = ProductHandlers.product(r.store, aid).getDouble("price");
			it.put("price", Request.cents(it.getDouble("price") - shop + g.getDouble("price"))).put("group_buy_id", g.getString("id"));
		}
		return it;
	}

	/** The cart's rows as the app lists them: one group holding every row, each priced from the catalogue. */
	static JSONArray list(Request r, JSONArray cart) throws JSONException {
		JSONArray goods = new JSONArray();
		for (int i = 0; i < cart.length(); i++) {
			JSONObject row = cart.getJSONObject(i);
			JSONObject it = item(r, row.getString("aid"), row.getInt("count"), row.optString("attr_ids"));
			goods.put(new JSONObject().put("cart_id", row.getString("cart_id")).put("aid", row.getString("aid"))
					.put("count", row.getInt("count")).put("price_single", it.getDouble("price"))
					.put("picurl", it.getString("picurl")).put("subject", it.getString("subject"))
					.put("attr", it.getJSONArray("attr")));
		}
		return new JSONArray().put(new JSONObject().put("goods_info", goods));
	}

	static JSONObject row(JSONArray cart, String cartId) throws JSONException {
		return Store.find(cart, "cart_id", cartId);
	}

	static Object addcart(Request r) throws JSONException {
		JSONObject a = r.account();
		if (a == null) {
			return Request.fail("请先登录");
		}
		JSONArray cart = cart(a);
		JSONObject row = row(cart, r.get("cart_id"));
		switch (r.get("type")) {
		case "1":
			return Request.ok("").put("content", new JSONObject().put("list", list(r, cart)));
		case "2":
			if (row == null) {
				return Request.fail("购物车中没有该商品");
			}
			Store.remove(cart, row);
			return Request.ok("删除成功");
		case "3":
			a.put("cart", new JSONArray());
			return Request.ok("购物车已清空");
		case "4": {
			// 规格弹窗：商品详情，行里已选的规格 select=1
			if (row == null) {
				return Request.fail("购物车中没有该商品");
			}
			JSONObject p = ProductHandlers.product(r.store, row.getString("aid"));
			List<String> ids = attrIds(row.optString("attr_ids"));
			JSONArray guige = new JSONArray(p.optJSONArray("guige") == null ? "[]" : p.getJSONArray("guige").toString());
			for (int i = 0; i < guige.length(); i++) {
				JSONArray data = guige.getJSONObject(i).getJSONArray("data");
				for (int j = 0; j < data.length(); j++) {
					data.getJSONObject(j).put("select", ids.contains(data.getJSONObject(j).getString("id")) ? 1 : 0);
				}
			}
			return Request.ok("").put("aid", p.getString("aid")).put("subject", p.getString("subject"))
					.put("price", p.getDouble("price")).put("picurl", r.base + p.getString("picurl")).put("guige", guige);
		}
		case "5": {
			int count = r.num("count", 0);
			if (row == null) {
				return Request.fail("购物车中没有该商品");
			} else if (count < 1) {
				return Request.fail("请输入正确的数量");
			} else if (ProductHandlers.overStock(ProductHandlers.product(r.store, row.getString("aid")), count)) {
				return Request.fail("库存不足");
			}
			row.put("count", count);
			if (!r.get("goods_attr_id").isEmpty()) {
				JSONObject p = ProductHandlers.product(r.store, row.getString("aid"));
				row.put("attr_ids", r.get("goods_attr_id")).put("attr", spec(p, attrIds(r.get("goods_attr_id"))).getJSONArray("attr"));
			}
			return Request.ok("修改成功");
		}
		case "6":
			return Request.ok("").put("content", new JSONObject().put("count", cart.length()));
		default:
			return Request.fail("未知的类型");
		}
	}

	/** The account's default address as checkout shows it, or null. */
	static JSONObject contact(JSONObject a) throws JSONException {
		JSONObject c = AddressHandlers.byDefault(a);
		return c == null ? null : new JSONObject().put("contact_name", c.optString("contact_name"))
				.put("phone_num", c.optString("phone_num")).put("address", c.optString("address"))
				.put("area_name", c.optString("area_name")).put("area_id", c.optString("area_id"))
				.put("city_id", c.optString("city_id"));
	}

	/** The goods that an order form names: "id||5,9" cart rows, or "aid||15" with count and goods_attr_id. */
	static JSONArray items(Request r, JSONObject a, String id) throws JSONException {
		JSONArray items = new JSONArray();
		if (id.startsWith("aid||")) {
			JSONObject it = buyNow(r, id.substring(5), r.num("count", 0),
					r.get("goods_attr_id"));
			if (it != null && it.getInt("count") > 0) {
				items.put(it);
			}
		} else if (id.startsWith("id||")) {
			for (String cartId : id.substring(4).split(",")) {
				JSONObject row = row(cart(a), cartId);
				if (row != null) {
					items.put(item(r, row.getString("aid"), row.getInt("count"), row.optString("attr_ids")).put("cart_id", cartId));
				}
			}
		}
		return items;
	}

	static double sum(JSONArray items) throws JSONException {
		double sum = 0;
		for (int i = 0; i < items.length(); i++) {
			sum += items.getJSONObject(i).getDouble("price") * items.getJSONObject(i).getInt("count");
		}
		return Request.cents(sum);
	}

	/** The freight to that address (none while there is no address or no delivery there). */
	static double freight(Store store, JSONObject address) throws JSONException {
		return address == null ? 0 : Math.max(0, AddressHandlers.fare(store, address.getString("city_id")));
	}

	/** A new checkout number that addorder.php must be given back. */
	static String verify(Request r, JSONObject a) throws JSONException {
		a.put("verify_order", "V" + r.store.nextId());
		return a.getString("verify_order");
	}

	static Object verifycart(Request r) throws JSONException {
		JSONObject a = r.account();
		if (a == null) {
			return Request.fail("请先登录");
		}
		JSONArray items = items(r, a, r.get("id"));
		if (items.length() == 0) {
			return Request.fail("请选择要结算的商品");
		}
		double goods = sum(items), fare = freight(r.store, contact(a));
		JSONObject order = new JSONObject().put("id", r.get("id")).put("all_price", goods).put("order_freight", fare)
				.put("order_price", goods + fare).put("all_num", OrderHandlers.count(items)).put("my_account", a.optDouble("balance", 0))
				.put("verify_order", verify(r, a)).put("product", items).putOpt("my_contact", contact(a));
		return Request.ok("").put("cont", new JSONObject().put("order", order));
	}

	/** 立即购买: "aid=15||2&goods_attr_id=3,7". */
	static Object mallbuy(Request r) throws JSONException {
		JSONObject a = r.account();
		if (a == null) {
			return Request.fail("请先登录");
		}
		String[] aid = r.get("aid").split("\\|\\|");
		JSONObject it = aid.length == 2 && aid[1].matches("\\d+")
				? buyNow(r, aid[0], Integer.parseInt(aid[1]), r.get("goods_attr_id")) : null;
		if (it == null || it.getInt("count") < 1) {
			return Request.fail("商品不存在");
		}
		double total = sum(new JSONArray().put(it)), fare = freight(r.store, contact(a));
		JSONObject cont = new JSONObject().put("aid", aid[0]).put("count", it.getInt("count"))
				.put("subject", it.getString("subject")).put("picurl", it.getString("picurl"))
				.put("F_Price", it.getDouble("price")).put("total", total).put("sum_price", total + fare).put("order_freight", fare)
				.put("my_account", a.optDouble("balance", 0)).put("verify_order", verify(r, a))
				.putOpt("address", contact(a));
		return Request.ok("").put("cont", cont);
	}

	/** An unused coupon of one of these goods (or of any), whose least order sum they reach. */
	static boolean usable(JSONObject coupon, JSONArray items, double goods) throws JSONException {
		if (coupon == null || !"1".equals(coupon.optString("status")) || goods < coupon.optDouble("chufajine", 0)) {
			return false;
		}
		for (int i = 0; i < items.length(); i++) {
			if (coupon.optString("goods_id").isEmpty() || coupon.optString("goods_id").equals(items.getJSONObject(i).getString("aid"))) {
				return true;
			}
		}
		return false;
	}

	/** Pays an unpaid order from the balance, with its bill; false when the balance is short. */
	static boolean payByBalance(Store store, JSONObject a, JSONObject order) throws JSONException {
		if (!WalletHandlers.spend(store, a, "消费", order.getDouble("total"), "订单支付 " + order.getString("order_title"))) {
			return false;
		}
		order.put("status", 2).put("pay_method", "3").put("pay_time", Request.now());
		return true;
	}

	static Object addorder(Request r) throws JSONException {
		JSONObject a = r.account();
		if (a == null) {
			return Request.fail("请先登录");
		}
		JSONArray items = items(r, a, r.get("id"));
		String pay = r.get("pay_method");
		JSONObject coupon = r.get("dijiaquan_id").isEmpty() ? null : Store.find(a.optJSONArray("coupons"), "id", r.get("dijiaquan_id"));
		double goods = sum(items), fare = AddressHandlers.fare(r.store, r.get("city_id"));
		if (r.get("verify_order").isEmpty() || !r.get("verify_order").equals(a.optString("verify_order"))) {
			return Request.fail("订单已失效，请重新结算");
		} else if (items.length() == 0) {
			return Request.fail("请选择要结算的商品");
		} else if (r.get("contact_name").isEmpty() || r.get("phone_num").isEmpty() || r.get("address").isEmpty()) {
			return Request.fail("请选择寄送地址");
		} else if (fare < 0) {
			return Request.fail("该地区暂不支持配送");
		} else if (!List.of("1", "3", "5").contains(pay)) {
			return Request.fail("请选择支付方式");
		} else if (!r.get("dijiaquan_id").isEmpty() && !usable(coupon, items, goods)) {
			return Request.fail("优惠券不可用");
		} else if (pay.equals("3") && UserHandlers.checkPayPassword(a, r.get("pay_password")) != null) {
			return Request.fail(UserHandlers.checkPayPassword(a, r.get("pay_password")));
		}
		double off = coupon == null ? 0 : coupon.optDouble("value", 0);
		int id = r.store.nextId();
		String now = Request.now();
		JSONObject order = new JSONObject().put("order_id", String.valueOf(id))
				.put("order_title", now.replaceAll("\\D", "").substring(0, 8) + id).put("status", 0).put("items", items)
				.put("address", new JSONObject().put("contact_name", r.get("contact_name")).put("phone_num", r.get("phone_num"))
						.put("address", r.get("address")).put("area_name", r.get("area_name"))
						.put("area_id", r.get("area_id")).put("city_id", r.get("city_id")))
				.put("coupon", new JSONObject().put("id", r.get("dijiaquan_id")).put("value", off))
				.put("goods_total", goods).put("freight", fare).put("total", Math.max(0, Request.cents(goods + fare - off)))
				.put("time", now).put("pay_method", pay).put("post_method", r.get("post_method"))
				.put("is_kaipiao", r.get("is_kaipiao").equals("1") ? "1" : "0").put("kaipiaoinfo", r.get("kaipiaoinfo"))
				.put("need_chuan", r.get("need_chuan").equals("1") ? "1" : "0").put("partner_num", r.get("partner_num"));
		Store.list(a, "orders").put(order);
		a.remove("verify_order");
		if (coupon != null) {
			coupon.put("status", "0").put("pay_status", "已使用");
		}
		for (int i = 0; i < items.length(); i++) {
			Store.remove(cart(a), row(cart(a), items.getJSONObject(i).optString("cart_id")));
		}
		if (pay.equals("3") && payByBalance(r.store, a, order)) {
			return Request.ok("支付成功").put("order_title", order.getString("order_title"));
		}
		// 待付款：交给支付宝/微信（余额不足时由页面提示）
		String money = Request.price(order.getDouble("total"));
		String subject = items.getJSONObject(0).getString("subject");
		return Request.ok("").put("content", new JSONObject()
				.put("sign", "out_trade_no=" + order.getString("order_title") + "&total_fee=" + money + "&subject=" + subject)
				.put("order", new JSONObject().put("order_id", order.getString("order_id")).put("need_money", money)
						.put("pay_method", pay).put("product", new JSONArray().put(new JSONObject().put("subject", subject)))));
	}

	/** The order's share text; with "page" the shared page itself. */
	static Object shareorder(Request r) throws JSONException {
		for (int i = 0; i < r.store.accounts.length(); i++) {
			JSONObject a = r.store.accounts.getJSONObject(i);
			JSONArray orders = a.optJSONArray("orders");
			for (int j = 0; orders != null && j < orders.length(); j++) {
				JSONObject o = orders.getJSONObject(j);
				if (!o.getString("order_title").equals(r.get("order_title")) || (r.get("page").isEmpty() && a != r.account())) {
					continue;
				}
				JSONObject first = o.getJSONArray("items").getJSONObject(0);
				String text = "我刚买了" + first.getString("subject") + "等" + o.getJSONArray("items").length() + "种商品";
				if (!r.get("page").isEmpty()) {
					return Request.html(text, "<img src=\"" + first.getString("picurl") + "\"/>");
				}
				o.put("shares", o.optInt("shares") + 1);
				return Request.ok("").put("content", text).put("picurl", first.getString("picurl"))
						.put("link", r.base + "shareorder.php?page=1&order_title=" + o.getString("order_title"));
			}
		}
		return Request.fail("订单不存在");
	}
}
