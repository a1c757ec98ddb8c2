/* Part of the stand-in backend (see StubServer): pick-up shops and the cities that have them (mycontact.php's "act"). */
package com.priverix.zgg.server;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

class ShopHandlers {

	/** mycontact.php requests that carry an "act" (city, shop...). */
	static Object handle(Request r) throws Exception {
		JSONObject seed = r.store.seed("shops");
		JSONArray shops = seed.getJSONArray("shops");
		switch (r.get("act")) {
		case "city": {
			// 已覆盖的城市：有自提点的城市
			JSONArray covered = new JSONArray();
			Set<String> seen = new HashSet<>();
			for (int i = 0; i < shops.length(); i++) {
				JSONObject s = shops.getJSONObject(i);
				if (seen.add(s.getString("city_id"))) {
					covered.put(new JSONObject().put("id", s.getString("city_id")).put("city", s.getString("city")));
				}
			}
			return Request.ok("").put("fugai", covered).put("city", seed.getJSONObject("cities"));
		}
		case "shop": {
			JSONArray list = new JSONArray();
			for (int i = 0; i < shops.length(); i++) {
				if (shops.getJSONObject(i).getString("city").equals(r.get("city"))) {
					JSONObject s = new JSONObject(shops.getJSONObject(i).toString());
					list.put(s.put("picurl", r.base + s.getString("picurl")));
				}
			}
			return Request.ok("").put("my_contact", list);
		}
		default:
			return Request.fail("未知的操作");
		}
	}
}
