/*
 * Debounced click handler that the injector binds to BtnBaseDialog. Each accepted click calls
 * onResendCode on the target, which opens a sample BaseDialog.
 */
package com.fenvetix.triplink.activity;

import butterknife.internal.DebouncingOnClickListener;

class SampleMainActivity$$ViewInjector$2 extends DebouncingOnClickListener {
    final SampleMainActivity$$ViewInjector injector;
    final SampleMainActivity target;

    SampleMainActivity$$ViewInjector$2(SampleMainActivity$$ViewInjector injector, SampleMainActivity target) {
        this.injector = injector;
        this.target = target;
    }

    @Override
    public final void doClick(android.view.View view) {
        target.onResendCode();
    }
}
