/*
 * Runnable that starts the given intent as a service only while NRController.nrConnected is true
 * at run time; if the flag is false it does nothing, and it needs NRController.init to have run.
 */
package com.zalrilix.sdk.nrs.nr.controller;

import android.content.Context;
import android.content.Intent;

final class DeferredIntentStartTask implements Runnable {
    final Context context;
    final Intent intent;

    DeferredIntentStartTask(Context context, Intent intent) {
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
