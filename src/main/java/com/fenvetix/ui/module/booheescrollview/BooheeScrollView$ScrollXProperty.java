/*
 * Exposes the scroll view's horizontal offset as an animatable Integer property, which lets the
 * ObjectAnimator drive scrolling. Reads return the given view's currentScrollX, which
 * onScrollChanged keeps current. Writes call scrollTo(x, 0) on the view passed to the constructor,
 * not on the target argument, and the value must be an Integer.
 */
package com.fenvetix.ui.module.booheescrollview;

import com.nineoldandroids.util.Property;

class BooheeScrollView$ScrollXProperty extends Property {

    final BooheeScrollView scrollView;

    BooheeScrollView$ScrollXProperty(BooheeScrollView scrollView, Class type, String name) {
        super(type, name);
        this.scrollView = scrollView;
    }

    @Override
    public final Object get(Object view) {
        return getCurrentScrollX((BooheeScrollView) view);
    }

    @Override
    public final void set(Object view, Object value) {
        setScrollX((Integer) value);
    }

    private static Integer getCurrentScrollX(BooheeScrollView view) {
        return Integer.valueOf(view.currentScrollX);
    }

    private void setScrollX(Integer scrollX) {
        scrollView.scrollTo(scrollX.intValue(), 0);
    }
}
