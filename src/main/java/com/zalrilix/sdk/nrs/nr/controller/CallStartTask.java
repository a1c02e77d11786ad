/*
 * Runnable that starts the NR service for a call from callerId to calleeId through NRUtil with
 * code 277; NRController.startCall posts it 1200 ms after starting registration when the user is
 * not yet registered.
 */
package com.zalrilix.sdk.nrs.nr.controller;

import android.content.Context;

class CallStartTask implements Runnable {
    final NRController controller;
    final Context context;
    final String callerId;
    final String calleeId;

    CallStartTask(NRController controller, Context context, String callerId, String calleeId) {
        this.controller = controller;
        this.context = context;
        this.callerId = callerId;
        this.calleeId = calleeId;
    }

    @Override
    public void run() {
        NRUtil.startNRServiceForCall(context, 277, callerId, calleeId);
    }
}
