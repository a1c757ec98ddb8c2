/* Part of the stand-in backend (see StubServer): its whole state, seeded from seed.json. */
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
	/** What has been shared, as the share scripts record it. */
	public final JSONArray shares = new JSONArray();
	/** Pictures uploaded or served, by file name. */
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
		return account.has("yaoqingma") ? account.getString("yaoqingma") : String.valueOf(100000 + account.getInt("id"));
	}

	public JSONObject byPhone(String phone) throws JSONException {
		for (int i = 0; i < accounts.length(); i++) {
			if (accounts.getJSONObject(i).getString("phone").equals(phone)) {
				return accounts.getJSONObject(i);
			}
		}
		return null;
	}

	public JSONObject byToken(String token) throws JSONException {
		if (token == null || token.isEmpty()) {
			return null;
		}
		for (int i = 0; i < accounts.length(); i++) {
			if (token.equals(accounts.getJSONObject(i).optString("token"))) {
				return accounts.getJSONObject(i);
			}
		}
		return null;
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
