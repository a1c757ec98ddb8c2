/*
 * Shares a web page to WeChat through the IWXAPI it is given: the two public methods differ only
 * in the scene they pass to share. share builds the page message, turns the bitmap into a small
 * JPEG thumbnail and sends the request. The api must already be set up by the caller; nothing here
 * creates or registers it.
 */
package com.priverix.zgg.wxapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;

/**
 * 微信分享网页：好友会话或朋友圈，图片缩成缩略图。
 */
public class WX {

	// 分享给微信好友
	public static void shareWx(IWXAPI api, Context context, String url, String title,
			String description, Bitmap bmp) {
		share(api, context, url, title, description, bmp, SendMessageToWX.Req.WXSceneSession);
	}

	// 分享到朋友圈
	public static void shareWxFriends(IWXAPI api, Context context, String url, String title,
			String description, Bitmap bmp) {
		share(api, context, url, title, description, bmp, SendMessageToWX.Req.WXSceneTimeline);
	}

	private static void share(IWXAPI api, Context context, String url, String title,
			String description, Bitmap bmp, int scene) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = url;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = description;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The bitmap is scaled to 120 by 120 whatever its shape, so a non-square picture is
		// stretched, then stored as JPEG at quality 80; bmp must not be null.
		Bitmap.createScaledBitmap(bmp, 120, 120, true).compress(Bitmap.CompressFormat.JPEG, 80, out);
		msg.thumbData = out.toByteArray();
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		req.scene = scene;
		// A false return from sendReq is the only failure reported, as a short toast; the result
		// of the share itself is not seen here.
		if (!api.sendReq(req)) {
			Toast.makeText(context, "分享失败，请检查是否安装微信", Toast.LENGTH_SHORT).show();
		}
	}
}
