/* Part of the stand-in backend (see StubServer): one request's form fields, uploaded files and account. */
package com.priverix.zgg.server;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Request {

	public final Store store;
	/** The server's root address as the app reached it. */
	public final String base;
	public final Map<String, String> params = new HashMap<>();
	public final Map<String, byte[]> files = new HashMap<>();

	Request(Store store, String base, String contentType, String query, byte[] body) {
		this.store = store;
		this.base = base;
		parseForm(query);
		if (contentType != null && contentType.startsWith("multipart/form-data")) {
			parseMultipart(contentType.substring(contentType.indexOf("boundary=") + 9), body);
		} else {
			parseForm(new String(body, StandardCharsets.UTF_8));
		}
	}

	private void parseForm(String s) {
		if (s == null || s.isEmpty()) {
			return;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			try {
				v = URLDecoder.decode(v, StandardCharsets.UTF_8);
			} catch (IllegalArgumentException e) {
				// the app sends some values unencoded; keep them as they came
			}
			params.put(k, v);
		}
	}

	private void parseMultipart(String boundary, byte[] body) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : text.split("--" + boundary)) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0) {
				continue;
			}
			String headers = part.substring(0, head);
			String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
			int n = headers.indexOf("name=\"");
			if (n < 0) {
				continue;
			}
			String name = headers.substring(n + 6, headers.indexOf('"', n + 6));
			if (headers.contains("filename=")) {
				files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
			} else {
				params.put(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
			}
		}
	}

	public String get(String key) {
		String v = params.get(key);
		return v == null ? "" : v;
	}

	/** The logged-in account named by the request's token, or null. */
	public JSONObject account() throws JSONException {
		return store.byToken(get("token"));
	}

	public static JSONObject ok(String info) throws JSONException {
		return new JSONObject().put("status", 1).put("info", info);
	}

	public static JSONObject fail(String info) throws JSONException {
		return new JSONObject().put("status", 0).put("info", info);
	}
}
