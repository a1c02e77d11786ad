/*
 * A pager that lays its children side by side, each as wide as itself, and scrolls between them
 * one page at a time. A GestureDetector fed from both touch methods drags the content on scroll
 * and turns a fling into a one-page move. If no fling happened, lifting the finger picks a page by
 * how far it moved. Every page change goes through scrollToPage, which animates with
 * CustomScroller and is advanced frame by frame in computeScroll.
 */
package com.fenvetix.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

public class CustomViewPager extends ViewGroup {
	private GestureDetector gestureDetector;
	int currentPage = 0;
	private int touchDownX;
	boolean flinged;
	private int lastInterceptX = 0;
	private int lastInterceptY = 0;
	private CustomScroller scroller;
	private Context context;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs); // must have this one, or LayoutInflater can not
								// inflate a custom control
		this.context = context;
		initView();
	}

	private void initView() {

		scroller = new CustomScroller();
		gestureDetector = new GestureDetector(this.context,
				new GestureDetector.OnGestureListener() {
					public boolean onSingleTapUp(MotionEvent e) {
						return false;
					}

					public void onShowPress(MotionEvent e) {

					}

					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {
						scrollBy((int) distanceX, 0);
						return false;
					}

					public void onLongPress(MotionEvent e1) {

					}

					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {

						// Set before the ACTION_UP case in onTouchEvent runs, since the detector
						// sees the event first, so that case skips its distance rule.
						flinged = true;

						if (velocityX > 0 && currentPage > 0) {
							currentPage--;
						} else if (velocityX < 0
								&& currentPage < getChildCount() - 1) {
							currentPage++;
						}
						scrollToPage(currentPage);
						return false;
					}

					public boolean onDown(MotionEvent e1) {
						return false;
					}
				});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int childCount = getChildCount();
		for (int i = 0; i < childCount; i++) {
			View child = getChildAt(i);
			child.measure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		int childCount = getChildCount();

		for (int j = 0; j < childCount; j++) {

			View childView = getChildAt(j);

			// Page j spans x from j*width to (j+1)*width, so showing page j means scrollX =
			// j*width.
			childView.layout(0 + j * getWidth(), 0,
					getWidth() + j * getWidth(), getHeight());
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean intercepted = false;

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The down event goes to the detector here because, when a child handles it,
			// onTouchEvent never sees it.
			gestureDetector.onTouchEvent(ev);

			lastInterceptX = (int) ev.getX();
			touchDownX = lastInterceptX;
			lastInterceptY = (int) ev.getY();
			break;

		case MotionEvent.ACTION_MOVE:
			int deltaX = (int) Math.abs(ev.getX() - lastInterceptX);
			int deltaY = (int) Math.abs(ev.getY() - lastInterceptY);
			// Taken over only for a mostly horizontal move of more than 10 px from the down point,
			// since the lastIntercept values are not updated on moves.
			if (deltaX > deltaY && deltaX > 10) {
				intercepted = true;
			} else {
				intercepted = false;
			}
			break;

		case MotionEvent.ACTION_UP:
			intercepted = false;
			break;

		default:
			break;

		}

		return intercepted;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean consume = true;
		gestureDetector.onTouchEvent(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = (int) ev.getX();
			break;
		case MotionEvent.ACTION_UP:

			if (!flinged) {

				// Example: width 720 gives 310, so a right drag of over 310 px goes back a page
				// and a left drag of over 310 px goes forward.
				int dis = getWidth() / 2 - 50;

				int page = currentPage;
				if (ev.getX() - touchDownX > dis) {
					page = (currentPage - 1 <= 0) ? 0 : currentPage - 1;
				} else if (touchDownX - ev.getX() > dis) {
					page = currentPage + 1;
				}
				scrollToPage(page);
			}
			flinged = false;
			break;
		}
		return consume;
	}

	final void scrollToPage(int currentpage) {
		currentPage = currentpage < 0 ? 0 : currentpage;

		currentPage = (currentpage > getChildCount() - 1) ? getChildCount() - 1
				: currentpage;

		// Distance from the current offset to the page's start. Example: page 2 at width 720 from
		// scrollX 1000 is 440 px, covered over CustomScroller's 300 ms.
		int dis = currentPage * getWidth() - getScrollX();

		scroller.startScroll(getScrollX(), dis);

		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo((int) scroller.getCurrX(), 0);
			invalidate();
		}
	}
}
