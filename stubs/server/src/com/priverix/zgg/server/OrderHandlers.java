/*
 * Part of the stand-in backend (see StubServer): orders and after-sales.
 *
 * Orders are account.orders, newest last, as CartHandlers places them at checkout: {order_id, order_title (the order
 * number), status, items:[{aid, subject, picurl, price (one piece), count, attr:[names]}], address:{contact_name,
 * phone_num, address, area_name...}, coupon:{id, value}, goods_total, freight, total (to pay), time and pay_time
 * ("yyyy-MM-dd HH:mm:ss"), pay_method ("1" Alipay, "3" balance, "5" WeChat), is_kaipiao, kaipiaoinfo, need_chuan,
 * partner_num}. status is the app's is_pay_status (texts in STATUS): 0 unpaid, 2 paid, 3 shipped, 13 received (to be
 * evaluated), 12 evaluated, 7 return asked, 8 returned, 9 return refused, 10 after-sales expired. Set here:
 * receive_time, back_create_time, reason, other, comments. Shipping (2 -> 3, optional ship_time and wuliu_num) and the
 * outcome of a return (7 -> 8 with back_confirm_time, or 9) are the shop's back office's, which the app has no screen
 * for. Customer orders (is_seller=0) are other accounts' orders holding a product of the account's library.
 */
package com.priverix.zgg.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class OrderHandlers {

	static final int PAGE = 10;
	static final Map<Integer, String> STATUS = Map.of(0, "待付款", 2, "待发货", 3, "待收货", 7, "退货中", 8, "已退货", 9,
			"拒绝退货", 10, "售后过期", 12, "已评价", 13, "已收货");
	/** The statuses each tab (act) lists, act 0 listing all, and the tips flag telling that a tab holds orders. */
	static final int[][] ACTS = { {}, { 0 }, { 2 }, { 3 }, { 4, 12, 13 }, { 7, 8, 9, 10, 11 } };
	static final String[] TIPS = { "", "daifukuan", "daifahuo", "daishouhuo", "yiqueren", "tuihuo" };

	static void register(StubServer s) {
		s.on("myorderlistinfo.php", OrderHandlers::orders);
		s.on("getorder.php", OrderHandlers::pay);
		s.on("express.php", OrderHandlers::express);
		s.on("comment.php", OrderHandlers::comment);
	}

	/** The orders an account sees, newest first: its own (is_seller != 0) or its customers' (is_seller = 0). */
	static List<JSONObject> visible(Store store, JSONObject a, boolean customers) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		JSONArray lib = a.optJSONArray("library");
		List<String> aids = new ArrayList<>();
		for (int i = 0; lib != null && i < lib.length(); i++) {
			aids.add(lib.getJSONObject(i).optString("aid"));
		}
		for (int i = 0; i < store.accounts.length(); i++) {
			JSONObject other = store.accounts.getJSONObject(i);
			JSONArray os = (other == a) == customers ? null : other.optJSONArray("orders");
			for (int j = os == null ? -1 : os.length() - 1; j >= 0; j--) {
				JSONArray items = os.getJSONObject(j).getJSONArray("items");
				boolean mine = !customers;
				for (int k = 0; k < items.length() && !mine; k++) {
					mine = aids.contains(items.getJSONObject(k).getString("aid"));
				}
				if (mine) {
					out.add(os.getJSONObject(j));
				}
			}
		}
		return out;
	}

	/** The visible order whose key holds that value, or null. */
	static JSONObject find(List<JSONObject> orders, String key, String value) throws JSONException {
		return Store.find(new JSONArray(orders), key, value);
	}

	static boolean in(int status, int... set) {
		for (int s : set) {
			if (s == status) {
				return true;
			}
		}
		return false;
	}

	static JSONObject address(JSONObject o) {
		JSONObject c = o.optJSONObject("address");
		return c == null ? new JSONObject() : c;
	}

	/** The pieces of goods in order lines. */
	static int count(JSONArray items) throws JSONException {
		int n = 0;
		for (int i = 0; i < items.length(); i++) {
			n += items.getJSONObject(i).getInt("count");
		}
		return n;
	}

	static JSONArray goods(Request r, JSONObject o) throws JSONException {
		JSONArray out = new JSONArray();
		JSONArray items = o.getJSONArray("items");
		for (int i = 0; i < items.length(); i++) {
			JSONObject it = items.getJSONObject(i);
			JSONObject p = ProductHandlers.product(r.store, it.getString("aid"));
			JSONArray attr = it.optJSONArray("attr");
			out.put(new JSONObject().put("aid", it.getString("aid")).put("subject", it.getString("subject"))
					.put("picurl", it.getString("picurl")).put("single_price", Request.cents(it.getDouble("price")))
					.put("goods_number", String.valueOf(it.getInt("count"))).put("sku", "")
					.put("goods_attr", attr == null ? "" : attr.join(" ").replace("\"", ""))
					.put("guige", p == null || !p.has("guige") ? "[]" : p.getJSONArray("guige").toString()));
		}
		return out;
	}

	/** myorderlistinfo.php: type 1 list, 2 detail, 3 delete, 4 cancel, 5 confirm receipt, 7 return request. */
	static Object orders(Request r) throws JSONException {
		JSONObject a = r.account();
		if (a == null) {
			return Request.fail("请先登录").put("content", "请先登录");
		}
		String title = r.get("order_title");
		JSONObject own = find(visible(r.store, a, false), "order_title", title);
		int status = own == null ? -1 : own.getInt("status");
		JSONArray mine = Store.list(a, "orders");
		switch (r.get("type")) {
		case "1":
			return list(r, a);
		case "2":
			JSONObject o = own != null ? own : find(visible(r.store, a, true), "order_title", title);
			return o == null ? Request.fail("订单不存在") : Request.ok("").put("content", detail(r, a, o));
		case "3":
			if (!in(status, 4, 8, 9, 10, 12, 13)) {
				return Request.fail("该订单不能删除");
			}
			Store.remove(mine, own);
			return Request.ok("订单已删除");
		case "4":
			if (status != 0) {
				return Request.fail("该订单不能取消");
			}
			Store.remove(mine, own);
			return Request.ok("订单已取消");
		case "5":
			if (status != 3) {
				return Request.fail("该订单不能确认收货");
			}
			own.put("status", 13).put("receive_time", Request.now());
			return Request.ok("确认收货成功");
		case "7":
			String msg = !in(status, 4, 11, 12, 13) ? "该订单不能申请售后" : r.get("reason").trim().isEmpty() ? "请选择退货原因" : null;
			if (msg != null) {
				return Request.fail(msg).put("content", msg);
			}
			own.put("status", 7).put("back_create_time", Request.now()).put("reason", r.get("reason")).put("other", r.get("other"));
			return Request.ok("申请已提交").put("content", "申请已提交，请等待审核");
		default:
			return Request.fail("未知的类型");
		}
	}

	/** Whether the order was placed on the day the list asks for: "1" today, else "yyyyMMdd"; anything else is no filter. */
	static boolean onDay(JSONObject o, String time) {
		String day = "1".equals(time) ? LocalDate.now().format(DateTimeFormatter.BASIC_ISO_DATE) : time;
		return !day.matches("\\d{8}") || o.optString("time").replace("-", "").startsWith(day);
	}

	static Object list(Request r, JSONObject a) throws JSONException {
		int act = r.num("act", 0);
		act = act < 0 || act >= ACTS.length ? 0 : act;
		JSONObject tips = new JSONObject();
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject o : visible(r.store, a, "0".equals(r.get("is_seller")))) {
			for (int t = 1; t < ACTS.length; t++) {
				if (in(o.getInt("status"), ACTS[t])) {
					tips.put(TIPS[t], 1);
				}
			}
			if ((act == 0 || in(o.getInt("status"), ACTS[act])) && onDay(o, r.get("time"))) {
				rows.add(o);
			}
		}
		List<JSONObject> page = new ArrayList<>();
		for (JSONObject o : rows) {
			page.add(new JSONObject().put("order_id", o.getString("order_id")).put("order_title", o.getString("order_title"))
					.put("is_pay_status", o.getInt("status")).put("is_pay_change", STATUS.getOrDefault(o.getInt("status"), ""))
					.put("actual_pay_money", Request.cents(o.getDouble("total"))).put("order_freight", String.valueOf(Request.cents(o.optDouble("freight", 0))))
					.put("num", count(o.getJSONArray("items"))).put("goods_totalnum", count(o.getJSONArray("items"))).put("create_time", o.optString("time"))
					.put("contact_name", address(o).optString("contact_name")).put("post_method", o.optString("post_method", "2"))
					.put("is_jifen_order", 0).put("goodsinfo", goods(r, o)));
		}
		return Request.ok("").put("content", new JSONObject().put("list", Request.page(page, r.num("p", 1), PAGE)).put("tips", tips));
	}

	static String payName(JSONObject o) throws JSONException {
		if (o.getInt("status") == 0) {
			return "未支付";
		}
		switch (o.optString("pay_method")) {
		case "1":
			return "支付宝";
		case "5":
			return "微信支付";
		default:
			return "余额支付";
		}
	}

	static String waybill(JSONObject o) throws JSONException {
		return o.getInt("status") < 3 ? "" : o.optString("wuliu_num", "ZGG" + o.getString("order_id"));
	}

	static JSONObject detail(Request r, JSONObject a, JSONObject o) throws JSONException {
		JSONObject c = address(o), coupon = o.optJSONObject("coupon");
		return new JSONObject().put("order_id", o.getString("order_id")).put("order_title", o.getString("order_title"))
				.put("contact_name", c.optString("contact_name")).put("phone_num", c.optString("phone_num"))
				.put("address", c.optString("area_name") + c.optString("address")).put("total_number", String.valueOf(count(o.getJSONArray("items"))))
				.put("total_price", Request.cents(o.optDouble("goods_total", 0))).put("order_freight", Request.cents(o.optDouble("freight", 0)))
				.put("dijia_value", Request.cents(coupon == null ? 0 : coupon.optDouble("value", 0))).put("actual_pay_money", Request.cents(o.getDouble("total")))
				.put("my_account", Request.cents(a.optDouble("balance", 0))).put("create_time", o.optString("time"))
				.put("pay_method", payName(o)).put("is_kaipiao", o.optString("is_kaipiao", "0"))
				.put("kaipiaoinfo", o.optString("kaipiaoinfo")).put("need_chuan", o.optString("need_chuan", "0"))
				.put("partner_num", o.optString("partner_num")).put("wuliu_num", waybill(o)).put("weixintext", "")
				.put("taobaotext", "").put("back_create_time", o.optString("back_create_time"))
				.put("back_confirm_time", o.optString("back_confirm_time")).put("goodsinfo", goods(r, o));
	}

	/** getorder.php: pays an unpaid order; by balance at once, else it gives the Alipay/WeChat data (never paid here). */
	static Object pay(Request r) throws JSONException {
		JSONObject a = r.account();
		if (a == null) {
			return Request.fail("请先登录");
		}
		JSONObject o = find(visible(r.store, a, false), "order_id", r.get("order_id"));
		if (o == null || o.getInt("status") != 0) {
			return Request.fail("该订单不能支付");
		}
		String need = Request.price(o.getDouble("total"));
		if (!"3".equals(r.get("pay_method"))) {
			JSONObject order = new JSONObject().put("order_id", o.getString("order_id")).put("need_money", need)
					.put("pay_method", r.get("pay_method")).put("product", goods(r, o));
			return Request.ok("").put("content", new JSONObject().put("order", order)
					.put("sign", "out_trade_no=" + o.getString("order_title") + "&total_fee=" + need));
		}
		String wrong = UserHandlers.checkPayPassword(a, r.get("pay_password"));
		if (wrong != null) {
			return Request.fail(wrong);
		}
		if (!CartHandlers.payByBalance(r.store, a, o)) {
			return Request.fail("余额不足");
		}
		return Request.ok("支付成功").put("order_title", o.getString("order_title"));
	}

	/** express.php: the tracking of an order (order=order_id), or of a trial application (type=try), from its state. */
	static Object express(Request r) throws JSONException {
		JSONObject a = r.account();
		if (a == null) {
			return Request.fail("请先登录");
		}
		JSONArray data = new JSONArray();
		String nu;
		if ("try".equals(r.get("type"))) {
			// a trial application is shipped once it is chosen (GroupBuyHandlers' tab 2), at the trial's end
			JSONObject rec = Store.find(a.optJSONArray("tries"), "id", r.get("order"));
			JSONObject t = rec == null ? null : Store.find(GroupBuyHandlers.seed(r.store).getJSONArray("trials"), "id", rec.getString("tid"));
			if (t == null || GroupBuyHandlers.tryTab(r.store, t, rec) != 2) {
				return Request.fail("暂无物流信息");
			}
			nu = "TRY" + rec.getString("id");
			data.put(new JSONObject().put("context", "试用商品已发货，运单号：" + nu).put("ftime", GroupBuyHandlers.date(GroupBuyHandlers.at(r.store, t, "end"))));
		} else {
			List<JSONObject> all = visible(r.store, a, false);
			all.addAll(visible(r.store, a, true));
			JSONObject o = find(all, "order_id", r.get("order"));
			nu = o == null ? "" : waybill(o);
			if (nu.isEmpty()) {
				return Request.fail("暂无物流信息");
			}
			if (o.has("back_create_time")) {
				data.put(new JSONObject().put("context", "买家申请退货：" + o.optString("reason")).put("ftime", o.getString("back_create_time")));
			}
			if (o.has("receive_time")) {
				data.put(new JSONObject().put("context", "已签收，签收人：" + address(o).optString("contact_name")).put("ftime", o.getString("receive_time")));
			}
			data.put(new JSONObject().put("context", "卖家已发货，运单号：" + nu)
					.put("ftime", o.optString("ship_time", o.optString("pay_time", o.optString("time")))));
		}
		JSONObject carrier = r.store.seed.getJSONObject("express");
		return Request.ok("").put("nu", nu).put("com", carrier.getString("com")).put("picurl", r.base + carrier.getString("picurl"))
				.put("data", data);
	}

	/** comment.php (type=add): the evaluation of a received order, a row per good with its picture; the order moves to 12. */
	static Object comment(Request r) throws JSONException {
		JSONObject a = r.account();
		if (a == null) {
			return Request.fail("请先登录");
		}
		JSONObject o = find(visible(r.store, a, false), "order_id", r.get("order_id"));
		if (!"add".equals(r.get("type")) || o == null || o.getInt("status") != 13) {
			return Request.fail("该订单不能评价");
		}
		JSONArray rows = new JSONArray(r.get("comment_content"));
		for (Map.Entry<String, byte[]> f : r.files.entrySet()) {
			String name = "comment_" + o.getString("order_id") + "_" + r.store.nextId() + ".png";
			r.store.images.put(name, f.getValue());
			String aid = f.getKey().replaceAll("\\D", "");
			for (int i = 0; i < rows.length(); i++) {
				if (rows.getJSONObject(i).optString("aid").equals(aid)) {
					rows.getJSONObject(i).put("picurl", r.base + name);
				}
			}
		}
		o.put("comments", rows).put("status", 12);
		return Request.ok("评价成功");
	}
}
