/* Part of the stand-in backend (see StubServer): delivery addresses, regions (data/regions.json) and freight. */
package com.priverix.zgg.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AddressHandlers {

	static void register(StubServer s) {
		s.on("mycontact.php", AddressHandlers::contacts);
		s.on("getcitylist.php", AddressHandlers::cityList);
		s.on("yunfeiguanli.php", AddressHandlers::freight);
	}

	static JSONArray provinces(Store store) throws JSONException {
		return store.seed("regions").getJSONArray("provinces");
	}

	/** {province, city, district} down to the region of that id (deeper levels null), or null when none has it. */
	static JSONObject[] path(Store store, String id) throws JSONException {
		JSONArray ps = provinces(store);
		for (int i = 0; i < ps.length(); i++) {
			JSONObject p = ps.getJSONObject(i);
			if (p.getString("provinceID").equals(id)) {
				return new JSONObject[] { p, null, null };
			}
			JSONArray cs = p.getJSONArray("citylist");
			for (int j = 0; j < cs.length(); j++) {
				JSONObject c = cs.getJSONObject(j);
				if (c.getString("cityID").equals(id)) {
					return new JSONObject[] { p, c, null };
				}
				JSONArray as = c.getJSONArray("arealist");
				for (int k = 0; k < as.length(); k++) {
					if (as.getJSONObject(k).getString("areaID").equals(id)) {
						return new JSONObject[] { p, c, as.getJSONObject(k) };
					}
				}
			}
		}
		return null;
	}

	/** The account's default address as kept, or null (also for no account). */
	static JSONObject byDefault(JSONObject account) throws JSONException {
		return account == null ? null : Store.find(account.optJSONArray("addresses"), "isdefault", "1");
	}

	/** The account's address list, and add, edit and delete ("act"); other acts are the pick-up shops'. */
	static Object contacts(Request r) throws Exception {
		String act = r.get("act");
		if (!act.equals("get") && !act.equals("add") && !act.equals("edit") && !act.equals("del")) {
			return ShopHandlers.handle(r);
		}
		JSONObject a = r.account();
		if (a == null) {
			return Request.fail("请先登录");
		}
		JSONArray list = Store.list(a, "addresses");
		if (act.equals("get")) {
			JSONArray out = new JSONArray();
			for (int i = 0; i < list.length(); i++) {
				JSONObject c = list.getJSONObject(i);
				out.put(new JSONObject().put("contact_id", c.getString("contact_id")).put("city_id", c.getString("city_id"))
						.put("area_id", c.getString("area_id")).put("is_default", c.getInt("isdefault"))
						.put("contact_name", c.getString("contact_name")).put("phone_num", c.getString("phone_num"))
						.put("address", c.getString("address")).put("area_name", c.getString("area_name")));
			}
			return Request.ok("").put("my_contact", out);
		}
		JSONObject old = act.equals("add") ? null : Store.find(list, "contact_id", r.get("contact_id"));
		if (!act.equals("add") && old == null) {
			return Request.fail("地址不存在");
		}
		if (act.equals("del")) {
			Store.remove(list, old);
			return Request.ok("删除成功");
		}
		JSONObject c = old == null ? new JSONObject().put("contact_id", String.valueOf(r.store.nextId())) : old;
		String[] need = { "contact_name", "请输入联系人", "phone_num", "请输入联系电话", "address", "请输入详细地址" };
		for (int i = 0; i < need.length; i += 2) {
			if (r.get(need[i]).trim().isEmpty()) {
				return Request.fail(need[i + 1]);
			}
		}
		JSONObject[] region = path(r.store, r.get("area_id"));
		if (region == null || path(r.store, r.get("city_id")) == null) {
			return Request.fail("请选择所在地区");
		}
		c.put("contact_name", r.get("contact_name")).put("phone_num", r.get("phone_num")).put("address", r.get("address"))
				.put("area_name", r.get("area_name")).put("city_id", r.get("city_id")).put("area_id", r.get("area_id"))
				.put("province_id", region[0].getString("provinceID")).put("province", region[0].getString("province"))
				.put("city", region[1] == null ? "" : region[1].getString("city"))
				.put("area", region[2] == null ? "" : region[2].getString("area"))
				.put("isdefault", "1".equals(r.get("is_default")) ? 1 : 0);
		if (c.getInt("isdefault") == 1) {
			for (int i = 0; i < list.length(); i++) {
				list.getJSONObject(i).put("isdefault", 0);
			}
			c.put("isdefault", 1);
		}
		if (old == null) {
			list.put(c);
		}
		return Request.ok(old == null ? "添加成功" : "修改成功");
	}

	/** Provinces (type 1), a province's cities (2), a city's districts (3), or the whole tree (5). */
	static Object cityList(Request r) throws Exception {
		JSONArray out = new JSONArray();
		JSONArray ps = provinces(r.store);
		String type = r.get("type");
		if (type.equals("2") || type.equals("3")) {
			JSONObject[] p = path(r.store, r.get(type.equals("2") ? "provinceId" : "cityId"));
			JSONArray children = p == null ? new JSONArray() : type.equals("2") ? p[0].getJSONArray("citylist")
					: p[1] == null ? new JSONArray() : p[1].getJSONArray("arealist");
			for (int i = 0; i < children.length(); i++) {
				JSONObject c = children.getJSONObject(i);
				out.put(type.equals("2") ? new JSONObject().put("cityID", c.getString("cityID")).put("city", c.getString("city")) : c);
			}
			return Request.ok("").put("content", out);
		}
		for (int i = 0; i < ps.length(); i++) {
			JSONObject p = ps.getJSONObject(i);
			JSONObject o = new JSONObject().put("provinceID", p.getString("provinceID")).put("province", p.getString("province"));
			out.put(type.equals("5") ? o.put("citylist", p.getJSONArray("citylist")) : o);
		}
		return Request.ok("").put("content", out);
	}

	/** The freight to a region (its province's fare, whatever the goods total), or -1 where there is no delivery. */
	static double fare(Store store, String regionId) throws JSONException {
		JSONObject[] p = path(store, regionId);
		return p == null ? -1 : p[0].getDouble("fare");
	}

	static Object freight(Request r) throws Exception {
		double fare = fare(r.store, r.get("cityId"));
		if (fare < 0) {
			return Request.fail("该地区暂不支持配送");
		}
		return Request.ok("").put("order", new JSONObject().put("fare", fare));
	}
}
