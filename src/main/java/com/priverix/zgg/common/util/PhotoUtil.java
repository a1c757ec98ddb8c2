/*
 * Scales a bitmap down and saves it as a PNG file, and reports whether external storage is
 * mounted.
 */
package com.priverix.zgg.common.util;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 选图、拍照、裁剪后的图片处理：裁剪结果缩小后写入上传用的文件。
 */
public class PhotoUtil {
	private static final int MAX_SIDE = 150;

	/** 存储卡是否可用（拍照的图片要写到存储卡上） */
	public static boolean isSdcardExisting() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 把图片缩到最长边不超过 150 像素，以 PNG 写到 path，返回缩小后的图片。
	 */
	public static Bitmap toSmall(Bitmap bitmap, String path) {
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		// The scale is capped at 1, so small images keep their size: 600x300 gives 0.25 and
		// becomes 150x75, while 100x80 stays 100x80.
		float scale = Math.min(1f, (float) MAX_SIDE / Math.max(w, h));
		// Math.max(1, ...) keeps a very thin image at least one pixel on each side: 3000x5 becomes
		// 150x1.
		Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(w * scale)), Math.max(1, Math.round(h * scale)), true);
		try (FileOutputStream out = new FileOutputStream(path)) {
			small.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			// A write failure is only logged and the scaled bitmap is still returned, so the file
			// at path may be missing.
			e.printStackTrace();
		}
		return small;
	}
}
