/*
 * Runnable that starts the given intent as a service only if NRController.nrConnected is true when
 * it runs; otherwise it does nothing, and NRController.init must have run.
 */
package com.zalrilix.sdk.nrs.nr.controller;

import android.content.Context;
import android.content.Intent;

final class PendingIntentStartTask implements Runnable {
    final Context context;
    final Intent intent;

    PendingIntentStartTask(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final void run() {
        if (NRController.getInstance().nrConnected) {
            context.startService(intent);
        }
    }
}
