/*
 * Runnable that starts the given intent as a service, but only if NRController reports nrConnected
 * when it runs; it needs NRController.init to have been called first.
 */
package com.zalrilix.sdk.nrs.nr.controller;

import android.content.Context;
import android.content.Intent;

final class ConnectedIntentStartTask implements Runnable {
    final Context context;
    final Intent intent;

    ConnectedIntentStartTask(Context context, Intent intent) {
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
