/*
 * Draws a gray drop shape: a fixed-size circle near the top joined by two curves to a circle near
 * the bottom, with a drawable drawn over the top circle. The bottom circle shrinks as the view's
 * height grows past minimumHeight, so stretching the view stretches and narrows the shape.
 * onMeasure enforces the minimum size and calls updateLayout, which fills the two arc rectangles
 * and the centre point that onDraw then reads.
 */
package com.fenvetix.ui.module;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import com.fenvetix.ui.R;

public class WaterDropView extends View {
	private float minimumHeight;
	/**
	 * The extra height over which the bottom circle shrinks from dropSize to zero; it is set to
	 * 2.5 times the minimum height.
	 */
	private float shrinkRange;
	private float dropSize;
	private float currentDropSize;
	private float rotationAngle;

	private RectF topArcRect = new RectF();
	private RectF bottomArcRect = new RectF();

	private int height;
	private int width;
	private Rect bounds = new Rect();
	private Point center = new Point();
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path path;
	private Drawable dropDrawable;
	private boolean rotating;

	private Handler handler;

	public WaterDropView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WaterDropView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint.setColor(0xff999999);
		path = new Path();
		dropDrawable = context.getResources().getDrawable(R.drawable.ui_waterdrop);
		minimumHeight = context.getResources().getDimensionPixelOffset(R.dimen.dimen_60);
		shrinkRange = (float) (minimumHeight * 2.5);
		dropSize = context.getResources().getDimensionPixelOffset(R.dimen.dimen_80);
		currentDropSize = dropSize;
		rotating = false;
		rotationAngle = 0;
		handler = new Handler();
	}

	/**
	 * Stores the value only here, without calling super, and shrinkRange keeps the value computed
	 * from the resource dimension. The new minimum applies at the next measure.
	 */
	@Override
	public void setMinimumHeight(int minHeight) {
		minimumHeight = minHeight;
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Height and width are both raised to at least minimumHeight, so there is always room for
		// the top circle's band.
		if (getMeasuredHeight() < minimumHeight) {
			height = (int) minimumHeight;
			setMeasuredDimension(getMeasuredWidth(),height);
		}
		if(getMeasuredWidth() < minimumHeight) {
			width = (int) minimumHeight;
			setMeasuredDimension(width,getMeasuredHeight());
		}
		width = getMeasuredWidth();
		height = getMeasuredHeight();
		updateLayout(width, height);
	}

	private void updateLayout(int width, int height) {
		center.x = width / 2;
		center.y = height / 2;
		topArcRect.left = center.x - dropSize / 2;
		// The top circle is centred vertically inside the top band of height minimumHeight; with
		// 60 and 80 its top is (60-80)/2 = -10, so it reaches just past the view's top edge.
		topArcRect.top = (minimumHeight - dropSize) / 2;
		topArcRect.right = topArcRect.left + dropSize;
		topArcRect.bottom = topArcRect.top + dropSize;

		// The bottom circle scales down linearly with the extra height. With minimumHeight 60,
		// dropSize 80 and shrinkRange 150: a height of 60 gives 80, a height of 135 gives
		// (150-75)/150*80 = 40, and a height of 210 gives 0.
		currentDropSize = (shrinkRange - (height - minimumHeight)) / shrinkRange * dropSize;
		bottomArcRect.left = center.x - currentDropSize / 2;
		// The bottom circle is centred inside the bottom band of height minimumHeight, mirroring
		// the top circle.
		bottomArcRect.top = height - currentDropSize - (minimumHeight - currentDropSize) / 2;
		bottomArcRect.right = bottomArcRect.left + currentDropSize;
		bottomArcRect.bottom = bottomArcRect.top + currentDropSize;
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		path.reset();
		// The outline starts at the left end of the top circle's horizontal middle and sweeps over
		// its top half to the right end.
		path.moveTo(topArcRect.left, minimumHeight/2);
		path.arcTo(topArcRect, 180, 180);
		// The side curves run between the two circles with control points at the view's vertical
		// centre. The lower half of the bottom circle then closes the outline back to the start
		// point.
		path.quadTo(bottomArcRect.right ,center.y , bottomArcRect.right , height-minimumHeight/2);
		path.arcTo(bottomArcRect, 0, 180);
		path.quadTo(bottomArcRect.left, center.y, topArcRect.left, minimumHeight / 2);
		canvas.drawPath(path, paint);
		// The drawable's bounds are refreshed from the top rectangle on every draw, so it follows
		// changes in width.
		topArcRect.round(bounds);
		dropDrawable.setBounds(bounds);
		// When rotating, the canvas turns about the drawable's own centre and is restored
		// afterwards, so only the drawable is rotated.
		if (rotating) {
			canvas.save();
			canvas.rotate(rotationAngle, dropDrawable.getBounds().centerX(), dropDrawable.getBounds().centerY());
			dropDrawable.draw(canvas);
			canvas.restore();
		} else {
			dropDrawable.draw(canvas);
		}
	}

}
