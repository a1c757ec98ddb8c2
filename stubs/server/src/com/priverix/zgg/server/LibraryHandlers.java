/* Part of the stand-in backend (see StubServer): the seller's product library, its statistics, and daily sign-ins. */
package com.priverix.zgg.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * account.library [{id, aid, shopid, price, isshow (1 on the shelf, 0 off), visits:[{ip, t}]}]. Income comes from
 * other accounts' orders of the library's products: (price paid - supply price) x count, for paid orders.
 */
class LibraryHandlers {

	static void register(StubServer s) {
		s.on("myproductlist.php", LibraryHandlers::productList);
		s.on("editprice.php", LibraryHandlers::editPrice);
		s.on("myproduct_xiajia.php", LibraryHandlers::shelf);
		s.on("addmyproduct.php", LibraryHandlers::add);
		s.on("wenan.php", r -> copyTexts(r, false));
		s.on("myproduct_wenanlist.php", r -> copyTexts(r, true));
		s.on("today_fangwen.php", LibraryHandlers::dayVisits);
		s.on("history_fangwen.php", r -> {
			JSONObject a = seller(r);
			return a == null ? Request.fail("请先登录") : Request.ok("").put("content", Request.page(visits(a, ""), r.num("p", 1), 20));
		});
		s.on("all_shouyi.php", r -> statistics(r, false));
		s.on("my_product_statistics.php", r -> statistics(r, true));
		s.on("today_shouyi.php", LibraryHandlers::dayIncome);
		s.on("my_income_list.php", LibraryHandlers::incomeList);
		s.on("my_product_record.php", LibraryHandlers::productRecord);
		s.on("shuju.php", LibraryHandlers::incomeCalendar);
		s.on("sign_in.php", LibraryHandlers::signIn);
	}

	/** Records a view of a product's detail page for every other account that has the product in its library. */
	static void visit(Request r, String aid) throws JSONException {
		JSONObject viewer = r.account();
		String who = viewer == null ? "游客" : viewer.getString("phone").replaceAll("(\\d{3})\\d{4}(\\d*)", "$1****$2");
		for (int i = 0; i < r.store.accounts.length(); i++) {
			JSONArray l = r.store.accounts.getJSONObject(i).optJSONArray("library");
			for (int j = 0; r.store.accounts.get(i) != viewer && l != null && j < l.length(); j++) {
				if (l.getJSONObject(j).getString("aid").equals(aid)) {
					l.getJSONObject(j).getJSONArray("visits").put(new JSONObject().put("ip", who).put("t", System.currentTimeMillis()));
				}
			}
		}
	}

	/** The logged-in account, its library made on first use; null when none is logged in. */
	static JSONObject seller(Request r) throws JSONException {
		JSONObject a = r.account();
		if (a != null) {
			Store.list(a, "library");
		}
		return a;
	}

	/** The seller's library entry of that id (MyProduct.id), or null. */
	static JSONObject entry(JSONObject seller, String id) throws JSONException {
		return Store.find(seller.getJSONArray("library"), "id", id);
	}

	static JSONObject product(Request r, JSONObject entry) throws JSONException {
		return ProductHandlers.product(r.store, entry.getString("aid"));
	}

	/** The supply (member) price: 80% of the catalogue price. */
	static double supply(JSONObject product) throws JSONException {
		return Request.cents(product.getDouble("price") * 0.8);
	}

	/** A day as the app sends it: yyyy-M-d, padded or not; null when it isn't one. */
	static LocalDate day(String s) {
		try {
			return LocalDate.parse(s, DateTimeFormatter.ofPattern("y-M-d"));
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** One item of another account's order whose product is in the seller's library. */
	record Sale(JSONObject entry, JSONObject order, String subject, int count, double profit, long t, boolean paid) {
	}

	/** The sales of one library entry (id) or, for id "", of the whole library. */
	static List<Sale> sales(Request r, JSONObject seller, String id) throws JSONException {
		List<Sale> out = new ArrayList<>();
		JSONArray l = seller.getJSONArray("library");
		for (int i = 0; i < r.store.accounts.length(); i++) {
			JSONArray orders = r.store.accounts.getJSONObject(i).optJSONArray("orders");
			for (int j = 0; r.store.accounts.get(i) != seller && orders != null && j < orders.length(); j++) {
				JSONObject o = orders.getJSONObject(j);
				int status = o.optInt("status");
				JSONArray items = o.getJSONArray("items");
				for (int k = 0; k < items.length(); k++) {
					JSONObject it = items.getJSONObject(k);
					for (int m = 0; m < l.length(); m++) {
						JSONObject e = l.getJSONObject(m);
						if (e.getString("aid").equals(it.getString("aid")) && (id.isEmpty() || id.equals(e.getString("id")))) {
							int n = it.optInt("count", 1);
							out.add(new Sale(e, o, it.optString("subject"), n, (it.getDouble("price") - supply(product(r, e))) * n,
									Request.millis(o.opt("time")), status != 0 && (status < 7 || status > 11)));
						}
					}
				}
			}
		}
		return out;
	}

	/** The seller's income of one day, from its library's paid sales. */
	static double income(Request r, JSONObject seller, LocalDate d) throws JSONException {
		double sum = 0;
		for (Sale s : paid(sales(r, seller, ""))) {
			sum += Request.time(s.t()).toLocalDate().equals(d) ? s.profit() : 0;
		}
		return Request.cents(sum);
	}

	static List<Sale> paid(List<Sale> sales) {
		return sales.stream().filter(Sale::paid).toList();
	}

	/** The visits of one library entry (id) or of the whole library, newest first: [{ip, posttime, t}]. */
	static List<JSONObject> visits(JSONObject seller, String id) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		JSONArray l = seller.getJSONArray("library");
		for (int i = 0; i < l.length(); i++) {
			JSONArray v = l.getJSONObject(i).getJSONArray("visits");
			for (int j = 0; (id.isEmpty() || id.equals(l.getJSONObject(i).getString("id"))) && j < v.length(); j++) {
				long t = v.getJSONObject(j).getLong("t");
				out.add(new JSONObject().put("ip", v.getJSONObject(j).getString("ip"))
						.put("posttime", Request.time(t).format(Request.TIME)).put("t", t));
			}
		}
		out.sort((a, b) -> Long.compare(b.optLong("t"), a.optLong("t")));
		return out;
	}

	static Object productList(Request r) throws Exception {
		JSONObject a = seller(r);
		if (a == null) {
			return Request.fail("请先登录");
		}
		List<Sale> sales = sales(r, a, "");
		JSONArray l = a.getJSONArray("library");
		List<JSONObject> rows = new ArrayList<>();
		for (int i = l.length() - 1; i >= 0; i--) {
			JSONObject e = l.getJSONObject(i), p = product(r, e);
			double low = supply(p);
			rows.add(new JSONObject().put("id", e.getString("id")).put("shopid", e.optString("shopid")).put("aid", e.getString("aid"))
					.put("gonghuoprice", Request.price(low)).put("subject", p.getString("subject")).put("picurl", r.base + p.getString("picurl"))
					.put("price", Request.price(e.getDouble("price"))).put("F_Price", Request.price(p.getDouble("price"))).put("lowprice", low)
					.put("powprice", p.getDouble("shichang_price")).put("profit", Request.price(e.getDouble("price") - low))
					.put("isbuy", paid(sales).stream().filter(s -> s.entry() == e).mapToInt(Sale::count).sum())
					.put("chakan", e.getJSONArray("visits").length()).put("isshow", p.optInt("stock", 1) > 0 ? e.getInt("isshow") : 2));
		}
		LocalDate today = LocalDate.now();
		List<Sale> todays = sales.stream().filter(s -> Request.time(s.t()).toLocalDate().equals(today)).toList();
		return Request.ok("").put("content", Request.page(rows, r.num("p", 1), 10))
				.put("tshouru", Request.cents(paid(todays).stream().mapToDouble(Sale::profit).sum()))
				.put("shouyitotal", Request.cents(paid(sales).stream().mapToDouble(Sale::profit).sum()))
				.put("tfangwen", String.valueOf(visits(a, "").stream().filter(v -> v.optString("posttime").startsWith(today.toString())).count()))
				.put("tordernum", String.valueOf(todays.stream().map(Sale::order).distinct().count()));
	}

	static Object editPrice(Request r) throws Exception {
		JSONObject a = seller(r);
		JSONObject e = a == null ? null : entry(a, r.get("id"));
		if (e == null || !e.getString("aid").equals(r.get("aid"))) {
			return Request.fail(a == null ? "请先登录" : "商品不存在");
		}
		JSONObject p = product(r, e);
		double price;
		try {
			price = Double.parseDouble(r.get("price"));
		} catch (NumberFormatException x) {
			return Request.fail("请输入价格");
		}
		if (price < supply(p) || price > p.getDouble("shichang_price")) {
			return Request.fail("价格超出范围");
		}
		e.put("price", price);
		return Request.ok("修改成功");
	}

	/** type 1 takes the product off the shelf, 3 puts it on, 2 deletes it. */
	static Object shelf(Request r) throws Exception {
		JSONObject a = seller(r);
		JSONObject e = a == null ? null : entry(a, r.get("id"));
		if (e == null) {
			return Request.fail(a == null ? "请先登录" : "商品不存在");
		}
		switch (r.get("type")) {
		case "1":
			e.put("isshow", 0);
			return Request.ok("下架成功");
		case "3":
			if (product(r, e).optInt("stock", 1) <= 0) {
				return Request.fail("商品已被系统下架");
			}
			e.put("isshow", 1);
			return Request.ok("上架成功");
		case "2":
			Store.remove(a.getJSONArray("library"), e);
			return Request.ok("删除成功");
		default:
			return Request.fail("未知的操作");
		}
	}

	static Object add(Request r) throws Exception {
		JSONObject a = seller(r);
		if (a == null) {
			return Request.fail("请先登录");
		}
		JSONObject p = ProductHandlers.product(r.store, r.get("aid"));
		if (p == null) {
			return Request.fail("商品不存在");
		}
		JSONArray l = a.getJSONArray("library");
		for (int i = 0; i < l.length(); i++) {
			if (l.getJSONObject(i).getString("aid").equals(r.get("aid"))) {
				return Request.fail("该商品已在我的商品库");
			}
		}
		l.put(new JSONObject().put("id", String.valueOf(r.store.nextId())).put("aid", r.get("aid")).put("shopid", r.get("shopid"))
				.put("price", p.getDouble("price")).put("isshow", 1).put("visits", new JSONArray()));
		return Request.ok("已加入我的商品库");
	}

	/** Copy texts (seed data/library.json) of one library entry (aid = its id) or of every product on the shelf. */
	static Object copyTexts(Request r, boolean all) throws Exception {
		JSONObject a = seller(r);
		if (a == null) {
			return Request.fail("请先登录");
		}
		JSONArray texts = r.store.seed("library").getJSONArray("wenan"), l = a.getJSONArray("library");
		List<JSONObject> rows = new ArrayList<>();
		for (int i = 0; i < l.length(); i++) {
			JSONObject e = l.getJSONObject(i), p = product(r, e);
			for (int j = 0; (all ? e.getInt("isshow") == 1 : e.getString("id").equals(r.get("aid"))) && j < texts.length(); j++) {
				JSONObject w = texts.getJSONObject(j);
				if (!w.getString("aid").equals(e.getString("aid"))) {
					continue;
				}
				rows.add(new JSONObject().put("id", w.getString("id")).put("picurl", r.base + p.getString("picurl"))
						.put("subject", p.getString("subject")).put("content", w.getString("content") + " 仅售¥" + Request.price(e.getDouble("price")))
						.put("href", ProductHandlers.link(r, e.getString("aid")) + "&uid=" + a.get("id")).put("picarr", r.pictures(w.getJSONArray("pics"))));
			}
		}
		return Request.ok("").put("content", Request.page(rows, r.num("p", 1), 10));
	}

	/** The visits of one day (nowdate), of one library entry when aid is given. */
	static Object dayVisits(Request r) throws Exception {
		JSONObject a = seller(r);
		LocalDate d = day(r.get("nowdate"));
		if (a == null || d == null) {
			return Request.fail(a == null ? "请先登录" : "日期有误");
		}
		List<JSONObject> v = visits(a, r.get("aid"));
		v.removeIf(x -> !Request.time(x.optLong("t")).toLocalDate().equals(d));
		return Request.ok("").put("content", new JSONObject().put("data", Request.page(v, r.num("page", 1), 20)).put("totalnum", v.size()));
	}

	/** Totals of the whole library or, for my_product_statistics.php, of one entry (aid = its id). */
	static Object statistics(Request r, boolean single) throws Exception {
		JSONObject a = seller(r);
		String id = single ? r.get("aid") : "";
		if (a == null || single && entry(a, id) == null) {
			return Request.fail(a == null ? "请先登录" : "商品不存在");
		}
		List<Sale> sales = sales(r, a, id), paid = paid(sales);
		int views = visits(a, id).size();
		long paidOrders = paid.stream().map(Sale::order).distinct().count();
		Object[] v = { Request.cents(paid.stream().mapToDouble(Sale::profit).sum()), views,
				views == 0 ? "0.00%" : String.format("%.2f%%", paidOrders * 100.0 / views), paidOrders,
				sales.stream().map(Sale::order).distinct().count(), paid.stream().mapToInt(Sale::count).sum() };
		String[] keys = single ? new String[] { "total_income", "view_num", "buy_percent", "buy_order", "all_order", "goods_sell_num" }
				: new String[] { "alllirun", "fangwennum", "zhifuzhuanhualv", "zhifuordernum", "ordernum", "allgoodsnum" };
		JSONObject out = new JSONObject();
		for (int i = 0; i < keys.length; i++) {
			out.put(keys[i], v[i]);
		}
		return Request.ok("").put(single ? "userinfo" : "content", out);
	}

	/** One day's (nowdate) income rows, newest first. */
	static Object dayIncome(Request r) throws Exception {
		JSONObject a = seller(r);
		LocalDate d = day(r.get("nowdate"));
		if (a == null || d == null) {
			return Request.fail(a == null ? "请先登录" : "日期有误");
		}
		List<JSONObject> rows = new ArrayList<>();
		for (Sale s : paid(sales(r, a, ""))) {
			if (Request.time(s.t()).toLocalDate().equals(d)) {
				rows.add(new JSONObject().put("posttime", Request.time(s.t(), "yyyy-MM-dd HH:mm"))
						.put("subject", s.subject()).put("lirun", Request.price(s.profit())).put("t", s.t()));
			}
		}
		rows.sort((x, y) -> Long.compare(y.optLong("t"), x.optLong("t")));
		return Request.ok("").put("content", Request.page(rows, r.num("page", 1), 20));
	}

	/**
	 * Sums (income, or sold counts) per see_type step (1 year, 2 month, 3 day, 4 hour) over time_type's range
	 * (1 yesterday, 2 last week, 3 last month, 5 the year, month or day named by time, else from the first sale):
	 * {total, min, max, list:[{key, date | hour}]}; null for a time that is no date.
	 */
	static JSONObject series(Request r, List<Sale> sales, boolean count, String key) throws JSONException {
		LocalDateTime to = LocalDate.now().plusDays(1).atStartOfDay(), from;
		String[] t = r.get("time").split("-");
		switch (r.get("time_type")) {
		case "1" -> from = (to = to.minusDays(1)).minusDays(1);
		case "2" -> from = to.minusDays(7);
		case "3" -> from = to.minusMonths(1);
		case "5" -> {
			try {
				from = LocalDate.of(Integer.parseInt(t[0]), t.length > 1 ? Integer.parseInt(t[1]) : 1, t.length > 2 ? Integer.parseInt(t[2]) : 1)
						.atStartOfDay();
			} catch (RuntimeException e) {
				return null;
			}
			to = t.length == 1 ? from.plusYears(1) : t.length == 2 ? from.plusMonths(1) : from.plusDays(1);
		}
		default -> from = Request.time(sales.stream().mapToLong(Sale::t).min().orElse(System.currentTimeMillis()));
		}
		ChronoUnit unit = switch (r.get("see_type")) {
		case "1" -> ChronoUnit.YEARS;
		case "2" -> ChronoUnit.MONTHS;
		case "4" -> ChronoUnit.HOURS;
		default -> ChronoUnit.DAYS;
		};
		LocalDateTime b = unit == ChronoUnit.HOURS ? from.truncatedTo(unit) : from.truncatedTo(ChronoUnit.DAYS);
		b = unit == ChronoUnit.YEARS ? b.withDayOfYear(1) : unit == ChronoUnit.MONTHS ? b.withDayOfMonth(1) : b;
		DateTimeFormatter f = DateTimeFormatter.ofPattern(unit == ChronoUnit.YEARS ? "yyyy" : unit == ChronoUnit.MONTHS ? "yyyy-MM"
				: unit == ChronoUnit.HOURS ? "HH" : "yyyy-MM-dd");
		JSONArray list = new JSONArray();
		double total = 0, min = Double.MAX_VALUE, max = 0;
		for (; b.isBefore(to); b = b.plus(1, unit)) {
			double v = 0;
			for (Sale s : sales) {
				LocalDateTime st = Request.time(s.t());
				if (!st.isBefore(b) && st.isBefore(b.plus(1, unit)) && !st.isBefore(from) && st.isBefore(to)) {
					v += count ? s.count() : s.profit();
				}
			}
			total += v;
			min = Math.min(min, v);
			max = Math.max(max, v);
			list.put(new JSONObject().put(key, Request.cents(v)).put(unit == ChronoUnit.HOURS ? "hour" : "date", b.format(f)));
		}
		return new JSONObject().put("total", Request.cents(total)).put("min", list.length() == 0 ? 0 : Request.cents(min)).put("max", Request.cents(max)).put("list", list);
	}

	/** income_type 0 (all) and 1 (commission) are the sales' profits; 2 (shares from others' sales) is none here. */
	static Object incomeList(Request r) throws Exception {
		JSONObject a = seller(r);
		if (a == null) {
			return Request.fail("请先登录");
		}
		JSONObject s = series(r, "2".equals(r.get("income_type")) ? List.of() : paid(sales(r, a, "")), false, "income");
		return s == null ? Request.fail("时间有误") : Request.ok("").put("income", s);
	}

	/** Months, newest first, of the given days: [{year, month, days:[{days, money}]}], no money where the value is null. */
	static JSONArray months(TreeMap<LocalDate, String> days) throws JSONException {
		JSONArray out = new JSONArray();
		JSONObject month = null;
		for (Map.Entry<LocalDate, String> d : days.descendingMap().entrySet()) {
			LocalDate k = d.getKey();
			if (month == null || month.getInt("year") != k.getYear() || month.getInt("month") != k.getMonthValue()) {
				out.put(month = new JSONObject().put("year", k.getYear()).put("month", k.getMonthValue()).put("days", new JSONArray()));
			}
			month.getJSONArray("days").put(new JSONObject().put("days", k.getDayOfMonth()).putOpt("money", d.getValue()));
		}
		return out;
	}

	/** record_type 0: the entry's visits a day as months (time limits them to a year or month); else its sold counts. */
	static Object productRecord(Request r) throws Exception {
		JSONObject a = seller(r);
		String id = r.get("aid");
		if (a == null || entry(a, id) == null) {
			return Request.fail(a == null ? "请先登录" : "商品不存在");
		}
		if ("0".equals(r.get("record_type"))) {
			TreeMap<LocalDate, String> days = new TreeMap<>();
			for (JSONObject v : visits(a, id)) {
				LocalDate d = Request.time(v.getLong("t")).toLocalDate();
				if (!"5".equals(r.get("time_type")) || d.toString().startsWith(r.get("time"))) {
					days.merge(d, "1", (x, y) -> String.valueOf(Integer.parseInt(x) + 1));
				}
			}
			return Request.ok("").put("is_success", 1).put("record", new JSONObject().put("data", months(days)));
		}
		JSONObject s = series(r, paid(sales(r, a, id)), true, "record");
		return s == null ? Request.fail("时间有误") : Request.ok("").put("record", s);
	}

	/** The income a day as months; income_type 2 (shares) has none. */
	static Object incomeCalendar(Request r) throws Exception {
		JSONObject a = seller(r);
		if (a == null) {
			return Request.fail("请先登录");
		}
		TreeMap<LocalDate, Double> sums = new TreeMap<>();
		for (Sale s : "2".equals(r.get("income_type")) ? List.<Sale>of() : paid(sales(r, a, ""))) {
			sums.merge(Request.time(s.t()).toLocalDate(), s.profit(), Double::sum);
		}
		TreeMap<LocalDate, String> days = new TreeMap<>();
		sums.forEach((d, v) -> days.put(d, Request.price(v)));
		return Request.ok("").put("content", months(days));
	}

	/** Whether the account has signed in today (account.sign_ins: ["yyyy-MM-dd"]). */
	static boolean signedToday(JSONObject a) {
		JSONArray signs = a.optJSONArray("sign_ins");
		return signs != null && signs.toString().contains("\"" + LocalDate.now() + "\"");
	}

	/** type sign_in signs in for today (is_success 1, or 0 when already done); type list gives the signed days. */
	static Object signIn(Request r) throws Exception {
		JSONObject a = r.account();
		if (a == null) {
			return Request.fail("请先登录");
		}
		JSONArray signs = Store.list(a, "sign_ins");
		if ("sign_in".equals(r.get("type"))) {
			boolean done = signedToday(a);
			if (!done) {
				signs.put(LocalDate.now().toString());
			}
			return Request.result(!done, done ? "今天已签到" : "签到成功");
		}
		if (!"list".equals(r.get("type"))) {
			return Request.result(false, "未知的类型");
		}
		TreeMap<LocalDate, String> days = new TreeMap<>();
		for (int i = 0; i < signs.length(); i++) {
			days.put(LocalDate.parse(signs.getString(i)), null);
		}
		return Request.result(true, "").put("content", months(days));
	}
}
