// Stand-in for the xUtils HTTP library: sends a form request on HttpURLConnection off the main
// thread and hands the reply body (a String) to the callback on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
	public <T> void send(final HttpRequest.HttpMethod method, final String url,
			RequestParams params, final RequestCallBack<T> callBack) {
		final String form = params == null ? "" : params.getBody();
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		callBack.onStart();
		new Thread() {
			@Override
			public void run() {
				HttpException error;
				String msg;
				try {
					final String result = request(method, url, form);
					mainHandler.post(new Runnable() {
						@SuppressWarnings("unchecked")
						@Override
						public void run() {
							callBack.onSuccess(new ResponseInfo<T>((T) result));
						}
					});
					return;
				} catch (HttpException e) {
					error = e;
					msg = e.getMessage();
				} catch (IOException e) {
					error = new HttpException(e);
					msg = e.getMessage();
				}
				final HttpException fError = error;
				final String fMsg = msg;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						callBack.onFailure(fError, fMsg);
					}
				});
			}
		}.start();
	}

	private static String request(HttpRequest.HttpMethod method, String url, String form)
			throws IOException, HttpException {
		boolean post = method == HttpRequest.HttpMethod.POST;
		if (!post && form.length() > 0) {
			url += (url.contains("?") ? "&" : "?") + form;
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (post) {
				byte[] data = form.getBytes("UTF-8");
				conn.setRequestMethod("POST");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type",
						"application/x-www-form-urlencoded; charset=UTF-8");
				conn.setFixedLengthStreamingMode(data.length);
				OutputStream out = conn.getOutputStream();
				out.write(data);
				out.close();
			}
			int code = conn.getResponseCode();
			if (code >= 300) {
				throw new HttpException(code + " " + conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) != -1;) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
