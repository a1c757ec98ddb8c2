/*
 * Part of the stand-in backend (see StubServer): one request's form fields, uploaded files and account, and the
 * shapes that replies share (status/is_success answers, pages of rows, amounts, times, web pages, picture lists).
 */
package com.priverix.zgg.server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class Request {

	/** How the server writes times: order, bill and visit times. */
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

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

	/** A whole-number field; dflt when it is absent or no number. */
	int num(String key, int dflt) {
		try {
			return Integer.parseInt(get(key).trim());
		} catch (NumberFormatException e) {
			return dflt;
		}
	}

	/** The pictures of those file names on this server, as [{picurl}]. */
	JSONArray pictures(JSONArray names) throws JSONException {
		JSONArray out = new JSONArray();
		for (int i = 0; i < names.length(); i++) {
			out.put(new JSONObject().put("picurl", base + names.getString(i)));
		}
		return out;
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

	/** The answer of the scripts that tell is_success (1 or 0) rather than status. */
	static JSONObject result(boolean ok, String info) throws JSONException {
		return new JSONObject().put("is_success", ok ? 1 : 0).put("info", info);
	}

	/** Page p (from 1; a smaller p is the first) of the rows, size rows a page. */
	static JSONArray page(List<?> rows, int p, int size) {
		int from = (Math.max(1, p) - 1) * size;
		return new JSONArray(rows.subList(Math.min(from, rows.size()), Math.min(from + size, rows.size())));
	}

	/** An amount rounded to the cent. */
	static double cents(double v) {
		return Math.round(v * 100) / 100.0;
	}

	/** An amount as the screens show it: "12.50". */
	static String price(double v) {
		return String.format(Locale.US, "%.2f", v);
	}

	static String now() {
		return LocalDateTime.now().format(TIME);
	}

	/** The local time of ms since the epoch. */
	static LocalDateTime time(long ms) {
		return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault());
	}

	static String time(long ms, String pattern) {
		return time(ms).format(DateTimeFormatter.ofPattern(pattern));
	}

	/** A kept time in ms: seconds or ms since the epoch, or TIME's text; 0 when it is none. */
	static long millis(Object t) {
		String s = String.valueOf(t).trim();
		if (s.matches("\\d+")) {
			long v = Long.parseLong(s);
			return v < 100000000000L ? v * 1000 : v;
		}
		try {
			return LocalDateTime.parse(s, TIME).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
		} catch (DateTimeParseException e) {
			return 0;
		}
	}

	/** A web page that the app opens. */
	static byte[] html(String title, String body) {
		return ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body
				+ "</body></html>").getBytes(StandardCharsets.UTF_8);
	}
}
