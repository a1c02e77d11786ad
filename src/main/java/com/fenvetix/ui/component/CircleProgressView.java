/*
 * Draws a circular progress ring: a full background circle, a gradient arc from startAngle
 * sweeping progress percent of 360 degrees, an optional dot at the arc's end and optional centered
 * percent text. readAttributes must run before initPaints because the paints take its colors,
 * stroke width and font size. Progress is set at once or through ProgressAnimation, which
 * interpolates from the current rounded progress and feeds each step to applyProgress. The
 * animating and dotVisible flags are shared with the animation, so the dot stays hidden while it
 * runs. onSizeChanged fills arcBounds, which onDraw centers everything on.
 */
package com.fenvetix.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.fenvetix.ui.R;

public class CircleProgressView extends View {
	private Paint progressPaint;
	private Paint backgroundPaint;
	private Paint textPaint;
	/**
	 * 进度条完成色
	 */
	private int foreColor;
	/**
	 * 进度条背景色
	 */
	private int backColor;
	/**
	 * 进度条渐变起始色
	 */
	private int startColor;
	/**
	 * 进度条渐变结束色
	 */
	private int endColor;
	/**
	 * 进度条起始轴角度
	 */
	private float startAngle;
	//cStrokeWidth
	private float strokeWidth;
	/**
	 * 进度条转动范围
	 */
	private float sweepAngle;

	private int cachedValue = -1;

	/**
	 * Filled by onSizeChanged from the width and padding; it stays empty until the view first gets
	 * a nonzero size.
	 */
	RectF arcBounds = new RectF();

	/**
	 * 是否显示进度文本
	 */
	private boolean showText = false;
	/**
	 * 当前进度
	 */
	private float progress;
	/**
	 * 字体大小
	 */
	private float fontSize;
	/**
	 * 是否处于动画状态
	 */
	boolean animating = false;
	/**
	 * 动画期间进度点是否可见
	 */
	boolean dotVisible = true;
	/**
	 * Width of the percent text, recomputed whenever progress changes so the text stays
	 * horizontally centered.
	 */
	float textWidth;
	/**
	 * fm.top is negative, so this sum shifts the baseline in onDraw to center the text vertically.
	 */
	float textOffsetY;

	/**
	 * 进度转动指示点
	 */
	private float pointRadius;

	/**
	 * 进度点是否允许显示
	 */
	private boolean dotAllowed = true;

	public CircleProgressView(Context context) {
		this(context, null);
	}

	public CircleProgressView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleProgressView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
		initPaints();
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CircleProgress);

		foreColor = typedArray
				.getColor(R.styleable.CircleProgress_forColor, Color.rgb(10, 20, 220));
		backColor = typedArray.getColor(R.styleable.CircleProgress_bacColor,
				Color.rgb(200, 200, 200));
		startColor = typedArray.getColor(R.styleable.CircleProgress_startColor, getContext()
				.getResources().getColor(R.color.color_orange_f95b09));
		endColor = typedArray.getColor(R.styleable.CircleProgress_endColor,
				getContext().getResources().getColor(R.color.color_orange_ffff0b));
		startAngle = typedArray.getFloat(R.styleable.CircleProgress_startAngle, 160);
		// The default is derived from the start angle just read: 540 - 2 * 160 = 220 degrees.
		sweepAngle = typedArray.getFloat(R.styleable.CircleProgress_sweepAngle, 540 - 2
				* startAngle);
		fontSize = typedArray.getDimension(R.styleable.CircleProgress_fontSize, 0);
		progress = typedArray.getInt(R.styleable.CircleProgress_progress, 0);
		pointRadius = typedArray.getDimension(R.styleable.CircleProgress_pointRadius, 3);
		float defaultStrokeWidth = getResources().getDimension(R.dimen.strokeWidth);
		strokeWidth = typedArray.getDimension(R.styleable.CircleProgress_cStrokeWidth, defaultStrokeWidth);
		// Text is shown only when a nonzero font size is supplied.
		setShowText(fontSize != 0 ? true : false);
		typedArray.recycle();
	}

	/**
	 * 隐藏进度点
	 */
	public final void hideDot() {
		dotAllowed = false;
	}

	private void initPaints() {
		progressPaint = new Paint();
		backgroundPaint = new Paint();
		textPaint = new Paint();

		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Paint.Style.STROKE);

		// startColor sits at the first stop and endColor holds from the second stop to the end of
		// the turn.
		int colors[] = { startColor, endColor, endColor };

		SweepGradient sweepGradient = new SweepGradient(1, 1, colors, new float[] { 0, 0.19444445f, 1 });
		progressPaint.setShader(sweepGradient);

		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setStrokeWidth(strokeWidth);

		backgroundPaint.setAntiAlias(true);
		backgroundPaint.setStyle(Paint.Style.STROKE);
		backgroundPaint.setColor(backColor);
		backgroundPaint.setStrokeCap(Paint.Cap.ROUND);
		backgroundPaint.setStrokeWidth(strokeWidth);

		textPaint.setAntiAlias(true);
		textPaint.setColor(Color.BLACK);
		textPaint.setStrokeCap(Paint.Cap.ROUND);
		textPaint.setTextSize(fontSize);
		textWidth = textPaint.measureText(progress + "%");
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		textOffsetY = fm.bottom + fm.top;
	}

	/**
	 * 设置进度条起始色和终止色
	 * 
	 * @param startColor
	 *            起始色
	 * @param endColor
	 *            终止色
	 */
	public final void setColors(int startColor, int endColor) {
		this.startColor = startColor;
		this.endColor = endColor;
		// Rebuilding every paint also remeasures textWidth for the current progress.
		destroyDrawingCache();
		initPaints();
		invalidate();
	}

	/**
	 * 设置渐变色
	 * 
	 * @param colors
	 *            渐变色
	 */
	public final void setGradientColors(int[] colors) {
		// Only the progress paint is replaced; a null positions array spreads the colors evenly.
		progressPaint = new Paint();
		progressPaint.setAntiAlias(true);
		progressPaint.setStyle(Paint.Style.STROKE);
		SweepGradient sweepGradient = new SweepGradient(1, 1, colors, null);
		progressPaint.setShader(sweepGradient);

		progressPaint.setStrokeCap(Paint.Cap.ROUND);
		progressPaint.setStrokeWidth(strokeWidth);
		destroyDrawingCache();
		invalidate();

	}

	/**
	 * 获取进度
	 * 
	 * @return
	 */
	public final int getProgress() {
		// Rounds half up for non-negative progress: 42.5 becomes 43.
		return (int) (progress + 0.5f);
	}

	/**
	 * 重置圈
	 */
	public final void reset() {
		setProgress(0, false);
	}

	/**
	 * 设置进度，无动画
	 * 
	 * @param value
	 *            进度
	 * @param angle
	 *            起始角度
	 */
	public final void setProgressWithAngle(int value, int angle) {
		// The new angle takes effect on the redraw that setProgress requests.
		startAngle = angle;
		setProgress(value, false);
	}

	/**
	 * Called on every animation frame; the text is measured as a truncated int, matching what
	 * onDraw prints.
	 */
	private void applyProgress(float p) {
		progress = p;
		textWidth = textPaint.measureText((int) p + "%");
		invalidate();
	}

	/**
	 * 设置进度显示
	 * 
	 * @param progress
	 *            进度
	 * @param animate
	 *            动画状态
	 */
	public final void setProgress(float progress, boolean animate) {
		if (animate) {
			// A running animation is cleared first so two animations never drive progress at once.
			if (animating) {
				clearAnimation();
			}
			ProgressAnimation pa = new ProgressAnimation(this, progress);
			pa.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					dotVisible = false;
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					dotVisible = true;
				}
			});
			startAnimation(pa);
			animating = true;
		} else {
			// Negative values are ignored here; the animated path has no such check.
			if (progress >= 0) {
				this.progress = progress;
				textWidth = textPaint.measureText(this.progress + "%");
				invalidate();
			}

		}
	}

	/**
	 * 是否显示进度信息
	 * 
	 * @param showText
	 *            显示标志
	 */
	private void setShowText(boolean showText) {
		this.showText = showText;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Radius is half the width minus the stroke width and a 4 px inset.
		canvas.drawCircle(arcBounds.centerX(), arcBounds.centerY(), getWidth() / 2 - strokeWidth
				- 4, backgroundPaint);
		// Progress 25 sweeps 25 * 360 / 100 = 90 degrees clockwise from startAngle.
		canvas.drawArc(arcBounds, startAngle, progress * 360 / 100, false, progressPaint);
		Paint dotPaint = new Paint();
		dotPaint.setColor(getContext().getResources().getColor(R.color.color_gray_aaaa));
		dotPaint.setAntiAlias(true);
		dotPaint.setStyle(Paint.Style.FILL);
		// The dot sits at angle startAngle plus the sweep, converted to radians; progress 50 from
		// 160 degrees puts it at 340 degrees.
		double x = arcBounds.centerX() + (getWidth() / 2 - strokeWidth - 4)
				* Math.cos((progress * 360 / 100 + startAngle) * Math.PI / 180);
		double y = arcBounds.centerX() + (getWidth() / 2 - strokeWidth - 4)
				* Math.sin((progress * 360 / 100 + startAngle) * Math.PI / 180);
		// The dot is hidden during animation, after hideDot, and at 100 percent or more.
		if (dotVisible && dotAllowed && progress < 100) {
			canvas.drawCircle((float) x, (float) y, pointRadius, dotPaint);
		}
		if (showText) {
			canvas.drawText((int) progress + "%", (getWidth() - textWidth) / 2,
					(getWidth() - textOffsetY) / 2, textPaint);
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);

		// An AT_MOST height, as with wrap_content, is replaced by the measured width so the view
		// comes out square.
		if (heightMode == MeasureSpec.AT_MOST) {
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		// Bounds are recomputed only for a nonzero size that actually changed.
		if (width > 0 && height > 0 && (width != oldWidth || height != oldHeight)) {
			// Account for padding
			int rightPad = getPaddingRight();
			int bottomPad = getPaddingBottom();

			int ww = width - rightPad;
			// Both the right and bottom edges come from the width, so the drawing area is a square
			// based on the width.
			int hh = width - bottomPad;

			// 绘制区域的范围
			arcBounds.set((int) getPaddingLeft(), (int) getPaddingTop(), ww, hh);
		}
	}

	/**
	 * Animates progress toward a target; duration grows with the square root of the distance, e.g.
	 * 25 points take 200 * 5 = 1000 ms, and under 1 point the default duration is kept.
	 */
	public static class ProgressAnimation extends Animation {
		final CircleProgressView progressView;
		float fromProgress;
		float toProgress;

		public ProgressAnimation(CircleProgressView progressView, float toProgress) {
			this.progressView = progressView;
			this.fromProgress = progressView.getProgress();
			this.toProgress = toProgress;
			float diff = (Math.abs(toProgress - fromProgress));
			if (diff >= 1) {
				setDuration((long) (200 * Math.sqrt(diff)));
			}
		}

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			float progress = fromProgress + (toProgress - fromProgress) * interpolatedTime;
			progressView.applyProgress(progress);
			// The final frame clears animating so a later setProgress does not clear a finished
			// animation.
			if (interpolatedTime == 1) {
				progressView.animating = false;
			}
		}

		@Override
		public void start() {
			super.start();
			progressView.animating = true;
		}

		@Override
		public void cancel() {
			super.cancel();
			progressView.animating = false;
		}

		@Override
		public boolean willChangeBounds() {
			// Only the drawn progress changes, never the view's bounds.
			return false;
		}
	}

}
