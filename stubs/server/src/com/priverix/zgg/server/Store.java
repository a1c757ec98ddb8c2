/*
 * Part of the stand-in backend (see StubServer): its whole state, seeded from data/seed.json (the other data files are
 * loaded by seed(name)), and the lookups that the handlers share.
 */
package com.priverix.zgg.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class Store {

	public final JSONObject seed;
	public final JSONArray accounts;
	/** The SMS codes "sent", by phone number. */
	public final Map<String, String> smsCodes = new HashMap<>();
	/** The opinions sent from the feedback screen. */
	public final JSONArray feedback = new JSONArray();
	/** What has been shared: [{phone, what, goods_id}], as share() records it. */
	public final JSONArray shares = new JSONArray();
	/** Pictures uploaded (avatars, evaluation photos), by file name; StubServer serves them. */
	public final Map<String, byte[]> images = new HashMap<>();
	private final Map<String, JSONObject> seeds = new HashMap<>();
	private int nextId = 1000;

	Store() {
		seed = seed("seed");
		try {
			accounts = seed.getJSONArray("accounts");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A seed data file of data/ (catalogue, home page, regions...), loaded once. */
	public JSONObject seed(String name) {
		return seeds.computeIfAbsent(name, n -> {
			try (InputStream in = Store.class.getResourceAsStream("/" + n + ".json")) {
				return new JSONObject(new String(StubServer.readAll(in), StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new IllegalStateException(n + ".json not found on the class path", e);
			}
		});
	}

	public synchronized int nextId() {
		return nextId++;
	}

	/** The code that others register with to join this account's team. */
	public String inviteCode(JSONObject account) throws JSONException {
		return String.valueOf(100000 + account.getInt("id"));
	}

	/** Records that the account (null: a guest) shared something ("invite", "goods", "tuangou") of that goods_id. */
	void share(JSONObject account, String what, String goodsId) throws JSONException {
		shares.put(new JSONObject().put("phone", account == null ? "" : account.getString("phone")).put("what", what)
				.put("goods_id", goodsId));
	}

	/** The list under that key of an account (or of another record), made on first use. */
	static JSONArray list(JSONObject o, String key) throws JSONException {
		if (!o.has(key)) {
			o.put(key, new JSONArray());
		}
		return o.getJSONArray(key);
	}

	/** The first object of the list whose key holds that value as text, or null. */
	static JSONObject find(JSONArray list, String key, String value) throws JSONException {
		for (int i = 0; list != null && i < list.length(); i++) {
			if (list.getJSONObject(i).optString(key).equals(value)) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	/** Takes that very object out of the list. */
	static void remove(JSONArray list, Object o) {
		for (int i = list.length() - 1; i >= 0; i--) {
			if (list.opt(i) == o) {
				list.remove(i);
			}
		}
	}

	JSONObject byId(String id) throws JSONException {
		return find(accounts, "id", id);
	}

	public JSONObject byPhone(String phone) throws JSONException {
		return find(accounts, "phone", phone);
	}

	public JSONObject byToken(String token) throws JSONException {
		return token == null || token.isEmpty() ? null : find(accounts, "token", token);
	}

	public String newToken(JSONObject account) throws JSONException {
		String token = UUID.randomUUID().toString().replace("-", "");
		account.put("token", token);
		return token;
	}

	/** "Sends" an SMS code: keeps it for the phone and prints it. */
	public String sendCode(String phone) {
		String code = String.valueOf(100000 + (int) (Math.random() * 900000));
		smsCodes.put(phone, code);
		System.out.println("[stand-in SMS] code for " + phone + ": " + code);
		return code;
	}

	public boolean checkCode(String phone, String code) {
		return code != null && !code.isEmpty() && code.equals(smsCodes.get(phone));
	}
}
