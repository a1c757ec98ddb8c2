/*
 * Part of the stand-in backend (see StubServer): the wallet, bank cards, Alipay accounts, bills and credit.
 * One wallet ledger per account:
 *   account.balance  number, yuan (absent = 0)
 *   account.bills    [{id: "1234", type: "消费" (an order paid) | "提现", money: number, NEGATIVE when it leaves the balance,
 *                     time: "yyyy-MM-dd HH:mm:ss", info: the text the bill list shows}], oldest first.
 * The bill screens read id, time (as create_time), money (a "-" marks money out) and info (as remark); the detail
 * lists type, money, time and info. Money leaves the balance only through spend(), which appends its bill.
 * Also kept here: account.bank_cards [{bind_id, bank_id, bank_name, picurl, card, bank_username, phone_num}],
 * account.alipay {id, card, name}, account.recharges [{order_title, money, charge_type, time, paid}] (never paid:
 * the pay stand-ins never report paid) and account.credit_applies [{id, apply_time, status, status_txt}].
 */
package com.priverix.zgg.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

class WalletHandlers {

	static final int PAGE = 10;

	static void register(StubServer s) {
		s.on("user_balance.php", WalletHandlers::balance);
		s.on("user_recharge.php", WalletHandlers::recharge);
		s.on("user_tixian.php", WalletHandlers::withdraw);
		s.on("bank.php", WalletHandlers::bank);
		s.on("user_unbind_bank.php", WalletHandlers::unbind);
		s.on("zhifubao.php", WalletHandlers::alipay);
		s.on("user_bill_list.php", WalletHandlers::bills);
		s.on("user_bill_detail.php", WalletHandlers::billDetail);
		s.on("user_credit_apply.php", WalletHandlers::credit);
	}

	/** Takes money out of the account's balance and appends its bill; false, and nothing moved, when it is short. */
	static boolean spend(Store store, JSONObject account, String type, double money, String info) throws JSONException {
		double balance = account.optDouble("balance", 0);
		if (balance < money) {
			return false;
		}
		account.put("balance", Request.cents(balance - money));
		Store.list(account, "bills").put(new JSONObject().put("id", String.valueOf(store.nextId())).put("type", type)
				.put("money", -money).put("time", Request.now()).put("info", info));
		return true;
	}

	/** An amount as typed, in cents; -1 when it is no amount. */
	static double amount(String s) {
		try {
			double d = Double.parseDouble(s.trim());
			return Double.isFinite(d) && d > 0 ? Request.cents(d) : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	static Object balance(Request r) throws Exception {
		JSONObject a = r.account();
		if (a == null) {
			return Request.result(false, "请先登录");
		}
		double b = a.optDouble("balance", 0);
		return Request.result(true, "").put("user", new JSONObject().put("totalnum", b).put("tixian_money", b));
	}

	static Object recharge(Request r) throws Exception {
		JSONObject a = r.account();
		if (a == null) {
			return Request.result(false, "请先登录");
		}
		if (r.get("act").equals("info")) {
			return Request.result(true, "").put("yue", Request.price(a.optDouble("balance", 0))).put("username", MyHandlers.name(a));
		}
		double money = amount(r.get("money"));
		String type = r.get("charge_type");
		if (!r.get("act").equals("recharge") || money <= 0 || !(type.equals("1") || type.equals("2"))) {
			return Request.result(false, "请输入正确的充值金额");
		}
		// The order waits for a payment notice that the pay stand-ins never send, so no money arrives.
		String order = "CZ" + r.store.nextId();
		Store.list(a, "recharges").put(new JSONObject().put("order_title", order).put("money", money)
				.put("charge_type", type).put("time", Request.now()).put("paid", false));
		if (type.equals("1")) {
			return Request.result(true, "").put("content", new JSONObject().put("sign", "out_trade_no=" + order + "&total_fee="
					+ Request.price(money) + "&subject=余额充值&notify_url=" + r.base + "alipay/charge_notify_url.php"));
		}
		return Request.result(true, "").put("order_title", order).put("total_fee", Request.price(money)).put("gooods_name", "余额充值");
	}

	/** The bank cards, or the Alipay account, that money can be withdrawn to, as the withdraw screens read them. */
	static JSONArray payees(Request r, JSONObject a, boolean alipay) throws JSONException {
		JSONArray out = new JSONArray();
		if (alipay) {
			JSONObject p = a.optJSONObject("alipay");
			if (p != null) {
				out.put(new JSONObject().put("bind_id", p.getString("id")).put("bank_name", "支付宝")
						.put("picurl", r.base + r.store.seed("banks").getString("alipay_picurl"))
						.put("card", p.getString("card")).put("bank_username", p.getString("name")));
			}
			return out;
		}
		JSONArray cards = Store.list(a, "bank_cards");
		for (int i = 0; i < cards.length(); i++) {
			JSONObject c = cards.getJSONObject(i);
			out.put(new JSONObject().put("bind_id", c.getString("bind_id")).put("bank_name", c.getString("bank_name"))
					.put("picurl", r.base + c.getString("picurl")).put("card", c.getString("card"))
					.put("bank_username", c.getString("bank_username")));
		}
		return out;
	}

	static Object withdraw(Request r) throws Exception {
		JSONObject a = r.account();
		if (a == null) {
			return Request.result(false, "请先登录");
		}
		JSONArray payees = payees(r, a, r.get("type").equals("zhifubao"));
		JSONObject limit = r.store.seed("banks").getJSONObject("withdraw");
		double min = limit.getDouble("min"), max = limit.getDouble("max"), balance = a.optDouble("balance", 0);
		int perDay = limit.getInt("per_day"), today = 0;
		String day = Request.now().substring(0, 10);
		JSONArray bills = Store.list(a, "bills");
		for (int i = 0; i < bills.length(); i++) {
			if (bills.getJSONObject(i).getString("type").equals("提现")
					&& bills.getJSONObject(i).getString("time").startsWith(day)) {
				today++;
			}
		}
		if (r.get("act").equals("status")) {
			return Request.result(true, "").put("is_already_bind_bank", payees.length() > 0 ? 1 : 0).put("bank_list", payees)
					.put("tixian_min_money", min).put("tixian_max_money", max)
					.put("tixian_max_num", String.valueOf(perDay)).put("today_already_tixian_num", String.valueOf(today))
					.put("prompt_info", "可提现余额" + Request.price(balance) + "元，单笔不超过" + Request.price(max) + "元，每日最多提现" + perDay
							+ "次，今日已提现" + today + "次");
		}
		if (!r.get("act").equals("tixian")) {
			return Request.result(false, "未知的操作");
		}
		JSONObject payee = Store.find(payees, "bind_id", r.get("bind_id"));
		double money = amount(r.get("money"));
		String wrong = UserHandlers.checkPayPassword(a, r.get("pay_password"));
		if (payee == null) {
			return Request.result(false, "请选择提现账户");
		} else if (money <= min) {
			return Request.result(false, "提现金额应大于" + Request.price(min) + "元");
		} else if (money > max) {
			return Request.result(false, "单笔提现不能超过" + Request.price(max) + "元");
		} else if (wrong != null) {
			return Request.result(false, wrong);
		} else if (money > balance) {
			return Request.result(false, "余额不足");
		} else if (today >= perDay) {
			return Request.result(false, "今日提现次数已用完");
		}
		String card = payee.getString("card");
		// Only the balance and the bill list change; no money is sent to the chosen card or Alipay
		// account.
		spend(r.store, a, "提现", money, "提现到" + payee.getString("bank_name")
				+ (payee.getString("bank_name").equals("支付宝") ? "(" + card + ")" : "(尾号" + card.substring(card.length() - 4) + ")"));
		return Request.result(true, "提现成功");
	}

	static Object bank(Request r) throws Exception {
		JSONArray banks = r.store.seed("banks").getJSONArray("banks");
		if (r.get("type").equals("1")) {
			JSONArray out = new JSONArray();
			for (int i = 0; i < banks.length(); i++) {
				JSONObject b = banks.getJSONObject(i);
				out.put(new JSONObject().put("id", b.getString("id")).put("name", b.getString("name"))
						.put("picurl", r.base + b.getString("picurl")));
			}
			return Request.ok("").put("content", out);
		}
		JSONObject a = r.account();
		if (a == null) {
			return Request.fail("请先登录");
		}
		JSONObject bank = Store.find(banks, "id", r.get("bank_id"));
		String card = r.get("card").replace(" ", "");
		JSONArray cards = Store.list(a, "bank_cards");
		if (!r.get("type").equals("2")) {
			return Request.fail("未知的类型");
		} else if (bank == null) {
			return Request.fail("请选择银行");
		} else if (!card.matches("\\d{12,19}")) {
			return Request.fail("请输入正确的银行卡卡号");
		} else if (r.get("name").isEmpty() || r.get("phone_num").isEmpty()) {
			return Request.fail("请填写持卡人姓名和预留手机号");
		} else if (Store.find(cards, "card", card) != null) {
			return Request.fail("该银行卡已绑定");
		}
		cards.put(new JSONObject().put("bind_id", String.valueOf(r.store.nextId())).put("bank_id", bank.getString("id"))
				.put("bank_name", bank.getString("name")).put("picurl", bank.getString("picurl")).put("card", card)
				.put("bank_username", r.get("name")).put("phone_num", r.get("phone_num")));
		return Request.ok("绑定成功");
	}

	static Object unbind(Request r) throws Exception {
		JSONObject a = r.account();
		if (a == null) {
			return Request.result(false, "请先登录");
		}
		JSONArray cards = Store.list(a, "bank_cards");
		JSONObject card = Store.find(cards, "bind_id", r.get("bind_id"));
		if (card == null) {
			return Request.result(false, "银行卡不存在");
		}
		Store.remove(cards, card);
		return Request.result(true, "解除绑定成功");
	}

	static Object alipay(Request r) throws Exception {
		JSONObject a = r.account();
		if (a == null) {
			return Request.fail("请先登录");
		}
		JSONObject p = a.optJSONObject("alipay");
		String type = r.get("type");
		if (type.equals("1")) {
			return p == null ? Request.fail("您还没有绑定支付宝账号")
					: Request.ok("").put("content", new JSONObject(p.toString())
							.put("picurl", r.base + r.store.seed("banks").getString("alipay_picurl")));
		}
		if (r.get("card").isEmpty() || r.get("name").isEmpty()) {
			return Request.fail("请输入支付宝账号和姓名");
		} else if (type.equals("2") && p == null) {
			a.put("alipay", new JSONObject().put("id", String.valueOf(r.store.nextId())).put("card", r.get("card"))
					.put("name", r.get("name")));
			return Request.ok("添加成功");
		} else if (type.equals("2")) {
			return Request.fail("您已绑定支付宝账号");
		} else if (type.equals("3") && p != null && p.getString("id").equals(r.get("id"))) {
			p.put("card", r.get("card")).put("name", r.get("name"));
			return Request.ok("修改成功");
		}
		return Request.fail("支付宝账号不存在");
	}

	/**
	 * One page (newest first) of rows as the list screens read them: {"yyyy年MM月": {list: [...]}}, oldest month
	 * first, since the screens walk the months from the last. rows are oldest first; time is the field of their date.
	 */
	static JSONObject months(List<JSONObject> rows, String time, int page) throws JSONException {
		List<JSONObject> newest = new ArrayList<>(rows);
		Collections.reverse(newest);
		JSONArray onPage = Request.page(newest, page, PAGE);
		Map<String, JSONArray> groups = new LinkedHashMap<>();
		for (int i = 0; i < onPage.length(); i++) {
			String t = onPage.getJSONObject(i).getString(time);
			groups.computeIfAbsent(t.substring(0, 4) + "年" + t.substring(5, 7) + "月", k -> new JSONArray())
					.put(onPage.getJSONObject(i));
		}
		List<String> keys = new ArrayList<>(groups.keySet());
		JSONObject out = new JSONObject();
		for (int i = keys.size() - 1; i >= 0; i--) {
			out.put(keys.get(i), new JSONObject().put("list", groups.get(keys.get(i))));
		}
		return out;
	}

	static Object bills(Request r) throws Exception {
		JSONObject a = r.account();
		if (a == null) {
			return Request.result(false, "请先登录");
		}
		LocalDateTime now = LocalDateTime.now();
		String from;
		switch (r.get("act_type")) {
		case "1":
			from = now.format(Request.TIME).substring(0, 7);
			break;
		case "2":
			from = now.minusMonths(3).format(Request.TIME);
			break;
		case "4":
			from = String.format(Locale.US, "%s-%02d-%02d", r.get("year"), r.num("month", 0),
					r.num("day", 0));
			break;
		default:
			from = "";
		}
		List<JSONObject> rows = new ArrayList<>();
		JSONArray bills = Store.list(a, "bills");
		for (int i = 0; i < bills.length(); i++) {
			JSONObject b = bills.getJSONObject(i);
			String t = b.getString("time");
			if (r.get("act_type").equals("2") ? t.compareTo(from) >= 0 : t.startsWith(from)) {
				double m = b.getDouble("money");
				rows.add(new JSONObject().put("id", b.getString("id")).put("create_time", t)
						.put("money", (m < 0 ? "-" : "") + Request.price(Math.abs(m))).put("remark", b.getString("info")));
			}
		}
		JSONObject list = months(rows, "create_time", r.num("p", 1));
		// No rows come as an empty array, on which the filter screen shows its empty text (an empty object fails there).
		return Request.result(true, "").put("bill_list", new JSONObject().put("list", list.length() == 0 ? new JSONArray() : list));
	}

	static Object billDetail(Request r) throws Exception {
		JSONObject a = r.account();
		if (a == null) {
			return Request.result(false, "请先登录");
		}
		JSONObject b = Store.find(a.optJSONArray("bills"), "id", r.get("id"));
		if (b == null) {
			return Request.result(false, "账单不存在");
		}
		double m = b.getDouble("money");
		String[][] rows = { { "类型", b.getString("type") }, { "金额", (m < 0 ? "-" : "+") + Request.price(Math.abs(m)) },
				{ "时间", b.getString("time") }, { "说明", b.getString("info") }, { "流水号", b.getString("id") } };
		JSONArray out = new JSONArray();
		for (String[] row : rows) {
			out.put(new JSONObject().put("title", row[0]).put("value", row[1]));
		}
		return Request.result(true, "").put("bill_detail", out);
	}

	/** Credit applications: no one reviews them here, so an application stays 申请中. */
	static Object credit(Request r) throws Exception {
		JSONObject a = r.account();
		if (a == null) {
			return Request.result(false, "请先登录");
		}
		JSONArray applies = Store.list(a, "credit_applies");
		JSONObject last = applies.length() == 0 ? null : applies.getJSONObject(applies.length() - 1);
		switch (r.get("act")) {
		case "status":
			return last == null ? Request.result(true, "").put("status_txt", "未申请").put("status_desc", "您还没有申请授信")
					: Request.result(true, "").put("status_txt", last.getString("status_txt")).put("status_desc", "资料审核中，请耐心等待");
		case "apply":
			if (last != null && last.getString("status").equals("0")) {
				return Request.result(false, "您的申请正在审核中");
			}
			applies.put(new JSONObject().put("id", String.valueOf(r.store.nextId()))
					.put("apply_time", Request.now()).put("status", "0").put("status_txt", "申请中"));
			return Request.result(true, "").put("apply_info", "申请已提交，请等待审核");
		case "list":
			List<JSONObject> rows = new ArrayList<>();
			for (int i = 0; i < applies.length(); i++) {
				rows.add(applies.getJSONObject(i));
			}
			return Request.result(true, "").put("apply_list", new JSONObject().put("list", months(rows, "apply_time", r.num("p", 1))));
		default:
			return Request.result(false, "未知的操作");
		}
	}
}
