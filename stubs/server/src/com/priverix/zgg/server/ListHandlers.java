/* Part of the stand-in backend (see StubServer): product lists by category, search suggestions and search. */
package com.priverix.zgg.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class ListHandlers {

	/** Products on a page of productlist_lemuji.php. */
	static final int PAGE = 4;

	static void register(StubServer s) {
		s.on("productlist_lemuji.php", r -> list(r, sorted(select(r, r.get("cat_id"), ""), r.get("act"), r.get("order"))));
		s.on("searchlist.php", ListHandlers::suggestions);
		s.on("searchlist_lemuji.php", ListHandlers::search);
	}

	/** One page (p, from 1) of the products, with the categories and the mall's adverts. */
	static Object list(Request r, List<JSONObject> products) throws JSONException {
		List<JSONObject> rows = new ArrayList<>();
		for (JSONObject p : products) {
			rows.add(item(r, p).put("price", p.getDouble("price")).put("shichang_price", p.getDouble("shichang_price")));
		}
		return Request.ok("").put("content", new JSONObject().put("productlist", Request.page(rows, r.num("p", 1), PAGE))
				.put("category", categories(r)).put("mall_ad", HomeHandlers.pictures(r, HomeHandlers.home(r).getJSONArray("mall_ad"))));
	}

	/** Suggestions: names of the products matching the keyword. */
	static Object suggestions(Request r) throws JSONException {
		JSONArray list = new JSONArray();
		for (JSONObject p : select(r, "", r.get("keyword").trim())) {
			if (list.length() < 10) {
				list.put(new JSONObject().put("subject", p.getString("subject")));
			}
		}
		return Request.ok("").put("list", list);
	}

	/** Results by "cid" or "keyword", sorted by orderby/sort, "max" of them from offset "min". */
	static Object search(Request r) throws JSONException {
		List<JSONObject> found = sorted(select(r, r.get("cid"), r.get("keyword").trim()),
				r.get("orderby"), r.get("sort"));
		int min = Math.max(0, r.num("min", 0));
		int max = Math.max(0, r.num("max", 0));
		JSONArray list = new JSONArray();
		for (int i = min; i < Math.min(found.size(), min + max); i++) {
			JSONObject p = found.get(i);
			// here "price" is the reference price and "gonghuo_price" the member price
			list.put(item(r, p).put("price", p.getDouble("shichang_price")).put("gonghuo_price", p.getDouble("price")));
		}
		return Request.ok("").put("cont", new JSONObject().put("list", list).put("category", categories(r)));
	}

	/** The fields both list forms share; the reference profit and the units bought are computed. */
	static JSONObject item(Request r, JSONObject p) throws JSONException {
		return new JSONObject().put("aid", p.getString("aid")).put("subject", p.getString("subject"))
				.put("picurl", r.base + p.getString("picurl")).put("lirun", profit(p)).put("sell_num", sellers(r.store, p.getString("aid")))
				.put("buyer_num", bought(r.store, "aid", p.getString("aid"))).put("guige", p.getJSONArray("guige"));
	}

	static double profit(JSONObject p) throws JSONException {
		return Request.cents(p.getDouble("shichang_price") - p.getDouble("price"));
	}

	/** Sellers whose library holds the product. */
	static int sellers(Store store, String aid) throws JSONException {
		int n = 0;
		for (int i = 0; i < store.accounts.length(); i++) {
			n += Store.find(store.accounts.getJSONObject(i).optJSONArray("library"), "aid", aid) == null ? 0 : 1;
		}
		return n;
	}

	/** Units in every account's orders of the goods lines whose key ("aid", "group_buy_id") has that value. */
	static int bought(Store store, String key, String value) throws JSONException {
		int n = 0;
		for (int i = 0; i < store.accounts.length(); i++) {
			JSONArray orders = store.accounts.getJSONObject(i).optJSONArray("orders");
			for (int j = 0; orders != null && j < orders.length(); j++) {
				JSONArray items = orders.getJSONObject(j).optJSONArray("items");
				for (int k = 0; items != null && k < items.length(); k++) {
					if (value.equals(items.getJSONObject(k).optString(key))) {
						n += items.getJSONObject(k).optInt("count", 1);
					}
				}
			}
		}
		return n;
	}

	static JSONArray categories(Request r) throws JSONException {
		return r.store.seed("catalogue").getJSONArray("category");
	}

	/**
	 * The catalogue's products in category cid (a top category takes in its children; "" or "0": all) whose name, or
	 * whose category's name, holds the keyword.
	 */
	static List<JSONObject> select(Request r, String cid, String keyword) throws JSONException {
		List<JSONObject> out = new ArrayList<>();
		JSONArray all = ProductHandlers.products(r.store);
		for (int i = 0; i < all.length(); i++) {
			JSONObject p = all.getJSONObject(i);
			String[] cat = category(r, p.getString("cid"));
			if ((cid.isEmpty() || cid.equals("0") || cid.equals(cat[0]) || cid.equals(cat[2]))
					&& (p.getString("subject").contains(keyword) || cat[1].contains(keyword) || cat[3].contains(keyword))) {
				out.add(p);
			}
		}
		return out;
	}

	/** {cid, name, parent cid, parent name} of a second-level category. */
	static String[] category(Request r, String cid) throws JSONException {
		JSONArray top = categories(r);
		for (int i = 0; i < top.length(); i++) {
			JSONArray child = top.getJSONObject(i).getJSONArray("child");
			for (int j = 0; j < child.length(); j++) {
				if (child.getJSONObject(j).getString("cid").equals(cid)) {
					return new String[] { cid, child.getJSONObject(j).getString("cat_name"),
							top.getJSONObject(i).getString("cid"), top.getJSONObject(i).getString("cat_name") };
				}
			}
		}
		return new String[] { cid, "", "", "" };
	}

	/** Sorted by "price" (member price) or "profit", "desc" for highest first; else as catalogued. */
	static List<JSONObject> sorted(List<JSONObject> list, String by, String order) {
		Comparator<JSONObject> c;
		if (by.equals("price")) {
			c = Comparator.comparingDouble(p -> p.optDouble("price"));
		} else if (by.equals("profit")) {
			c = Comparator.comparingDouble(p -> p.optDouble("shichang_price") - p.optDouble("price"));
		} else {
			return list;
		}
		list.sort(order.equals("desc") ? c.reversed() : c);
		return list;
	}
}
