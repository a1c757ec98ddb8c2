/*
 * Sets up the shared ImageLoader singleton once. Its default display options cache in memory and
 * on disk, and displayImage calls that pass no options of their own use them.
 */
package com.priverix.zgg.common.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 图片加载器的初始化和显示参数。
 */
public class ImageloaderUtil {

	/** 初始化图片加载器，只做一次 */
	public static synchronized void init(Context context) {
		// Checking isInited under the class lock turns every call after the first into a no-op.
		// The loader is given the application context, so it holds no activity.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(context.getApplicationContext())
					.defaultDisplayImageOptions(getDisplayImageOptions()).build());
		}
	}

	/** 内存和磁盘都缓存 */
	public static DisplayImageOptions getDisplayImageOptions() {
		return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
	}
}
