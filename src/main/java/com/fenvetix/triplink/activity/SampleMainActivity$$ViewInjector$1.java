package com.fenvetix.triplink.activity;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click handler for BtnKeyboardHide; the debouncing base class swallows rapid repeat clicks and
 * calls doClick.
 */
class SampleMainActivity$$ViewInjector$1 extends DebouncingOnClickListener {
    final SampleMainActivity$$ViewInjector injector;
    final SampleMainActivity target;

    SampleMainActivity$$ViewInjector$1(SampleMainActivity$$ViewInjector injector, SampleMainActivity target) {
        this.injector = injector;
        this.target = target;
    }

    @Override
    public final void doClick(android.view.View view) {
        target.onKeyboardHide();
    }
}
