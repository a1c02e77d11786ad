/*
 * Plays a GIF resource through android.graphics.Movie inside a custom View. init reads the
 * resource id and a paused flag from styled attributes and decodes the movie. onMeasure shrinks it
 * to fit the measure specs and onLayout centres it. onDraw draws the frame for the current time
 * and, while not paused and visible, requests another draw so the animation keeps looping. The
 * visibility callbacks keep the visible flag current and trigger a redraw when the view is shown
 * again.
 */
package com.fenvetix.ui.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.fenvetix.ui.R;

public class GifMovieView extends View {
	// 获取到gif的流对象
	private Movie movie;
	/**
	 * Uptime in milliseconds of the first animated draw; 0 means playback has not started yet.
	 */
	private long movieStart;
	private int currentTime = 0;
	// 是否暂停
	private volatile boolean paused = false;
	private int gifResId;
	// gif的缩放倍数
	private float scale;
	// 缩放后的宽度
	private int scaledWidth;
	// 缩放后的高度
	private int scaledHeight;

	private float offsetX;
	private float offsetY;
	private boolean visible = true;

	public GifMovieView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs, defStyle);		
	}

	public GifMovieView(Context context, AttributeSet attrs) {
		this(context, attrs, R.styleable.CustomTheme_gifMoviewViewStyle);
	}

	/**
	 * Initializes this GiffMovieView class from the attributes in the xml .
	 * 
	 * @param context
	 *            The context in which this GiffMovieView is running. This value
	 *            should not be null.
	 * @param attrs
	 *            the attribute set from the xml
	 * @param defStyle
	 */
	@SuppressLint("NewApi")
	private void init(Context context, AttributeSet attrs, int defStyle) {
		// Uses a software layer on API 11 and later so the movie is drawn on a software canvas.
		if (android.os.Build.VERSION.SDK_INT >= 11)
			setLayerType(GifMovieView.LAYER_TYPE_SOFTWARE, null);
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.GifMoviewView, defStyle, R.style.Widget_GifMoviewView);
		// -1 marks a missing gif attribute. The movie then stays null, so the view measures to its
		// suggested minimum and draws nothing.
		gifResId = typedArray.getResourceId(R.styleable.GifMoviewView_gif, -1);
		paused = typedArray.getBoolean(R.styleable.GifMoviewView_paused, false);
		typedArray.recycle();
		if (gifResId != -1){
			movie = Movie.decodeStream(getResources().openRawResource(gifResId));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec ,int heightMeasureSpec) {
		if (null != movie) {// 获取gif流宽高 可根据屏幕尺寸缩放
			int movieWidth = movie.width();
			int movieHeight = movie.height();

			// The movie is only ever shrunk. For example, a 400x200 movie with an AT_MOST width of
			// 200 and unspecified height gives scaleW 2, scaleH 1, scale 0.5 and a measured size
			// of 200x100.
			float scaleW = 1;
			final int maxImageSizeX = MeasureSpec.getSize(widthMeasureSpec);
			if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && movieWidth > maxImageSizeX)
				scaleW = (float) movieWidth / (float) maxImageSizeX;

			float scaleH = 1;
			final int maxImageSizeY = MeasureSpec.getSize(heightMeasureSpec);
			if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED && movieHeight > maxImageSizeY)
				scaleH = (float) movieHeight / (float) maxImageSizeY;

			// get scale to use based on width and height

			scale = 1f / (float) Math.max(scaleW, scaleH);
			scaledWidth = (int) (scale * movieWidth);
			scaledHeight = (int) (scale * movieHeight);
			setMeasuredDimension(scaledWidth, scaledHeight);
		} else {
			setMeasuredDimension(getSuggestedMinimumWidth(),
					getSuggestedMinimumHeight());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Centres the scaled frame in the view's final size. drawFrame divides these offsets by
		// scale because the canvas is scaled before drawing.
		offsetX = (getWidth() - scaledWidth) / 2f;
		offsetY = (getHeight() - scaledHeight) / 2f;
		visible = getVisibility() == View.VISIBLE;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (movie != null) {
			if (!paused) {
				updateCurrentTime();
				drawFrame(canvas);
				invalidateIfVisible();
			} else {
				drawFrame(canvas);
			}
		}
	}

	@SuppressLint("NewApi")
	private void invalidateIfVisible() {
		if (visible)
			if (Build.VERSION.SDK_INT >= 16) {
				postInvalidateOnAnimation();
			} else {
				invalidate();
			}
	}

	/**
	 * Update the current frame time
	 */
	private void updateCurrentTime() {
		long now = SystemClock.uptimeMillis();
		if (movieStart == 0) { // first time
			movieStart = now;
		}
		int duration = movie.duration();
		// A zero duration is treated as 1000 ms so the modulo never divides by zero. After 2500 ms
		// with a 1000 ms movie, the frame time is 500.
		if (duration == 0) {
			duration = 1000;
		}
		currentTime = (int) ((now - movieStart) % duration);
	}

	private void drawFrame(Canvas canvas) {
		movie.setTime(currentTime);
		canvas.save(Canvas.MATRIX_SAVE_FLAG);
		canvas.scale(scale, scale);
		movie.draw(canvas, offsetX / scale, offsetY / scale);
		canvas.restore();
	}

	@Override
	@SuppressLint("NewApi")
	public void onScreenStateChanged(int screenState) {
		super.onScreenStateChanged(screenState);
		// A screen that is off counts as not visible, which stops the redraw loop until the screen
		// turns on.
		visible = (screenState == SCREEN_STATE_ON);
		invalidateIfVisible();
	}

	@Override
	@SuppressLint("NewApi")
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		visible = (visibility == View.VISIBLE);
		invalidateIfVisible();
	}

	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		visible = (visibility == View.VISIBLE);
		invalidateIfVisible();
	}
}
