/*
 * A horizontal scroll view that snaps so the item under the viewport's centre ends up centred.
 * Lifting the finger computes a snap target and queues message 2 to a handler on this view, which
 * smooth-scrolls there later. A fling instead runs its own Scroller animation, which computeScroll
 * advances, and it clears the pending target. Both paths use computeSnapX, which expects the
 * single child to be a ViewGroup whose children are the items.
 */
package com.fenvetix.ui.component;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.Scroller;

public class CustomHorizontalScrollView extends HorizontalScrollView implements
		Handler.Callback {
	
	private Handler handler;
	private int currentPage;
	private CustomHorizontalScrollView$ScrollType scrollType;
	private CustomHorizontalScrollView$ScrollViewListener scrollListener;
	private Scroller scroller;
	private int targetScrollX;

	public CustomHorizontalScrollView(final Context context,
			final AttributeSet attrs) {
		super(context, attrs);
		this.scrollType = CustomHorizontalScrollView$ScrollType.IDLE;
		this.targetScrollX = -1;
		this.currentPage = -1;
		this.initScrollView();
	}

	public boolean onTouchEvent(final MotionEvent event) {
		int n = 0;
		switch (event.getAction() & 0xFF) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			this.scrollType = CustomHorizontalScrollView$ScrollType.IDLE;
			// n is the viewport centre in content coordinates, and the target moves by the item
			// centre minus n. Example: scrollX 100, width 400, item at 250 and 200 wide give n =
			// 300, centre 350, target 150.
			n = this.getScrollX() + this.getWidth() / 2;
			this.targetScrollX = this.getScrollX()
					+ this.computeSnapX(n)
					- n;
			if (this.targetScrollX < 0) {
				this.targetScrollX = 0;
			}
			// Queued rather than run now: if super.onTouchEvent below starts a fling, fling sets
			// targetScrollX to -1 and this message then does nothing.
			this.handler.sendEmptyMessage(2);
			break;
		case MotionEvent.ACTION_MOVE:
			this.scrollType = CustomHorizontalScrollView$ScrollType.TOUCH_SCROLL;
			break;
		}
		return super.onTouchEvent(event);
	}

	protected void onScrollChanged(final int l, final int t, final int oldl,
			final int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		final Message message = new Message();
		message.what = 0;
		message.arg1 = l;
		this.handler.sendMessage(message);
	}

	public void fling(final int n) {
		final int scrollX = this.getScrollX();
		// Distance grows with the square of velocity, so 3000 gives 500 px and 1500 gives 125.
		// Squaring loses the sign, which is restored below.
		int n2 = (int) (n / 3000.0f * (500.0f * (n / 3000.0f)));
		if (n <= 0) {
			n2 *= -1;
		}
		int n3 = 0;
		final View child = this.getChildAt(0);
		if (child != null) {
			final int width = child.getWidth();
			final int width2 = this.getWidth();
			if (width > width2) {
				n3 = width - width2;
			}
		}
		// n3 is the largest scroll offset, so the end point is capped at the content's right edge.
		if (n3 < n2 + scrollX) {
			n2 = n3 - scrollX;
		}
		final int n4 = scrollX + n2 + this.getWidth() / 2;
		final int n5 = n2 + (this.computeSnapX(n4) - n4);
		this.scroller.startScroll(scrollX, 0, n5, 0);
		this.targetScrollX = -1;
		this.postInvalidate();
	}

	public boolean handleMessage(final Message message) {
		switch (message.what) {
		case 0:
			if (this.scrollListener != null) {
			}
			break;
		case 2:
			if (this.targetScrollX >= 0) {
				this.smoothScrollTo(this.targetScrollX, this.getScrollY());
				this.targetScrollX = -1;
				break;
			}
			break;
		}
		return false;
	}

	public void computeScroll() {
		if (this.scroller.computeScrollOffset()) {
			this.scrollTo(this.scroller.getCurrX(), this.scroller.getCurrY());
			this.postInvalidate();
		} else {
			super.computeScroll();
		}
	}

	private int computeSnapX(final int n) {
		final ViewGroup viewGroup = (ViewGroup) this.getChildAt(0);

		for (int childCount = viewGroup.getChildCount(), i = 0; i < childCount; ++i) {
			final View child = viewGroup.getChildAt(i);
			final int left = child.getLeft();
			final int width = child.getWidth();
			if (n >= left && n <= left + width) {
				this.currentPage = i;
				return left + width / 2;
			}
		}
		return n;
	}

	private void initScrollView() {
		this.scroller = new Scroller(this.getContext(),
				new DecelerateInterpolator());
		this.handler = new Handler((Handler.Callback) this);
	}

}
