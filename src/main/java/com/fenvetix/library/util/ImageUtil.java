/*
 * Turns a bitmap into a circular image. It takes the largest square from the source, draws an
 * opaque circle into a new ARGB square bitmap, and paints the source over it with SRC_IN so only
 * the circle keeps pixels.
 */
package com.fenvetix.library.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * 图片的操作类
 */
@SuppressWarnings("unused")
public class ImageUtil {

	/**
	 * 构造圆形bitmap
	 */
	public static Bitmap toCircleBitmap(Bitmap bmp) {
		Bitmap output = null;
		if(bmp == null) {
			output = null;
		}else {
			float radiusX = 0;
			float radiusY = 0;
			int src_w = bmp.getWidth();
			int src_h = bmp.getHeight();
			Rect src1 = null;
			Rect dst = null;
			RectF rectF = null;
			int w_h = 0;
			float left = 0;
			float right = 0;
			float top = 0;
			float bottom = 0;
			// The square's side is the shorter dimension. A tall image keeps its top square, and a
			// wide one keeps its horizontal centre: 300x200 takes x from 50 to 250.
			if (src_w <= src_h) {
				// Integer division halves the side, so an odd width of 101 gives a radius of 50.
				radiusX = src_w / 2;
				radiusY = src_w / 2;
				left = 0;
				right = src_w;
				top = 0;
				bottom = src_w;
				w_h = src_w;
				src1 = new Rect(0, 0, src_w, src_w);
				dst = new Rect(0, 0, w_h, w_h);
				rectF = new RectF(dst);
			} else {
				radiusX = src_h / 2;
				radiusY = src_h / 2;
				left = (src_w - src_h) / 2;
				right = src_w - left;
				top = 0;
				bottom = src_h;
				w_h = src_h;
				src1 = new Rect((int) left, (int) top, (int) right,(int) bottom);
				dst = new Rect(0, 0, w_h, w_h);
				rectF = new RectF(dst);
			}
			output = Bitmap.createBitmap(w_h, w_h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			final Paint paint = new Paint();
			final int color = 0xff424242;
			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(color);
			// A rounded rectangle whose radius is half the side is a circle, and it serves as the
			// mask. SRC_IN then keeps bitmap pixels only where the mask was drawn, so the corners
			// stay transparent from drawARGB.
			canvas.drawRoundRect(rectF, radiusX, radiusY, paint);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bmp, src1, dst, paint);
		}
		return output;
	}
}
