/*
 * Debounced click handler that the injector binds to BtnAlertDialog. Each accepted click calls
 * registerFileReceiver on the target, which shows the three-button sample AlertDialog.
 */
package com.fenvetix.triplink.activity;

import butterknife.internal.DebouncingOnClickListener;

class SampleMainActivity$$ViewInjector$3 extends DebouncingOnClickListener {
    final SampleMainActivity$$ViewInjector injector;
    final SampleMainActivity target;

    SampleMainActivity$$ViewInjector$3(SampleMainActivity$$ViewInjector injector, SampleMainActivity target) {
        this.injector = injector;
        this.target = target;
    }

    @Override
    public final void doClick(android.view.View view) {
        target.registerFileReceiver();
    }
}
