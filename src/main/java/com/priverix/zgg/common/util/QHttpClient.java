/*
 * Sends form and multipart POST requests to the server and parses the JSON replies. PostConnection
 * and uploadHeaderFile build the body on the caller's thread and add the login token read from
 * Session. They then hand the bytes to request, which opens the connection on a new thread. A
 * failure before the thread starts goes to fail, and each result ends in onSuccess or onFailure,
 * posted to the main looper. The other static helpers turn JSON text into strings and into lists
 * of string maps.
 */
package com.priverix.zgg.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.priverix.zgg.Session;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 访问服务器：表单 POST 在后台线程发出，结果回到主线程。每个请求都带上登录的 token。
 */
public class QHttpClient {
	/**
	 * Both methods are called on the main thread.
	 */
	public interface ConnectionHandler {
		void onSuccess(JSONObject jsonObject);

		void onFailure();
	}

	/** params 为表单串，如 "type=1&p=2" */
	public static void PostConnection(Context context, String url, String params,
			ConnectionHandler handler) {
		// Null params become "", so the body is then just "token=...". Values already in params
		// are sent as given, so the caller must URL-encode them.
		String body = params == null ? "" : params;
		String token = getToken(context);
		try {
			if (!TextUtils.isEmpty(token))
				body += (body.length() > 0 ? "&" : "") + "token=" + URLEncoder.encode(token, "UTF-8");
			request(url, "application/x-www-form-urlencoded; charset=UTF-8",
					body.getBytes("UTF-8"), handler);
		} catch (Exception e) {
			// Encoding errors still reach the handler as onFailure on the main thread.
			fail(handler);
		}
	}

	/** 以 multipart 表单上传图片，files 为本地路径，fileField 为文件字段名 */
	public void uploadHeaderFile(Context context, String url, List<String> files,
			Map<String, String> params, String fileField, ConnectionHandler handler) {
		// The boundary is built from the current time in milliseconds and must not appear inside
		// any part's content.
		String boundary = "----zgg" + System.currentTimeMillis();
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			String token = getToken(context);
			// Copied so that adding the token leaves the caller's map unchanged.
			Map<String, String> fields = new HashMap<String, String>(params);
			if (!TextUtils.isEmpty(token))
				fields.put("token", token);
			// Text fields go first, one part each, with their values written as raw UTF-8.
			for (Map.Entry<String, String> e : fields.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
						+ e.getKey() + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes("UTF-8"));
			}
			for (String path : files) {
				File file = new File(path);
				// Paths that are not regular files are skipped without error, so fewer files can
				// be sent than were listed.
				if (!file.isFile())
					continue;
				// The type is guessed from the file name, such as "a.png" giving image/png, with
				// application/octet-stream when nothing matches.
				String type = URLConnection.guessContentTypeFromName(file.getName());
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\""
						+ fileField + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
						+ (type == null ? "application/octet-stream" : type) + "\r\n\r\n")
						.getBytes("UTF-8"));
				// The whole body, files included, is held in memory before it is sent.
				out.write(readAll(new FileInputStream(file)));
				out.write("\r\n".getBytes("UTF-8"));
			}
			// The closing delimiter, with its trailing "--", ends the multipart body.
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			request(url, "multipart/form-data; boundary=" + boundary, out.toByteArray(), handler);
		} catch (Exception e) {
			fail(handler);
		}
	}

	/** xUtils 请求的参数，已带 token */
	public static RequestParams getRequestParams(Context context) {
		RequestParams params = new RequestParams();
		String token = getToken(context);
		if (!TextUtils.isEmpty(token))
			params.addBodyParameter("token", token);
		return params;
	}

	/** WebView 首次加载时带的请求头 */
	public static Map<String, String> getMap(Session session) {
		Map<String, String> map = new HashMap<String, String>();
		if (!TextUtils.isEmpty(session.getToken()))
			map.put("token", session.getToken());
		return map;
	}

	/** 取 JSON 串中 key 的值（对象、数组为其 JSON 文本），没有时为 null */
	public static String getVal(String json, String key) {
		try {
			JSONObject obj = new JSONObject(json);
			// isNull is true both for a missing key and for a JSON null, so both give null. Other
			// values come back as text: {"n":3} with key "n" gives "3". Text that is not a JSON
			// object also gives null.
			return obj.isNull(key) ? null : obj.get(key).toString();
		} catch (Exception e) {
			return null;
		}
	}

	/** 把 JSON 数组的每一行加入 list：1 有数据，0 无数据，-1 解析失败 */
	public static int addToList(List<Map<String, String>> list, String jsonArray) {
		try {
			// Every row is parsed before any is added, so on a parse error the list is left
			// unchanged and -1 is returned.
			List<Map<String, String>> rows = toList(new JSONArray(jsonArray));
			list.addAll(rows);
			return rows.isEmpty() ? 0 : 1;
		} catch (Exception e) {
			return -1;
		}
	}

	/** JSON 数组转成列表，解析失败时为空列表 */
	public static List<Map<String, String>> jsonArrayToList(String jsonArray) {
		try {
			return toList(new JSONArray(jsonArray));
		} catch (Exception e) {
			return new ArrayList<Map<String, String>>();
		}
	}

	/**
	 * Each array element must be a JSON object, or getJSONObject throws. Every value becomes a
	 * string, and a JSON null becomes a Java null.
	 */
	private static List<Map<String, String>> toList(JSONArray array) throws Exception {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject obj = array.getJSONObject(i);
			Map<String, String> map = new HashMap<String, String>();
			for (Iterator<String> it = obj.keys(); it.hasNext();) {
				String key = it.next();
				map.put(key, obj.isNull(key) ? null : obj.get(key).toString());
			}
			list.add(map);
		}
		return list;
	}

	private static String getToken(Context context) {
		return Session.get(context).getToken();
	}

	private static void request(final String url, final String contentType, final byte[] body,
			final ConnectionHandler handler) {
		// A new thread is started for every request, with no pooling or cancellation.
		new Thread() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					// Timeouts are 10 s to connect and 20 s to read. A timeout ends in onFailure.
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(20000);
					conn.setRequestMethod("POST");
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", contentType);
					// The body is written and the stream closed before the reply is read.
					OutputStream os = conn.getOutputStream();
					try {
						os.write(body);
					} finally {
						os.close();
					}
					// An HTTP error status makes getInputStream throw, so error replies end in
					// onFailure, as do replies that are not a single JSON object.
					String text = new String(readAll(conn.getInputStream()), "UTF-8");
					final JSONObject json = new JSONObject(text.trim());
					// The result is posted to the main looper so the handler can touch views.
					new Handler(Looper.getMainLooper()).post(new Runnable() {
						@Override
						public void run() {
							handler.onSuccess(json);
						}
					});
				} catch (Exception e) {
					fail(handler);
				} finally {
					if (conn != null)
						conn.disconnect();
				}
			}
		}.start();
	}

	private static void fail(final ConnectionHandler handler) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				handler.onFailure();
			}
		});
	}

	/**
	 * Reads until the end of the stream and closes it even when reading fails.
	 */
	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		try {
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
		} finally {
			in.close();
		}
		return out.toByteArray();
	}
}
