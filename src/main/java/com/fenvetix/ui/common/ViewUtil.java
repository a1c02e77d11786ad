/*
 * Enlarges a view's touch target by the given pixel amounts on each side by installing a
 * TouchDelegate on its parent.
 */
package com.fenvetix.ui.common;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;

public class ViewUtil {
    public static void expandTouchArea(final View view, final int top, final int bottom, final int left, final int right) {
        View parent = (View) view.getParent();
        // Posted to the parent so the hit rectangle is read after layout. The view is also
        // enabled, and the new delegate replaces any earlier one on that parent.
        parent.post(new Runnable() {
            public void run() {
                Rect rect = new Rect();
                view.setEnabled(true);
                view.getHitRect(rect);
                rect.top -= top;
                rect.bottom += bottom;
                rect.left -= left;
                rect.right += right;
                TouchDelegate touchDelegate = new TouchDelegate(rect, view);
                if (View.class.isInstance(view.getParent())) {
                    ((View) view.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
    }

}
