/*
 * Bitmap helpers: one cuts a centred circle from a bitmap, and the other turns any Drawable into a
 * bitmap.
 */
package com.teltalio.util;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BMapUtil {

	/** 取中间的正方形裁成圆形 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		int w = bitmap.getWidth(), h = bitmap.getHeight(), size = Math.min(w, h);
		Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
		// CLAMP never matters inside the circle, because the offset keeps the square within the
		// source.
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		Matrix m = new Matrix();
		// Centres the source on the square: a 200x100 bitmap gives size 100 and offset (-50, 0),
		// keeping columns 50 to 149.
		m.setTranslate((size - w) / 2f, (size - h) / 2f);
		shader.setLocalMatrix(m);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(shader);
		// Pixels outside the circle stay transparent, because the new ARGB_8888 bitmap starts
		// empty.
		new Canvas(out).drawCircle(size / 2f, size / 2f, size / 2f, paint);
		return out;
	}

	public static Bitmap drawableToBitamp(Drawable drawable) {
		if (drawable instanceof BitmapDrawable) {
			// Returns the drawable's own bitmap, so changing or recycling it affects the drawable
			// too.
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// 颜色等没有固有尺寸的图按 1 像素画
		int w = Math.max(drawable.getIntrinsicWidth(), 1), h = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		// Bounds must be set before draw, or the drawable paints into empty bounds.
		drawable.setBounds(0, 0, w, h);
		drawable.draw(new Canvas(out));
		return out;
	}
}
