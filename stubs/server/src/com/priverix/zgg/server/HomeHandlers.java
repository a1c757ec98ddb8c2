/* Part of the stand-in backend (see StubServer): start adverts, the home page's modules, app pages and the version. */
package com.priverix.zgg.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class HomeHandlers {

	static void register(StubServer s) {
		// the start adverts; FirstAdvert asks mallad_lemuji.php for them with type=start_ad
		StubServer.Handler startAds = r -> Request.ok("").put("cont", pictures(r, home(r).getJSONArray("start_ad")));
		s.on("mallstartad_lemuji.php", startAds);
		s.on("mallad_lemuji.php", startAds);
		s.on("newindex_08.php", r -> Request.ok("").put("content", modules(r, home(r).getJSONArray("home"))));
		s.on("getapppage.php", HomeHandlers::appPage);
		s.on("?Appversion", r -> {
			JSONObject v = home(r).getJSONObject("version");
			return Request.ok("").put("version", v.getString("version")).put("url", r.base + v.getString("url"));
		});
	}

	static JSONObject home(Request r) {
		return r.store.seed("home");
	}

	static Object appPage(Request r) throws JSONException {
		JSONObject page = home(r).getJSONObject("pages").optJSONObject(r.get("pageid"));
		if (page == null) {
			return Request.fail("页面不存在");
		}
		return Request.ok("").put("title", page.getString("title")).put("background_color", page.getString("background_color"))
				.put("content", modules(r, page.getJSONArray("content")));
	}

	/** Copies of the seed's entries with their pictures (and web links) made addresses on this server. */
	static JSONArray pictures(Request r, JSONArray list) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < list.length(); i++) {
			JSONObject o = new JSONObject(list.getJSONObject(i).toString());
			if (o.has("picurl")) {
				o.put("picurl", r.base + o.getString("picurl"));
			}
			if (o.optInt("link_type") == 1) {
				o.put("link_value", r.base + o.getString("link_value"));
			}
			out.put(o);
		}
		return out;
	}

	/** The page's modules, product modules filled from the catalogue by their "aids". */
	static JSONArray modules(Request r, JSONArray seed) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < seed.length(); i++) {
			JSONObject m = seed.getJSONObject(i);
			JSONObject o = new JSONObject().put("type", m.getString("type")).put("column", m.optInt("column", 1));
			JSONArray list = new JSONArray();
			if (m.has("aids")) {
				JSONArray aids = m.getJSONArray("aids");
				for (int j = 0; j < aids.length(); j++) {
					JSONObject p = ProductHandlers.product(r.store, aids.getString(j));
					list.put(new JSONObject().put("aid", p.getString("aid")).put("subject", p.getString("subject"))
							.put("picurl", p.getString("picurl")).put("price", p.getDouble("price")));
				}
			} else {
				list = m.getJSONArray("list");
			}
			out.put(o.put("list", pictures(r, list)));
		}
		return out;
	}
}
