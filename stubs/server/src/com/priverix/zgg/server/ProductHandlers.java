/* Part of the stand-in backend (see StubServer): products, categories, lists, search and product detail. */
package com.priverix.zgg.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ProductHandlers {

	static void register(StubServer s) {
	}

	static JSONArray products(Store store) throws JSONException {
		return store.seed("catalogue").getJSONArray("products");
	}

	/** The catalogue's product of that id, or null. */
	static JSONObject product(Store store, String aid) throws JSONException {
		JSONArray all = products(store);
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("aid").equals(aid)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}
}
