/*
 * Debounced click handler that the injector binds to BtnProgressDialog. Each accepted click calls
 * unregisterFileReceiver on the target, which shows a sample ProgressDialog with the message
 * "test".
 */
package com.fenvetix.triplink.activity;

import butterknife.internal.DebouncingOnClickListener;

class SampleMainActivity$$ViewInjector$4 extends DebouncingOnClickListener {
    final SampleMainActivity$$ViewInjector injector;
    final SampleMainActivity target;

    SampleMainActivity$$ViewInjector$4(SampleMainActivity$$ViewInjector injector, SampleMainActivity target) {
        this.injector = injector;
        this.target = target;
    }

    @Override
    public final void doClick(android.view.View view) {
        target.unregisterFileReceiver();
    }
}
