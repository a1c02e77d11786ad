/*
 * A ScrollView that intercepts touches only while the gesture looks vertical, leaving sideways
 * drags to its children. The verticalScroll flag is shared between the interceptor, which resets
 * it, and the inner detector, which clears it.
 */
package com.fenvetix.ui.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class VerticalScrollView extends ScrollView {
    private GestureDetector gestureDetector;
    boolean verticalScroll;

    public VerticalScrollView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        gestureDetector = new GestureDetector(context, new YScrollDetector());
        verticalScroll = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Touching down or lifting the finger resets the flag, so each new gesture starts out as vertical.
        if (ev.getAction() == MotionEvent.ACTION_DOWN || ev.getAction() == MotionEvent.ACTION_UP) {
            verticalScroll = true;
        }
        // Intercepts only when ScrollView itself would and the detector agrees; because of &&, the
        // detector sees an event only when super returned true.
        if (super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev)) {
            return true;
        }
        return false;
    }

    class YScrollDetector extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Once cleared, the flag stays false for the rest of the gesture. For example,
            // distanceX 10 and distanceY 4 clear it, while equal distances count as vertical.
            if (verticalScroll) {
                if (Math.abs(distanceY) >= Math.abs(distanceX)) {
                    verticalScroll = true;
                } else {
                    verticalScroll = false;
                }
            }
            return verticalScroll;
        }
    }
}
