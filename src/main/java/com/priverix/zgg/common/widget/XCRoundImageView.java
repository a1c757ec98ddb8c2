/*
 * Draws the image as a circle. onDraw first renders ImageView's normal output into an offscreen
 * bitmap, then fills a circle with that bitmap.
 */
package com.priverix.zgg.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片（头像）：先按 ImageView 自身的方式画到位图上，再用该位图填一个内切圆
 */
public class XCRoundImageView extends ImageView {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Reused for as long as the view's size stays the same.
	 */
	private Bitmap bitmap;

	public XCRoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int w = getWidth(), h = getHeight();
		if (getDrawable() == null || w == 0 || h == 0) {
			return;
		}
		if (bitmap == null || bitmap.getWidth() != w || bitmap.getHeight() != h) {
			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		} else {
			// Cleared so the previous frame does not show through transparent areas.
			bitmap.eraseColor(Color.TRANSPARENT);
		}
		super.onDraw(new Canvas(bitmap));
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// The circle is centred and its radius is half the shorter side: a 200x120 view gives
		// radius 60 at (100, 60).
		canvas.drawCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, paint);
	}
}
