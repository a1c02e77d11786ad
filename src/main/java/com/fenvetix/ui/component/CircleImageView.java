/*
 * Draws the image clipped to an oval that fills the view. Each onDraw scales the bitmap to the
 * current size and paints it through a BitmapShader set on an OvalShape drawable, without calling
 * ImageView's own drawing.
 */
package com.fenvetix.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleImageView extends ImageView {

	private BitmapShader bitmapShader = null;
	private Bitmap oneBitmap = null;
	private ShapeDrawable shapeDrawable = null;

	private int viewWidth = 0;
	private int viewHeight = 0;

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		viewWidth = getWidth();// 获得布局的宽度
		viewHeight = getHeight();// 获得布局的高度
		// The cast works only for a BitmapDrawable; any other drawable type throws
		// ClassCastException.
		oneBitmap = null == getDrawable() ? null : ((BitmapDrawable) getDrawable()).getBitmap();
		// Nothing is drawn without a drawable or before layout has given the view a size.
		if (null == oneBitmap || viewWidth <= 0 || viewHeight <= 0) {
			return;
		}
		// Scaling to the exact view size ignores the aspect ratio, and a new bitmap is created on
		// every draw.
		oneBitmap = Bitmap.createScaledBitmap(oneBitmap, viewWidth, viewHeight,
				true);//按布局的宽度和高度设置图片尺寸
		if (null != oneBitmap) {
			bitmapShader = new BitmapShader(oneBitmap, Shader.TileMode.MIRROR,
					Shader.TileMode.REPEAT);
			shapeDrawable = new ShapeDrawable(new OvalShape());//自定义的一个形状
			Paint paint = shapeDrawable.getPaint();
			paint.setShader(bitmapShader);
			// Bounds match the scaled bitmap, so the oval is the largest ellipse inside the view.
			shapeDrawable.setBounds(0, 0, viewWidth, viewHeight);//设置形状在canvas的边框
			shapeDrawable.draw(canvas);
		}
	}

}
