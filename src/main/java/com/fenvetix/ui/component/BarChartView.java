/*
 * Draws a bar chart straight onto the canvas from a list of Bar records, scaling each bar's height
 * against the largest value in the list. init converts the dp defaults to pixels and derives the
 * per-slot width from the screen width minus padding. setBarCount and setDefaultBarSpacing
 * recompute that width so it stays in step with the count and spacing. setBars swaps in the list
 * and requests a redraw and relayout. onDraw then walks the bars left to right, painting a
 * gradient rounded rectangle and optional top, value and bottom texts for each.
 */
package com.fenvetix.ui.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.fenvetix.ui.common.Dimension;
import com.fenvetix.ui.module.holographlibrary.Bar;

import java.util.ArrayList;

public class BarChartView extends View {
	/**
	 * Number of slots the chart width is split into; it divides an int in the barWidth formula, so
	 * zero throws ArithmeticException.
	 */
	private int barCount = 7;
	private float margin = 15;
	private float valueTextSize = 15;// 顶部数字
	private float labelTextSize = 9;// 底部文字
	/**
	 * Holds dp until init converts it to pixels; onDraw also uses it as the drawn rectangle's
	 * width and derives the corner radius from it.
	 */
	private int barSpacing = 10;// dp
	private boolean showing = false;
	private int textOffset = 10;// 柱条上方文字距离条上方偏移量
	private int lastBarX;
	/**
	 * Taken from the display width, not the view's measured width, so it is fixed at construction
	 * and ignores later layout.
	 */
	private int chartWidth;// 柱状图区域宽度
	/**
	 * Slot width, e.g. a 1080 px screen with no padding, 7 bars and 10dp spacing at density 3 (30
	 * px) gives 1080/7 - 30 = 154 - 30 = 124 px.
	 */
	private int barWidth;// 单个Bar宽度
	private ArrayList<Bar> bars = new ArrayList<Bar>();

	public BarChartView(Context context, AttributeSet attributeSet, int i) {
		super(context, attributeSet, i);
		init(context);
	}

	public BarChartView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		init(context);
	}

	public BarChartView(Context context) {
		super(context);
		init(context);
	}
	private void init(Context context) {
		// barSpacing must be converted to pixels before barWidth is derived from it, or the width
		// would subtract a dp count.
		chartWidth = Dimension.getDisplayMetrics2(context).widthPixels
				- this.getPaddingLeft() - this.getPaddingRight();
		barSpacing = Dimension.dpToPx(barSpacing, context);
		barWidth = chartWidth / barCount - barSpacing;
		valueTextSize = Dimension.dpToPxRounded(valueTextSize, context);
		labelTextSize = Dimension.dpToPxRounded(labelTextSize, context);
		margin = Dimension.dpToPx(margin, context);
	}

	/**
	 * 设置柱条数量并重新计算柱条宽度
	 */
	public final void setBarCount(int count) {
		barCount = count;
		// Uses the chartWidth stored by init, so it does not react to the view's real size.
		barWidth = chartWidth / barCount - barSpacing;
	}

	/**
	 * 设置当前柱条的间距为默认值3dp
	 */
	public final void setDefaultBarSpacing() {
		barSpacing = 3;
		// The dp value is converted right away so the barWidth below subtracts pixels.
		barSpacing = Dimension.dpToPx(barSpacing, getContext());
		barWidth = chartWidth / barCount - barSpacing;
	}

	/**
	 * 设置标签文字的大小为默认值7dp
	 */
	public final void setDefaultLabelTextSize() {
		labelTextSize = 7;
		labelTextSize = Dimension.dpToPxRounded(labelTextSize, getContext());
	}

	/**
	 * 设置柱条数据
	 */
	public final void setBars(ArrayList<Bar> list) {
		// The list is kept by reference, so later changes to it appear on the next draw;
		// postInvalidate may be called from any thread.
		bars = list;
		this.postInvalidate();
		this.requestLayout();
	}

	/**
	 * 绘制柱状图
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		int height = this.getHeight();
		Paint barPaint = new Paint();// 柱条画笔
		Paint valueTextPaint = new Paint();// 数字画笔
		Paint labelTextPaint = new Paint();// 文字画笔
		barPaint.setAntiAlias(true);
		valueTextPaint.setAntiAlias(true);
		labelTextPaint.setAntiAlias(true);
		// A null or empty list draws nothing, which also keeps getMaxValue from reading index 0 of
		// an empty list.
		if (bars != null && bars.size() > 0) {
			float maxValue = getMaxValue(bars);// 获得最大值
			valueTextPaint.setTextSize(valueTextSize);
			labelTextPaint.setTextSize(labelTextSize);
			Paint.FontMetrics valueFontMetrics = valueTextPaint.getFontMetrics();
			Paint.FontMetrics labelFontMetrics = labelTextPaint.getFontMetrics();
			for (int i = 0; i < bars.size(); i++) {
				Bar bar = bars.get(i);
				float value = 0;
				// A maximum of zero or less gives every bar zero height and avoids dividing by it.
				if (maxValue <= 0) {
					value = 0;
				} else {
					// Scales into the height left after both margins: height 600, margin 45 and
					// max 200 give a value of 100 a height of 100/200 * 510 = 255 px.
					value = bar.getValue() / (float) maxValue
							* Math.abs(height - margin * 2);
				}
				// Half a slot of lead-in, plus one slot width and one spacing for each preceding
				// bar, shifted by the left padding.
				float left = (barWidth / 2 + i * barWidth + i * barSpacing)
						+ this.getPaddingLeft();// 矩形左上角X坐标
				float right = left + barSpacing;// 矩形右下角X坐标
				float top = height - value - margin;
				float bottom = height - margin;
				// A zero-height bar is lifted by textOffset so a small colored stub still shows.
				if (top == bottom) {// 增加0时有颜色
					top -= textOffset;
				} else if (top - bottom > this.getPaddingTop()
						&& top - bottom > value) {// 出现负数
					top -= this.getPaddingTop();
				} else if (top - bottom < textOffset) {
					top -= textOffset;
				}
				valueTextPaint.setColor(bar.getColor());
				labelTextPaint.setColor(bar.getColor());

				// The gradient runs from the dim color at the bottom-left corner to the bright
				// color at the top-right, clamped beyond that span.
				Shader lg = new LinearGradient(left, bottom, right, top,
						bar.getDimColor(), bar.getBrightColor(),
						Shader.TileMode.CLAMP);
				barPaint.setShader(lg);

				RectF rectF = new RectF(left, top, right, bottom);
				canvas.drawRoundRect(rectF, barSpacing / 2, barSpacing / 2,
						barPaint);
				if (bar.isTopTextShown()) {
					String topText = bar.getTopText();
					if (null != topText && topText.length() > 0) {
						// Each line is drawn one font-line height lower, starting at margin from
						// the view top, so top text sits along the chart's top edge rather than
						// right above its bar.
						if (topText.contains("\n")) {// 文字信息中是否包含换行
							String[] texts = topText.split("\n");
							for (int j = 0; j < texts.length; j++) {
								float textLength = valueTextPaint
										.measureText(texts[j]);
								// Subtracting (textLength - barSpacing) / 2 centers the text over
								// the barSpacing-wide rectangle: 40 px of text over a 30 px bar
								// starts 5 px left of it.
								canvas.drawText(texts[j], left
										- (textLength - barSpacing) / 2, margin
										+ (valueFontMetrics.bottom - valueFontMetrics.top)
										* j, valueTextPaint);
							}
						} else {
							float textLength = valueTextPaint
									.measureText(topText);

							canvas.drawText(topText, left
									- (textLength - barSpacing) / 2, margin,
									valueTextPaint);
						}
					}
					if (i == bars.size() - 1) {
						lastBarX = (int) (barWidth / 2 + right);
					}
				}
				if (bar.isValueShown()) {
					String valueText = bar.getValueText();
					if (null != valueText && valueText.length() > 0) {
						float cTextLength = labelTextPaint
								.measureText(valueText);
						// The value text baseline sits margin pixels above the bar's top.
						canvas.drawText(valueText, left
								- (cTextLength - barSpacing) / 2, top - margin,
								labelTextPaint);
					}
				}
				if (bar.isBottomTextShown()) {
					String bottomText = bar.getBottomText();
					if (null != bottomText && bottomText.length() > 0) {
						float textLength = labelTextPaint
								.measureText(bottomText);
						// The label baseline sits margin pixels below the bar's base, inside the
						// bottom margin.
						canvas.drawText(bar.getBottomText(), left
								- (textLength - barSpacing) / 2, bottom
								+ margin, labelTextPaint);
					}
				}
			}
		}
	}

	/**
	 * Starts from the first bar's value, so an all-negative list yields its least negative value;
	 * the caller must pass a non-empty list.
	 */
	private static float getMaxValue(ArrayList<Bar> bars) {
		float max = Float.MIN_VALUE;
		if (bars != null) {
			max = bars.get(0).getValue();
			for (int i = 0; i < bars.size(); i++) {
				if (max < bars.get(i).getValue()) {
					max = bars.get(i).getValue();
				}
			}
		}
		return max;
	}
}
