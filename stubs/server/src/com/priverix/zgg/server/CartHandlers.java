/* Part of the stand-in backend (see StubServer): the cart, checkout and payment. */
package com.priverix.zgg.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CartHandlers {

	static void register(StubServer s) {
		s.on("addcart.php", CartHandlers::addcart);
	}

	/** The account's cart rows, made on first use. */
	static JSONArray cart(JSONObject account) throws JSONException {
		if (!account.has("cart")) {
			account.put("cart", new JSONArray());
		}
		return account.getJSONArray("cart");
	}

	/** The cart's rows as the app lists them: one group holding every row, each priced from the catalogue. */
	static JSONArray list(Request r, JSONArray cart) throws JSONException {
		JSONArray goods = new JSONArray();
		for (int i = 0; i < cart.length(); i++) {
			JSONObject row = cart.getJSONObject(i);
			JSONObject p = ProductHandlers.product(r.store, row.getString("aid"));
			goods.put(new JSONObject().put("cart_id", row.getString("cart_id")).put("aid", row.getString("aid"))
					.put("count", row.getInt("count")).put("price_single", p.getDouble("price"))
					.put("picurl", r.base + p.getString("picurl")).put("subject", p.getString("subject"))
					.put("attr", row.optJSONArray("attr") == null ? new JSONArray() : row.getJSONArray("attr")));
		}
		return new JSONArray().put(new JSONObject().put("goods_info", goods));
	}

	static Object addcart(Request r) throws JSONException {
		JSONObject a = r.account();
		if (a == null) {
			return Request.fail("请先登录");
		}
		switch (r.get("type")) {
		case "1":
			return Request.ok("").put("content", new JSONObject().put("list", list(r, cart(a))));
		case "6":
			return Request.ok("").put("content", new JSONObject().put("count", cart(a).length()));
		default:
			return Request.fail("未知的类型");
		}
	}
}
