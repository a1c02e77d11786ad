/*
 * Runnable that starts NRService on the given context with an explicit intent, without extras and
 * without checking the connection flag.
 */
package com.zalrilix.sdk.nrs.nr.controller;

import android.content.Context;
import android.content.Intent;

final class StartNRServiceTask implements Runnable {
    final Context context;

    StartNRServiceTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        Intent startNrsIntent = new Intent(context, NRService.class);
        context.startService(startNrsIntent);
    }
}
