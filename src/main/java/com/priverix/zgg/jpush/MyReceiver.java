/*
 * Handles JPush broadcasts, but only the notification-opened action does any work. It reads the
 * notification's JSON extra and picks a base screen: this app's foreground activity if one is
 * running, otherwise MainActivity. It then starts that base screen alone, or the base screen with
 * a second screen chosen by the "type" field and fed the "info" value. Registration, message,
 * notification-received, rich-push, connection-change and unknown actions all finish without
 * effect.
 */
package com.priverix.zgg.jpush;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.ui.MainActivity;
import com.priverix.zgg.ui.WebActivity;
import com.priverix.zgg.ui.coupons.CouponsActivity;
import com.priverix.zgg.ui.order.OrderActivity;
import com.priverix.zgg.ui.product.ProductDetail2;

import java.util.List;

import org.json.JSONObject;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {

			@SuppressWarnings("unused")
			String regId = bundle
					.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent
				.getAction())) {
		
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent
				.getAction())) {
		
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent
				.getAction())) {
			// Defaults to 0 so that if parsing fails before "type" is read, the switch reaches
			// default and only the base screen opens.
			int type=0;
			String json = bundle.getString(JPushInterface.EXTRA_EXTRA);
			if (json != null) {
				// start[0] is the base screen and start[1] the target; startActivities stacks them
				// in order, so the target is shown and Back returns to the base.
				Intent[] start = new Intent[2];
				// Stays empty if "info" is missing or parsing fails, which sends cases 1, 6 and 7
				// to their base-only branch.
				String info = new String();
				try {
					JSONObject jsonObject = new JSONObject(json);
					type = jsonObject.getInt("type");
					info=jsonObject.getString("info");
				} catch (Exception e) {
					e.printStackTrace();
				}
				ActivityManager am = (ActivityManager) context
						.getSystemService(Context.ACTIVITY_SERVICE);
				// Scans up to 100 running tasks; the first whose top activity belongs to this
				// package supplies the base class, so the user lands back where the app was.
				List<ActivityManager.RunningTaskInfo> taskInfo = am
						.getRunningTasks(100);
				// Fallback used when no task of this package is found or its top activity class
				// cannot be loaded.
				start[0] = new Intent(context, MainActivity.class);
				for (ActivityManager.RunningTaskInfo rti : taskInfo) {
					if (rti.topActivity.getPackageName().equals(
							context.getPackageName())) {
						try {
							rti.topActivity.getClass();
							start[0] = new Intent(context, Class.forName(rti.topActivity.getClassName()));
						} catch (ClassNotFoundException e) {
							e.printStackTrace();
						}
						break;
					}
				}
				// NEW_TASK is needed to start an activity from a receiver's context; SINGLE_TOP
				// reuses the base if it is already on top.
				start[0].addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// Type 1 opens WebActivity at the info URL, 6 opens ProductDetail2 with info as
				// "aid", 7 opens OrderActivity with info parsed as an integer "current", 8 and 9
				// need no info, and any other value opens only the base.
				switch (type) {
				case 1:
					if (!info.equals("")) {
						start[1] = new Intent(context, WebActivity.class);
						start[1].putExtra("http_url",info);
						start[1].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivities(start);
					}else{
						context.startActivity(start[0]);
					}
					break;
				case 6:
					if (!info.equals("")) {
						start[1] = new Intent(context, ProductDetail2.class);
						start[1].putExtra("aid",info);
						start[1].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivities(start);
					}else{
						context.startActivity(start[0]);
					}
					break;
				case 7:
					if (!info.equals("")) {
						start[1] = new Intent(context, OrderActivity.class);
						start[1].putExtra("current", Integer.valueOf(info));
						start[1].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivities(start);
					}else{
						context.startActivity(start[0]);
					}
					break;
				// Cases 8 and 9 ignore info and always open their screen over the base.
				case 8:
					start[1] = new Intent(context, CouponsActivity.class);
					start[1].putExtra("from", 1);
					start[1].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivities(start);
					break;
				case 9:
					start[1] = new Intent(context, WebActivity.class);
					start[1].putExtra("http_url", Qurl.hothuodong);
					start[1].setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivities(start);
					break;
				default:
					context.startActivity(start[0]);
					break;
				}
			}
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent
				.getAction())) {
		
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent
				.getAction())) {
		
		} else {
		
		}
	}
}
