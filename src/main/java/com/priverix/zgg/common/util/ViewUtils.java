/*
 * Reports the pixel width of the default display, looked up through the window service of a given
 * context.
 */
package com.priverix.zgg.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.WindowManager;

public class ViewUtils {
	Activity mContext;
	public ViewUtils(Activity context) {
		mContext = context;
	}


	/**
	 * Display.getWidth is deprecated, hence the suppression.
	 */
	@SuppressWarnings("deprecation")
	public static int getScreenWidth(Context context) {
		WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		int screenWidth = display.getWidth();
		return screenWidth;
	}
}
