package com.fenvetix.ui.module.lazyviewpager;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The LazyViewPager of the phone page (fragment_phone): calls, messages and contacts.
 */
public class PhoneFragmentViewPager extends LazyViewPager {

    public PhoneFragmentViewPager(Context context) {
        super(context);
    }

    public PhoneFragmentViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
