package com.fenvetix.ui.module.lazyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager the phone page's tabs run in: support-v4's ViewPager with a listener that is told only
 * which page was selected, by a swipe or by setCurrentItem.
 */
public class LazyViewPager extends ViewPager {

    /** Told the index of each newly selected page. */
    public interface OnPageChangeListener {
        void onPageSelected(int position);
    }

    public LazyViewPager(Context context) {
        super(context);
    }

    public LazyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnPageChangeListener(final OnPageChangeListener listener) {
        super.setOnPageChangeListener(listener == null ? null : new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                listener.onPageSelected(position);
            }
        });
    }
}
