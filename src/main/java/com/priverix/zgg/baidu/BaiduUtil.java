/*
 * Starts navigation by sending a geo: URI with the point as both location and query to whatever
 * app handles ACTION_VIEW. If no app handles it, a short toast is shown instead of the exception
 * propagating.
 */
package com.priverix.zgg.baidu;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;

/**
 * 导航到某点：交给手机上的地图应用（geo: 地址），没有地图应用时提示。
 */
public class BaiduUtil {

	public static void startBaiduNavi(Context context, LatLng pt) {
		String point = pt.latitude + "," + pt.longitude;
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + point + "?q=" + point));
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(context, "未找到地图应用，无法导航", Toast.LENGTH_SHORT).show();
		}
	}
}
