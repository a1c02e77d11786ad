package com.fenvetix.ui.component;

import android.os.SystemClock;

/**
 * A linear, non-easing scroller with a fixed duration of 300 ms. It tracks only x in practice,
 * because startScroll sets y and deltaY to 0.
 */
public class CustomScroller {
    private boolean finished;
    private int startX;
    private int startY;
    private int deltaX;
    private int deltaY;
    private long currX;
    private long currY;
    private long startTime;
    private int duration = 300;

    public CustomScroller() {

    }

    /**
     * Start scrolling by providing a starting point and the distance to travel.
     * The scroll will use the default value of 300 milliseconds for the
     * duration.
     *
     * @param startX Starting horizontal scroll offset in pixels. Positive numbers will
     *               scroll the content to the left.
     * @param dx     Horizontal distance to travel. Positive numbers will scroll the
     *               content to the left.
     */
    public final void startScroll(int startX, int dx) {
        this.startX = startX;
        startY = 0;
        deltaX = dx;
        deltaY = 0;

        startTime = SystemClock.uptimeMillis();
        finished = false;
    }

    /**
     * Returns true one last time on the frame that lands exactly on the end point, and false after
     * that.
     */
    public final boolean computeScrollOffset() {
        if (finished) {
            return false;
        }

        long systemClock = SystemClock.uptimeMillis();
        long timePassed = systemClock - startTime;

        if (timePassed < duration) {
            // Progress is linear in time. With dx 600, 150 ms in gives startX + 300.
            currX = startX + deltaX * timePassed / duration;
            currY = startY + deltaY * timePassed / duration;

        } else {
            currX = startX + deltaX;
            currY = startY + deltaY;
            finished = true;
        }
        return true;
    }

    /**
     * @return Returns the current X offset in the scroll.
     */
    public final long getCurrX() {
        return currX;
    }
}
