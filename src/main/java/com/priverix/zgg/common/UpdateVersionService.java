/*
 * Checks for a newer app version. checkUpdate posts an empty body to the given URL and compares
 * the returned version with Session's current version using isNewer. If the server version is
 * newer, it shows a dialog whose Download button opens the returned url with ACTION_VIEW. Parse
 * errors are only printed, and request failures are ignored.
 */
package com.priverix.zgg.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.priverix.zgg.Session;
import com.priverix.zgg.common.util.QHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本升级：服务器返回 {"version":"1.2", "url":"安装包地址"}，比当前版本新时提示下载（用浏览器打开地址）
 */
public class UpdateVersionService {
	private String mUrl;
	private Context mContext;

	public UpdateVersionService(String url, Context context) {
		mUrl = url;
		mContext = context;
	}

	public void checkUpdate() {
		QHttpClient.PostConnection(mContext, mUrl, "", new QHttpClient.ConnectionHandler() {
			@Override
			public void onSuccess(JSONObject json) {
				try {
					String version = json.getString("version");
					if (isNewer(version, Session.get(mContext).getVersion())) {
						showUpdateDialog(version, json.getString("url"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure() {
			}
		});
	}

	/**
	 * 逐段比较版本号，如 1.10 比 1.9 新
	 */
	private static boolean isNewer(String server, String current) {
		if (current == null) {
			// With no current version known, no update is offered.
			return false;
		}
		String[] s = server.split("\\."), c = current.split("\\.");
		for (int i = 0; i < Math.max(s.length, c.length); i++) {
			// Missing segments and non-numeric ones count as 0: "1.10" vs "1.9" compares 1 = 1,
			// then 10 > 9, so it is newer; "1.2" vs "1.2.0" are equal.
			int a = i < s.length ? toInt(s[i]) : 0, b = i < c.length ? toInt(c[i]) : 0;
			if (a != b) {
				return a > b;
			}
		}
		// Equal versions are not newer.
		return false;
	}

	private static int toInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private void showUpdateDialog(String version, final String url) {
		new AlertDialog.Builder(mContext).setTitle("发现新版本 " + version)
				.setPositiveButton("下载", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					}
				}).setNegativeButton("以后再说", null).show();
	}
}
