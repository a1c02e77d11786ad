/*
 * Lets the child view stretch at the top and bottom scroll edges and spring back on release.
 * During a move at an edge, the child's own scroll shifts by 0.4 of the finger movement, within
 * ±400 px. On up or cancel, handler steps the child's scroll back toward 0 every 20 ms, sharing
 * offset, step and bouncing with the touch code.
 */
package com.fenvetix.ui.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

/**
 * 拉伸滚动控件,用于实现"手指松开后回弹"效果
 * 
 */
public class StretchScrollView extends ScrollView {
	/**
	 * Each tick subtracts step and clamps to 0 on overshoot. For example, a release offset of 95
	 * gives step 9. After ten ticks offset is 5, the next tick gives -4, which is clamped to 0,
	 * and the following message ends the loop.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			if (HANDLE_UPDATE_VIEW == message.what && offset != 0 && bouncing) {
				offset -= step;

				if ((step < 0 && offset > 0) || (step > 0 && offset < 0))
					offset = 0;

				contentView.scrollTo(0, offset);
				sendEmptyMessageDelayed(HANDLE_UPDATE_VIEW, 20);
			}
		}
	};

	View contentView;
	boolean bouncing = false;
	int offset = 0;
	int step = 0;
	final static float STRETCH_RATIO = 0.4f;
	final static float BOUNCE_RATIO = 10f;
	final static int HANDLE_UPDATE_VIEW = 1;
	private float lastY;

	public StretchScrollView(Context context) {
		super(context);
		init();
	}

	public StretchScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public StretchScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Turns off the platform edge effect so only the stretch shows.
		this.setOverScrollMode(ScrollView.OVER_SCROLL_NEVER);
	}

	@Override
	protected void onFinishInflate() {
		if (this.getChildCount() > 0)
			this.contentView = this.getChildAt(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Records the down position even when a child takes the event, so the first move delta
		// starts there.
		if (MotionEvent.ACTION_DOWN == event.getAction())
			lastY = event.getY();
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (contentView != null) {
			handleTouch(event);
		}
		return super.onTouchEvent(event);
	}

	private void handleTouch(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_MOVE: {
			float y = event.getY();
			int move = (int) (lastY - y);
			lastY = y;
			if (isAtEdge()) {
				int cury = contentView.getScrollY();
				if (cury < 400 && cury > -400) {
					contentView.scrollBy(0, (int) (move * STRETCH_RATIO));
					// A new drag clears bouncing, which ends a running return loop.
					bouncing = false;
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
			offset = contentView.getScrollY();
			if (offset != 0) {
				bouncing = true;
				// If the offset is under 10 px, step is raised to one pixel so the tick still
				// brings the content back to rest.
				step = (int) (offset / BOUNCE_RATIO);
				if (step == 0)
					step = offset > 0 ? 1 : -1;
				handler.sendEmptyMessage(HANDLE_UPDATE_VIEW);
			}
			break;
		}

		}
	}

	private boolean isAtEdge() {
		// True at the top, or at the bottom, where the scroll equals content height minus view
		// height.
		int height = contentView.getMeasuredHeight() - this.getHeight();
		int curScroll = this.getScrollY();
		return curScroll == 0 || curScroll == height;
	}

}
