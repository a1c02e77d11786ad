package com.fenvetix.ui.module.booheescrollview;

import com.nineoldandroids.util.Property;

/**
 * Integer property that lets the animator read and set the scroll view's horizontal position.
 */
class BooheeScrollView$ScrollXProperty extends Property {

    final BooheeScrollView scrollView;

    BooheeScrollView$ScrollXProperty(BooheeScrollView scrollview, Class class1, String s) {
        super(class1, s);
        scrollView = scrollview;
    }

    @Override
    public final Object get(Object obj) {
        return getCurrentScrollX((BooheeScrollView) obj);
    }

    @Override
    public final void set(Object obj, Object obj1) {
        // Scrolls the held view, not the passed object, so this property only drives one view.
        setScrollX((Integer) obj1);
    }

    private static Integer getCurrentScrollX(BooheeScrollView scrollview) {
        return Integer.valueOf(scrollview.currentScrollX);
    }

    private void setScrollX(Integer integer) {
        scrollView.scrollTo(integer.intValue(), 0);
    }
}
