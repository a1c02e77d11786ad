/*
 * Turns a horizontal scroll view into screen-wide pages. When the finger lifts, onTouchEvent
 * compares the scroll distance from the current page's left edge with a 200 px threshold. It then
 * smoothly scrolls to the next page, the previous one or back to the current one. pageOffset and
 * pageIndex track the current page and change only on a page switch.
 */
package com.fenvetix.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class PageScrollview extends HorizontalScrollView {

    private int screenHeight;
    private int screenWidth;
    /**
     * Distance in pixels a swipe must exceed to change page.
     */
    private int swipeThreshold = 200;

    /**
     * Scroll position of the current page's left edge, moved by one screen width per page switch.
     */
    private int pageOffset = 0;
    private int pageIndex = 0;

    private OnPageChangeListener pageChangeListener;

    public PageScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);

        DisplayMetrics metrics = context.getApplicationContext().getResources().getDisplayMetrics();
        this.screenWidth = metrics.widthPixels;
        this.screenHeight = metrics.heightPixels;
    }

    private int getScrollOffset() {
        return getScrollX() - pageOffset;
    }

    private void scrollToOffset(int offset) {
        smoothScrollTo(pageOffset + offset, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // SwipNext
                int offset = getScrollOffset();
                // Worked example: with a 1080 px screen on page 0, scrollX 250 gives offset 250 >
                // 200, so the view scrolls to 1080 and pageOffset becomes 1080; from there,
                // scrollX 800 gives -280 and moves back to page 0.
                if (offset > swipeThreshold) {
                    scrollToOffset(screenWidth);
                    pageOffset += screenWidth;
                    pageIndex++;

                    if(pageChangeListener != null){

                    }
                }
                // SwipStart
                else if (offset > 0) {
                    scrollToOffset(0);
                } else if (offset > -swipeThreshold) {
                    scrollToOffset(0);
                }
                // SwipPrevious
                else {
                    scrollToOffset(-screenWidth);
                    pageOffset -= screenWidth;
                    pageIndex--;
                }
                // Consuming ACTION_UP without calling super skips the default fling, so only the
                // snap scroll runs.
                return true;

            default:
                return super.onTouchEvent(ev);
        }
    }

    public interface OnPageChangeListener {
    }
}
