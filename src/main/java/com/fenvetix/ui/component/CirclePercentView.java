/*
 * Draws a percentage gauge as 100 short tick lines fanned around the view center, then redraws the
 * first `percent` ticks in the low or high color. loadAttributes reads the percent, colors and
 * text switch from XML once and builds the paints. onMeasure forces a square view.
 */
package com.fenvetix.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.fenvetix.ui.R;

public class CirclePercentView extends View {
	//当前百分比
	private int percent;
	// 颜色属性
	private int allLineColor;
	private int lowLineColor;
	private int highLineColor;
	// 宽度属性
	private int allLineWidth = 6;
	private int percentLineWidth = 6;
	// 长度属性
	private int lineLength = 15;
	// 字体大小
	private int textSize = 30;
	// 字体显示开关
	private boolean textVisible = true;
	// 画笔
	private Paint basePaint;
	private Paint textPaint;
	private Paint highPaint;

	public CirclePercentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		loadAttributes(attrs,0);
	}
	public CirclePercentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		loadAttributes(attrs,defStyle);
	}
	
	private void loadAttributes(AttributeSet attrs,int defStyle){
		TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.CirclePercentView, defStyle, 0);
		percent = array.getInt(R.styleable.CirclePercentView_percent,0);
		allLineColor = array.getColor(R.styleable.CirclePercentView_allLineColor, Color.GRAY);
		lowLineColor = array.getColor(R.styleable.CirclePercentView_percentLineColorLow, Color.GREEN);
		highLineColor = array.getColor(R.styleable.CirclePercentView_percentLineColorHight, Color.RED);
		// A missing attribute gives false, which overrides the field's true initializer.
		textVisible = array.getBoolean(R.styleable.CirclePercentView_percentTextVisable, false);
		array.recycle();
		basePaint = new Paint();
		basePaint.setAntiAlias(true);
		highPaint = new Paint();
		highPaint.setAntiAlias(true);
		textPaint = new Paint();
		// textSize 30 is used as raw pixels, with no density conversion.
		textPaint.setTextSize(textSize);
		textPaint.setAntiAlias(true);
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int realWidth = getMeasuredWidth();
		int realHeight = getMeasuredHeight();
		int centerX = realWidth / 2;
		int centerY = realHeight / 2;

		float textWidth = textPaint.measureText("" + percent + "%");
		// The text is black below 50 percent and red from 50 upward.
		if (percent < 50) {
			textPaint.setColor(Color.BLACK);
		} else {
			textPaint.setColor(Color.RED);
		}
		if (textVisible) {
			// The baseline half a text size below center roughly centers the digits vertically.
			canvas.drawText(percent + "%", centerX - textWidth / 2, centerY + textPaint.getTextSize() / 2, textPaint);
		}
		
		basePaint.setColor(allLineColor);
		basePaint.setStrokeWidth(allLineWidth);
		
		canvas.save();
		//从y轴向下移动半个高度
		canvas.translate(0, centerY);
		//以realWidth * 0.5为准心，整个画布旋转-70度
		canvas.rotate(-70, centerX, 0);
		for (int i = 0; i < 100; i++) {
			canvas.drawLine(0, 0, lineLength, 0, basePaint);
			//以realWidth * 0.5为准心，整个画布旋转3.2度
			canvas.rotate(3.2f, centerX, 0);
		}
		// Restoring resets the rotation so the second pass starts at the same tick as the first.
		canvas.restore();
		//设置进度条画笔
		basePaint.setColor(lowLineColor);
		highPaint.setColor(highLineColor);
		basePaint.setStrokeWidth(percentLineWidth);
		highPaint.setStrokeWidth(percentLineWidth);

		canvas.save();
		canvas.translate(0, centerY);
		canvas.rotate(-70, centerX, 0);
		for (int i = 0; i < percent; i++) {
			// The first 40 ticks use the low color and later ones the high color, so 60 percent
			// draws 40 low and 20 high ticks.
			if (i < 40) {
				canvas.drawLine(0, 0, lineLength, 0, basePaint);
			} else {
				canvas.drawLine(0, 0, lineLength, 0, highPaint);
			}
			canvas.rotate(3.2f, centerX, 0);
		}
		canvas.restore();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		// The smaller available side wins, whatever the measure modes are.
		int size = (width < height ? width : height);
		setMeasuredDimension(size, size);
	}
}
